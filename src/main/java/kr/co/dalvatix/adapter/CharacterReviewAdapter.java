/*
 * Binds a character's review list to a RecyclerView whose rows are a header spacer, review cards,
 * or a load-more footer, chosen by each entry's type string. Each review card shows author, date,
 * like count, content and badges. It wires three row actions: like, report and delete. Like and
 * delete require a stored member number; without one, a login prompt offers to open the login
 * screen. Both requests go through the shared CategoryViewClass with a progress dialog. A like
 * result patches the row in place, while a successful delete asks the owning fragment to rebuild
 * its data through setDefaultData.
 */
package kr.co.dalvatix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundTextView;

import java.util.List;

import kr.co.dalvatix.fragment.FragmentCharacterMain;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.CharacterReviewLikeData;
import kr.co.dalvatix.webnovel.data.ReviewDeleteData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class CharacterReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity, used for the window metrics, progress dialogs, toasts, string lookups and
     * link loading.
     */
    private NativeBaseActivity mActivity;
    private Context mContext;
    /**
     * Backing list shared with the caller and mutated in place by the like callback; positions in
     * it are the adapter positions.
     */
    private List<ReviewsData> arrData;
    /**
     * Request helper built once per adapter; like and delete calls both go through it.
     */
    private CategoryViewClass mCategoryViewClass;
    private DisplayMetrics metrics;
    /**
     * Width handed to the header row's layout params on every header bind.
     */
    int device_width = 0;
    /**
     * Sent only with the delete request.
     */
    private String Character_ID = "";
    /**
     * Kept in a field so the asynchronous callback can dismiss the dialog; each like click
     * replaces it.
     */
    private ProgressAlertClass mReviewLikeProgress;
    private ProgressAlertClass mReviewDeleteProgress;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_VIEWS = 1;
    private final int VIEW_TYPE_LOAD_MORE = 2;
    /**
     * May be null, in which case a successful delete triggers no refresh.
     */
    private FragmentCharacterMain mFragment = null;

    /**
     * Stores the shared list and collaborators, then fills metrics from the activity's default
     * display, so activity must be attached to a window manager.
     */
    public CharacterReviewAdapter(NativeBaseActivity activity, Context c, List<ReviewsData> arr, String character_id, FragmentCharacterMain fragmentCharacterMain){
        super();
        arrData = arr;
        mContext = c;
        mActivity = activity;
        Character_ID = character_id;
        mFragment = fragmentCharacterMain;
        mCategoryViewClass = new CategoryViewClass(mActivity,mContext);
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }


    /**
     * Caches every view a review row touches so binding does no repeated findViewById lookups.
     */
    public static class ReviewHolder extends RecyclerView.ViewHolder{
        TextView tvContents;
        TextView tvDate;
        TextView tvGoodCount;
        TextView tvUsername;
        ImageView ivEmblem;
        ImageView ivProfile;
        LinearLayout llAccuse,llNice;
        ImageView ivNice,ivBest,ivEmotion;
        LinearLayout llBlind,llMain,llDelete;

        public ReviewHolder(View v){
            super(v);
            tvContents = (TextView) v.findViewById(R.id.tv_reviews_contents);
            tvDate = (TextView) v.findViewById(R.id.tv_reviews_date);
            tvGoodCount = (TextView) v.findViewById(R.id.tv_reviews_goodcount);
            tvUsername = (TextView) v.findViewById(R.id.tv_reviews_username);
            ivEmblem = (ImageView) v.findViewById(R.id.iv_reviews_emblem);
            ivProfile = (ImageView) v.findViewById(R.id.iv_reviews_profile);
            llAccuse = (LinearLayout) v.findViewById(R.id.ll_reviews_accuse);

            ivNice = (ImageView)v.findViewById(R.id.iv_reviews_nice);
            llNice = (LinearLayout)v.findViewById(R.id.ll_reviews_nice);
            ivBest = (ImageView)v.findViewById(R.id.iv_reviews_best);
            ivEmotion = (ImageView)v.findViewById(R.id.iv_reviews_emotion);

            llBlind = (LinearLayout)v.findViewById(R.id.ll_reviews_blind);
            llMain = (LinearLayout)v.findViewById(R.id.ll_reviews_main);

            llDelete = (LinearLayout)v.findViewById(R.id.ll_reviews_delete);
        }
    }
    
    /**
     * Forces match-parent width and wrap-content height because the footer layout is inflated
     * without a parent.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        public LoadMoreViewHolder(View v) {
        super(v);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Keeps the header root so its height can be set per bind from the entry's header height.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mHeaderView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The header and load-more inflate calls pass a null parent, so the layout root's params
            // are dropped. The load-more holder and the header bind set params explicitly to compensate.
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_placeholder, null));
        }
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        }

        // Review rows inflate against the parent with attachToRoot false, so their XML layout
        // params are kept and RecyclerView attaches them itself.
        return new ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reviews,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Header rows only get sized; load-more rows need no binding; everything else is treated
        // as a review card.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) viewHolder).mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width,arrData.get(position).getHeader_height()));
        } else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            LoadMoreViewHolder mHolder = (LoadMoreViewHolder) viewHolder;
        } else if (getItemViewType(position) == VIEW_TYPE_VIEWS) {
            final ReviewHolder holder = (ReviewHolder)viewHolder;
            // Review entries carry their data in getItem(); header and load-more entries are never
            // dereferenced this way.
            ReviewItemData item_data = arrData.get(position).getItem();

            holder.tvUsername.setText(item_data.getNickname());
            holder.tvGoodCount.setText(item_data.getCount_like());
            holder.tvDate.setText(item_data.getDate_insert());

            Util.setDefaultNotingCircleImage(mContext,item_data.getProfile_image(),holder.ivProfile);

            // Emblem shows only when a profile title image exists; the GONE branch matters because
            // holders are recycled and may carry a previous row's visible emblem.
            if(Util.isNotNull(item_data.getProfile_title())){
                holder.ivEmblem.setVisibility(View.VISIBLE);
                Util.setDefaultImage(mContext,item_data.getProfile_title(),holder.ivEmblem,R.drawable.bg_thumb);
            }else{
                holder.ivEmblem.setVisibility(View.GONE);
            }

            // Own likes tint both the count and the thumb icon with the app colour, others get
            // grey; both branches run so a recycled holder never keeps the wrong tint.
            if(item_data.is_my_like()){
                holder.tvGoodCount.setTextColor(ContextCompat.getColor(mContext,R.color.unit_color));
                holder.ivNice.setColorFilter(ContextCompat.getColor(mContext,R.color.unit_color));
            }else{
                holder.tvGoodCount.setTextColor(Color.parseColor("#bcbcbc"));
                holder.ivNice.setColorFilter(Color.parseColor("#bcbcbc"));
            }

            // An empty or null content falls back to the default comments string rather than
            // leaving the previous row's text.
            if(Util.isNotNull(item_data.getContent())) {
                holder.tvContents.setText(item_data.getContent());
            }else{
                holder.tvContents.setText(mContext.getString(R.string.comments_default));
            }

            // Font colour comes from the emblem when it has one; Color.parseColor expects a form
            // such as #RRGGBB and throws IllegalArgumentException on anything else.
            if(item_data.getEmblem() != null && Util.isNotNull(item_data.getEmblem().getColor_font())){
                holder.tvContents.setTextColor(Color.parseColor(item_data.getEmblem().getColor_font()));
            }else{
                holder.tvContents.setTextColor(Color.parseColor("#000000"));
            }

            // Position is stored as a tag and read back at click time, so the listener uses
            // whatever position this view was last bound to.
            holder.llNice.setTag(position);
            holder.llNice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty member number means not logged in; the alert's buttons come from
                    // Util.getLoginDialogQ().
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int btn_id, List<ViewerAlertButtonArray> arrTxt) {
                                // Only a button whose type is "1" opens the login screen; any
                                // other button just closes the prompt.
                                if(arrTxt.get(btn_id).getBtn_type().equals("1")) {
                                    Intent i = new Intent(mContext, SubNativeActivity.class);
                                    i.putExtra("native_subtitle", "login");
                                    i.putExtra("login_path","FragmentCharacterMain");
                                    mContext.startActivity(i);
                                }
                            }
                        });
                    } else {
                        // Tag read here is the row to like; it is passed to postReviewLike and
                        // returned as s_position so the callback can patch the same entry.
                        int tag_pos = (int) v.getTag();
                        ReviewItemData tag_data = arrData.get(tag_pos).getItem();

                        // Rows without a review id send no request, and the click does nothing.
                        if (tag_data != null && !TextUtils.isEmpty(tag_data.getReview_id())) {
                            mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                            mReviewLikeProgress.show();
                            mCategoryViewClass.postReviewLike(tag_pos, tag_data.getReview_id(), Util.getMB_NO(mContext), new CategoryViewClass.onCharacterReviewLikeDataComlpetedListener() {
                                @Override
                                public void onComplete(CharacterReviewLikeData reviewdata, int s_position) {
                                    if (mReviewLikeProgress != null) {
                                        mReviewLikeProgress.dismiss();
                                    }

                                    // A result counts only when it carries a non-empty like count;
                                    // a null body, null result or empty count all show the error
                                    // toast.
                                    if (reviewdata != null) {
                                        if (reviewdata.getResult() != null && !TextUtils.isEmpty(reviewdata.getResult().getCount_like())) {
                                            // Updates the shared item in place and redraws just
                                            // that row, for example row 3 liked with count "12"
                                            // rebinds row 3 in colour showing 12.
                                            arrData.get(s_position).getItem().setIs_my_like(reviewdata.getResult().is_my_like());
                                            arrData.get(s_position).getItem().setCount_like(reviewdata.getResult().getCount_like());
                                            notifyItemChanged(s_position);
                                        } else {
                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 1, 80);
                                        }
                                    } else {
                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 1, 80);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (mReviewLikeProgress != null && mReviewLikeProgress.isShowing()) {
                                        mReviewLikeProgress.dismiss();
                                    }
                                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 1, 80);
                                }
                            });
                        }
                    }
                }
            });

            // Choice wins over best: a chosen review shows the emotion icon and hides the best
            // badge even when is_best is also true.
            if(item_data.is_choice()){
                holder.ivEmotion.setVisibility(View.VISIBLE);
                holder.ivBest.setVisibility(View.GONE);
            }else{
                holder.ivEmotion.setVisibility(View.GONE);
                if(item_data.is_best()){
                    holder.ivBest.setVisibility(View.VISIBLE);
                }else{
                    holder.ivBest.setVisibility(View.GONE);
                }
            }

            // Blinded reviews swap the main content panel for the blind notice, and the else
            // branch restores it for recycled holders.
            if(item_data.is_blind()){
                holder.llBlind.setVisibility(View.VISIBLE);
                holder.llMain.setVisibility(View.GONE);
            }else{
                holder.llBlind.setVisibility(View.GONE);
                holder.llMain.setVisibility(View.VISIBLE);
            }

            // Delete is offered only on the user's own reviews, and the tag and listener are set
            // only then; other rows hide the button.
            if(item_data.is_my_review()){
                holder.llDelete.setVisibility(View.VISIBLE);
                holder.llDelete.setTag(position);
                holder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int tag_pos = (int)v.getTag();
                        ReviewItemData tag_data = arrData.get(tag_pos).getItem();

                        // Opens the confirmation only when both the review id and item id are
                        // present.
                        if(tag_data != null && !TextUtils.isEmpty(tag_data.getReview_id()) && !TextUtils.isEmpty(tag_data.getItem_id())){
                            showdialog(tag_pos, tag_data);
                        }
                    }
                });
            }else{
                holder.llDelete.setVisibility(View.GONE);
            }

            // Report action opens the item's report link through Util.loadLink; rows with an empty
            // link ignore the tap.
            holder.llAccuse.setTag(position);
            holder.llAccuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag_pos = (int)v.getTag();

                    if (!TextUtils.isEmpty(arrData.get(tag_pos).getItem().getLink_report())) {
                        Util.loadLink(mActivity, mContext,
                                arrData.get(tag_pos).getItem().getLink_report(),
                                "신고 하기");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItemViewType is never asked about a missing list.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps type strings to view types, for example types header, review, review, loadmore give
        // 0, 1, 1, 2; any unknown string becomes a review card.
        if (arrData.get(position).getType().equals("header")) {
            return VIEW_TYPE_HEADER;
        }
        if (arrData.get(position).getType().equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_VIEWS;
    }
    

    /**
     * Shows a confirm dialog for deleting the review at pos, built on the shared dialog_sync
     * layout with its content and button areas made visible.
     */
    private void showdialog(int pos, ReviewItemData item) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout is set before the findViewById calls, which would otherwise find nothing.
        dialog.setContentView(R.layout.dialog_sync);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_sync_title);
        TextView tv_contents = (TextView) dialog.findViewById(R.id.tv_dialog_sync_contents);
        LinearLayout ll_btns = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_btns);
        LinearLayout ll_contents = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_contents);
        LinearLayout ll_title = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_title);
        tv_title.setText(mContext.getString(R.string.title_noti));
        ll_contents.setVisibility(View.VISIBLE);
        tv_contents.setText(mContext.getString(R.string.comments_delete));
        ll_btns.setVisibility(View.VISIBLE);

        // Buttons
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics()), 1.0f);
        // Each button gets width 0 with weight 1, so the two split the row equally, 40dp height
        // and 5dp margins; at density 2.0 that is 80px tall with 10px margins, with the casts
        // truncating any fraction.
        btnLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));

        // First button closes the dialog and sends nothing.
        RoundTextView rtvBtnNo = new RoundTextView(mContext, null, android.R.attr.borderlessButtonStyle);
        rtvBtnNo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.dialog_viewer_close_back));
        rtvBtnNo.getDelegate().setCornerRadius(3);
        rtvBtnNo.setTextColor(Color.parseColor("#ffffff"));
        rtvBtnNo.setTypeface(null, Typeface.BOLD);
        rtvBtnNo.setGravity(Gravity.CENTER);
        rtvBtnNo.setLayoutParams(btnLayoutParams);
        rtvBtnNo.setText("아니오");
        rtvBtnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        RoundTextView rtvBtnYes = new RoundTextView(mContext, null, android.R.attr.borderlessButtonStyle);
        rtvBtnYes.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
        rtvBtnYes.getDelegate().setCornerRadius(3);
        rtvBtnYes.setTextColor(Color.parseColor("#ffffff"));
        rtvBtnYes.setTypeface(null, Typeface.BOLD);
        rtvBtnYes.setGravity(Gravity.CENTER);
        rtvBtnYes.setLayoutParams(btnLayoutParams);
        rtvBtnYes.setText("네");
        // Second button confirms: it closes the dialog first, then rechecks login before sending
        // the delete.
        rtvBtnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int btn_id, List<ViewerAlertButtonArray> arrTxt) {
                            if(arrTxt.get(btn_id).getBtn_type().equals("1")) {
                                Intent i = new Intent(mContext, SubNativeActivity.class);
                                i.putExtra("native_subtitle", "login");
                                i.putExtra("login_path","FragmentCharacterMain");
                                mContext.startActivity(i);
                            }
                        }
                    });
                } else {
                    // Progress dialog is stored in its own field so the delete callbacks can
                    // dismiss it independently of a pending like.
                    mReviewDeleteProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                    mReviewDeleteProgress.show();

                    // pos is echoed back as position in the callback; the review id, member number
                    // and character id identify what to delete.
                    mCategoryViewClass.postReviewDeleteCharacter(pos, item.getReview_id(), Util.getMB_NO(mContext), Character_ID, new CategoryViewClass.onCharacterReviewDeleteDataComlpetedListener() {
                        @Override
                        public void onComplete(ReviewDeleteData data, int position) {
                            if (mReviewDeleteProgress != null && mReviewDeleteProgress.isShowing()) {
                                mReviewDeleteProgress.dismiss();
                            }

                            // Any non-null result counts as success; the row is not removed
                            // locally, and the fragment's setDefaultData is relied on to refresh
                            // the list.
                            if(data != null) {
                                if(data.getResult() != null) {
                                    if(mFragment != null){
                                        mFragment.setDefaultData();
                                    }
                                }else{
                                    Util.showCustomToast(mActivity,mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                                }
                            }else{
                                Util.showCustomToast(mActivity,mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (mReviewDeleteProgress != null && mReviewDeleteProgress.isShowing()) {
                                mReviewDeleteProgress.dismiss();
                            }
                            Util.showCustomToast(mActivity,mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                        }
                    });
                }
            }
        });
        
        // Order of addView puts the cancel button on the left and the confirm button on the right.
        ll_btns.addView(rtvBtnNo);
        ll_btns.addView(rtvBtnYes);

        dialog.show();
    }
}
