/*
 * Renders a RecyclerView list of reader comments and lets the signed-in member like, delete,
 * report or block them. Each list entry carries a type string that picks one of three row layouts,
 * and only comment rows are bound, from the entry's nested item. Click handlers read the row
 * position from the view tag, check for a member number, then call CategoryViewClass or ViewClass.
 * When the reply arrives, the code either patches the shared list and rebinds the row, or asks the
 * host to reload. Which actions a row offers depends on the host activity passed to the
 * constructor and on whether the comment belongs to the current member.
 */
package kr.co.dalvatix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.WebToonViewerActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.CharacterReviewLikeData;
import kr.co.dalvatix.webnovel.data.ReviewDeleteData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * The list is kept by reference rather than copied, so the caller and this adapter see the same
 * entries, and the like callback writes new values straight into it.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder;
     * each is chosen from an entry's type string.
     */
    private static final int VIEW_TYPE_VIEWS = 0;
    private static final int VIEW_TYPE_LOAD_MORE = 1;
    private static final int VIEW_TYPE_MORE = 2;

    private ArrayList<Integer> arrCheckBox;

    /**
     * Host activity used for dialogs, toasts, string lookups and the server-call helpers; every
     * constructor sets it.
     */
    private NativeBaseActivity mActivity;
    private Context mContext;
    /**
     * Progress dialogs for server calls. mReviewLikeProgress is also used by both block calls, and
     * each call replaces the field, so a callback dismisses whichever dialog was created last.
     */
    private ProgressAlertClass mReviewDeleteProgress, mReviewLikeProgress;

    /**
     * Stays true for the viewer hosts; only the CommentsActivity constructor clears it, and while
     * it is true the block button is never shown.
     */
    private boolean isViewer = true;
    private String BID = "";
    /**
     * Optional host callbacks: onClickListener fires on a tap on a whole comment row, and
     * onReloadListener fires after a successful block.
     */
    private viewOnClickListener mViewOnClickListener;
    /**
     * Entries are read by adapter position: getType picks the row layout and getItem holds the
     * comment fields. The list may be null, in which case the adapter shows no rows.
     */
    private List<ReviewItemData> arrData = null;

    /**
     * Set only when the host is CommentsActivity; it is the only route by which a successful
     * delete triggers a reload.
     */
    private CommentsActivity mCommentActivity;
    public interface onSortListener {
        public void onHitListener();
        public void onGoodListener();
        public void onUpdateListerer();
    }

    public interface viewOnClickListener {
        public void onClickListener();
        public void onReloadListener();
    }

    /**
     * Viewer host: leaves isViewer true and mCommentActivity null, so the block button stays
     * hidden and a delete does not reload the list from here.
     */
    public CommentAdapter(ViewerActivity activity, Context context, List<ReviewItemData> arrData, String BID, viewOnClickListener listener) {
        mViewOnClickListener = listener;
        this.BID = BID;
        this.arrCheckBox = new ArrayList<>();
        this.mActivity = activity;
        this.arrData = arrData;
        this.mContext = context;
    }
    /**
     * Comments-screen host: clears isViewer to expose the block button, and keeps a typed
     * reference so a delete can call reLoadComments.
     */
    public CommentAdapter(CommentsActivity activity, Context context, List<ReviewItemData> arrData, String BID, viewOnClickListener listener) {
        mViewOnClickListener = listener;
        this.BID = BID;
        this.isViewer = false;
        this.arrCheckBox = new ArrayList<>();
        this.mActivity = activity;
        this.mCommentActivity = activity;
        this.arrData = arrData;
        this.mContext = context;
    }

    /**
     * Webtoon viewer host, set up the same way as the ViewerActivity constructor.
     */
    public CommentAdapter(WebToonViewerActivity activity, Context context, List<ReviewItemData> arrData, String BID, viewOnClickListener listener) {
        mViewOnClickListener = listener;
        this.BID = BID;
        this.arrCheckBox = new ArrayList<>();
        this.mActivity = activity;
        this.arrData = arrData;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            holder = new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        } else if (viewType == VIEW_TYPE_MORE) {
            holder = new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_view_more, null));
        } else {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reviews, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            LoadMoreViewHolder loadMoreholder = (LoadMoreViewHolder) holder;

        } else if (getItemViewType(position) == VIEW_TYPE_MORE) {
            MoreViewHolder moreholder = (MoreViewHolder) holder;

        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Binding reads the nested item; the outer entry only supplies the row type.
            ReviewItemData data = arrData.get(position).getItem();

            // Name, like count and insert date are shown exactly as received, with no formatting.
            viewHolder.tvUsername.setText(data.getNickname());
            viewHolder.tvGoodCount.setText(data.getCount_like());
            viewHolder.tvDate.setText(data.getDate_insert());

            // The profile image is loaded unless it is a VIP-only thumbnail and the viewer is not
            // a VIP. In that case the view is cleared so a recycled row shows no other user's image.
            if (Util.isVipThumb(data.getProfile_image()) == false || Util.isVipUser(mContext)) {
                Util.setDefaultNotingCircleImage(mContext, data.getProfile_image(), viewHolder.ivProfile);
            } else {
                Util.releaseImageViewImg(viewHolder.ivProfile);
            }

            // The emblem image appears only to VIP users, and only when the comment has a profile
            // title.
            if (Util.isVipUser(mContext)) {
                if (Util.isNotNull(data.getProfile_title())) {
                    viewHolder.ivEmblem.setVisibility(View.VISIBLE);
                    Util.setDefaultImage(mContext, data.getProfile_title(), viewHolder.ivEmblem, R.drawable.bg_thumb);
                } else {
                    viewHolder.ivEmblem.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivEmblem.setVisibility(View.GONE);
            }

            // A liked comment uses the theme unit color for both the count and the icon, while
            // others fall back to fixed greys. notifyItemChanged after a like reruns this step so
            // the colors swap.
            if (data.is_my_like()) {
                viewHolder.tvGoodCount.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                viewHolder.ivNice.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                viewHolder.tvGoodCount.setTextColor(Color.parseColor("#bcbcbc"));
                viewHolder.ivNice.setColorFilter(Color.parseColor("#a7a7a7"));
            }


            // Empty content shows a default string instead of a blank row.
            if (Util.isNotNull(data.getContent())) {
                if (Util.isNotNull(data.getChapter_no())) {
                    // A comment tied to a chapter gets the chapter number and its suffix as a
                    // prefix, separated from the text by two spaces.
                    String str = data.getChapter_no() + "화";
                    String str1 = str + "  " + data.getContent();

                    // Highlight the chapter prefix in front of the comment text
                    Spannable span = new SpannableString(str1);
                    // str1 begins with str, so sidx is 0. For chapter number 12 the prefix is
                    // three characters long, so the span covers 0 to 3 and the spaces and content
                    // keep the default color.
                    int sidx = str1.indexOf(str);
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.font_info)), sidx, sidx + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvContents.setText(span);
                } else {
                    viewHolder.tvContents.setText(data.getContent());
                }
            } else {
                viewHolder.tvContents.setText(mContext.getString(R.string.comments_default));
            }

            // A font color from the comment's emblem overrides the text color. It goes through
            // Color.parseColor, which throws IllegalArgumentException for a string it cannot
            // parse, so the value must be a color string that method accepts.
            if (data.getEmblem() != null && Util.isNotNull(data.getEmblem().getColor_font())) {
                viewHolder.tvContents.setTextColor(Color.parseColor(data.getEmblem().getColor_font()));
            } else {
                viewHolder.tvContents.setTextColor(Color.parseColor("#000000"));
            }

            // The position is stored in the tag and read back on click, so the listener acts on
            // the row index from the latest bind.
            viewHolder.llNice.setTag(position);
            viewHolder.llNice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no member number the user is not logged in, so a login prompt is shown.
                    // Only the button whose type is "1" opens the native login screen, with the
                    // extras that screen reads.
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> data) {
                                if (data.get(index).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "FragmentCharacterMain");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        int pos = (int) v.getTag();
                        ReviewItemData reviewdata = arrData.get(pos).getItem();

                        // Only a comment with a review id can be liked; without one the tap does
                        // nothing.
                        if (reviewdata != null && TextUtils.isEmpty(reviewdata.getReview_id()) == false) {
                            mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                            mReviewLikeProgress.show();

                            CategoryViewClass cvc = new CategoryViewClass(mActivity, mContext);

                            // pos is passed through and handed back to onComplete as position, so
                            // the reply updates the entry that was tapped.
                            cvc.postReviewLike(pos, reviewdata.getReview_id(), Util.getMB_NO(mContext),  new CategoryViewClass.onCharacterReviewLikeDataComlpetedListener() {
                                @Override
                                public void onComplete(CharacterReviewLikeData data, int position) {
                                    if (mReviewLikeProgress != null) {
                                        mReviewLikeProgress.dismiss();
                                    }
                                    if (data != null) {
                                        // A reply counts as success only when it has a result with
                                        // a non-empty like count. The new flag and count are
                                        // written into the shared list, and only that row is
                                        // rebound.
                                        if (data.getResult() != null && TextUtils.isEmpty(data.getResult().getCount_like()) == false) {
                                            arrData.get(position).getItem().setIs_my_like(data.getResult().is_my_like());
                                            arrData.get(position).getItem().setCount_like(data.getResult().getCount_like());
                                            notifyItemChanged(position);
                                        } else {
                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                                        }
                                    } else {
                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (mReviewLikeProgress != null) {
                                        mReviewLikeProgress.dismiss();
                                    }
                                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                                }
                            });
                        }
                    }
                }
            });

            // A chosen comment shows the emotion icon and never the best badge, even when is_best
            // is also true; only comments that are not chosen can show the best badge.
            if (data.is_choice()) {
                viewHolder.ivEmotion.setVisibility(View.VISIBLE);
                viewHolder.ivBest.setVisibility(View.GONE);
            } else {
                viewHolder.ivEmotion.setVisibility(View.GONE);
                if (data.is_best()) {
                    viewHolder.ivBest.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivBest.setVisibility(View.GONE);
                }
            }

            // A blinded comment swaps its whole main layout for the blind layout.
            if (data.is_blind()) {
                viewHolder.llBlind.setVisibility(View.VISIBLE);
                viewHolder.llMain.setVisibility(View.GONE);
            } else {
                viewHolder.llBlind.setVisibility(View.GONE);
                viewHolder.llMain.setVisibility(View.VISIBLE);
            }

            // All three action buttons start hidden, so a recycled row never keeps buttons that
            // belonged to another comment.
            viewHolder.llDelete.setVisibility(View.GONE);
            viewHolder.llAccuse.setVisibility(View.GONE);
            viewHolder.llBlock.setVisibility(View.GONE);

            // The author's own comment gets only the delete button. Anyone else's comment gets the
            // report button, plus the block button when the host is the comments screen.
            if (data.getMb_no().equals(Util.getMB_NO(mContext))) {
                viewHolder.llDelete.setVisibility(View.VISIBLE);
                viewHolder.llDelete.setTag(position);
                viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        ReviewItemData reviewdata = arrData.get(pos).getItem();
                        // Delete needs both a review id and an item id, because the delete request
                        // sends both; if either is missing the tap is ignored.
                        if (reviewdata != null && TextUtils.isEmpty(reviewdata.getReview_id()) == false && TextUtils.isEmpty(reviewdata.getItem_id()) == false) {
                            showdialog(pos, reviewdata);
                        }
                    }
                });
            } else {
                viewHolder.llDelete.setVisibility(View.GONE);
                viewHolder.llAccuse.setVisibility(View.VISIBLE);
                if (isViewer == false) {
                    viewHolder.llBlock.setVisibility(View.VISIBLE);
                }
            }

            // The block listener is attached on every bind, but a GONE view takes no clicks, so it
            // fires only where the button was made visible.
            viewHolder.llBlock.setTag(position);
            viewHolder.llBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> data) {
                                if (data.get(index).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "FragmentCharacterMain");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // The review id is read before the dialog opens and captured by the
                        // callbacks, so the chosen action targets this comment whatever happens to
                        // the list while the dialog is up.
                        String reviewId = arrData.get(pos).getItem().getReview_id();
                        // When Util.getInteger reads the author's member number as above zero, a
                        // three-choice dialog appears: button type "1" calls sendReviewUserBlock
                        // and type "2" calls sendReviewBlock. Otherwise a two-choice dialog maps
                        // type "1" to sendReviewBlock.
                        if (Util.getInteger(arrData.get(pos).getItem().getMb_no()) > 0) {
                            new AlertClass(mContext, mActivity, true, 0, 3, Util.getUserThreeDialog("차단", Util.getString(mContext, R.string.review_block), "아니오", "유저 차단", "댓글 차단"), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int index, List<ViewerAlertButtonArray> data) {
                                    if (data.get(index).getBtn_type().equals("1")) {
                                        sendReviewUserBlock(reviewId);
                                    } else if (data.get(index).getBtn_type().equals("2")) {
                                        sendReviewBlock(reviewId);
                                    }
                                }
                            });
                        } else {
                            new AlertClass(mContext, mActivity, true, 0, 3, Util.getUserTwoDialog("차단", Util.getString(mContext, R.string.review_block), "아니오", "댓글 차단"), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int index, List<ViewerAlertButtonArray> data) {
                                    if (data.get(index).getBtn_type().equals("1")) {
                                        sendReviewBlock(reviewId);
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // Opens the comment's report link through Util.loadLink when the comment has one;
            // otherwise the tap does nothing.
            viewHolder.llAccuse.setTag(position);
            viewHolder.llAccuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    ReviewItemData data = arrData.get(pos).getItem();
                    if (TextUtils.isEmpty(arrData.get(position).getItem().getLink_report()) == false) {
                        Util.loadLink(mActivity, mContext, arrData.get(position).getItem().getLink_report(), "신고 하기");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (arrData != null) {
            return arrData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (arrData.get(position).getType().equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        } else if (arrData.get(position).getType().equals("more")) {
            return VIEW_TYPE_MORE;
        } else {
            return VIEW_TYPE_VIEWS;
        }
    }

    /**
     * Holds the views of one comment row; they are looked up once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvContents;
        TextView tvDate;
        TextView tvGoodCount;
        TextView tvUsername;

        ImageView ivEmblem;
        ImageView ivProfile;

        LinearLayout llAccuse;
        LinearLayout llBlock;

        ImageView ivNice;
        LinearLayout llNice;

        ImageView ivBest;
        ImageView ivEmotion;

        LinearLayout llBlind;
        LinearLayout llMain;

        LinearLayout llDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            // The row click listener is attached only if a host callback existed when the holder
            // was created, and it reports the tap without a position.
            if (mViewOnClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewOnClickListener.onClickListener();
                    }
                });
            }

            tvContents = itemView.findViewById(R.id.tv_reviews_contents);
            tvDate = itemView.findViewById(R.id.tv_reviews_date);
            tvGoodCount = itemView.findViewById(R.id.tv_reviews_goodcount);
            tvUsername = itemView.findViewById(R.id.tv_reviews_username);

            ivEmblem = itemView.findViewById(R.id.iv_reviews_emblem);
            ivProfile = itemView.findViewById(R.id.iv_reviews_profile);

            llAccuse = itemView.findViewById(R.id.ll_reviews_accuse);
            llBlock = itemView.findViewById(R.id.ll_reviews_block);

            ivNice = itemView.findViewById(R.id.iv_reviews_nice);
            llNice = itemView.findViewById(R.id.ll_reviews_nice);

            ivBest = itemView.findViewById(R.id.iv_reviews_best);
            ivEmotion = itemView.findViewById(R.id.iv_reviews_emotion);
            llBlind = itemView.findViewById(R.id.ll_reviews_blind);
            llMain = itemView.findViewById(R.id.ll_reviews_main);
            llDelete = itemView.findViewById(R.id.ll_reviews_delete);
        }
    }

    /**
     * Holder for the more-options row; it only exposes its container and is never bound.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMore;
        public MoreViewHolder(View itemView) {
            super(itemView);
            // Width is forced to MATCH_PARENT because the layout was inflated without a parent,
            // which drops the root layout params given in the XML.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            llMore = itemView.findViewById(R.id.ll_options_view_more);
        }
    }

    /**
     * Footer holder with no views to bind; like MoreViewHolder, it forces full width.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Asks the server to block one comment for the current member. On success it shows a
     * confirmation toast and asks the host to reload through onReloadListener, since the adapter
     * does not remove the row itself. A false result or a failure shows the error toast.
     */
    public void sendReviewBlock(String reviewId) {
        CategoryViewClass cvc = new CategoryViewClass(mActivity, mContext);

        // Uses the same progress field as the like flow, and the callbacks below dismiss it.
        mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
        mReviewLikeProgress.show();

        cvc.postReviewBlock(reviewId, Util.getMB_NO(mContext), new CategoryViewClass.onReviewBlockDataComlpetedListener() {

            @Override
            public void onComplete(boolean success) {
                if (mReviewLikeProgress != null) {
                    mReviewLikeProgress.dismiss();
                }
                if (success) {
                    Util.showCustomToast(mActivity, mActivity.getString(R.string.review_block_result),Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    if(mViewOnClickListener != null){
                        mViewOnClickListener.onReloadListener();
                    }
                } else {
                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }

            @Override
            public void onFailure() {
                if (mReviewLikeProgress != null) {
                    mReviewLikeProgress.dismiss();
                }
                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
        });
    }

    /**
     * Same flow as sendReviewBlock, but it calls postReviewUserBlock so the comment's author is
     * blocked, and it shows a different success message.
     */
    public void sendReviewUserBlock(String reviewId) {
        CategoryViewClass cvc = new CategoryViewClass(mActivity, mContext);

        mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
        mReviewLikeProgress.show();

        cvc.postReviewUserBlock(reviewId, Util.getMB_NO(mContext), new CategoryViewClass.onReviewBlockDataComlpetedListener() {

            @Override
            public void onComplete(boolean success) {
                if (mReviewLikeProgress != null) {
                    mReviewLikeProgress.dismiss();
                }
                if (success) {
                    Util.showCustomToast(mActivity, mActivity.getString(R.string.review_user_block_result),Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    if(mViewOnClickListener != null){
                        mViewOnClickListener.onReloadListener();
                    }
                } else {
                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }

            @Override
            public void onFailure() {
                if (mReviewLikeProgress != null) {
                    mReviewLikeProgress.dismiss();
                }
                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
        });
    }

    /**
     * Builds a custom two-button confirmation for deleting the member's own comment. The server
     * call runs only after the confirm button is pressed and the login check passes again.
     */
    private void showdialog(int position, ReviewItemData data) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sync);

        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_sync_title);
        TextView tvText = dialog.findViewById(R.id.tv_dialog_sync_contents);
        LinearLayout llButton = dialog.findViewById(R.id.ll_dialog_sync_btns);
        LinearLayout llText = dialog.findViewById(R.id.ll_dialog_sync_contents);
        LinearLayout llTitle = dialog.findViewById(R.id.ll_dialog_sync_title);

        tvTitle.setText(mContext.getString(R.string.title_noti));
        llText.setVisibility(View.VISIBLE);
        tvText.setText(mContext.getString(R.string.comments_delete));

        llButton.setVisibility(View.VISIBLE);

        // Both buttons share one params object: zero width with weight 1 splits the row evenly,
        // the height is 40dp converted to pixels for this screen, and each side gets a 5dp margin.
        // At density 2.0, for example, that gives 80 px tall buttons with 10 px margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics()), 1);
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));

        RoundTextView btnBack = new RoundTextView(mContext, null, android.R.attr.borderlessButtonStyle);
        btnBack.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.dialog_viewer_close_back));
        btnBack.getDelegate().setCornerRadius(3);
        btnBack.setTextColor(Color.parseColor("#ffffff"));
        btnBack.setTypeface(null, Typeface.BOLD);
        btnBack.setGravity(Gravity.CENTER);
        btnBack.setLayoutParams(params);
        btnBack.setText("아니오");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.dismiss(dialog);
            }
        });

        // Styled like the cancel button, but with the theme unit color as its background.
        RoundTextView btnOk = new RoundTextView(mContext, null, android.R.attr.borderlessButtonStyle);
        btnOk.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
        btnOk.getDelegate().setCornerRadius(3);
        btnOk.setTextColor(Color.parseColor("#ffffff"));
        btnOk.setTypeface(null, Typeface.BOLD);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setLayoutParams(params);
        btnOk.setText("네");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so the login prompt or progress dialog does not stack
                // on top of it.
                Util.dismiss(dialog);
                if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int index, List<ViewerAlertButtonArray> data) {
                            if (data.get(index).getBtn_type().equals("1")) {
                                Intent intent = new Intent(mContext, SubNativeActivity.class);
                                intent.putExtra("native_subtitle", "login");
                                intent.putExtra("login_path", "FragmentCharacterMain");
                                mContext.startActivity(intent);
                            }
                        }
                    });
                } else {
                    mReviewDeleteProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                    mReviewDeleteProgress.show();

                    // position goes out with the request and comes back to onComplete, but the row
                    // is not changed locally. A non-null result counts as success.
                    new ViewClass(mActivity, mContext).postReviewDeleteCharacter(position, data.getReview_id(), Util.getMB_NO(mContext), data.getItem_id(), new ViewClass.onReviewDeleteDataComlpetedListener() {
                        @Override
                        public void onComplete(ReviewDeleteData data, int position) {
                            if (mReviewDeleteProgress != null) {
                                mReviewDeleteProgress.dismiss();
                            }
                            if (data != null) {
                                if (data.getResult() != null) {
                                    // Only the comments screen reloads after a delete; in viewer
                                    // hosts this field is null and nothing more happens here.
                                    if(mCommentActivity != null) {
                                        mCommentActivity.reLoadComments();
                                    }
                                } else {
                                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                                }
                            } else {
                                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (mReviewDeleteProgress != null) {
                                mReviewDeleteProgress.dismiss();
                            }
                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error),3000, Gravity.BOTTOM);
                        }
                    });
                }
            }
        });

        // The cancel button is added first, so it comes before the confirm button in the button
        // row.
        llButton.addView(btnBack);
        llButton.addView(btnOk);

        dialog.show();
    }
}
