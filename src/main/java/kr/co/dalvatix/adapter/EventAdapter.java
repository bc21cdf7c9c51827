/*
 * Shows a list of EventData rows in a RecyclerView, each as either a load-more placeholder or an
 * event banner. getItemViewType picks the row kind from each item's type string,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the banner rows
 * through setViews. Banner height comes from the screen width, computed once in the constructor
 * and applied in every EventViewHolder. Tapping a banner looks up its item by the position stored
 * in the view's tag and opens its link.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.EventData;
import kr.co.dalvatix.webnovel.data.OptionMenuData;
import kr.co.dalvatix.webnovel.util.Util;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EventData> arrData;
    private List<OptionMenuData> arrMenuData;
    private Context mContext;
    private NativeBaseActivity mActivity;

    /**
     * getItemViewType returns one of these two values, and onCreateViewHolder treats any value
     * other than VIEW_TYPE_LOAD_MORE as an event row.
     */
    private final int VIEW_TYPE_LOAD_MORE = 0;
    private final int VIEW_TYPE_VIEWS = 99;

    private int nImgHeight = 0, padding = 0;
    private DisplayMetrics metrics;

    public EventAdapter(NativeBaseActivity mActivity, Context mCtx, List<EventData> list, List<OptionMenuData> menuList) {
        this.arrData = list;
        this.arrMenuData = menuList;
        this.mContext = mCtx;
        this.mActivity = mActivity;

        padding = Util.getDptoPx(mContext, 10);
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Gives banners a fixed width-to-height ratio of 2.18. For example, a 1080 px wide screen
        // with 30 px of padding gives (1080 - 30) / 2.18 ≈ 481.7, which the int cast truncates to
        // 481 px.
        nImgHeight = (int) ((float) (metrics.widthPixels - padding) / 2.18f);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            // Inflating with a null parent drops the root layout params from the XML, so each
            // holder constructor sets them again.
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        } else {
            return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more rows carry no item data, so nothing is bound to them.
        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            LoadMoreViewHolder mHolder = (LoadMoreViewHolder) holder;
        } else {
            setViews(holder, position);
        }
    }

    private void setViews(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EventData data = arrData.get(position);
        EventViewHolder mHolder = (EventViewHolder) holder;
        Glide.with(mContext).load(data.getFile_banner()).crossFade(0).into(mHolder.ivImage);
        mHolder.tvHide.setVisibility((data.isEnd() ? View.VISIBLE : View.GONE));
        // The position is rewritten on every bind, so a recycled holder's click always reads the
        // row it currently shows.
        mHolder.rlEvent.setTag(position);
        mHolder.rlEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                EventData item = arrData.get(position);
                // Ended events and events without a link are not clickable
                if (!item.isEnd() && !TextUtils.isEmpty(item.getLink())) {
                    Util.loadLink(mActivity, mContext, item.getLink(),"");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and setViews are never called on it.
        return (arrData != null ? arrData.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // getType() must not be null, because equals is called on it directly.
        if (arrData.get(position).getType().equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_VIEWS;
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvHide;
        private RelativeLayout rlEvent;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvHide = (TextView) itemView.findViewById(R.id.tv_hide);
            rlEvent = (RelativeLayout) itemView.findViewById(R.id.rl_event);
            // Fixes the banner container's height to nImgHeight while keeping full width. The
            // LinearLayout params assume rl_event sits inside a LinearLayout in item_event.
            rlEvent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nImgHeight));
        }
    }
}
