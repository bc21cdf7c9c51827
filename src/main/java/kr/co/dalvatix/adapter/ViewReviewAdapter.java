/*
 * Backs a review list with three kinds of rows, chosen by each entry's type string: a "more"
 * footer that forwards taps to the host listener, a loading footer with no behaviour, and a full
 * review card. A review card shows the nickname, like count, date, profile image, emblem,
 * chapter-tagged text and badges, and it wires like, block, report and delete buttons. Those
 * buttons first check for a logged-in member number and, if there is none, offer a login screen.
 * Otherwise they call CategoryViewClass or ViewClass and show a ProgressAlertClass until the
 * callback returns. After a block the host's reload callback runs, after a delete the FragmentView
 * refreshes, and after a like the list changes in place.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundTextView;

import java.util.List;

import kr.co.dalvatix.fragment.FragmentView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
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
 * The adapter holds arrData by reference, so the owner changes rows by editing that list and
 * calling notifyDataSetChanged; like results are written back into the same list.
 */
public class ViewReviewAdapter extends BaseAdapter {
    /**
     * The three type strings are compared with each entry's getType(); any value other than the
     * "more" and "loading" markers renders as a review card.
     */
    private final String VIEW_TYPE_VIEWS = "view";
    private final String VIEW_TYPE_MORE = "more";
    private final String VIEW_TYPE_LOAD_MORE = "loadmore";

    private Context mContext = null;
    /**
     * Each entry is a wrapper: getType() picks the row layout and getItem() returns the nested
     * ReviewItemData that review cards bind.
     */
    private List<ReviewItemData> arrData = null;
    private LayoutInflater mInflater = null;
    /**
     * The host receives both "load more" taps and reload requests after a successful block; either
     * call is skipped when this is null.
     */
    private moreOnClickListener mMoreOnClickListener = null;
    private String BID = "";
    /**
     * The like, review-block and user-block flows all store their progress dialog here, so each
     * callback dismisses whichever dialog was created most recently.
     */
    private ProgressAlertClass mReviewLikeProgress = null;
    /**
     * Only the delete flow in showdialog uses this dialog.
     */
    private ProgressAlertClass mReviewDeleteProgress = null;
    private NativeBaseActivity mActivity = null;
    private FragmentView mFragmentView = null;
    /**
     * mActivity hosts dialogs, toasts and progress alerts, while c is used for inflation,
     * resources, preferences lookups and starting activities; mFragmentView may be null, and then
     * a successful delete triggers no refresh.
     */
    public ViewReviewAdapter(FragmentView mFragmentView, NativeBaseActivity mActivity, Context c, List<ReviewItemData> d, String bid, moreOnClickListener listener) {
        BID = bid;
        mInflater = LayoutInflater.from(c);
        this.mActivity = mActivity;
        this.arrData = d;
        this.mContext = c;
        this.mMoreOnClickListener = listener;
        this.mFragmentView = mFragmentView;
    }

    /**
     * Gathers the views of one row; a new holder is made and set as the tag on every getView call,
     * and for "more" and loading rows most of its fields stay null.
     */
    static class ViewHolder {
        TextView tvUsername;
        TextView tvGoodCount;
        TextView tvDate;
        TextView tvContents;
        ImageView ivProfile;
        ImageView ivEmblem;
        LinearLayout llAccuse;
        LinearLayout llDelete;
        LinearLayout llBlock;
        ImageView ivNice;
        LinearLayout llNice;
        LinearLayout llMore;
        ImageView ivBest;
        ImageView ivEmotion;
        LinearLayout llMain;
        LinearLayout llBlind;
    }

    /**
     * BaseAdapter's defaults apply: every position reports type 0 and the count is 1. A recycled
     * view could therefore come from a row of another kind, which getView tolerates because it
     * inflates a new view each time.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * A null list is treated as empty, so the ListView shows no rows instead of failing.
     */
    @Override
    public int getCount() {
        if (arrData != null)
            return arrData.size();
        else
            return 0;
    }

