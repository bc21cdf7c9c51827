/*
 * Shows a list of NoticeData as expandable rows, each with the item's type, title, reformatted
 * registration date and contents. Every bind resets the row to collapsed, with the contents panel
 * hidden and the down arrow shown. A tap on the row background then flips the panel between hidden
 * and shown and swaps the arrow to match. The adapter keeps the caller's list by reference, and a
 * null list counts as empty.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.NoticeData;

// 공지사항
public class NoticeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NoticeData> arrData;

    /**
     * Only the list reference is stored, so rows change only after the owner edits that list and
     * notifies the adapter.
     */
    public NoticeViewAdapter(Context context, List<NoticeData> data) {
        this.mContext = context;
        this.arrData = data;
    }

    /**
     * Holds the row's child views, found once when the holder is created, so each bind only sets
     * values on them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNoticeType;
        TextView tvNoticeTitle;
        TextView tvNoticeDate;
        TextView tvNoticeContents;
        LinearLayout llNoticeBackground;
        LinearLayout llContents;
        ImageView ivNoticeArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            // Inflating with a null root (see onCreateViewHolder) drops the root's XML layout
            // attributes, so full width and wrap-content height are set here instead.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvNoticeType = (TextView) itemView.findViewById(R.id.tv_view_notice_chaptercount);
            tvNoticeTitle = (TextView) itemView.findViewById(R.id.tv_view_notice_title);
            tvNoticeDate = (TextView) itemView.findViewById(R.id.tv_view_notice_date);
            tvNoticeContents = (TextView) itemView.findViewById(R.id.tv_view_notice_contents);
            llNoticeBackground = (LinearLayout) itemView.findViewById(R.id.ll_view_notice_background);
            llContents = (LinearLayout) itemView.findViewById(R.id.ll_view_notice_contents);
            ivNoticeArrow = (ImageView) itemView.findViewById(R.id.iv_view_notice_arrow);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed here, which is why the holder sets its own layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_view_notice, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder) holder;
        vh.tvNoticeType.setText(arrData.get(position).getType());
        vh.tvNoticeTitle.setText(arrData.get(position).getTitle());
        // A null date skips this block, and the date view's text is left as it was.
        if (arrData.get(position).getReg_date() != null)
            try {
                // Turns a "yyyy-MM-dd HH:mm:ss" value into "yyyy.MM.dd" and drops the time. Text
                // that does not fit the pattern throws ParseException.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(arrData.get(position).getReg_date());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                vh.tvNoticeDate.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                // When parsing fails, the raw stored string is shown instead of leaving the field
                // empty.
                vh.tvNoticeDate.setText(arrData.get(position).getReg_date());
            }

        vh.tvNoticeContents.setText(arrData.get(position).getContents());

        // Holders are reused across positions, so each bind forces the collapsed state. Expansion
        // is not stored per item, so a row that scrolls out and back comes back collapsed.
        vh.ivNoticeArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        vh.llContents.setVisibility(View.GONE);

        vh.llNoticeBackground.setTag(position);
        vh.llNoticeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the current visibility of this holder's own panel, so the arrow
                // and the panel always change together.
                if (vh.llContents.getVisibility() == View.VISIBLE) {
                    vh.ivNoticeArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    vh.llContents.setVisibility(View.GONE);
                } else {
                    vh.ivNoticeArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    vh.llContents.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind is attempted against it.
        return arrData != null ? arrData.size() : 0;
    }
}
