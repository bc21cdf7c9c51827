/*
 * Renders a mixed category ranking list in a RecyclerView from CategoryRankingData rows, where
 * each row's type string picks one of eight layouts: a header spacer, a section title, a two- or
 * three-button ordering bar, a load-more footer, a super rookie feature card, or a horizontal book
 * card for any other type. getItemViewType maps the string to a constant, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills it from the same row. The ordering bars
 * highlight the tapped button through setBackground and then report the choice to whichever of the
 * three listener interfaces the host has set. A listener that is not set only skips the report.
 * The row list is stored as given, not copied.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.RoundTextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryRankingData;
import kr.co.dalvatix.webnovel.data.SuperRookieSectionData;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class CategoryRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View type ids returned by getItemViewType. Each must stay distinct, because
	 * onCreateViewHolder and onBindViewHolder choose a branch by equality with them.
	 */
	private final int VIEW_TYPE_OPTIONS_TITLE 	= 0;
	// 날짜2
	private final int VIEW_TYPE_OPTIONS_ROOKIE 	= 1;
	// 날짜3
	private final int VIEW_TYPE_OPTIONS_DATE3 	= 2;
	/**
	 * Used for every row whose type string matches none of the known types, so this is the
	 * fallback book card row.
	 */
	private final int VIEW_TYPE_VIEWS 			= 3;
	private final int VIEW_TYPE_LOAD_MORE 		= 4;
	// 슈퍼루키
	private final int VIEW_TYPE_SUPER_ROOKIES 	= 5;

	private final int VIEW_TYPE_OPTIONS_TOP 	= 6;
	private final int VIEW_TYPE_HEADER 			= 7;

	/**
	 * One row per adapter position. It may be null, in which case getItemCount reports zero and
	 * nothing is bound.
	 */
	private List<CategoryRankingData> arrData;
	private Context mContext;
	private NativeBaseActivity mActivity;
	private CategoryViewClass mCategoryViewClass;
	private ProgressAlertClass likeProgressDialog;
	private String TAB ="";

	/**
	 * Optional callbacks for the three ordering bars. Any of them may stay null; clicks then only
	 * change the highlight.
	 */
	private onSerialsOrderListener mOnSerialsOrderListener;					/* 시리얼순위 */
	private onRookieOrderListener mOnRookieOrderListener;					/* 루키순위 */
	private onTopOrderListener mOnTopOrderListener;							/* Top */

	// default padding
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;
	private DisplayMetrics metrics;
	static int device_width;

	/**
	 * activity must be a NativeBaseActivity, or the cast below throws ClassCastException. It
	 * supplies the window metrics and is passed on to card views and link loading.
	 */
	public CategoryRankingAdapter(Activity activity, Context context, List<CategoryRankingData> items, CategoryViewClass mCategoryViewClass, String TAB) {
		super();
		this.arrData = items;
		this.mContext = context;
		this.mCategoryViewClass = mCategoryViewClass;
		this.TAB = TAB;

		mActivity = (NativeBaseActivity)activity;

		// default padding
		paddingLeft = Util.getDptoPx(mContext, 10);
		// Together with paddingLeft, this gives cards 10 dp of horizontal padding and none
		// vertically. The values are converted to pixels once here and applied on each bind of a
		// card row.
		paddingRight = Util.getDptoPx(mContext, 10);
		paddingTop = Util.getDptoPx(mContext, 0);
		paddingBottom = Util.getDptoPx(mContext, 0);

		metrics = new DisplayMetrics();
		// Fills metrics with the activity window's default display metrics at construction time.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * The click handlers read this field when a click happens, so a new listener also applies to
	 * holders that are already bound.
	 */
	public void setSerialsOrderListener(onSerialsOrderListener listener) {
		mOnSerialsOrderListener = listener;
	}

	public void setRookieOrderListener(onRookieOrderListener listener) {
		mOnRookieOrderListener = listener;
	}

	public void setTopOrderListener(onTopOrderListener listener) {
		mOnTopOrderListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		View v;
		// Layouts are inflated with a null parent, so the root's XML layout params are dropped;
		// each holder constructor sets its own params to make up for this.
		if(viewType == VIEW_TYPE_HEADER) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_placeholder, null);
			viewHolder = new HeaderViewHolder(v);

		} else if(viewType == VIEW_TYPE_OPTIONS_TITLE) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_title_line, null);
			viewHolder = new TitleOptionsViewHolder(v);

		} else if(viewType == VIEW_TYPE_OPTIONS_TOP) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_item_top, null);
			viewHolder = new TopOptionsViewHolder(v);

		} else if(viewType == VIEW_TYPE_OPTIONS_ROOKIE) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_rookie, null);
			viewHolder = new RookieOptionsViewHolder(v);

		} else if(viewType == VIEW_TYPE_OPTIONS_DATE3) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_item3, null);
			viewHolder = new Date3OptionsViewHolder(v);

		} else if(viewType == VIEW_TYPE_LOAD_MORE) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_load_more, null);
			viewHolder = new LoadMoreViewHolder(v);

		} else if(viewType == VIEW_TYPE_SUPER_ROOKIES) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_card_super_rookies, null);
			viewHolder = new SuperRookiesViewHolder(v);

		} else {
			// Card rows are built in code rather than inflated, with one new CardHorizontalView
			// per holder.
			CardHorizontalView v1 = new CardHorizontalView(mContext, mActivity, null);
			viewHolder = new CardHorizontalViewHolder(v1);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Each branch re-derives the view type for the position, so its cast matches the holder
		// that onCreateViewHolder made for that type.
		if(getItemViewType(position) == VIEW_TYPE_OPTIONS_TITLE) {
			TitleOptionsViewHolder vh = (TitleOptionsViewHolder) viewHolder;
			// A title row with no text hides its TextView. A row with text makes it visible again,
			// so a recycled holder that once got an empty title shows a later row's text.
			if(!TextUtils.isEmpty(arrData.get(position).getTitle())) {
				vh.tvTitle.setVisibility(View.VISIBLE);
				vh.tvTitle.setText(arrData.get(position).getTitle());
			} else
				vh.tvTitle.setVisibility(View.GONE);
		} else if(getItemViewType(position) == VIEW_TYPE_OPTIONS_TOP) {
			final TopOptionsViewHolder vh = (TopOptionsViewHolder) viewHolder;
			// Only the gap "daily" highlights the day button. Any other value, including empty or
			// null, highlights weeks.
			if(!TextUtils.isEmpty(arrData.get(position).getGap())) {
				if (arrData.get(position).getGap().equals("daily"))
					setBackground(vh.tvOrdeyDay, vh.tvOrderWeeks);
				else
					setBackground(vh.tvOrderWeeks, vh.tvOrdeyDay);

			}else{
				setBackground(vh.tvOrderWeeks, vh.tvOrdeyDay);
			}

			// Listeners are set again on every bind. setOnClickListener replaces the old listener,
			// so a recycled holder keeps one handler per button, and that handler works on this
			// holder.
			vh.tvOrderWeeks.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click redraws the highlight at once but does not change the row's gap,
					// so a later rebind shows the highlight from the data again.
					setBackground(vh.tvOrderWeeks, vh.tvOrdeyDay);

					if(mOnTopOrderListener != null)
						mOnTopOrderListener.onWeekListener();
				}
			});
			vh.tvOrdeyDay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBackground(vh.tvOrdeyDay, vh.tvOrderWeeks);

					if(mOnTopOrderListener != null)
						mOnTopOrderListener.onDailyListener();
				}
			});

		} else if(getItemViewType(position) == VIEW_TYPE_OPTIONS_ROOKIE) {
			final RookieOptionsViewHolder vh = (RookieOptionsViewHolder) viewHolder;
			if(!TextUtils.isEmpty(arrData.get(position).getGap())) {
				// Only "monthly" picks the month button. Anything else, including empty, picks
				// weeks.
				if (arrData.get(position).getGap().equals("monthly"))
					setBackground(vh.tvOrderMonth, vh.tvOrderWeeks);
				else
					setBackground(vh.tvOrderWeeks, vh.tvOrderMonth);

			}else{
				setBackground(vh.tvOrderWeeks, vh.tvOrderMonth);
			}

			vh.tvOrderWeeks.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBackground(vh.tvOrderWeeks, vh.tvOrderMonth);
					if(mOnRookieOrderListener != null)
						mOnRookieOrderListener.onWeekListener();
				}
			});
			vh.tvOrderMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBackground(vh.tvOrderMonth, vh.tvOrderWeeks);
					if(mOnRookieOrderListener != null)
						mOnRookieOrderListener.onMonthListener();
				}
			});

		} else if(getItemViewType(position) == VIEW_TYPE_OPTIONS_DATE3) {
			final Date3OptionsViewHolder vh = (Date3OptionsViewHolder) viewHolder;
			if(!TextUtils.isEmpty(arrData.get(position).getGap())) {
				// Three-way choice: "daily" picks day, "weekly" picks weeks, and any other or
				// empty gap picks time. For example, a gap of "hourly" fails both checks and
				// highlights time.
				if (arrData.get(position).getGap().equals("daily"))
					setBackground(vh.tvOrderDay, vh.tvOrderTime, vh.tvOrderWeeks);
				else if(arrData.get(position).getGap().equals("weekly"))
					setBackground(vh.tvOrderWeeks, vh.tvOrderDay, vh.tvOrderTime);
				else
					setBackground(vh.tvOrderTime, vh.tvOrderDay, vh.tvOrderWeeks);
			}else{
				setBackground(vh.tvOrderTime, vh.tvOrderDay, vh.tvOrderWeeks);
			}
			vh.tvOrderTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBackground(vh.tvOrderTime, vh.tvOrderDay, vh.tvOrderWeeks);
					if(mOnSerialsOrderListener != null)
						mOnSerialsOrderListener.onTimeListener();
				}
			});
			vh.tvOrderDay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBackground(vh.tvOrderDay, vh.tvOrderTime, vh.tvOrderWeeks);
					if(mOnSerialsOrderListener != null)
						mOnSerialsOrderListener.onDayListener();
				}
			});
			vh.tvOrderWeeks.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first argument to setBackground is highlighted; the order of the
					// other two does not matter.
					setBackground(vh.tvOrderWeeks, vh.tvOrderTime, vh.tvOrderDay);
					if(mOnSerialsOrderListener != null)
						mOnSerialsOrderListener.onWeekListener();
				}
			});

		} else if(getItemViewType(position) == VIEW_TYPE_HEADER) {
			HeaderViewHolder vh = (HeaderViewHolder) viewHolder;

			// A positive height shows the spacer device_width wide and that many pixels tall. Zero
			// or a negative height hides it with GONE so that it takes no space.
			if (arrData.get(position).getHeight() > 0) {
				vh.mHeaderView.setVisibility(View.VISIBLE);
				vh.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, arrData.get(position).getHeight()));
			}
			else {
				vh.mHeaderView.setVisibility(View.GONE);
			}

		} else if(getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
			// The load-more footer has nothing to bind and is shown as inflated.
			LoadMoreViewHolder vh = (LoadMoreViewHolder) viewHolder;

		} else if(getItemViewType(position) == VIEW_TYPE_SUPER_ROOKIES) {
			SuperRookiesViewHolder vh = (SuperRookiesViewHolder) viewHolder;

			// The section data and the featured book both come from the same row.
			SuperRookieSectionData data = arrData.get(position).getSuperRookies();
			vh.tvExpansionComments.setText(data.getSection_comment());
			// The click handler reads the section back from the view tag, so it acts on the data
			// from the latest bind.
			vh.llExpansionComments.setTag(data);
			vh.llExpansionComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SuperRookieSectionData data = (SuperRookieSectionData)v.getTag();
					// If a section has no more-link, tapping it does nothing.
					if(!TextUtils.isEmpty(data.getSection_more_link()))
						Util.loadLink(mActivity, mContext, data.getSection_more_link(), data.getSection_title());
				}
			});

			BookItemData mData = arrData.get(position).getItem();

			vh.tvTitle.setText(mData.getTitle());
			vh.tvWriterName.setText(mData.getWr_name());
			// The MD comment is shown after a middle dot and a space; for example, "Great start"
			// is shown as "· Great start".
			vh.tvMDComments.setText("\u00b7 " + mData.getMd_comment());
			Util.setDefaultImage(mContext, mData.getCover(), vh.ivCover, mData.is_adult());

			// Each badge is set both to visible and to gone, because a recycled holder may still
			// show a badge from an earlier row.
			if(mData.is_licensed())
				vh.tvWriterFamous.setVisibility(View.VISIBLE);
			else
				vh.tvWriterFamous.setVisibility(View.GONE);

			if(mData.is_monopoly())
				vh.ivMonopoly.setVisibility(View.VISIBLE);
			else
				vh.ivMonopoly.setVisibility(View.GONE);

			if(mData.is_adult())
				vh.ivAdult.setVisibility(View.VISIBLE);
			else
				vh.ivAdult.setVisibility(View.GONE);

			vh.llBack.setTag(mData);
			vh.llBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookItemData data = (BookItemData) v.getTag();

					// A tap opens the book only when the tagged item is present and has a
					// non-empty bid.
					if(data != null && !TextUtils.isEmpty(data.getBid())) {
						Util.loadView(mContext, data.getBid(), data);
					}
				}
			});

		} else if(getItemViewType(position) == VIEW_TYPE_VIEWS) {
			BookItemData mData = arrData.get(position).getItem();
			CardHorizontalViewHolder vh = (CardHorizontalViewHolder) viewHolder;
			// Every card setter runs on each bind, so no state from a recycled row's earlier book
			// is left on screen.
			vh.mCardHorizontalView.setMiniCover();
			vh.mCardHorizontalView.setBID(mData);
			vh.mCardHorizontalView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			vh.mCardHorizontalView.setEpub(mData.getBid(), Util.getInteger(mData.getBook_type()));
			// The first ranking display is switched off, and setRanking2 gets the row's ranking
			// flag and change instead.
			vh.mCardHorizontalView.setRanking(false, "", "");
			vh.mCardHorizontalView.setRanking2(true, mData.getRanking_flag(), mData.getRanking_change());
			vh.mCardHorizontalView.setBookTitle(mData.getTitle());
			vh.mCardHorizontalView.setWriterName(mData.getWr_name());

			vh.mCardHorizontalView.setBookTag("\u00b7 " + mData.getSubject());

			vh.mCardHorizontalView.setAdult(mData.is_adult());
			vh.mCardHorizontalView.setNewUp(mData.is_mark_new(), mData.is_mark_up());
			vh.mCardHorizontalView.setCoverIcon(mData);

			// Ranks "1" to "3" pass 22 as the size argument and every other rank passes 18. The
			// match is on the exact string, so "01" gets 18.
			if(mData.getRanking_num().equals("1") || mData.getRanking_num().equals("2") || mData.getRanking_num().equals("3")) {
				vh.mCardHorizontalView.setNumber(mData.getRanking_num(), 22);
			}else{
				vh.mCardHorizontalView.setNumber(mData.getRanking_num(), 18);
			}
			vh.mCardHorizontalView.setCoverImage(mData.getZone(), mData.getBid(), mData.getCover(), mData.is_adult());

			// Builds the info line. For a new, finished book with 120 chapters it reads "· 신작 | 완결
			// | 총120화", and setBookInfo gets it with " | " appended. An ongoing book shows 연재 in
			// place of 완결.
			String text = "\u00b7 ";
			if(mData.is_new())
				text += "신작 | ";
			if(mData.is_finished())
				text += "완결 | ";
			else
				text += "연재 | ";
			text +=  "총" + mData.getChapter_count() + "화";

			vh.mCardHorizontalView.setBookInfo(text + " | ");
			// Free chapter count: a count of 10 is shown as "10화 무료".
			vh.mCardHorizontalView.setBookInfoFree(mData.getChapter_count_free() + "화 무료");
			vh.mCardHorizontalView.setWriterFamous(mData.getWr_level());

			// The description is kept in a final local for the help text. The callback writes the
			// value it receives back into this card.
			final String value = mData.getDescription();
			vh.mCardHorizontalView.setBookHelpText(true, value);
			vh.mCardHorizontalView.setOnClickBookHelp(value, new CardHorizontalView.OnClickBookInfoDetailsActionListener() {
				@Override
				public void onClickBookInfoDetailsActionListener(String value) {
					vh.mCardHorizontalView.setBookHelpText(value);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of throwing.
		return (arrData != null) ? arrData.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The row's type string is matched exactly and case-sensitively. A null type throws
		// NullPointerException, and an unknown string falls through to the card row.
		if(arrData.get(position).getType().equals("options_title")) {
			return VIEW_TYPE_OPTIONS_TITLE;

		} else if(arrData.get(position).getType().equals("options_top")) {
			return VIEW_TYPE_OPTIONS_TOP;

		} else if(arrData.get(position).getType().equals("options_date2")) {
			// "options_date2" is the two-button week/month bar.
			return VIEW_TYPE_OPTIONS_ROOKIE;

		} else if(arrData.get(position).getType().equals("options_date3")) {
			return VIEW_TYPE_OPTIONS_DATE3;

		} else if(arrData.get(position).getType().equals("header")) {
			return VIEW_TYPE_HEADER;

		} else if(arrData.get(position).getType().equals("loadmore")) {
			return VIEW_TYPE_LOAD_MORE;

		} else if(arrData.get(position).getType().equals("super_rookies")) {
			return VIEW_TYPE_SUPER_ROOKIES;
		}

		return VIEW_TYPE_VIEWS;
	}

	/**
	 * Wraps a code-built CardHorizontalView so that the bind step can reach its setters without
	 * lookups.
	 */
	public class CardHorizontalViewHolder extends RecyclerView.ViewHolder {
		protected CardHorizontalView mCardHorizontalView;
		public CardHorizontalViewHolder(CardHorizontalView v) {
			super(v);
			mCardHorizontalView = v;
		}
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		View mHeaderView;
		public HeaderViewHolder(View v) {
			super(v);

			mHeaderView = v;
			// Starts at full width with wrapped height. onBindViewHolder then replaces this with
			// an explicit size or hides the view.
			mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Highlights selected with white text on unit_color, and resets the other two to font_info
	 * text on a transparent background.
	 */
	private void setBackground(TextView selected, TextView other, TextView third) {
		selected.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
		selected.setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
		other.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
		other.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
		third.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
		third.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
	}

	/**
	 * Two-button form of the same highlight: selected becomes white on unit_color and other
	 * returns to font_info on transparent.
	 */
	private void setBackground(TextView selected, TextView other) {
		selected.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
		selected.setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
		other.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
		other.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
	}

	// 날짜2
	public class RookieOptionsViewHolder extends RecyclerView.ViewHolder {
		private TextView tvOrderWeeks, tvOrderMonth;
		public RookieOptionsViewHolder(View v) {
			super(v);

			// Needed because the row was inflated without a parent; this makes it fill the list
			// width and wrap its height.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			tvOrderMonth = (TextView) v.findViewById(R.id.tv_options_categoryall_ordermonth);
			tvOrderWeeks = (TextView) v.findViewById(R.id.tv_options_categoryall_orderweeks);
		}
	}

	// Top
	public class TopOptionsViewHolder extends RecyclerView.ViewHolder {
		private TextView tvOrdeyDay, tvOrderWeeks;
		public TopOptionsViewHolder(View v) {
			super(v);

			// Same full-width, wrap-height params as the other option rows, for the same
			// null-parent inflation.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvOrdeyDay = (TextView) v.findViewById(R.id.tv_options_category_top_day);
			tvOrderWeeks = (TextView) v.findViewById(R.id.tv_options_category_top_weeks);
		}
	}

	// title
	public class TitleOptionsViewHolder extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		public TitleOptionsViewHolder(View v) {
			super(v);

			// Titles with no text are hidden at bind time, so this row's height then depends only
			// on the rest of its layout.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvTitle = (TextView) v.findViewById(R.id.tv_options_category_title);
		}
	}

	// 날짜3
	public class Date3OptionsViewHolder extends RecyclerView.ViewHolder {
		private TextView tvOrderTime, tvOrderDay, tvOrderWeeks;
		public Date3OptionsViewHolder(View v) {
			super(v);

			// The three buttons found here are the ones the three-argument setBackground
			// highlights and resets.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvOrderTime = (TextView) v.findViewById(R.id.tv_options_categoryall_ordertime);
			tvOrderDay = (TextView) v.findViewById(R.id.tv_options_categoryall_orderday);
			tvOrderWeeks = (TextView) v.findViewById(R.id.tv_options_categoryall_orderweeks);
		}
	}

	public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		public LoadMoreViewHolder(View v) {
			super(v);
			// Needs params of its own for the same reason as the other inflated rows, even though
			// nothing is bound to it.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public class SuperRookiesViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivMonopoly, ivCover, ivAdult;
		private TextView tvTitle, tvMDComments, tvExpansionComments, tvWriterName;
		private RoundTextView tvWriterFamous;
		private LinearLayout llBack, llExpansionComments;
		public SuperRookiesViewHolder(View v) {
			super(v);
			// Finds every child once per holder, so binds only set values and never search the
			// view tree again.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ivAdult = (ImageView) v.findViewById(R.id.iv_card_super_rookies_adult);
			tvTitle = (TextView) v.findViewById(R.id.tv_card_super_rookies_booktitle);
			tvWriterName = (TextView) v.findViewById(R.id.tv_card_super_rookies_writer);
			tvWriterFamous = (RoundTextView) v.findViewById(R.id.tv_card_super_rookies_famous);
			tvMDComments = (TextView) v.findViewById(R.id.tv_card_super_rookies_subtitle);
			tvExpansionComments = (TextView) v.findViewById(R.id.tv_card_super_rookies_event);
			ivMonopoly = (ImageView) v.findViewById(R.id.iv_card_super_rookies_monopoly);
			ivCover = (ImageView) v.findViewById(R.id.iv_card_super_rookies_cover);
			llExpansionComments = (LinearLayout) v.findViewById(R.id.ll_card_super_rookies_event);
			llBack = (LinearLayout) v.findViewById(R.id.ll_card_super_rookies_background);
		}
	}

	// 시리얼순위
	public interface onSerialsOrderListener {
		/**
		 * Called by the three-button bar after the time button has been highlighted.
		 */
		void onTimeListener();
		void onDayListener();
		void onWeekListener();
	}

	// 루키순위
	public interface onRookieOrderListener {
		/**
		 * Called by the week/month bar after the new highlight has been drawn.
		 */
		void onWeekListener();
		void onMonthListener();
	}

	public interface onTopOrderListener {
		/**
		 * Called by the day/weeks top bar after the tapped button has been highlighted.
		 */
		void onDailyListener();
		void onWeekListener();
	}
}
