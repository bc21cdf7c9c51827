/*
 * Renders a gift box list in a RecyclerView, where each GiftBoxes row's gift_type string picks one
 * of four row layouts: a fixed header, a load-more placeholder, a book card (A) or a plain gift
 * card (B). Card rows show a claim button while the gift is unclaimed; it posts the claim through
 * MyInterestClass and then flips the matching row to claimed in place. Claimed rows instead open
 * the gift's link. showDialog fetches a gift's details and builds a popup with either one book
 * card or a list of coupon rows; claiming from that popup refreshes the owning fragment and
 * reopens the popup in claimed mode. Both request paths share the mProgressSub spinner, while a
 * claim started inside the popup uses its own mProgressGet spinner.
 */
package kr.co.dalvatix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.dalvatix.fragment.FragmentGiftBox;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.GiftBoxBookInfo;
import kr.co.dalvatix.webnovel.data.GiftBoxGetData;
import kr.co.dalvatix.webnovel.data.GiftBoxSubData;
import kr.co.dalvatix.webnovel.data.GiftBoxSubTitles;
import kr.co.dalvatix.webnovel.data.GiftBoxes;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class GiftBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type ids returned by getItemViewType and matched in onCreateViewHolder and
	 * onBindViewHolder, so the three methods must agree. VIEW_TYPE_ELSE covers any unrecognised
	 * gift_type: it is inflated with the title layout, but no bind branch handles it.
	 */
	private final int VIEW_TYPE_OPTIONS_TITLE = 0;
    private final int VIEW_TYPE_LOAD_MORE = 1;
    private final int VIEW_TYPE_VIEWS_A = 2;
    private final int VIEW_TYPE_VIEWS_B = 3;
    private final int VIEW_TYPE_ELSE = 4;

    /**
     * Replaced by a new instance on every request, so it only ever refers to the most recent call.
     */
    private MyInterestClass mMyInterestClass;
	/**
	 * Held by reference, so setIsON's setIs_get calls change the caller's items as well.
	 */
	private List<GiftBoxes> arrData;
	private NativeBaseActivity mActivity;
	private Context mContext;
	private DisplayMetrics metrics;
    /**
     * Progress spinner shared by sendGiftGet and the detail fetch in showDialog. It is replaced
     * only when none is showing.
     */
    private ProgressAlertClass mProgressSub;
    /**
     * The most recent detail popup. Every successful showDialog fetch overwrites it, and the
     * nested button listeners close it through Util.dismiss.
     */
    private Dialog popupDialog;
    /**
     * Separate spinner for a claim started inside the popup, so it does not replace the
     * mProgressSub instance that showDialog is using.
     */
    private ProgressAlertClass mProgressGet;
    /**
     * Refreshed after a claim made from the popup. It is null-checked before use.
     */
    private FragmentGiftBox mFragmentGiftBox;

	// 생성자
	public GiftBoxAdapter(NativeBaseActivity mActivity, Context mContext,
			List<GiftBoxes> arrData, FragmentGiftBox mFragmentGiftBox) {
		this.arrData = arrData;
		this.mContext = mContext;
		this.mActivity = mActivity;

		// Display metrics are read once, from the activity's default display, when the adapter is
		// built.
		metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.mFragmentGiftBox = mFragmentGiftBox;
	}

	/**
	 * Header row holder, also used for unrecognised row types. The divider is hidden once here and
	 * nothing shows it again, so recycled holders keep it hidden.
	 */
	public class TitleOptionsViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		LinearLayout llLine;


		public TitleOptionsViewHolder(View v) {
			super(v);
			// Inflation with a null parent drops the root's layout_* attributes, so full width and
			// wrap-content height are set explicitly here. The other holders do the same.
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tvTitle = (TextView) v
					.findViewById(R.id.tv_options_category_title);
			llLine = (LinearLayout) v
					.findViewById(R.id.ll_view_line);
			llLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Holder for the load-more row; onBindViewHolder binds no data to it.
	 */
	public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		public LoadMoreViewHolder(View v) {
			super(v);
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

    /**
     * Book card: cover, title, writer, adult badge, type or festival badge, subtitle, D-day and an
     * action button whose whole back area is clickable.
     */
    public class CardViewTypeAHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvBookTitle;
        TextView tvWriterName;
        TextView tvD_day;
        RoundTextView tvIsGet;
        LinearLayout llBack;
        TextView tvSubTitle;
        TextView tvSubDate;
        ImageView ivAdult;
        ImageView ivBookType;
        LinearLayout llFestivalFrame;
        ImageView ivFestival;

        public CardViewTypeAHolder(View v) {
            super(v);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ivCover = (ImageView) v
                    .findViewById(R.id.iv_gift_box_typea);
            tvBookTitle = (TextView) v
                    .findViewById(R.id.tv_gift_box_typea_booktitle);
            tvWriterName = (TextView) v
                    .findViewById(R.id.tv_gift_box_typea_writer);
            tvD_day = (TextView) v
                    .findViewById(R.id.tv_gift_box_typea_d_day);
            tvIsGet = (RoundTextView) v
                    .findViewById(R.id.tv_gift_box_typea_is_get);
            llBack = (LinearLayout) v
                    .findViewById(R.id.ll_gift_box_typea_back);
            tvSubTitle = (TextView) v
                    .findViewById(R.id.tv_gift_box_typea_sub_title);
            tvSubDate = (TextView) v
                    .findViewById(R.id.tv_gift_box_typea_sub_date);
            ivAdult = (ImageView) v
                    .findViewById(R.id.iv_gift_box_typea_adult);
            ivBookType = (ImageView) v
                    .findViewById(R.id.iv_gift_box_typea_booktype);
            llFestivalFrame = (LinearLayout) v
                    .findViewById(R.id.ll_gift_box_typea_festival);
            ivFestival = (ImageView) v
                    .findViewById(R.id.iv_gift_box_typea_festival);

            // These start hidden. onBindViewHolder resets the badge views whenever book_info is
            // present, but it never touches tvSubDate, so the expiry line stays hidden in list
            // cards.
            llFestivalFrame.setVisibility(View.GONE);
            ivBookType.setVisibility(View.GONE);
            tvSubDate.setVisibility(View.GONE);
        }
    }

    /**
     * Card for gifts without book info: title, D-day, subtitle and the same action button area as
     * the book card.
     */
    public class CardViewTypeBHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlGiftBox;
        TextView tvTitle;
        TextView tvD_day;
        RoundTextView tvIsGet;
        LinearLayout llBack;
        TextView tvSubTitle;

        public CardViewTypeBHolder(View v) {
            super(v);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            rlGiftBox = (RelativeLayout) v
                    .findViewById(R.id.rl_gift_box_icon);
            tvTitle = (TextView) v
                    .findViewById(R.id.tv_gift_box_title);
            tvD_day = (TextView) v
                    .findViewById(R.id.tv_gift_box_d_day);
            tvIsGet = (RoundTextView)v
                    .findViewById(R.id.tv_gift_box_is_get);
            llBack = (LinearLayout)v
                    .findViewById(R.id.ll_gift_box_back);
            tvSubTitle = (TextView)v
                    .findViewById(R.id.tv_gift_box_sub_title);
        }
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		// Maps each view type id to its layout and holder class; any other id falls back to the
		// header layout.
		if (viewType == VIEW_TYPE_OPTIONS_TITLE) {
			return new TitleOptionsViewHolder(LayoutInflater.from(parent
					.getContext()).inflate(
					R.layout.layout_options_category_title, null));
		} else if(viewType == VIEW_TYPE_LOAD_MORE) {
			return new LoadMoreViewHolder(LayoutInflater.from(parent
					.getContext()).inflate(R.layout.layout_load_more, null));
		} else if(viewType == VIEW_TYPE_VIEWS_A) {
            return new CardViewTypeAHolder(LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.layout_gift_box_type_a, null));
        } else if(viewType == VIEW_TYPE_VIEWS_B) {
            return new CardViewTypeBHolder(LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.layout_gift_box_type_b, null));
        } else {
			return new TitleOptionsViewHolder(LayoutInflater.from(parent
					.getContext()).inflate(
					R.layout.layout_options_category_title, null));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Each branch casts the holder to the class that onCreateViewHolder creates for the same
		// view type, so changing one mapping without the other causes a ClassCastException.
		if (getItemViewType(position) == VIEW_TYPE_OPTIONS_TITLE) {

			TitleOptionsViewHolder viewHolder = (TitleOptionsViewHolder) holder;
			// The header text is fixed and does not come from the row's item.
			viewHolder.tvTitle.setText("★유효기간이 지나기 전에 선물을 수령해주세요.");

		} else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
			// Nothing is bound for the load-more row.
			LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;

        } else if(getItemViewType(position) == VIEW_TYPE_VIEWS_A) {
            CardViewTypeAHolder viewHolder = (CardViewTypeAHolder) holder;
            final GiftBoxes mItem = arrData.get(position);

            GiftBoxBookInfo book_info = mItem.getBook_info();

            // When book_info is null, none of the book views are touched, so a recycled holder
            // keeps the cover, title and badges it showed before.
            if(book_info != null) {

                Util.setDefaultImage(mContext, book_info.getImg(), viewHolder.ivCover);
                viewHolder.tvBookTitle.setText(book_info.getTitle());
                viewHolder.tvWriterName.setText(book_info.getN_name());

                // The adult badge appears only for the exact value "Y"; the isEmpty check keeps a
                // null value out of equals.
                if(!TextUtils.isEmpty(book_info.getAdult()) && book_info.getAdult().equals("Y")) {
                    viewHolder.ivAdult.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivAdult.setVisibility(View.GONE);
                }

                // A card shows either a type icon or a festival badge, never both. "week",
                // "genre_free" and "monopoly" each set their icon; "gong" hides the icon and picks
                // the festival image by zone; anything else hides both. Example: type "gong" with
                // zone "fantasy" hides the icon and shows the frame with ic_festa_fan.
                if (TextUtils.isEmpty(book_info.getType())) {
                    viewHolder.ivBookType.setVisibility(View.GONE);
                    viewHolder.llFestivalFrame.setVisibility(View.GONE);
                } else if (book_info.getType().equals("week")) {
                    viewHolder.llFestivalFrame.setVisibility(View.GONE);
                    viewHolder.ivBookType.setVisibility(View.VISIBLE);
                    viewHolder.ivBookType.setImageResource(R.drawable.ic_serials);
                } else if (book_info.getType().equals("genre_free")) {
                    viewHolder.llFestivalFrame.setVisibility(View.GONE);
                    viewHolder.ivBookType.setVisibility(View.VISIBLE);
                    viewHolder.ivBookType.setImageResource(R.drawable.ic_free_txt);
                } else if (book_info.getType().equals("monopoly")) {
                    viewHolder.llFestivalFrame.setVisibility(View.GONE);
                    viewHolder.ivBookType.setVisibility(View.VISIBLE);
                    viewHolder.ivBookType.setImageResource(R.drawable.ic_mnpoly);
                } else if (book_info.getType().equals("gong")) {

                    viewHolder.ivBookType.setVisibility(View.GONE);

                    // Only the zones "romance", "fantasy" and "bl" show the festival frame; any
                    // other zone hides it.
                    if (book_info.getZone().equals("romance")) {
                        viewHolder.llFestivalFrame.setVisibility(View.VISIBLE);
                        viewHolder.ivFestival.setImageResource(R.drawable.ic_festa_rom);
                    } else if (book_info.getZone().equals("fantasy")) {
                        viewHolder.llFestivalFrame.setVisibility(View.VISIBLE);
                        viewHolder.ivFestival.setImageResource(R.drawable.ic_festa_fan);
                    } else if (book_info.getZone().equals("bl")) {
                        viewHolder.llFestivalFrame.setVisibility(View.VISIBLE);
                        viewHolder.ivFestival.setImageResource(R.drawable.ic_festa_bl);
                    } else {
                        viewHolder.llFestivalFrame.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llFestivalFrame.setVisibility(View.GONE);
                    viewHolder.ivBookType.setVisibility(View.GONE);
                }
            }

            // Subtitle source order: a non-empty sub_code list rendered by Util.getDualColorText,
            // then sub_titles joined with "/" by Util.getSubTitle, otherwise the view is hidden.
            // Both strings pass through Util.fromHtml, so they are read as HTML markup.
            if(mItem.getSub_code() != null && mItem.getSub_code().size() > 0) {
                String subTitle = Util.getDualColorText(mItem.getSub_code());
                viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
                viewHolder.tvSubTitle.setText(Util.fromHtml(subTitle));

            } else {
                List<GiftBoxSubTitles> sub_titles = mItem.getSub_titles();
                if (sub_titles != null && sub_titles.size() > 0) {
                    viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
                    String subTitle = Util.getSubTitle(sub_titles, "/");
                    viewHolder.tvSubTitle.setText(Util.fromHtml(subTitle));
                } else {
                    viewHolder.tvSubTitle.setVisibility(View.GONE);
                }
            }

            // Claimed gifts show the D-day in font_info colour and open the stored link when
            // tapped. Unclaimed gifts use unit_color and start a claim through sendGiftGet.
            if(mItem.is_get()) {
                viewHolder.tvD_day.setText("D-" + mItem.getD_day());
                viewHolder.tvD_day.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                // The button label depends on whether the link equals the url_webview_ordercoupon
                // string resource.
                if(mItem.getLink()
                        .equals(Util.getString(mContext, R.string.url_webview_ordercoupon))) {
                    viewHolder.tvIsGet.setText("할인권사용");
                } else {
                    viewHolder.tvIsGet.setText("작품보기");
                }
                viewHolder.tvIsGet.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.font_info));
                // The value the listener needs is stored in the view's tag and read back in
                // onClick, so the listener does not capture the item. Every bind sets both the tag
                // and a new listener, so a recycled holder never acts on its previous row.
                viewHolder.llBack.setTag(mItem.getLink());
                viewHolder.llBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = (String)v.getTag();
                        // The "gift_box" argument is passed to Util.loadLink alongside the link.
                        Util.loadLink(mActivity, mContext, link, "gift_box");
                    }
                });
            } else {
                viewHolder.tvD_day.setText("D-" + mItem.getD_day());
                viewHolder.tvD_day.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                viewHolder.tvIsGet.setText("선물받기");
                viewHolder.tvIsGet.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
                // The unclaimed branch stores the gift id in the tag, and onClick casts it back to
                // String.
                viewHolder.llBack.setTag(mItem.getGift_box_id());
                viewHolder.llBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String gift_box_id = (String)v.getTag();
                        sendGiftGet(gift_box_id);
                    }
                });
            }

        } else if(getItemViewType(position) == VIEW_TYPE_VIEWS_B) {
            // Type B cards use the same subtitle and button rules as type A, but show the item's
            // own title instead of book information, and they set that title in both branches.
            CardViewTypeBHolder viewHolder = (CardViewTypeBHolder) holder;
            final GiftBoxes mItem = arrData.get(position);

            if(mItem.getSub_code() != null && mItem.getSub_code().size() > 0) {
                String subTitle = Util.getDualColorText(mItem.getSub_code());
                viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
                viewHolder.tvSubTitle.setText(Util.fromHtml(subTitle));

            } else {
                List<GiftBoxSubTitles> sub_titles = mItem.getSub_titles();
                if (sub_titles != null && sub_titles.size() > 0) {
                    viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
                    String subTitle = Util.getSubTitle(sub_titles, "/");
                    viewHolder.tvSubTitle.setText(Util.fromHtml(subTitle));
                } else {
                    viewHolder.tvSubTitle.setVisibility(View.GONE);
                }
            }

            if(mItem.is_get()) {
                viewHolder.tvTitle.setText(mItem.getTitle());
                viewHolder.tvD_day.setText("D-" + mItem.getD_day());
                viewHolder.tvD_day.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                if(mItem.getLink()
                        .equals(Util.getString(mContext, R.string.url_webview_ordercoupon))) {
                    viewHolder.tvIsGet.setText("할인권사용");
                } else {
                    viewHolder.tvIsGet.setText("작품보기");
                }
                viewHolder.tvIsGet.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.font_info));
                viewHolder.llBack.setTag(mItem.getLink());
                viewHolder.llBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = (String)v.getTag();
                        Util.loadLink(mActivity, mContext, link, "gift_box");
                        if(link.equals("dalvatix://index")) {
                            Util.showCustomToast(mActivity, Util.getString(mContext, R.string.all_freecoupon_help), Toast.LENGTH_SHORT);
                        }
                    }
                });
            } else {
                viewHolder.tvTitle.setText(mItem.getTitle());
                viewHolder.tvD_day.setText("D-" + mItem.getD_day());
                viewHolder.tvD_day.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                viewHolder.tvIsGet.setText("선물받기");
                viewHolder.tvIsGet.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
                viewHolder.llBack.setTag(mItem.getGift_box_id());
                viewHolder.llBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String gift_box_id = (String)v.getTag();
                        sendGiftGet(gift_box_id);
                    }
                });
            }
        }
	}

	@Override
	public int getItemCount() {
		// A null list is treated as an empty one.
		if (arrData != null)
			return arrData.size();
		else
			return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// Case-sensitive mapping: "options_title" to 0, "loadmore" to 1, "A" to 2, "B" to 3,
		// anything else to VIEW_TYPE_ELSE. For example, "a" falls to VIEW_TYPE_ELSE.
		if (arrData.get(position).getGift_type().equals("options_title")) {
			return VIEW_TYPE_OPTIONS_TITLE;
		} else if (arrData.get(position).getGift_type().equals("loadmore")){
			return VIEW_TYPE_LOAD_MORE;
		} else if(arrData.get(position).getGift_type().equals("A")) {
            return VIEW_TYPE_VIEWS_A;
        } else if(arrData.get(position).getGift_type().equals("B")){
            return VIEW_TYPE_VIEWS_B;
        } else {
            return VIEW_TYPE_ELSE;
		}

	}


    //선물받기 통신
    private void sendGiftGet(String gift_box_id) {
        // A new spinner is created only when none is currently showing, so repeated taps reuse the
        // open one instead of stacking dialogs.
        if (mProgressSub == null
                || (mProgressSub != null && !mProgressSub.isShowing())) {
            mProgressSub = new ProgressAlertClass(mActivity, mContext,
                    mContext.getString(R.string.input_server), true);
            mProgressSub.show();
        }

        // Posts the member number from Util.getMB_NO together with the gift id. There are three
        // outcomes: success shows a fixed message and marks the row claimed, an auth-required
        // response opens the auth popup, and failure shows the server's message.
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.postGiftBoxGet(Util.getMB_NO(mContext), gift_box_id, new MyInterestClass.onGiftBoxGetComlpetedListener() {
            @Override
            public void onComplete(GiftBoxGetData data, String gift_box_id) {
                // The spinner is dismissed, and the toast shown, before setIsON redraws the list.
                endGirtGet("선물을 받았습니다.");
                // Uses the gift id handed back by the callback rather than the argument of
                // sendGiftGet.
                setIsON(gift_box_id);
            }

            @Override
            public void onAuthMove() {
                showAuthPopup();
            }

            @Override
            public void onFailure(String message) {
                endGirtGet(message);
            }
        });
    }

    private void showAuthPopup() {
        // Dismisses whatever mProgressSub currently refers to. The popup's claim path dismisses
        // mProgressGet itself before calling this.
        if (mProgressSub != null) {
            mProgressSub.dismiss();
        }

        // Single-button alert. The listener ignores which button was pressed and always opens the
        // url_webview_adult_auth page through Util.loadLink.
        new AlertClass(mContext, mActivity, Util.getUserOneDialog(
                "본인인증필요",
                "선물은 본인인증 후에 수령가능합니다.", "확인"),
                new AlertClass.AlertButtonListener() {

                    @Override
                    public void onClickListener(int which,
                                                List<ViewerAlertButtonArray> arrButtons) {
                        Util.loadLink(mActivity, mContext, Util.getString(mContext, R.string.url_webview_adult_auth), "본인 인증");
                    }
                });
    }

    private void setIsON(String gift_box_id) {
        // Ids are compared after conversion with Util.getInteger rather than as strings. Only the
        // first matching row is updated, because the loop breaks.
        for(int i = 0; i < arrData.size(); i++) {
            if(Util.getInteger(arrData.get(i).getGift_box_id()) == Util.getInteger(gift_box_id)) {
                arrData.get(i).setIs_get(true);
                break;
            }
        }
        // Redraws the whole list so the updated row rebinds into its claimed branch. This runs
        // even when no row matched.
        notifyDataSetChanged();
    }

    private void endGirtGet(String message) {
        // Shared by the success and failure paths of sendGiftGet: it shows the message and then
        // closes the spinner.
        Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
        if (mProgressSub != null) {
            mProgressSub.dismiss();
        }
    }

    /**
     * Fetches one gift's details and shows them in a popup. isON true builds the popup as already
     * claimed, with a confirm or use button; false makes the bottom button a claim button.
     */
    private void showDialog(String gift_box_id, final boolean isON) {
        if (mProgressSub == null
                || (mProgressSub != null && !mProgressSub.isShowing())) {
            mProgressSub = new ProgressAlertClass(mActivity, mContext,
                    mContext.getString(R.string.input_server), true);
            mProgressSub.show();
        }

        // A new MyInterestClass instance is made for this fetch. onComplete dismisses the spinner
        // first, so it does not stay open behind the popup.
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.getGiftBoxSub(Util.getMB_NO(mContext), gift_box_id,
				new MyInterestClass.onGiftBoxSubComlpetedListener() {
                    @Override
                    public void onComplete(final GiftBoxSubData data) {
                        if(mProgressSub != null) {
                            mProgressSub.dismiss();
                        }

                        // The popup is built only when the result and its gift_box are both
                        // non-null; otherwise a "no data" toast is shown.
                        if(data != null && data.getResult()
                                != null && data.getResult().getGift_box() != null) {
                            // A fresh untitled Dialog is built on every successful fetch and kept
                            // in popupDialog so later listeners can close it.
                            popupDialog = new Dialog(mContext);
                            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            popupDialog.setContentView(R.layout.dialog_gift_box_sub);

                            TextView tvTitle = (TextView)popupDialog.findViewById(R.id.tv_gift_box_sub_title);
                            TextView tvContent = (TextView)popupDialog.findViewById(R.id.tv_gift_box_sub_content);
                            ImageView ivCancel = (ImageView) popupDialog.findViewById(R.id.iv_gift_box_sub_cancel);
                            LinearLayout llGet = (LinearLayout)popupDialog.findViewById(R.id.ll_gift_box_sub_get);
                            TextView tvGet = (TextView)popupDialog.findViewById(R.id.tv_gift_box_sub_get);
                            ImageView ivArrow = (ImageView)popupDialog.findViewById(R.id.iv_gift_box_sub_arrow);
                            LinearLayout llItems = (LinearLayout)popupDialog.findViewById(R.id.ll_gift_box_sub_items);

                            final GiftBoxSubData.GiftBoxData gift_box = data.getResult().getGift_box();

                            tvTitle.setText(gift_box.getTitle());
                            tvContent.setText(gift_box.getContent());

                            // Type "A": one book card is inflated from the list's type A layout.
                            // Its book views are filled from each item whose item_type is "A" and
                            // whose book_info is present; if several items qualify, the last one's
                            // values remain.
                            if(!TextUtils.isEmpty(gift_box.getGift_type())
                                    && gift_box.getGift_type().equals("A")) {
                                LinearLayout typeALayout = (LinearLayout)mActivity.getLayoutInflater().inflate(R.layout.layout_gift_box_type_a, null);

                                ImageView viewTypeA = (ImageView) typeALayout
                                        .findViewById(R.id.iv_gift_box_typea);
                                TextView tvBookTitle = (TextView) typeALayout
                                        .findViewById(R.id.tv_gift_box_typea_booktitle);
                                TextView tvWriterName = (TextView) typeALayout
                                        .findViewById(R.id.tv_gift_box_typea_writer);
                                TextView tdDay = (TextView) typeALayout
                                        .findViewById(R.id.tv_gift_box_typea_d_day);
                                TextView tvIsGet = (TextView) typeALayout
                                        .findViewById(R.id.tv_gift_box_typea_is_get);

                                // The popup card hides the D-day and action button, which are only
                                // used in the list.
                                tvIsGet.setVisibility(View.GONE);
                                tdDay.setVisibility(View.GONE);

                                LinearLayout llBack = (LinearLayout) typeALayout
                                        .findViewById(R.id.ll_gift_box_typea_back);
                                TextView tvSubTitle = (TextView) typeALayout
                                        .findViewById(R.id.tv_gift_box_typea_sub_title);
                                TextView tvSubDate = (TextView) typeALayout
                                        .findViewById(R.id.tv_gift_box_typea_sub_date);
                                ImageView ivAdult = (ImageView) typeALayout
                                        .findViewById(R.id.iv_gift_box_typea_adult);
                                ImageView ivBookType = (ImageView) typeALayout
                                        .findViewById(R.id.iv_gift_box_typea_booktype);
                                LinearLayout llFestivalFrame = (LinearLayout) typeALayout
                                        .findViewById(R.id.ll_gift_box_typea_festival);
                                ImageView ivFestival = (ImageView) typeALayout
                                        .findViewById(R.id.iv_gift_box_typea_festival);

                                // The subtitle is built across all items. Each item with non-null
                                // texts adds either its dual-colour sub_code text or
                                // Util.getSubTitle of its texts, followed by "/" unless it is the
                                // last item. Example: three items where only the first and third
                                // have texts give "X/Z".
                                String subTitle = "";

                                if(gift_box.getItems() != null && gift_box.getItems().size() > 0) {
                                    for(int i = 0; i < gift_box.getItems().size(); i++) {

                                        GiftBoxBookInfo book_info = gift_box.getItems().get(i).getBook_info();

                                        // Items that fail this check still add to the subtitle
                                        // below but leave the book views untouched.
                                        if(book_info != null
                                                && (!TextUtils.isEmpty(gift_box.getItems().get(i).getItem_type())
                                                && gift_box.getItems().get(i).getItem_type().equals("A"))) {
                                            Util.setDefaultImage(mContext, book_info.getImg(), viewTypeA);
                                            tvBookTitle.setText(book_info.getTitle());
                                            tvWriterName.setText(book_info.getN_name());
                                            if(!TextUtils.isEmpty(book_info.getAdult()) && book_info.getAdult().equals("Y")) {
                                                ivAdult.setVisibility(View.VISIBLE);
                                            } else {
                                                ivAdult.setVisibility(View.GONE);
                                            }

                                            // Same type and zone badge rules as the list's type A
                                            // card.
                                            if (TextUtils.isEmpty(book_info.getType())) {
                                                llFestivalFrame.setVisibility(View.GONE);
                                                ivBookType.setVisibility(View.GONE);
                                            } else if (book_info.getType().equals("week")) {
                                                llFestivalFrame.setVisibility(View.GONE);
                                                ivBookType.setVisibility(View.VISIBLE);
                                                ivBookType.setImageResource(R.drawable.ic_serials);
                                            } else if (book_info.getType().equals("genre_free")) {
                                                llFestivalFrame.setVisibility(View.GONE);
                                                ivBookType.setVisibility(View.VISIBLE);
                                                ivBookType.setImageResource(R.drawable.ic_free_txt);
                                            } else if (book_info.getType().equals("monopoly")) {
                                                llFestivalFrame.setVisibility(View.GONE);
                                                ivBookType.setVisibility(View.VISIBLE);
                                                ivBookType.setImageResource(R.drawable.ic_mnpoly);
                                            } else if (book_info.getType().equals("gong")) {

                                                ivBookType.setVisibility(View.GONE);

                                                if (book_info.getZone().equals("romance")) {
                                                    llFestivalFrame.setVisibility(View.VISIBLE);
                                                    ivFestival.setImageResource(R.drawable.ic_festa_rom);
                                                } else if (book_info.getZone().equals("fantasy")) {
                                                    llFestivalFrame.setVisibility(View.VISIBLE);
                                                    ivFestival.setImageResource(R.drawable.ic_festa_fan);
                                                } else if (book_info.getZone().equals("bl")) {
                                                    llFestivalFrame.setVisibility(View.VISIBLE);
                                                    ivFestival.setImageResource(R.drawable.ic_festa_bl);
                                                } else {
                                                    llFestivalFrame.setVisibility(View.GONE);
                                                }
                                            } else {
                                                llFestivalFrame.setVisibility(View.GONE);
                                                ivBookType.setVisibility(View.GONE);
                                            }

                                            // A non-empty date_code is preferred. Otherwise
                                            // date_expire is parsed as yyyy-MM-dd HH:mm:ss and
                                            // shown as yyyy.MM.dd after a fixed label. If parsing
                                            // fails, the raw string is shown with the same label.
                                            if(gift_box.getItems().get(i).getDate_code()
                                                    != null && gift_box.getItems().get(i).getDate_code().size() > 0) {
                                                tvSubDate.setText(Util.fromHtml(Util.getDualColorText(gift_box.getItems().get(i).getDate_code())));
                                            } else {
                                                try {
                                                    // Parsing and formatting both use the default time
                                                    // zone, so the printed calendar date is the one in
                                                    // the source string.
                                                    Date formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gift_box.getItems().get(i).getDate_expire());
                                                    SimpleDateFormat transFormat = new SimpleDateFormat("yyyy.MM.dd");
                                                    tvSubDate.setText("유효기간 : "+transFormat.format(formatDate));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    tvSubDate.setText("유효기간 : "+gift_box.getItems().get(i).getDate_expire());
                                                }
                                            }
                                        }

                                        if(gift_box.getItems().get(i).getTexts() != null) {
                                            if(gift_box.getItems().get(i).getSub_code() != null && gift_box.getItems().get(i).getSub_code().size() > 0) {
                                                subTitle += Util.getDualColorText(gift_box.getItems().get(i).getSub_code());
                                            } else {
                                                subTitle += Util.getSubTitle(gift_box.getItems().get(i).getTexts());
                                            }

                                            if(i != gift_box.getItems().size() - 1) {
                                                subTitle += "/";
                                            }
                                        }
                                    }
                                }

                                // The joined subtitle is read as HTML in a single pass, after all
                                // items are added.
                                tvSubTitle.setText(Util.fromHtml(subTitle));

                                // The card must be added to the container before the dialog is
                                // shown. Showing is skipped while the activity is finishing,
                                // because a dialog cannot be attached to a finishing activity's
                                // window.
                                llItems.addView(typeALayout);

                                if(!mActivity.isFinishing()) {
                                    popupDialog.show();
                                }

                            } else if(!TextUtils.isEmpty(gift_box.getGift_type())
                                    && gift_box.getGift_type().equals("B")) {

                                // Type "B": one coupon row is inflated from layout_gift_box_sub
                                // for each item. With no items the popup shows only its title and
                                // content.
                                if(gift_box.getItems() != null && gift_box.getItems().size() > 0) {
                                    for(int i = 0; i < gift_box.getItems().size(); i++) {
                                        LinearLayout typeBLayout = (LinearLayout)mActivity.getLayoutInflater().inflate(R.layout.layout_gift_box_sub, null);

                                        TextView tvCoupontitle = (TextView)typeBLayout.findViewById(R.id.tv_gift_box_sub_coupon_title);
                                        TextView tvCouponContent = (TextView)typeBLayout.findViewById(R.id.tv_gift_box_sub_coupon_content);
                                        TextView tvCouponTexts = (TextView)typeBLayout.findViewById(R.id.tv_gift_box_sub_coupon_texts);
                                        TextView tvCouponDate = (TextView)typeBLayout.findViewById(R.id.tv_gift_box_sub_coupon_date);
                                        ImageView ivGift = (ImageView)typeBLayout.findViewById(R.id.iv_gift_box_sub_coupon);

                                        tvCoupontitle.setText(gift_box.getItems().get(i).getTitle());
                                        tvCouponContent.setText(gift_box.getItems().get(i).getContent());

                                        // When texts is null, the row's texts view keeps its
                                        // inflated content. Otherwise a non-empty sub_code wins;
                                        // if not, a font tag is built, e.g. text "A", color_code
                                        // "ff0000" and color_text "B" give "A <font
                                        // color=#ff0000>B</font>".
                                        if(gift_box.getItems().get(i).getTexts() != null) {
                                            if(gift_box.getItems().get(i).getSub_code() != null && gift_box.getItems().get(i).getSub_code().size() > 0) {
                                                tvCouponTexts.setText(Util.fromHtml(Util.getDualColorText(gift_box.getItems().get(i).getSub_code())));
                                            } else {
                                                tvCouponTexts.setText(Util.fromHtml(gift_box.getItems().get(i).getTexts().getText()
                                                        +" <font color=#"+gift_box.getItems().get(i).getTexts().getColor_code()+">"
                                                        +gift_box.getItems().get(i).getTexts().getColor_text()+"</font>"));
                                            }
                                        }

                                        // Same date rules as the type A card: date_code first,
                                        // then reformatted date_expire, with the raw value on a
                                        // parse error.
                                        if(gift_box.getItems().get(i).getDate_code() != null && gift_box.getItems().get(i).getDate_code().size() > 0) {
                                            tvCouponDate.setText(Util.fromHtml(Util.getDualColorText(gift_box.getItems().get(i).getDate_code())));
                                        } else {
                                            try {
                                                Date formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gift_box.getItems().get(i).getDate_expire());
                                                SimpleDateFormat transFormat = new SimpleDateFormat("yyyy.MM.dd");
                                                tvCouponDate.setText("유효기간 : "+transFormat.format(formatDate));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                tvCouponDate.setText("유효기간 : "+gift_box.getItems().get(i).getDate_expire());
                                            }
                                        }

                                        llItems.addView(typeBLayout);
                                    }
                                }

                                if(!mActivity.isFinishing()) {
                                    popupDialog.show();
                                }
                            } else {
                                // Any other gift type shows a "no type" toast and the dialog is
                                // not shown, although the button listeners below are still
                                // attached to it.
                                Util.showCustomToast(mActivity, "오류로 인하여 선물을 수령할 수 없습니다.(no type)", Toast.LENGTH_SHORT);
                            }

                            // Unclaimed popup: the bottom button claims the gift, with the gift id
                            // carried in its tag.
                            if(!isON) {
                                llGet.setTag(gift_box.getGift_box_id());
                                llGet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String gift_box_id = (String)v.getTag();

                                        // Uses mProgressGet rather than mProgressSub, so the
                                        // spinner that showDialog will reuse on reopening is not
                                        // disturbed.
                                        if (mProgressGet == null
                                                || (mProgressGet != null && !mProgressGet.isShowing())) {
                                            mProgressGet = new ProgressAlertClass(mActivity, mContext,
                                                    mContext.getString(R.string.input_server), true);
                                            mProgressGet.show();
                                        }

                                        mMyInterestClass = new MyInterestClass(mActivity, mContext);
                                        mMyInterestClass.postGiftBoxGet(Util.getMB_NO(mContext), gift_box_id, new MyInterestClass.onGiftBoxGetComlpetedListener() {
                                            @Override
                                            public void onComplete(GiftBoxGetData result, String gift_box_id) {
                                                // On success the spinner closes, the fragment
                                                // reloads its list, and this popup is dismissed
                                                // before being rebuilt.
                                                if(mProgressGet != null) {
                                                    mProgressGet.dismiss();
                                                }

                                                if(mFragmentGiftBox != null) {
                                                    mFragmentGiftBox.onRefresh();
                                                }
                                                Util.dismiss(popupDialog);
                                                // Reopens the popup for the returned id with isON
                                                // true. This runs a new detail fetch under
                                                // mProgressSub and shows the gift in its claimed
                                                // state.
                                                showDialog(gift_box_id, true);
                                            }

                                            @Override
                                            public void onAuthMove() {
                                                // Auth required: the spinner closes and the auth
                                                // alert opens, while the popup stays open
                                                // underneath.
                                                if(mProgressGet != null) {
                                                    mProgressGet.dismiss();
                                                }
                                                showAuthPopup();
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                // On failure the server message is shown and the
                                                // popup closes.
                                                if(mProgressGet != null) {
                                                    mProgressGet.dismiss();
                                                }

                                                Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
                                                Util.dismiss(popupDialog);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Claimed popup: with no link, the button is labelled as a confirm
                                // and only closes. With a link, the arrow is shown and the button
                                // opens the link and then closes the popup.
                                if(TextUtils.isEmpty(gift_box.getLink())) {
                                    tvGet.setText("확인");
                                    llGet.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Util.dismiss(popupDialog);
                                        }
                                    });
                                } else {
                                    ivArrow.setVisibility(View.VISIBLE);
                                    tvGet.setText("이용하기");
                                    llGet.setTag(gift_box.getLink());
                                    llGet.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String link = (String)v.getTag();
                                            Util.loadLink(mActivity, mContext, link, "gift_box");
                                            Util.dismiss(popupDialog);
                                        }
                                    });
                                }
                            }

                            // The cancel icon always just closes the popup, whatever branch built
                            // it.
                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Util.dismiss(popupDialog);
                                }
                            });


                        } else {
                            Util.showCustomToast(mActivity, "오류로 인하여 선물을 수령할 수 없습니다.(no data)", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed fetch closes the spinner and shows a "network failure" toast;
                        // no popup is built.
                        if (mProgressSub != null) {
                            mProgressSub.dismiss();
                        }
                        Util.showCustomToast(mActivity, "오류로 인하여 선물을 수령할 수 없습니다.(network failure)", Toast.LENGTH_SHORT);
                    }
                });
    }

}
