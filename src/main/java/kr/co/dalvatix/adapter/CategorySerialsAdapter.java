/*
 * Feeds a RecyclerView with a list of CategorySerialsData rows and turns each row's type string
 * into one of three view types: a sized blank header, a load-more footer, or a horizontal book
 * card. The constructor measures the screen and converts dp sizes to pixels into static fields,
 * which the static holder classes read when they are built. An adapter must therefore be
 * constructed before any holder is created, and a newer adapter overwrites these values for every
 * instance. Card binding fills the card through UI and Util helpers, opens the book on tap, and
 * appends a text line listing the row's weekday codes.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundTextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategorySerialsData;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

public class CategorySerialsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Screen width in pixels, set by the constructor and read by HeaderViewHolder; it is static,
     * so it is shared across every instance of the adapter.
     */
    static int device_width;
    static int height;
	private List<CategorySerialsData> arrData = null;
	private DisplayMetrics metrics = null;
    private static Context mContext;
	private Activity mActivity;
    /**
     * 10dp converted to pixels and applied on all four sides of each card by
     * CardHorizontalViewHolder.
     */
    private static int padding;
    private static int img_size;

    /**
     * These codes must match the literals that getItemViewType returns (0, 2 and 3).
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_VIEWS = 2;
    private final int VIEW_TYPE_LOAD_MORE = 3;

    public CategorySerialsAdapter(Activity activity,Context context, List<CategorySerialsData> list) {
		super();
		this.arrData = list;
		this.mContext = context;
		this.mActivity = activity;

        // Converts dp to px with the display metrics from Util; for example, at a density of 3.0
        // this gives 30 here, and the 50dp below becomes 150 after the int cast.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Util.getMetrix(mActivity));
        img_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Util.getMetrix(mActivity));
		
		metrics = new DisplayMetrics();
		// Reads the metrics of the activity window's display, so device_width is the screen width
		// in pixels rather than the RecyclerView's width.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		device_width = metrics.widthPixels;
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Util.getMetrix(mActivity));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == VIEW_TYPE_HEADER) {
			// Inflating with a null parent drops the root layout params of the XML, which is why
			// each holder constructor sets its own LayoutParams.
			return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_placeholder, null));
		} else if(viewType == VIEW_TYPE_LOAD_MORE) {
			return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        }else {
			return new CardHorizontalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_horizontal, null));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(getItemViewType(position) == VIEW_TYPE_HEADER) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
		}else if(getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
			LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder)holder;
		} else {
			// Card rows must carry a non-null item, because data is dereferenced in the steps
			// below without a check.
			BookItemData data = arrData.get(position).getItem();
			CardHorizontalViewHolder cardHorizontalViewHolder = (CardHorizontalViewHolder)holder;
			// The position is stored as a tag and read back on click, so the listener uses the
			// position from the latest bind of this recycled view.
			cardHorizontalViewHolder.rlBackground.setTag(position);
			cardHorizontalViewHolder.rlBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag();
	                // Opens the book only when the row still has an item with a non-empty bid;
	                // otherwise the tap does nothing.
	                if(arrData.get(position).getItem() != null && !TextUtils.isEmpty(arrData.get(position).getItem().getBid())){
	                	Util.loadView(mContext, arrData.get(position).getItem().getBid(), arrData.get(position).getItem());
	                }
				}
			});
			// The holder constructor already hides the ranking, and hiding it again on each bind
			// keeps a recycled card consistent.
			cardHorizontalViewHolder.tvRanking.setVisibility(View.GONE);
			
			if(data.is_adult()){
				cardHorizontalViewHolder.ivAdult.setVisibility(View.VISIBLE);
            }else{
				cardHorizontalViewHolder.ivAdult.setVisibility(View.GONE);
            }

			 // Hands the frame and its two badge views to UI, which sets them from data.
			 UI.setCoverBottomRight(cardHorizontalViewHolder.llFestivalFrame, cardHorizontalViewHolder.ivMonopoly, cardHorizontalViewHolder.ivFestival, data);
            
			cardHorizontalViewHolder.rlCoverInfo.setVisibility(View.VISIBLE);
            Util.setDefaultImage(mContext, data.getCover(), cardHorizontalViewHolder.ivCover, data.is_adult());
            UI.setBookCard(mContext, cardHorizontalViewHolder.ivCover, cardHorizontalViewHolder.tvBookTitle, cardHorizontalViewHolder.tvWriterName, cardHorizontalViewHolder.tvTag, cardHorizontalViewHolder.ivAdult, cardHorizontalViewHolder.ivNew, cardHorizontalViewHolder.tvBookInfo, cardHorizontalViewHolder.tvBookInfoFree, cardHorizontalViewHolder.tvWriterFamous, cardHorizontalViewHolder.tvEpub, data);
            // The day row is hidden when the holder is created, so it must be shown here.
            // removeAllViews drops the label from a previous bind; without it, labels would pile
            // up as views are recycled.
            cardHorizontalViewHolder.llAddView.setVisibility(View.VISIBLE);
            cardHorizontalViewHolder.llAddView.removeAllViews();
            // With a null or empty weekday list the row stays visible but empty.
            if(data.getWeekdays() != null && data.getWeekdays().size() > 0){
			    cardHorizontalViewHolder.llAddView.addView(setSerialsDay(data.getWeekdays()));
			}
		}
	}


	@Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (arrData != null ? arrData.size() : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Compares the row's type string exactly, so any other value yields a card, and a null
		// type throws a NullPointerException.
		if(arrData.get(position).getType().equals("header")){
			return 0;
		}else if(arrData.get(position).getType().equals("loadmore")){
			return 3;
		}
		return 2;
	}

	/**
	 * Builds a new TextView from the weekday codes. The text starts with "· ", every code except
	 * the last appends its label and ", ", and the last code appends its label with the closing
	 * suffix. For example, ["1", "3"] gives "· ", then the label for "1", then ", ", then the
	 * label for "3" with the suffix. Codes outside "1" to "7" add nothing, and an empty list
	 * leaves only "· ", though onBindViewHolder never passes one.
	 */
	private TextView setSerialsDay(List<String> data) {
		TextView textView = new TextView(mContext);
		String sub = "";
		sub = "· ";
		for(int a=0;a<data.size();a++){
			if(a!=data.size()-1){
				if(data.get(a).equals("1")){
					sub = sub + "월, ";
				}else if(data.get(a).equals("2")){
					sub = sub + "화, ";
				}else if(data.get(a).equals("3")){
					sub = sub + "수, ";
				}else if(data.get(a).equals("4")){
					sub = sub + "목, ";
				}else if(data.get(a).equals("5")){
					sub = sub + "금, ";
				}else if(data.get(a).equals("6")){
					sub = sub + "토, ";
				}else if(data.get(a).equals("7")){
					sub = sub + "일, ";
				}
			}else{
				if(data.get(a).equals("1")){
					sub = sub + "월 연재";
				}else if(data.get(a).equals("2")){
					sub = sub + "화 연재";
				}else if(data.get(a).equals("3")){
					sub = sub + "수 연재";
				}else if(data.get(a).equals("4")){
					sub = sub + "목 연재";
				}else if(data.get(a).equals("5")){
					sub = sub + "금 연재";
				}else if(data.get(a).equals("6")){
					sub = sub + "토 연재";
				}else if(data.get(a).equals("7")){
					sub = sub + "일 연재";
				}
			}
		}
		textView.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
		// Size is given in sp, taken from Util.getTextSize with a base value of 12.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Util.getTextSize(mContext, 12));
		textView.setText(sub);
		return textView;
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		View mHeaderView;

		public HeaderViewHolder(View headerView) {
			super(headerView);
			mHeaderView = headerView;
			// The header spans the full screen width, and its height is 50dp plus width/2.18; for
			// example, a width of 1080px at density 3.0 gives 150 + 495.41, which the cast makes
			// 645px.
			mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, (int)((float)height+(float)device_width/2.18f)));
		}
	}

	public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		public LoadMoreViewHolder(View itemView) {
			super(itemView);
			// Spans the parent's width and wraps its content height, replacing the params lost by
			// inflating with a null parent.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public static class CardHorizontalViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rlBackground;
		private LinearLayout llNo;
		private LinearLayout llTitleInfo;
		private LinearLayout llSubTitle;
		private LinearLayout llBookInfo;
		private LinearLayout llBookInfoDetails;
		private LinearLayout llAddView;
		private RelativeLayout rlCoverInfo;
		private ImageView ivCover;
		private LinearLayout llMore;

		private TextView tvNo;
		private ImageView ivMonopoly;
		private ImageView ivAdult;
		private ImageView ivNew;
		private TextView tvBookTitle;
		private TextView tvRanking;
		private TextView tvRanking2;
		private TextView tvWriterName;
		private RoundTextView tvWriterFamous;
		private TextView tvSubTitle;
		private TextView tvTag;
		private TextView tvBookInfo;
		private TextView tvBookInfoFree;
		private TextView tvEpub;
		private TextView tvBookInfoDetailsMore;
		private LinearLayout llFestivalFrame;
		private ImageView ivFestival;
		private RelativeLayout rlMyFavorite;

		/**
		 * Looks up every child view once and sets the starting visibility of the optional
		 * sections. onBindViewHolder shows llAddView and rlCoverInfo again, and the helpers it
		 * calls also receive several of the views hidden here.
		 */
		public CardHorizontalViewHolder(View view) {
			super(view);
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Padding comes from the static field, so it reflects the most recently constructed
			// adapter.
			view.setPadding(padding, padding, padding, padding);

			rlBackground = (RelativeLayout) view.findViewById(R.id.rl_item_horizontal_background);
			llNo = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_no);
			llTitleInfo = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_titleinfo);
			llSubTitle = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_subtitle);
			llBookInfo = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_bookinfo);
			llBookInfoDetails = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_bookinfo_details);
			llAddView = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_addview);
			rlCoverInfo = (RelativeLayout) view.findViewById(R.id.rl_item_horizontal_coverinfo);
			ivCover = (ImageView) view.findViewById(R.id.iv_item_horizontal_cover);
			llMore = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_more);

			tvNo = (TextView) view.findViewById(R.id.tv_item_horizontal_no);
			ivMonopoly = (ImageView) view.findViewById(R.id.iv_item_horizontal_monopoly);
			ivAdult = (ImageView) view.findViewById(R.id.iv_item_horizontal_adult);
			ivNew = (ImageView) view.findViewById(R.id.iv_item_horizontal_new);
			tvBookTitle = (TextView) view.findViewById(R.id.tv_item_horizontal_booktitle);
			tvRanking = (TextView) view.findViewById(R.id.tv_item_horizontal_ranking);
			tvRanking2 = (TextView) view.findViewById(R.id.tv_item_horizontal_ranking2);
			tvWriterName = (TextView) view.findViewById(R.id.tv_item_horizontal_writer);
			tvWriterFamous = (RoundTextView) view.findViewById(R.id.tv_item_horizontal_famous);
			tvSubTitle = (TextView) view.findViewById(R.id.tv_item_horizontal_subtitle);
			tvTag = (TextView) view.findViewById(R.id.tv_item_horizontal_tag);
			tvBookInfo = (TextView) view.findViewById(R.id.tv_item_horizontal_bookinfo);
			tvBookInfoFree = (TextView) view.findViewById(R.id.tv_item_horizontal_bookinfo_free);
			tvEpub = (TextView) view.findViewById(R.id.tv_epub);
			tvBookInfoDetailsMore = (TextView) view.findViewById(R.id.tv_view_item_horizontal_bookinfo_details);
			llFestivalFrame = (LinearLayout) view.findViewById(R.id.ll_item_horizontal_festival);
			ivFestival = (ImageView) view.findViewById(R.id.iv_item_horizontal_festival);
			rlMyFavorite = (RelativeLayout) view.findViewById(R.id.rl_item_horizontal_myfavorite);

			rlMyFavorite.setVisibility(View.GONE);
			llNo.setVisibility(View.GONE);
			llSubTitle.setVisibility(View.GONE);
			llAddView.setVisibility(View.GONE);
			llBookInfoDetails.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			tvBookInfoFree.setVisibility(View.GONE);
			ivMonopoly.setVisibility(View.GONE);
            llFestivalFrame.setVisibility(View.GONE);
			tvBookInfoDetailsMore.setVisibility(View.GONE);
			tvEpub.setVisibility(View.GONE);

			tvRanking.setVisibility(View.GONE);
			tvRanking2.setVisibility(View.GONE);
		}
	}
}
