/*
 * Renders a book's chapter list for a ListView, where each ChapterItemData row's type string picks
 * one of seven sections inside a single shared row layout. getView inflates item_view_chapters
 * only when it has no recycled view, caches the subviews in a ViewHolder, hides every section,
 * then shows and binds the one for that row's type. Tapping a chapter row runs a chain of checks.
 * For books where Util.isWebToon(BID) is true, VIP status, login and adult certification choose
 * between goLogin, goAdult and goChargeViewer. For other books, a cookie alert and then
 * checkNoFreeCoupon lead to goViewer. The header's sort taps write into the caller's own list and
 * redraw, and the more row forwards its tap to moreOnClickListener.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.ViewerEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.AuthOverseasActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class ViewChaptersAdapter extends BaseAdapter {

	/**
	 * These default to empty strings, so with the short constructor the notice row's click does
	 * nothing because BID is empty, and the notice cover stays hidden because COVER is empty.
	 */
	private String 							WriterName = "", BID = "", COVER = "";

	private Context 						mContext;
	private NativeBaseActivity				mActivity;
	private moreOnClickListener 			mMoreOnClickListener;
	private headerOnClickListener			mHeaderOnClickListener;
	/**
	 * Only the long constructor sets this. It supplies the zone passed to every Util.loadViewer
	 * call and the zone compared with "comic" in the adult cover rule.
	 */
	private BookItemData					bookData = null;

	/**
	 * The caller's list is kept as is, not copied. The sort handlers write into it, and getView
	 * and the click handlers index into it by position.
	 */
	private List<ChapterItemData> 			arrData = null;
	private LayoutInflater 					mInflater = null;
	
	/**
	 * Picks which empty-list message the none_title row shows.
	 */
	private boolean 						isExtra = false;
	/**
	 * Only gates the tvNonFree badge. Changing it through setTomorrowFreeCoupon does not redraw,
	 * so it shows only after the next notifyDataSetChanged.
	 */
	private boolean							isTomorrowFree = false;
	/**
	 * Marks the whole book as adult. It feeds both the cover placeholder rules and the adult
	 * branch of the tap checks.
	 */
	private boolean                         isAdult=false;

	/**
	 * Leaves bookData and both listeners null, all flags false and BID, COVER and WriterName
	 * empty.
	 */
	public ViewChaptersAdapter(final NativeBaseActivity activity, final Context context, final List<ChapterItemData> datas) {
		mInflater = LayoutInflater.from(context);
		arrData = datas;
		mContext = context;
		mActivity =activity;
	}

	/**
	 * BID and COVER are set only here and never change afterwards, so each adapter consistently
	 * takes either the webtoon branches or the other branches of getView.
	 */
	public ViewChaptersAdapter(final NativeBaseActivity activity, final Context context, final List<ChapterItemData> datas, BookItemData book, String name, String bid, boolean isextra, String cover, boolean isadult, moreOnClickListener listener) {
		mInflater = LayoutInflater.from(context);
		arrData = datas;
		mContext = context;
		mActivity =activity;
		bookData = book;
		isAdult=isadult;
		isExtra = isextra;
		mMoreOnClickListener = listener;
		
		WriterName = name;
		BID = bid;
		COVER = cover;
	}

	/**
	 * While this is null, the sort taps only recolor the header and do not reload anything.
	 */
	public void setOnHeaderClickListener(headerOnClickListener listener) {
		mHeaderOnClickListener = listener;
	}
	
	public void setTomorrowFreeCoupon(boolean isTomorrowFree) {
		this.isTomorrowFree = isTomorrowFree;
	}

	/**
	 * Returning the BaseAdapter defaults (type 0, one type) means every row shares one layout, so
	 * a recycled view may come from any row type; that is why getView hides every section before
	 * binding.
	 */
	@Override
	public int getItemViewType(final int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index arrData without this
		// check.
		return arrData != null ? arrData.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position is used as the id, so ids do not follow rows when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// This block runs only for new views: lookups, one-time styling and the fixed GONE
			// defaults happen once per inflated row.
			convertView = mInflater.inflate(R.layout.item_view_chapters, null);
			final ViewHolder holder = new ViewHolder();
			holder.include_top_option = convertView.findViewById(R.id.include_top_option);
			holder.tvOrderFirst = (TextView)convertView.findViewById(R.id.tv_options_view_chapter_first);
			holder.tvOrderNew = (TextView)convertView.findViewById(R.id.tv_options_view_chapter_new);
			holder.tvTotalCount = (TextView)convertView.findViewById(R.id.tv_options_view_chapter_totalcount);
			holder.tvViewCount = (TextView)convertView.findViewById(R.id.tv_options_view_chapter_viewcount);
			
			holder.include_more = convertView.findViewById(R.id.include_more);
			// This listener is attached only once because it does not depend on which row is
			// bound; with no listener set, the tap does nothing.
			holder.include_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMoreOnClickListener!=null) {
						mMoreOnClickListener.onClickListener();
					}
				}
			});

			holder.include_loading = convertView.findViewById(R.id.include_loading);
			holder.include_nothing = convertView.findViewById(R.id.include_nothing);

			holder.include_notice = convertView.findViewById(R.id.include_notice);
			holder.tvNoticeType = (TextView)convertView.findViewById(R.id.tv_view_notice_chaptercount);
			holder.tvNoticeTitle = (TextView)convertView.findViewById(R.id.tv_view_notice_title);
			holder.tvNoticeDate = (TextView)convertView.findViewById(R.id.tv_view_notice_date);
			holder.tvNoticeContents = (TextView)convertView.findViewById(R.id.tv_view_notice_contents);
			holder.llNoticeBackground = (LinearLayout)convertView.findViewById(R.id.ll_view_notice_background);
			
			holder.ivNoticeArrow = (ImageView)convertView.findViewById(R.id.iv_view_notice_arrow);
			// Nothing later in getView changes ivNoticeArrow, llContents or tvNewest, so they stay
			// hidden for the life of the row.
			holder.ivNoticeArrow.setVisibility(View.GONE);
			holder.llContents = (LinearLayout)convertView.findViewById(R.id.ll_view_notice_contents);
			holder.llContents.setVisibility(View.GONE);

			holder.rlNoticeCover = (RelativeLayout)convertView.findViewById(R.id.rl_view_notice_cover);
			holder.rlNoticeTitle = (RelativeLayout)convertView.findViewById(R.id.rl_view_notice_chaptercount);
			holder.ivNoticeCover = (ImageView)convertView.findViewById(R.id.iv_view_notice_cover);

			holder.include_title = convertView.findViewById(R.id.include_title);
			holder.tvNoneTitle = (TextView)convertView.findViewById(R.id.tv_options_category_title);
			holder.tvNoneTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			// The 13 dip base size is passed through Util.getTextSize before it is applied.
			holder.tvNoneTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));

			holder.include_chapters = convertView.findViewById(R.id.include_chapters);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_chapters_title);
			holder.tvChapterCount = (TextView)convertView.findViewById(R.id.tv_chapters_chaptercount);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tv_chapters_date);
			holder.tvFree = (TextView)convertView.findViewById(R.id.tv_chapters_free);
			holder.ivFree = (ImageView)convertView.findViewById(R.id.iv_chapters_free);
			holder.ivAdult = (ImageView)convertView.findViewById(R.id.iv_chapters_adult);
			holder.ivLockOn = (ImageView)convertView.findViewById(R.id.iv_chapters_lock_on);
			holder.ivLockOff = (ImageView)convertView.findViewById(R.id.iv_chapters_lock_off);
			holder.tvNewest = (TextView)convertView.findViewById(R.id.tv_chapters_newest);
			holder.ivFreeCoupon = (ImageView)convertView.findViewById(R.id.iv_chapters_free_coupon);
			holder.tvNewest.setVisibility(View.GONE);

			holder.ivBookmark = (ImageView)convertView.findViewById(R.id.iv_chapters_bookmark);
			holder.ivChapterCoverThumb = (ImageView)convertView.findViewById(R.id.iv_chapters_cover_thumb);
			holder.rlChaptersCoverThumb = (RelativeLayout)convertView.findViewById(R.id.rl_chapters_cover_thumb);
			// These defaults only cover the first bind; in the chapter branch, each bind sets the
			// thumb, cover and rental-date visibility again.
			holder.rlChaptersCoverThumb.setVisibility(View.GONE);
			holder.tvChapterCount2 = (TextView)convertView.findViewById(R.id.tv_chapters_chaptercount2);
			holder.ivBookmark2 = (ImageView)convertView.findViewById(R.id.iv_chapters_bookmark2);
			holder.rlChapterNo = (RelativeLayout)convertView.findViewById(R.id.rl_chapters_no);
			holder.ivChapterCover = (ImageView)convertView.findViewById(R.id.iv_chapters_cover);
			holder.rlChapterCover = (RelativeLayout)convertView.findViewById(R.id.rl_chapters_cover);
			holder.rlChapterCover.setVisibility(View.GONE);

			holder.tvChaptersRentalDate = (TextView)convertView.findViewById(R.id.tv_chapters_rental_date);
			holder.tvChaptersRentalDate.setVisibility(View.GONE);

			holder.tvNonFree = (TextView)convertView.findViewById(R.id.tv_chapters_non_free);

			convertView.setTag(holder);
		}
		// Both new and recycled views reach this point, so the rest of getView must set every
		// field it uses.
		final ViewHolder holder = (ViewHolder)convertView.getTag();

		// data.getType() is compared with equals, so every row needs a non-null type.
		final ChapterItemData data = arrData.get(position);
		// Clears whatever section a recycled row showed for its previous item before the
		// type-specific section is shown.
		holder.include_chapters.setVisibility(View.GONE);
		holder.include_loading.setVisibility(View.GONE);
		holder.include_more.setVisibility(View.GONE);
		holder.include_nothing.setVisibility(View.GONE);
		holder.include_title.setVisibility(View.GONE);
		holder.include_top_option.setVisibility(View.GONE);
		holder.include_notice.setVisibility(View.GONE);

		// Matches the row type against six type strings; any other type, including ordinary
		// chapters, falls through to the final else.
		if (data.getType().equals("header")) {
			//상단 정렬 및 총 회차 개수
			holder.include_top_option.setVisibility(View.VISIBLE);
			
			// A non-empty Util.getMB_NO counts as logged in. For example, totalcount 120 and
			// viewcount 15 show "[총 120화 | " followed by "15화 읽음]"; without it, only "[총 120화]" is
			// shown.
			if(!TextUtils.isEmpty(Util.getMB_NO(mContext))) {
				holder.tvTotalCount.setText("[총 "+data.getTotalcount()+"화 | ");
				holder.tvViewCount.setText(data.getViewcount()+"화 읽음]");
				holder.tvViewCount.setVisibility(View.VISIBLE);
			} else {
				holder.tvTotalCount.setText("[총 "+data.getTotalcount()+"화]");
				holder.tvViewCount.setVisibility(View.GONE);
			}
			
			// The active sort order gets unit_color and the other one gets font_info.
			if(data.is_order_new()) {
				holder.tvOrderNew.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
				holder.tvOrderFirst.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
			} else {
				holder.tvOrderFirst.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
				holder.tvOrderNew.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
			}
			
			// The position is stored in the tag so the listener reads the row that is currently
			// bound, not one captured when the listener was made.
			holder.tvOrderFirst.setTag(position);
			holder.tvOrderFirst.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer)v.getTag();
					// Writing the flag and redrawing before the listener is called lets the colors
					// switch at once, even if the listener's reload takes time.
					arrData.get(index).setIs_order_new(false);
					notifyDataSetChanged();
					
					if(mHeaderOnClickListener!=null) {
						mHeaderOnClickListener.onClickListener("first");
					}
				}
			});
			holder.tvOrderNew.setTag(position);
			holder.tvOrderNew.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer)v.getTag();
					arrData.get(index).setIs_order_new(true);
					notifyDataSetChanged();
					
					if(mHeaderOnClickListener!=null) {
						mHeaderOnClickListener.onClickListener("new");
					}
				}
			});
			
		} else if (data.getType().equals("none_title")) {
			holder.include_title.setVisibility(View.VISIBLE);
			if (!isExtra) {
				holder.tvNoneTitle.setText("해당하는 회차가 없습니다");
			} else {
				holder.tvNoneTitle.setText("해당하는 외전이 없습니다");
			}

		} else if (data.getType().equals("more")) {
			// The click handler attached at inflation is the only behavior this section has.
			holder.include_more.setVisibility(View.VISIBLE);

		} else if (data.getType().equals("loading")) {
			holder.include_loading.setVisibility(View.VISIBLE);

		} else if (data.getType().equals("nothing")) {
			holder.include_nothing.setVisibility(View.VISIBLE);

		} else if (data.getType().equals("notice")) {
			// Webtoon notices hide the chapter-count title, may show the book cover, and get a
			// bold prefix in front of the title.
			holder.rlNoticeTitle.setVisibility(Util.isWebToon(BID) ? View.GONE : View.VISIBLE);
			String noticeTitleText = "";
			if(Util.isWebToon(BID)) {
				holder.rlNoticeCover.setVisibility(!TextUtils.isEmpty(COVER) ? View.VISIBLE : View.GONE);
				// The tag holds the last cover URL bound to this view, so Glide runs only when
				// COVER differs from it; an empty COVER never loads and leaves the tag as it is.
				String tag = (String) holder.rlNoticeCover.getTag();
				boolean isNewCover = TextUtils.isEmpty(COVER) ? false
						: (TextUtils.isEmpty(tag) || !tag.equals(COVER));

				if (isNewCover) {
					// Skips the Glide load while the activity is finishing. The tag is still set
					// below, so a later bind of the same URL does not try the load again.
					if (!mActivity.isFinishing()) {
						Glide.with(mActivity).load(COVER)
								.dontAnimate().into(holder.ivNoticeCover);
					}
				}
				if (!TextUtils.isEmpty(COVER)) {
					holder.rlNoticeCover.setTag(COVER);
				}
				
				noticeTitleText = "<b>공지</b> ";
				
			} else {
				holder.rlNoticeCover.setVisibility(View.GONE);
			}
			
			holder.include_notice.setVisibility(View.VISIBLE);
			
			holder.tvNoticeType.setText(data.getNoticeType());
			// The whole string goes through Util.fromHtml, so markup in the title itself is
			// rendered too, not only the bold prefix.
			holder.tvNoticeTitle.setText(Util.fromHtml(noticeTitleText+data.getTitle()));

			if (data.getMarketup_date() != null) {
				try {
					// A value in the form yyyy-MM-dd HH:mm:ss is shown as yyyy.MM.dd.
					// SimpleDateFormat.parse needs only a matching beginning, so text after it is
					// ignored; if the beginning does not match, the raw string is shown.
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.getMarketup_date());
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
					holder.tvNoticeDate.setText(format.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					holder.tvNoticeDate.setText(data.getMarketup_date());
				}
			}

			holder.llNoticeBackground.setTag(position);
			holder.llNoticeBackground.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the book's notice screen with the writer name and book id; nothing
					// happens while BID is empty.
					if(!TextUtils.isEmpty(BID)) {
						Intent intent = new Intent(mContext, SubNativeActivity.class);
						intent.putExtra("native_subtitle", "notice_view");
						intent.putExtra("writername", WriterName);
						intent.putExtra("bid", BID);
						mContext.startActivity(intent);
					}
				}
			});

		} else {
			holder.include_chapters.setVisibility(View.VISIBLE);

			// Webtoon chapters get the large cover and a rental date; other chapters get the
			// number block and a blurred thumbnail.
			holder.rlChapterNo.setVisibility(Util.isWebToon(BID) ? View.GONE : View.VISIBLE);
			if(Util.isWebToon(BID)) {
				// The rental line shows only when rent_end_date is non-empty and
				// Util.getRentalDate returns text that is neither empty nor "OWN".
				holder.tvChaptersRentalDate.setVisibility(TextUtils.isEmpty(data.getRent_end_date()) ? View.GONE : View.VISIBLE);
				String rentalDate = Util.getRentalDate(data.getRent_end_date());
				if(TextUtils.isEmpty(rentalDate) || rentalDate.equals("OWN"))holder.tvChaptersRentalDate.setVisibility(View.GONE);
				holder.tvChaptersRentalDate.setText(Util.fromHtml(rentalDate));
				holder.rlChapterCover.setVisibility(TextUtils.isEmpty(data.getChapter_img()) ? View.GONE : View.VISIBLE);
				String tag = (String) holder.rlChapterCover.getTag();
				boolean isNewCover = TextUtils.isEmpty(data.getChapter_img()) ? false
						: (TextUtils.isEmpty(tag) || !tag.equals(data.getChapter_img()));

				if (isNewCover) {
					if (!mActivity.isFinishing()) {
						// In an adult book, if the user lacks either certification or VIP, only a
						// certified user in a "comic" zone book still sees the real image;
						// everyone else gets default_adult_w. For example, a certified non-VIP
						// user sees the image in a comic zone book and the placeholder in any
						// other zone.
						if(isAdult&&(!Util.getMB_Certified(mContext)||!Util.isVipUser(mContext))){
							if(bookData!=null&&bookData.getZone().equals("comic")&&Util.getMB_Certified(mContext)) {
								Glide.with(mActivity).load(data.getChapter_img())
										.dontAnimate().into(holder.ivChapterCover);
							} else {
								holder.ivChapterCover
										.setImageResource(R.drawable.default_adult_w);
							}
						}else {
							Glide.with(mActivity).load(data.getChapter_img())
									.dontAnimate().into(holder.ivChapterCover);
						}
					}
				}
				// The tag is set even when the placeholder was drawn, so later binds of the same
				// image URL keep the placeholder until the URL changes.
				if (!TextUtils.isEmpty(data.getChapter_img())) {
					holder.rlChapterCover.setTag(data.getChapter_img());
				}
				
			} else {
				holder.rlChapterCover.setVisibility(View.GONE);
				holder.rlChaptersCoverThumb.setVisibility(TextUtils.isEmpty(data.getChapter_img_thumb()) ? View.GONE : View.VISIBLE);
				String tag = (String) holder.rlChaptersCoverThumb.getTag();
				boolean isNewCover = TextUtils.isEmpty(data.getChapter_img_thumb()) ? false
						: (TextUtils.isEmpty(tag) || !tag.equals(data.getChapter_img_thumb()));

				if (isNewCover) {
					if (!mActivity.isFinishing()) {
						// Unlike the webtoon rule, VIP is not considered here: only an adult book
						// viewed without certification gets the placeholder; otherwise the
						// thumbnail loads blurred with radius 8.
						if(isAdult&&!(Util.getMB_Certified(mContext))){
							holder.ivChapterCoverThumb
									.setImageResource(R.drawable.default_adult_w);
						}else {
							Glide.with(mActivity).load(data.getChapter_img_thumb())
									.bitmapTransform(new BlurTransformation(mContext, 8)).dontAnimate().into(holder.ivChapterCoverThumb);
						}
					}
				}
				if (!TextUtils.isEmpty(data.getChapter_img_thumb())) {
					holder.rlChaptersCoverThumb.setTag(data.getChapter_img_thumb());
				}
			}
			
			holder.tvChapterCount2.setVisibility(Util.isWebToon(BID) ? View.VISIBLE : View.GONE);
			holder.tvTitle.setText(data.getTitle());
			
			// An empty no_extra gives a numbered label such as "12화"; a no_extra of "3" gives
			// "외전3" in both count views.
			if(TextUtils.isEmpty(data.getNo_extra())) {
				holder.tvChapterCount.setText(data.getNo()+"화");
				holder.tvChapterCount2.setText(data.getNo()+"화");
			} else {
				holder.tvChapterCount.setText("외전"+data.getNo_extra());
				holder.tvChapterCount2.setText("외전"+data.getNo_extra());
			}

			if (data.getMarketup_date() != null) {
				try {
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.getMarketup_date());
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
					holder.tvDate.setText(format.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					holder.tvDate.setText(data.getMarketup_date());
				}
			}
			holder.ivAdult.setVisibility(data.is_adult() ? View.VISIBLE : View.GONE);

			holder.ivFree.setVisibility(View.GONE);
			// A row counts as paid content when it is payable, or when it is a webtoon chapter
			// with price2 above zero. Paid rows show the lock icon that matches is_paid; other
			// rows show a free marker instead.
			if (data.is_payable()||(Util.isWebToon(BID)&&data.getPrice2()>0)) {
				holder.tvFree.setVisibility(View.GONE);
				holder.ivLockOff.setVisibility(data.is_paid() ? View.GONE : View.VISIBLE);
				holder.ivLockOn.setVisibility(data.is_paid() ? View.VISIBLE : View.GONE);
				
			} else {
				// When Constant.ISNONMEMBER is set and Util.isFreeView is false for this chapter,
				// the free marker is the image; otherwise it is the text.
				holder.ivFree.setVisibility((Constant.ISNONMEMBER&&!Util.isFreeView(mContext, BID, data.getNo())) ? View.VISIBLE : View.GONE);
				holder.tvFree.setVisibility((Constant.ISNONMEMBER&&!Util.isFreeView(mContext, BID, data.getNo())) ? View.GONE : View.VISIBLE);
				holder.ivLockOff.setVisibility(View.GONE);
				holder.ivLockOn.setVisibility(View.GONE);
			}
			
			if (data.is_bonusnew()) {
				holder.ivFreeCoupon.setVisibility(View.VISIBLE);
				holder.ivFreeCoupon.setImageResource(data.is_bonusnew_open() ? R.drawable.ic_view_free_off : R.drawable.ic_view_free);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so rows with and without a
				// coupon line up.
				holder.ivFreeCoupon.setVisibility(View.INVISIBLE);
			}
			
			// Chapters already read, or counted by Util.isFreeView for a non-member, get the
			// section background and a half-transparent cover.
			if(data.is_my_view()||(Constant.ISNONMEMBER&&Util.isFreeView(mContext, BID, data.getNo()))) {
				holder.include_chapters.setBackgroundColor(ContextCompat.getColor(mContext, R.color.section_background));
				holder.ivChapterCover.setAlpha(0.5f);
			} else {
				holder.include_chapters.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
				holder.ivChapterCover.setAlpha(1.0f);
			}

			holder.tvNonFree.setVisibility(isTomorrowFree&&data.is_nonfree() ? View.VISIBLE : View.GONE);
			
			if(data.is_my_last_view()) {
				holder.ivBookmark.setVisibility(View.VISIBLE);
				holder.ivBookmark2.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the bookmark's space so row layouts do not shift between
				// bookmarked and plain rows.
				holder.ivBookmark.setVisibility(View.INVISIBLE);
				holder.ivBookmark2.setVisibility(View.INVISIBLE);
			}
			
			holder.include_chapters.setTag(position);
			holder.include_chapters.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read again at tap time, so the flags checked are the current
					// ones, not those from when the row was bound.
					int index = (Integer)v.getTag();
					final ChapterItemData chapterData = arrData.get(index);
					if(!TextUtils.isEmpty(chapterData.getCid())) {
						// Example paths: a VIP who is not logged in can open a non-adult chapter
						// that is already paid or not payable, but is sent to login otherwise. A
						// non-VIP, logged-in, certified user opening an adult book goes straight
						// to loadViewer and skips goChargeViewer's coupon prompt.
						if(Util.isWebToon(BID)){
							if(Util.isVipUser(mContext)){//VIP 유저일 경우
								if(isAdult){//19세 작품
									if (Util.isLogin(mContext)) {
										// 이미 로그인을 한 경우
										if (Util.getMB_Certified(mContext)) {
											goChargeViewer(chapterData);
										}else goAdult();
									} else { // 로그인을 하지 않은 경우
										goLogin();
									}
								}else {//19세 작품아닐때
									// 이미 로그인을 한 경우
									if (Util.isLogin(mContext)) {
										goChargeViewer(chapterData);
									} else { // 로그인을 하지 않은 경우
										if (chapterData.is_paid()||!chapterData.is_payable()){
											goChargeViewer(chapterData);
										}else {
											goLogin();
										}
									}
								}
							}else{//VIP 아닐경우
								if(Util.isLogin(mContext)){//로그인한경우
									if(isAdult){//19세 작품
										if(Util.getMB_Certified(mContext)){
											if(!Util.loadViewer(mActivity, mContext, isAdult,
													bookData.getZone(), BID, chapterData.getCid(), false))
												Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
										}else{
											goAdult();
										}
									}else{//19세 작품아닐때
										goChargeViewer(chapterData);
									}
								}else {//로그인안한경우
									goLogin();
								}
							}
						}else{
							// The relabeling writes into the chapter's own button list, so it
							// stays on the data for later taps as well.
							if (!TextUtils.isEmpty(chapterData.getCookie_alert()) && chapterData.getCookie_alert_content()!=null) {
								for(ViewerAlertButtonArray btnArray : chapterData.getCookie_alert_content().getBtn_list()) {
									if(btnArray.getBtn_type().equals("3")) {
										btnArray.setMsg("네, 항상");
									}
								}
								
								new AlertClass(mContext, mActivity, chapterData.getCid(), chapterData.getCookie_alert_content(), chapterData.getCookie_alert(), true, new AlertClass.AlertCoookieButtonListener() {
									@Override
									public void onClickListener(int args, List<ViewerAlertButtonArray> array, String title, String msg) {
										// Type "1" opens its link unless the link is empty or
										// starts with R.string.link_view. Type "2" goes to the
										// coupon check, and type "3" turns the coupon alarm off
										// through ViewClass before the same check. The check's
										// result is ignored here, so no retry toast appears on
										// this path.
										if (array.get(args).getBtn_type().equals("1") && !Util.isNotNull(array.get(args).getLink())) {
										} else if (array.get(args).getBtn_type().equals("1")) {
											if(!array.get(args).getLink().startsWith(mActivity.getString(R.string.link_view))) {
												// 뷰어 링크가 아닌 경우에만 링크를 연다
												Util.loadLink(mActivity, mContext, array.get(args).getLink(), array.get(args).getTitle());
											} else {
												return;
											}
										} else if (array.get(args).getBtn_type().equals("2")) {
											checkNoFreeCoupon(chapterData);
										} else if (array.get(args).getBtn_type().equals("3")) {
											// 쿠폰 알림 끄기 후 열람
											new ViewClass(mActivity, mContext).setCouponAlarmOff();
											checkNoFreeCoupon(chapterData);
									
										}
									}
								});
							} else if(!checkNoFreeCoupon(chapterData)) {
								Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", 3000, Gravity.BOTTOM);
							}
						}
					} else {
						// A chapter with an empty cid cannot be opened, so only the retry toast is
						// shown.
						Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", 3000, Gravity.BOTTOM);
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Only button type "1" acts, opening the login screen through SubNativeActivity; any other
	 * button just closes the dialog.
	 */
	private void goLogin(){
		new AlertClass(mContext, mActivity
				, Util.getLoginDialogQ("로그인이 필요 합니다.\n로그인을 하시겠습니까?")
				, new AlertClass.AlertButtonListener() {
			@Override
			public void onClickListener(int args, List<ViewerAlertButtonArray> array) {
				 if (array.get(args).getBtn_type().equals("1")) {
					// 로그인
					 Intent intent = new Intent(mContext, SubNativeActivity.class);
					 intent.putExtra("native_subtitle", "login");
					 intent.putExtra("login_path", "CategoryAllAdapter");
					 mActivity.startActivity(intent);
				 }
			}
		});
	}
	/**
	 * Button type "1" opens the verification link and type "3" opens overseas verification; other
	 * buttons do nothing.
	 */
	private void goAdult(){
		new AlertClass(mContext, mActivity, mActivity, Util.getAdultDialog(mContext)
				, "adult", new AlertClass.AlertButtonListener() {
			@Override
			public void onClickListener(int args, List<ViewerAlertButtonArray> array) {
				if (array.get(args).getBtn_type().equals("1")) { // 인증
					Util.loadLink(mActivity, mContext, array.get(args).getLink(), "");
				} else if (array.get(args).getBtn_type().equals("3")) { // 해외 인증
					mActivity.startActivity(new Intent(mContext, AuthOverseasActivity.class));
				}
			}
		});
	}
	/**
	 * Unpaid chapters that are payable, or webtoon chapters with price2 above zero, first get a
	 * confirmation dialog showing price and price2. Choice 1 or 2 clears the online_viewer_auto
	 * preference and then opens the viewer, with choice 2 passing true as the last loadViewer
	 * argument. Other chapters open directly.
	 */
	private void goChargeViewer(final ChapterItemData chapterData){
		if (!chapterData.is_paid()&&(chapterData.is_payable()||(Util.isWebToon(BID)&&chapterData.getPrice2()>0))) {
			new AlertClass(mContext, mActivity, "알림", "작품을 열람하시면 쿠폰이 사용됩니다.\n열람하시겠습니까?"
					, chapterData.getPrice(),chapterData.getPrice2(), 0
					, new AlertClass.AlertWebToonButtonListener() {
				@Override
				public void onClickListener(int args) {
					if(args == 1 || args == 2) {
						UPreferences.setBoolean(mActivity, "online_viewer_auto",false);
						if (!Util.loadViewer(mActivity, mContext, isAdult,
								bookData.getZone(), BID, chapterData.getCid(),args == 2)) {
							// 뷰어 오픈 오류시
							Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
						}
					}
				}
			});
		} else {
			if(!Util.loadViewer(mActivity, mContext, isAdult,
					bookData.getZone(), BID, chapterData.getCid(),false))
			Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
		}
	}
	
	/**
	 * A true result means the tap was handled, not that the viewer opened: whenever the
	 * restriction dialog is shown, it returns true before the user answers, and only button "1"
	 * then calls goViewer.
	 */
	private boolean checkNoFreeCoupon(final ChapterItemData chapterData) {
		if(chapterData.is_nonfree()&&!chapterData.is_paid()&&chapterData.is_payable()) {
			new AlertClass(mContext, mActivity, false, 0
					, Util.getUserTwoDialog("알림", "해당 회차는 내일도 무료 이용권 사용이 제한된 회차입니다.\n쿠폰으로 열람하시겠습니까?", "아니요", "네")
					, new AlertClass.AlertButtonListener() {
				@Override
				public void onClickListener(int args, List<ViewerAlertButtonArray> array) {
					 if (array.get(args).getBtn_type().equals("1")) {
						 // 네
						 goViewer(chapterData);
					 }
				}
			});
			return true;
		} else {
			return goViewer(chapterData);
		}
	}
	
	/**
	 * Returns false without opening anything when Util.isNotNull rejects the cid. Otherwise the
	 * ViewerEvent is posted whether or not loadViewer succeeded.
	 */
	private boolean goViewer(ChapterItemData data) {
		boolean isOpen = false;
		if(Util.isNotNull(data.getCid())) {
			isOpen = Util.loadViewer(mActivity, mContext, isAdult, bookData.getZone()
					, BID, data.getCid(), false);
			BusProvider.getInstance().post(new ViewerEvent(data));
		}
		return isOpen;
	}

	/**
	 * Holds the views of every section because any row type can be bound into any recycled row.
	 */
	static class ViewHolder {
		View include_more;
		View include_loading;
		View include_nothing;
		View include_title;
		View include_chapters;
		View include_top_option;
		View include_notice;
		
		TextView tvOrderFirst;
		TextView tvOrderNew;
		TextView tvTotalCount;
		TextView tvViewCount;
		
		RelativeLayout rlChapterCover;
		RelativeLayout rlChaptersCoverThumb;
		RelativeLayout rlNoticeCover;
		RelativeLayout rlNoticeTitle;
		RelativeLayout rlChapterNo;

		TextView tvTitle;
		TextView tvChapterCount;
		TextView tvChapterCount2;
		TextView tvDate;
		TextView tvFree;
		ImageView ivFree;
		ImageView ivAdult;
		ImageView ivLockOn;
		ImageView ivLockOff;
		ImageView ivFreeCoupon;
		TextView tvNewest;
		ImageView ivBookmark;
		ImageView ivBookmark2;
		ImageView ivChapterCoverThumb;
		ImageView ivChapterCover;
		
		ImageView ivNoticeArrow;
		ImageView ivNoticeCover;
		
		TextView tvNoticeType;
		TextView tvNoticeTitle;
		TextView tvNoticeDate;
		TextView tvNoticeContents;
		
		TextView tvNoneTitle;
		
		LinearLayout llMore;
		LinearLayout llNoticeBackground;
		LinearLayout llContents;
		
		TextView tvChaptersRentalDate;
		TextView tvNonFree;
	}
	
	/**
	 * Called with no arguments when the more row is tapped.
	 */
	public interface moreOnClickListener {
		public void onClickListener();
	}

	/**
	 * The order argument is "first" or "new", matching the header button that was tapped.
	 */
	public interface headerOnClickListener {
		public void onClickListener(String order);
	}
}