    /**
     * Returns the wrapper entry, not the nested review, and expects a position within
     * 0..getCount()-1.
     */
    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    /**
     * The position itself is the id, so ids are not stable across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new view for every call without reusing the supplied one, so each row is bound from
     * scratch and none of its listeners or tags are left from an earlier row.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        View vv = null;

        // A "more" row only needs its footer container; the tap handler forwards to the host
        // listener.
        if (arrData.get(position).getType() == VIEW_TYPE_MORE) {
            vv = mInflater.inflate(R.layout.layout_options_view_more, null);
            holder.llMore = vv.findViewById(R.id.ll_options_view_more);
            holder.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreOnClickListener != null) {
                        mMoreOnClickListener.onClickListener();
                    }
                }
            });

        } else if (arrData.get(position).getType() == VIEW_TYPE_LOAD_MORE) {
            // The loading row gets no holder fields and no listeners; it is returned just as it is
            // inflated.
            vv = mInflater.inflate(R.layout.layout_options_view_loading, null);
        } else {
            // Every other type is a review card, so all holder fields the binding below reads are
            // resolved here.
            vv = mInflater.inflate(R.layout.listitem_reviews, null);
            holder.llMore = vv.findViewById(R.id.ll_options_view_more);
            holder.tvContents = vv.findViewById(R.id.tv_reviews_contents);
            holder.tvDate = vv.findViewById(R.id.tv_reviews_date);
            holder.tvGoodCount = vv.findViewById(R.id.tv_reviews_goodcount);
            holder.tvUsername = vv.findViewById(R.id.tv_reviews_username);
            holder.ivEmblem = vv.findViewById(R.id.iv_reviews_emblem);
            holder.ivProfile = vv.findViewById(R.id.iv_reviews_profile);
            holder.llAccuse = vv.findViewById(R.id.ll_reviews_accuse);
            holder.llBlock = vv.findViewById(R.id.ll_reviews_block);
            holder.ivNice = vv.findViewById(R.id.iv_reviews_nice);
            holder.llNice = vv.findViewById(R.id.ll_reviews_nice);
            holder.ivBest = vv.findViewById(R.id.iv_reviews_best);
            holder.ivEmotion = vv.findViewById(R.id.iv_reviews_emotion);
            holder.llBlind = vv.findViewById(R.id.ll_reviews_blind);
            holder.llMain = vv.findViewById(R.id.ll_reviews_main);
            holder.llDelete = vv.findViewById(R.id.ll_reviews_delete);
        }

        // The holder is tagged onto the view for consistency, although getView never reads it
        // back.
        vv.setTag(holder);

        // The second type check decides the binding: "more" rows get their listener again, loading
        // rows are skipped, and everything else is bound as a review.
        if (arrData.get(position).getType() == VIEW_TYPE_MORE) {
            holder.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreOnClickListener != null) {
                        mMoreOnClickListener.onClickListener();
                    }
                }
            });
        } else if (arrData.get(position).getType() != VIEW_TYPE_LOAD_MORE) {

            // The nested item is the review that drives all bindings below; it is final so the
            // click listeners can capture it.
            final ReviewItemData data = arrData.get(position).getItem();

            holder.tvUsername.setText(data.getNickname());
            holder.tvGoodCount.setText(data.getCount_like());
            holder.tvDate.setText(data.getDate_insert());

            // The profile image loads unless the image is a VIP-only thumbnail and the viewer is
            // not VIP; in that case the view keeps whatever its layout defines.
            if(!Util.isVipThumb(data.getProfile_image()) || Util.isVipUser(mContext)  ){
                Util.setDefaultNotingCircleImage(mContext, data.getProfile_image(), holder.ivProfile);
            }

            // The emblem needs both a VIP viewer and a non-empty profile title; any other case
            // hides it so the layout collapses.
            if (Util.isVipUser(mContext)) {
                if (Util.isNotNull(data.getProfile_title())) {
                    holder.ivEmblem.setVisibility(View.VISIBLE);
                    Util.setDefaultImage(mContext, data.getProfile_title(), holder.ivEmblem, R.drawable.bg_thumb);
                } else {
                    holder.ivEmblem.setVisibility(View.GONE);
                }
            } else {
                holder.ivEmblem.setVisibility(View.GONE);
            }

            // The like icon and count take the unit color when the viewer has liked this review
            // and a neutral grey otherwise, so they show the state the like request last returned.
            if (data.is_my_like()) {
                holder.tvGoodCount.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                holder.ivNice.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                holder.tvGoodCount.setTextColor(Color.parseColor("#bcbcbc"));
                holder.ivNice.setColorFilter(Color.parseColor("#bcbcbc"));
            }

            if (Util.isNotNull(data.getContent())) {
                if (Util.isNotNull(data.getChapter_no())) {
                    // chapter label in front of the content, drawn in the info color
                    String txt = data.getChapter_no() + "화";
                    // For example, chapter "12" gives txt "12화" and format "12화  content text";
                    // the two spaces keep the label apart from the body.
                    String format = txt + "  " + data.getContent();
                    Spannable s = new SpannableString(format);
                    // txt is always the prefix of format, so indexOf returns 0 and the span covers
                    // 0 to txt.length(), which is 0..3 in the example.
                    int start = format.indexOf(txt);

                    // With SPAN_EXCLUSIVE_EXCLUSIVE the color stays on the label only and does not
                    // spread into the text that follows.
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.font_info)), start, start + txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tvContents.setText(s);

                } else {
                    holder.tvContents.setText(data.getContent());
                }
            } else {
                holder.tvContents.setText(mContext.getString(R.string.comments_default));
            }

            // A font color from the review's emblem overrides the default black. Color.parseColor
            // throws IllegalArgumentException for a string it does not recognise, so the server
            // value must be a valid color such as "#RRGGBB".
            if(data.getEmblem() != null && Util.isNotNull( data.getEmblem().getColor_font() )){
                holder.tvContents.setTextColor(Color.parseColor(data.getEmblem().getColor_font()));
            } else {
                holder.tvContents.setTextColor(Color.parseColor("#000000"));
            }

            // The position is kept on the button so the shared click handler can find the row when
            // it is tapped.
            holder.llNice.setTag(position);
            holder.llNice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty member number means nobody is logged in; the dialog opens the login
                    // screen only when the chosen button's type is "1", and its login_path extra
                    // tells the login screen where the request came from.
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int buttonIndex, List<ViewerAlertButtonArray> array) {
                                if (array.get(buttonIndex).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "FragmentCharacterMain");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // The row is read again from arrData at tap time instead of using the
                        // captured data, so the request uses the list's current contents.
                        int idx = (int) v.getTag();

                        ReviewItemData data = arrData.get(idx).getItem();

                        // Without a review id there is nothing to like, so the tap is ignored
                        // before any progress dialog appears.
                        if (data == null || TextUtils.isEmpty(data.getReview_id()))
                            return;

                        // The progress dialog is shown before the request and dismissed in both
                        // onComplete and onFailure.
                        mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                        mReviewLikeProgress.show();
                        CategoryViewClass cvc = new CategoryViewClass(mActivity, mContext);
                        // idx goes to the request together with the review id and member number,
                        // and the completion handler receives an idx that it uses to find the row
                        // to update.
                        cvc.postReviewLike(idx, data.getReview_id(), Util.getMB_NO(mContext),
                                new CategoryViewClass.onCharacterReviewLikeDataComlpetedListener() {
                                    @Override
                                    public void onComplete(CharacterReviewLikeData json, int idx) {
                                        if (mReviewLikeProgress != null)
                                            mReviewLikeProgress.dismiss();

                                        // A null response and a response with no like count are
                                        // both reported as errors, and the row is left unchanged.
                                        if (json != null) {
                                            if (json.getResult() == null || TextUtils.isEmpty(json.getResult().getCount_like())) {
                                                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 3000, Gravity.BOTTOM);
                                            } else {
                                                // The flag and count are written into the shared
                                                // list and then notifyDataSetChanged rebuilds the
                                                // rows, which recolours the icon and shows the new
                                                // count.
                                                arrData.get(idx).getItem().setIs_my_like(json.getResult().is_my_like());
                                                arrData.get(idx).getItem().setCount_like(json.getResult().getCount_like());
                                                notifyDataSetChanged();
                                            }
                                        } else {
                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 3000, Gravity.BOTTOM);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (mReviewLikeProgress != null)
                                            mReviewLikeProgress.dismiss();

                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 3000, Gravity.BOTTOM);
                                    }
                                });
                    }
                }
            });

            // An editor's pick (is_choice) takes priority: it shows the emotion badge and hides
            // the best badge even if the review is also marked best.
            if (data.is_choice()) {
                holder.ivEmotion.setVisibility(View.VISIBLE);
                holder.ivBest.setVisibility(View.GONE);
            } else {
                holder.ivEmotion.setVisibility(View.GONE);
                if (data.is_best())
                    holder.ivBest.setVisibility(View.VISIBLE);
                else {
                    holder.ivBest.setVisibility(View.GONE);
                }
            }

            // A blinded review swaps the whole content area for the blind notice; the action
            // buttons are still bound below.
            if (data.is_blind()) {
                holder.llBlind.setVisibility(View.VISIBLE);
                holder.llMain.setVisibility(View.GONE);
            } else {
                holder.llBlind.setVisibility(View.GONE);
                holder.llMain.setVisibility(View.VISIBLE);
            }

            // Report and block are offered only on other users' reviews, and delete only on the
            // viewer's own.
            holder.llAccuse.setVisibility(data.is_my_review() ? View.GONE :  View.VISIBLE);
            holder.llBlock.setVisibility(data.is_my_review() ? View.GONE :  View.VISIBLE);
            // The delete listener is attached only to the viewer's own reviews; on other rows the
            // button is just hidden.
            if(data.is_my_review()){
                holder.llDelete.setVisibility(View.VISIBLE);

                holder.llDelete.setTag(position);
                holder.llDelete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int idx = (int) v.getTag();

                        ReviewItemData data = arrData.get(idx).getItem();
                        // Deleting needs both the review id and the item id, because both are sent
                        // to the server; if either is missing the tap does nothing.
                        if (data == null || TextUtils.isEmpty(data.getReview_id()) || TextUtils.isEmpty(data.getItem_id())){
                            return;
                        }
                        showdialog(idx, data);
                    }
                });
            } else {
                holder.llDelete.setVisibility(View.GONE);
            }

            holder.llBlock.setTag(position);
            holder.llBlock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = (int) v.getTag();

                    // Block uses the same login guard as like; a logged-out user only sees the
                    // login prompt.
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int buttonIndex, List<ViewerAlertButtonArray> array) {
                                if (array.get(buttonIndex).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "FragmentCharacterMain");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {

                        // The review id is read once here and captured by both dialog callbacks,
                        // so both block choices act on the same review.
                        String reviewID = arrData.get(idx).getItem().getReview_id();


                        // A positive author member number (Util.getInteger of getMb_no) allows
                        // blocking the user as well as the review, so a three-button dialog is
                        // used; other values get a two-button dialog offering only review
                        // blocking.
                        if(Util.getInteger(arrData.get(idx).getItem().getMb_no()) >0){
                            new AlertClass(mContext, mActivity, true, 0, 3, Util.getUserThreeDialog("차단", Util.getString(mContext, R.string.review_block), "아니오", "유저 차단", "댓글 차단")
                                    , new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int buttonIndex, List<ViewerAlertButtonArray> array) {

                                    // In the three-button dialog, button type "1" blocks the
                                    // author and "2" blocks just this review; any other button
                                    // closes without a request.
                                    if(array.get(buttonIndex).getBtn_type().equals("1")) {
                                        sendReviewUserBlock(reviewID);
                                    } else if(array.get(buttonIndex).getBtn_type().equals("2")){
                                        sendReviewBlock(reviewID);
                                    }
                                }
                            });
                        } else {
                            // For reviews without a usable author number, type "1" means review
                            // block, because this dialog offers no user-block option.
                            new AlertClass(mContext, mActivity, true, 0,3, Util.getUserTwoDialog("차단", Util.getString(mContext, R.string.review_block), "아니오","댓글 차단"), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int buttonIndex, List<ViewerAlertButtonArray> array) {

                                    if(array.get(buttonIndex).getBtn_type().equals("1")) {
                                        sendReviewBlock(reviewID);
                                    }
                                }
                            });
                        }

                    }
                }
            });

            holder.llAccuse.setTag(position);
            holder.llAccuse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reporting needs a login and a non-empty report link from the review; with no
                    // link the tap does nothing.
                    int idx = (int) v.getTag();

                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int buttonIndex, List<ViewerAlertButtonArray> array) {
                                if (array.get(buttonIndex).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "FragmentCharacterMain");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {

                        // The report page opens through Util.loadLink with the review's own link
                        // and a report title.
                        if (!TextUtils.isEmpty(arrData.get(idx).getItem().getLink_report())) {
                            Util.loadLink(mActivity, mContext, arrData.get(idx).getItem().getLink_report(), "신고 하기");
                        }
                    }
                }
            });

        }

        return vv;
    }

    /**
     * onClickListener handles taps on the "more" footer, and onReloadListener is called after a
     * block succeeds so the host can fetch the list again.
     */
    public interface moreOnClickListener {
        void onClickListener();
        void onReloadListener();
    }

