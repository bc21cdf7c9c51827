/*
 * Lists a work's chapters as ChapterItemData rows. Each row shows the chapter number with a "화"
 * suffix, the title and date, plus badges for adult content, paid or purchased status, free, and a
 * bonus coupon. Rows the user has viewed get a tinted background, and the last one viewed shows a
 * bookmark. A tap opens the chapter through Util.loadViewer. If the item carries a cookie alert
 * whose cookie is not yet stored, an AlertClass dialog comes up instead, and its button type
 * decides what happens. After any tap on a row with a cid, the optional hosting SerialsViewDialog
 * is dismissed.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.dialog.SerialsViewDialog;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

// 회차
public class SerialsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private NativeBaseActivity mActivity;
    private Context mContext;
    private List<ChapterItemData> arrData;
    private SerialsViewDialog mDialog;

    /**
     * dialog may be null; it is only dismissed when present.
     */
    public SerialsViewAdapter(NativeBaseActivity activity, Context context, List<ChapterItemData> data, SerialsViewDialog dialog) {
        this.mContext = context;
        this.mActivity = activity;
        this.arrData = data;
        this.mDialog = dialog;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvChapterCount;
        TextView tvDate;
        TextView tvFree;
        ImageView ivAdult;
        ImageView ivLockOn;
        ImageView ivLockOff;
        TextView tvNewest;
        ImageView ivFreeCoupon;
        ImageView ivBookmark;
        LinearLayout llBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTitle = (TextView) itemView.findViewById(R.id.tv_chapters_title);
            tvChapterCount = (TextView) itemView.findViewById(R.id.tv_chapters_chaptercount);
            tvDate = (TextView) itemView.findViewById(R.id.tv_chapters_date);
            tvFree = (TextView) itemView.findViewById(R.id.tv_chapters_free);
            ivAdult = (ImageView) itemView.findViewById(R.id.iv_chapters_adult);
            ivLockOn = (ImageView) itemView.findViewById(R.id.iv_chapters_lock_on);
            ivLockOff = (ImageView) itemView.findViewById(R.id.iv_chapters_lock_off);
            tvNewest = (TextView) itemView.findViewById(R.id.tv_chapters_newest);
            ivFreeCoupon = (ImageView) itemView.findViewById(R.id.iv_chapters_free_coupon);
            // Hidden once at creation; binding never makes it visible again.
            tvNewest.setVisibility(View.GONE);
            ivBookmark = (ImageView) itemView.findViewById(R.id.iv_chapters_bookmark);
            llBackground = (LinearLayout) itemView.findViewById(R.id.ll_chapters_background);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the holder supplies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_view_chapters, null);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.tvTitle.setText(arrData.get(position).getTitle());
        // The number is joined with the suffix, e.g. a value of 12 shows as "12화".
        vh.tvChapterCount.setText(arrData.get(position).getNo() + "화");
        vh.tvDate.setText(arrData.get(position).getMarketup_date());

        if (arrData.get(position).is_adult())
            vh.ivAdult.setVisibility(View.VISIBLE);
        else
            vh.ivAdult.setVisibility(View.GONE);

        // There are three outcomes. A paid-for chapter shows the lock-on icon, a payable unpaid
        // one shows lock-off, and a free one shows the free label with both locks hidden. Every
        // branch sets all three views, so a reused holder keeps nothing from its last row.
        if (arrData.get(position).is_payable())  // 유료
        {
            vh.tvFree.setVisibility(View.GONE);
            if (arrData.get(position).is_paid()) // 구매
            {
                vh.ivLockOff.setVisibility(View.GONE);
                vh.ivLockOn.setVisibility(View.VISIBLE);
            } else {
                vh.ivLockOff.setVisibility(View.VISIBLE);
                vh.ivLockOn.setVisibility(View.GONE);
            }

        } else  // 무료
        {
            vh.tvFree.setVisibility(View.VISIBLE);
            vh.ivLockOff.setVisibility(View.GONE);
            vh.ivLockOn.setVisibility(View.GONE);
        }

        // A coupon item always shows the badge. It uses the off image once the coupon is open and
        // the normal image before that. Non-coupon items hide the badge.
        if (arrData.get(position).is_bonusnew()) {
            vh.ivFreeCoupon.setVisibility(View.VISIBLE);
            if (arrData.get(position).is_bonusnew_open())
                vh.ivFreeCoupon.setImageResource(R.drawable.ic_view_free_off);
            else
                vh.ivFreeCoupon.setImageResource(R.drawable.ic_view_free);
        } else
            vh.ivFreeCoupon.setVisibility(View.GONE);

        // Both cases set a color explicitly, so a reused row never keeps another row's highlight.
        if (arrData.get(position).is_my_view())
            vh.llBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.section_background));
        else
            vh.llBackground.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));

        // INVISIBLE, unlike GONE, keeps the bookmark's space, so rows line up whether or not it is
        // shown.
        if (arrData.get(position).is_my_last_view())
            vh.ivBookmark.setVisibility(View.VISIBLE);
        else
            vh.ivBookmark.setVisibility(View.INVISIBLE);

        // The position is stored on the view and read back at click time, instead of being
        // captured by the listener.
        vh.llBackground.setTag(position);
        vh.llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was stored as an int, so this unboxes it. Any other tag type would make
                // the cast fail.
                int pos = (int) v.getTag();

                // A null or empty cid only shows a toast, and the dialog stays open.
                if (TextUtils.isEmpty(arrData.get(pos).getCid())) // 회차번호가 없으면
                    Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_LONG, Gravity.BOTTOM);
                else {
                    // 쿠키 경고창
                    if (!TextUtils.isEmpty(arrData.get(pos).getCookie_alert()) && arrData.get(pos).getCookie_alert_content() != null
                            && !Util.isCookieExist(mContext, arrData.get(pos).getCookie_alert())) {// 쿠키 생성한 경우는 미노출
                        // Reached only when the cookie name is non-empty, the alert content is
                        // non-null, and no cookie of that name exists yet. The callback receives
                        // the index of the pressed button, the button list, and the cid and cookie
                        // that were passed in here. The dialog below is dismissed right after this
                        // object is built, without waiting for a button.
                        new AlertClass(mContext, mActivity, arrData.get(pos).getCid(), arrData.get(pos).getCookie_alert_content(), arrData.get(pos).getCookie_alert(), new AlertClass.AlertCoookieButtonListener() {
                            @Override
                            public void onClickListener(int which, List<ViewerAlertButtonArray> btnArray, String cid, String cookie) {
                                // 각각의 버튼별로 type별로 다르게 처리해야 함
                                // btn_type : 0 - 아무 동작도 안함, 1 - 연결(link), 2 - 열람(cid), 3 - 쿠키 생성후 열람(cookie, cid)
                                if (btnArray.get(which).getBtn_type().equals("1")  && Util.isNotNull(btnArray.get(which).getLink())) {
                                    // Type "1" with a non-null link opens it through loadLink.
                                    // Links that start with the link_view string resource are
                                    // ignored.
                                    if (!btnArray.get(which).getLink().startsWith(mActivity.getString(R.string.link_view)))
                                        Util.loadLink(mActivity, mContext, btnArray.get(which).getLink(), btnArray.get(which).getTitle());
                                } else if (btnArray.get(which).getBtn_type().equals("2")) {
                                    // Type "2" opens the viewer only when the cid passed back is
                                    // non-null.
                                    if (Util.isNotNull(cid))
                                        Util.loadViewer(mActivity, mContext, cid);
                                } else if (btnArray.get(which).getBtn_type().equals("3")) {
                                    // Type "3" sets the cookie first and then opens the viewer.
                                    // Each step has its own null check, so a missing cookie still
                                    // opens the chapter and a missing cid still sets the cookie.
                                    // Type "0", or any other value, matches no branch and does
                                    // nothing.
                                    if (Util.isNotNull(cookie))
                                        Util.setCookie(mContext, cookie);
                                    if (Util.isNotNull(cid))
                                        Util.loadViewer(mActivity, mContext, cid);
                                }
                            }
                        });
                    } else {
                        // loadViewer reports failure by returning false, and that case shows the
                        // same retry toast.
                        if (!Util.loadViewer(mActivity, mContext, arrData.get(pos).getCid())) {
                            Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_LONG, Gravity.BOTTOM);
                        }
                    }

                    // Runs after both the alert path and the direct-open path.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrData != null ? arrData.size() : 0;
    }
}