    /**
     * Sends a review block for the logged-in member; on success it shows a confirmation and asks
     * the host to reload, since the blocked review must leave the list.
     */
    public void sendReviewBlock(String reviewID){
        CategoryViewClass cvc = new CategoryViewClass(mActivity, mContext);
        // Uses the progress field shared with the like flow; the callbacks below dismiss the
        // dialog through that field.
        mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
        mReviewLikeProgress.show();
        cvc.postReviewBlock(reviewID, Util.getMB_NO(mContext),
                new CategoryViewClass.onReviewBlockDataComlpetedListener() {
                    @Override
                    public void onComplete(boolean isComplete) {
                        if (mReviewLikeProgress != null)
                            mReviewLikeProgress.dismiss();

                        // isComplete false and onFailure both end in the same error toast and
                        // neither reloads, so the list stays as it was.
                        if (isComplete) {
                            Util.showCustomToast(mActivity, mActivity.getString(R.string.review_block_result), 0, Gravity.BOTTOM);

                            if(mMoreOnClickListener != null){
                                mMoreOnClickListener.onReloadListener();
                            }
                        } else {
                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 0, Gravity.BOTTOM);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (mReviewLikeProgress != null)
                            mReviewLikeProgress.dismiss();

                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 0, Gravity.BOTTOM);
                    }
                });
    }

    /**
     * Same as sendReviewBlock but calls the user-block endpoint and shows the user-block message;
     * success also triggers a host reload so that user's reviews can drop out.
     */
    public void sendReviewUserBlock(String reviewID){
        CategoryViewClass cvc = new CategoryViewClass(mActivity, mContext);
        mReviewLikeProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
        mReviewLikeProgress.show();
        cvc.postReviewUserBlock(reviewID, Util.getMB_NO(mContext),
                new CategoryViewClass.onReviewBlockDataComlpetedListener() {
                    @Override
                    public void onComplete(boolean isComplete) {
                        if (mReviewLikeProgress != null)
                            mReviewLikeProgress.dismiss();

                        // Success is indicated only by the boolean the block listener returns;
                        // there is no payload to write back into arrData.
                        if (isComplete) {
                            Util.showCustomToast(mActivity, mActivity.getString(R.string.review_user_block_result), 0, Gravity.BOTTOM);

                            if(mMoreOnClickListener != null){
                                mMoreOnClickListener.onReloadListener();
                            }
                        } else {
                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 0, Gravity.BOTTOM);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (mReviewLikeProgress != null)
                            mReviewLikeProgress.dismiss();

                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 0, Gravity.BOTTOM);
                    }
                });
    }

    /**
     * Builds a yes/no confirmation in code on the sync dialog layout and sends the delete only
     * after "yes"; position and data come from the delete button's tag lookup.
     */
    private void showdialog(int position, ReviewItemData data) {
        final Dialog dialog = new Dialog(mContext);
        // The title bar must be removed before setContentView so the layout's own title row is the
        // only header.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sync);

        TextView tvSyncTitle = (TextView) dialog.findViewById(R.id.tv_dialog_sync_title);
        TextView tvSyncMassage = (TextView) dialog.findViewById(R.id.tv_dialog_sync_contents);
        LinearLayout llSyncBtns = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_btns);
        LinearLayout llSyncContent = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_contents);
        LinearLayout llSyncTitle = (LinearLayout ) dialog.findViewById(R.id.ll_dialog_sync_title);

        tvSyncTitle.setText(mContext.getString(R.string.title_noti));

        llSyncContent.setVisibility(View.VISIBLE);
        tvSyncMassage.setText(mContext.getString(R.string.comments_delete));

        llSyncBtns.setVisibility(View.VISIBLE);

        // Both buttons share one LayoutParams with width 0 and weight 1, so they split the row
        // evenly. At density 2.0, 40dp becomes 80px of height and 5dp margins become 10px each.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics()), 1.0f);
        param.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));

        // borderlessButtonStyle gives the button view press feedback without a default background,
        // and the RoundTextView delegate then supplies the rounded fill.
        RoundTextView dialogCancel = new RoundTextView(mContext, null, android.R.attr.borderlessButtonStyle);
        dialogCancel.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.dialog_viewer_close_back));
        dialogCancel.getDelegate().setCornerRadius(3);
        dialogCancel.setTextColor(Color.parseColor("#ffffff"));
        dialogCancel.setTypeface(null, Typeface.BOLD);
        dialogCancel.setGravity(Gravity.CENTER);
        dialogCancel.setLayoutParams(param);
        dialogCancel.setText( "아니오");
        // The cancel button only closes the dialog; nothing is sent.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.dismiss(dialog);
            }
        });

        RoundTextView dialogOk = new RoundTextView(mContext, null, android.R.attr.borderlessButtonStyle);
        dialogOk.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
        dialogOk.getDelegate().setCornerRadius(3);
        dialogOk.setTextColor(Color.parseColor("#ffffff"));
        dialogOk.setTypeface(null, Typeface.BOLD);
        dialogOk.setGravity(Gravity.CENTER);
        dialogOk.setLayoutParams(param);
        dialogOk.setText("네");
        // The confirm button closes the dialog first so the login prompt or progress dialog is not
        // shown on top of it.
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.dismiss(dialog);

                // Login is checked again at confirm time, which covers a session that ends while
                // the dialog is open.
                if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int buttonIndex, List<ViewerAlertButtonArray> array) {
                            if (array.get(buttonIndex).getBtn_type().equals("1")) {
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

                    ViewClass vc = new ViewClass(mActivity, mContext);
                    // The delete request sends the row position, review id, member number and item
                    // id; the list is not edited here, and a successful delete relies on the
                    // fragment's refresh.
                    vc.postReviewDeleteCharacter(position, data.getReview_id(), Util.getMB_NO(mContext), data.getItem_id(), new ViewClass.onReviewDeleteDataComlpetedListener() {
                        @Override
                        public void onComplete(ReviewDeleteData deleteData, int idx) {
                            // Dismissal here also checks isShowing, unlike the like and block
                            // flows.
                            if (mReviewDeleteProgress != null && mReviewDeleteProgress.isShowing())
                                mReviewDeleteProgress.dismiss();

                            if (deleteData != null) {
                                // Any non-null result counts as success and refreshes the
                                // fragment; a null body or a null result shows an error toast.
                                if (deleteData.getResult() != null) {

                                    if(mFragmentView != null){
                                        mFragmentView.setReviewRefresh();
                                    }
                                } else {
                                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 1, Gravity.BOTTOM);
                                }
                            } else {
                                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 1, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (mReviewDeleteProgress != null)
                                mReviewDeleteProgress.dismiss();

                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 1, Gravity.BOTTOM);
                        }
                    });
                }
            }
        });

        // Cancel is added before confirm, so with equal weights "아니오" sits on the left and "네" on
        // the right.
        llSyncBtns.addView(dialogCancel);
        llSyncBtns.addView(dialogOk);

        // show() runs only after both buttons are attached, so the dialog first appears with its
        // full button row.
        dialog.show();
    }

}
