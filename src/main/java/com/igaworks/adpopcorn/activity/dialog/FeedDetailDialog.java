/*
 * Builds a full-screen detail dialog for one campaign, entirely in code. onCreate sets up the
 * window (dim, animation, status bar), then calls initGradients to create three shared drawables,
 * then installs the tree returned by createContentView. That tree is a FrameLayout whose first
 * child is a ScrollView of stacked sections: top bar, thumbnail, a title/advertiser/reward row,
 * bullets only for campaign type 35, a banner or detail text, a reward preview card, a
 * description, and a filler spacer. A fade strip and a fixed action button are layered above the
 * ScrollView. The action button runs the confirm listener given to the constructor, and the top
 * bar dismisses the dialog; text comes from the campaign and the label object, and colours and
 * sizes partly from StyleManager keys.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.util.PreferenceStore;
import com.igaworks.adpopcorn.util.ResourceLocator;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.text.DecimalFormat;

public class FeedDetailDialog extends Dialog {

    /**
     * Used for every view constructor, dp conversion and resource lookup in this class.
     */
    private Context context;
    /**
     * Source of every campaign-specific text and image URL. createContentView dereferences it
     * without a null check, so it must be non-null by onCreate.
     */
    private Campaign feed = null;
    /**
     * Supplies the fixed label strings: bullet lines, section titles, reward preview text, button
     * format and default description.
     */
    private AdpopcornConfig labels = null;
    /**
     * Only created when the campaign has a non-empty banner URL. Its null-ness later decides
     * between loading the banner and styling the detail text.
     */
    private ImageView bannerImage;
    /**
     * Created only in the detail-text branch (no banner URL, non-empty detail text). It stays null
     * otherwise, and the styling step checks for that.
     */
    private TextView descriptionText;
    private TextView titleText;
    /**
     * Becomes the click handler of the bottom action button and is not used anywhere else.
     */
    private View.OnClickListener clickListener;
    /**
     * All three are null until initGradients runs. createContentView reads buttonDrawable,
     * fadeDrawable and overlayDrawable as backgrounds, so initGradients must be called first.
     */
    private GradientDrawable buttonDrawable, fadeDrawable, overlayDrawable;

    public FeedDetailDialog(Context context,
                            int themeResId,
                            Campaign feedItem,
                            AdpopcornConfig text,
                            View.OnClickListener confirmListener,
                            View.OnClickListener cancelListener) {
        // The theme id goes straight to Dialog. Nothing is built here; the views are created
        // later, in onCreate.
        super(context, themeResId);
        this.context = context;
        this.feed = feedItem;
        this.labels = text;
        this.clickListener = confirmListener;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 유틸
    // ══════════════════════════════════════════════════════════════════════════

    /** 720 기준 너비를 780 또는 376 비율의 높이로 환산 */
    private int scaleToDesign(boolean useBottomButton, int referencePointPositionY) {
        // The input is a width in pixels and the result is a height in the same pixels. With a
        // 1080 px screen: true gives 1080/720*780 = 1170, false gives 1080/720*376 = 564.
        double scale = useBottomButton ? 780.0 : 376.0;
        // Dividing by 720.0 keeps the arithmetic in double so small widths do not collapse to 0.
        // The final cast truncates toward zero.
        return (int) (referencePointPositionY / 720.0 * scale);
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 메인 뷰 생성
    // ══════════════════════════════════════════════════════════════════════════

    private View createContentView() {

        // ── 최외곽: 전체 화면을 채우는 FrameLayout 루트
        FrameLayout fl_root = new FrameLayout(context);
        // Children are added in the order ScrollView, fade strip, button. FrameLayout draws later
        // children on top, so the fade and the button float over the scrolling content.
        fl_root.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        fl_root.setBackgroundColor(Color.parseColor("#ffffff"));

        // ── 스크롤 영역
        ScrollView sv_content = new ScrollView(context);
        sv_content.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 하단 고정 버튼 영역만큼 여백 확보
        scrollLp.bottomMargin = DensityUtil.dpToPx(context, 70);
        // The 70dp margin leaves room for the button: 50dp tall plus a 16dp bottom margin is 66dp,
        // so the scroll area ends 4dp above the button.
        sv_content.setLayoutParams(scrollLp);
        // Fill-viewport stretches ll_root to at least the visible height. Without it, the weighted
        // spacer at the end would get no height when the content is short.
        sv_content.setFillViewport(true);

        // ── 스크롤 내부에 들어가는 실제 콘텐츠 루트
        LinearLayout ll_root = new LinearLayout(context);
        ll_root.setOrientation(LinearLayout.VERTICAL);
        ll_root.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll_root.setBackgroundColor(Color.parseColor("#ffffff"));

		 // ── 1. 헤더 TopBar
        ll_root.addView(createTopBar());

		 // ── 2. 썸네일
        int thumbnailHeight = (feed.getDetailImageUrl() != null && feed.getDetailImageUrl().length() > 4)
                ? scaleToDesign(true, DensityUtil.getScreenWidth())
                : scaleToDesign(false, DensityUtil.getScreenWidth());

        // The height above uses the same "longer than 4 characters" test on the detail URL as the
        // image load further down. The taller 780-ratio box therefore always gets the detail
        // image, and the shorter 376-ratio box gets the default image.
        final ImageView iv_thumbnail = new ImageView(context);
        LinearLayout.LayoutParams thumbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thumbnailHeight);
        iv_thumbnail.setLayoutParams(thumbLp);
        ll_root.addView(iv_thumbnail);

        // 썸네일 아래 구분선
        LinearLayout line = new LinearLayout(context);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1));
        // Black at alpha 0x0a gives a very faint 1dp separator.
        line.setBackgroundColor(Color.parseColor("#0a000000"));
        line.setLayoutParams(lineLp);
        ll_root.addView(line);

        // ── 3. 타이틀 + 광고주명 + 보상포인트 영역
        LinearLayout ll_title_info = new LinearLayout(context);
        ll_title_info.setOrientation(LinearLayout.VERTICAL);
        ll_title_info.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, LinearLayout.LayoutParams.WRAP_CONTENT)));
        ll_title_info.setBackgroundColor(Color.parseColor("#ffffff"));
        ll_root.addView(ll_title_info);

        // 타이틀(2줄) + 광고주명 + 보상 정보 행
        LinearLayout ll_title_row = new LinearLayout(context);
        ll_title_row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleRowLp.leftMargin = DensityUtil.dpToPx(context, 20);
        titleRowLp.rightMargin = DensityUtil.dpToPx(context, 20);
        ll_title_row.setLayoutParams(titleRowLp);
        ll_title_info.addView(ll_title_row);

        // 타이틀 정보를 담는 RelativeLayout
        final RelativeLayout rl_item_content = new RelativeLayout(context);
        // Fixed at 92dp to fit a one-line title. The posted Runnable near the end replaces this
        // with 115dp when the title wraps to two lines.
        LinearLayout.LayoutParams linearItemContentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 92));
        rl_item_content.setGravity(Gravity.CENTER_VERTICAL);
        rl_item_content.setLayoutParams(linearItemContentParam);

        ll_title_row.addView(rl_item_content);

        // 상품명 (최대 2줄)
        final TextView tv_campaign_name = new TextView(context);
        RelativeLayout.LayoutParams tvNameLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvNameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvNameLayoutParam.bottomMargin = DensityUtil.dpToPx(context, 2);
        tv_campaign_name.setLayoutParams(tvNameLayoutParam);
        tv_campaign_name.setMaxLines(2);
        // The ids 1–4 given to these four views let the RelativeLayout rules below refer to them.
        // Each setId must come before the getId call that another view's rule reads, otherwise the
        // rule gets View.NO_ID and is ignored.
        tv_campaign_name.setId(1);
        rl_item_content.addView(tv_campaign_name);

        // 광고주명
        final TextView tv_advertiser_name = new TextView(context);
        RelativeLayout.LayoutParams tvAdNameLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 19));
        tvAdNameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The advertiser name sits at the left under the title. The reward amount is placed right
        // of it and the unit right of the amount, forming one line such as "advertiser 1,000
        // unit".
        tvAdNameLp.addRule(RelativeLayout.BELOW, tv_campaign_name.getId());
        tvAdNameLp.rightMargin = DensityUtil.dpToPx(context, 6);
        tv_advertiser_name.setLayoutParams(tvAdNameLp);
        tv_advertiser_name.setGravity(Gravity.CENTER_VERTICAL);
        tv_advertiser_name.setId(2);
        tv_advertiser_name.setSingleLine(true);
        rl_item_content.addView(tv_advertiser_name);

        // 보상금액
        final TextView tv_reward_amount = new TextView(context);
        RelativeLayout.LayoutParams tvRewardLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 19));
        tvRewardLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvRewardLp.addRule(RelativeLayout.BELOW, tv_campaign_name.getId());
        tvRewardLp.addRule(RelativeLayout.RIGHT_OF, tv_advertiser_name.getId());
        tv_reward_amount.setLayoutParams(tvRewardLp);
        tv_reward_amount.setGravity(Gravity.CENTER_VERTICAL);
        tv_reward_amount.setId(3);
        tv_reward_amount.setSingleLine(true);
        rl_item_content.addView(tv_reward_amount);

        // 보상 단위
        final TextView tv_reward_unit = new TextView(context);
        RelativeLayout.LayoutParams tvRewardUnitLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 19));
        tvRewardUnitLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvRewardUnitLp.addRule(RelativeLayout.BELOW, tv_campaign_name.getId());
        tvRewardUnitLp.addRule(RelativeLayout.RIGHT_OF, tv_reward_amount.getId());
        tv_reward_unit.setLayoutParams(tvRewardUnitLp);
        tv_reward_unit.setGravity(Gravity.CENTER_VERTICAL);
        tv_reward_unit.setId(4);
        tv_reward_unit.setSingleLine(true);
        rl_item_content.addView(tv_reward_unit);


        //bullet point 리스트
        if(feed.getCampaignType() == 35){
            // setCompoundDrawables draws a drawable only within its bounds, so the 4dp square set
            // here is what makes the bullet visible. The same Drawable instance is shared by the
            // first two lines.
            Drawable bullet_icon = getContext().getResources().getDrawable(ResourceLocator.getResourceId(context,"igaw_ap_list_bullet","drawable"));
            bullet_icon.setBounds(0,0,DensityUtil.dpToPx(context,4),DensityUtil.dpToPx(context,4));

            LinearLayout ll_bullet_point = new LinearLayout(context);
            ll_bullet_point.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams bullet_point_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet_point_LP.leftMargin = DensityUtil.dpToPx(context,24);
            bullet_point_LP.rightMargin = DensityUtil.dpToPx(context,24);
            bullet_point_LP.bottomMargin = DensityUtil.dpToPx(context,16);
            bullet_point_LP.gravity = Gravity.CENTER;
            ll_bullet_point.setLayoutParams(bullet_point_LP);
            ll_bullet_point.setGravity(Gravity.CENTER);
            ll_bullet_point.setBackgroundColor(Color.parseColor("#ffffff"));
            ll_root.addView(ll_bullet_point);
            final TextView bullet_point1 = new TextView(context);
            LinearLayout.LayoutParams bullet_point1_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet_point1_LP.gravity = Gravity.CENTER_VERTICAL;
            bullet_point1.setLayoutParams(bullet_point1_LP);
            ll_bullet_point.addView(bullet_point1);
            bullet_point1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            bullet_point1.setIncludeFontPadding(false);
            bullet_point1.setCompoundDrawables(bullet_icon,null,null,null);
            bullet_point1.setCompoundDrawablePadding(DensityUtil.dpToPx(context,8));
            bullet_point1.setMinimumHeight(DensityUtil.dpToPx(context,24));

            final TextView bullet_point2 = new TextView(context);
            LinearLayout.LayoutParams bullet_point2_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet_point2_LP.topMargin = DensityUtil.dpToPx(context,4);
            bullet_point2_LP.gravity = Gravity.CENTER_VERTICAL;
            bullet_point2.setLayoutParams(bullet_point2_LP);
            bullet_point2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            bullet_point2.setCompoundDrawables(bullet_icon,null,null,null);
            bullet_point2.setCompoundDrawablePadding(DensityUtil.dpToPx(context,8));
            bullet_point2.setMinimumHeight(DensityUtil.dpToPx(context,24));
            bullet_point2.setIncludeFontPadding(false);
            ll_bullet_point.addView(bullet_point2);

            final TextView bullet_point3 = new TextView(context);
            LinearLayout.LayoutParams bullet_point3_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet_point3_LP.gravity = Gravity.CENTER_VERTICAL;
            // The third line has no bullet icon; it is inset 12dp and gets extra line spacing
            // below.
            bullet_point3_LP.leftMargin = DensityUtil.dpToPx(context,12);
            bullet_point3.setLayoutParams(bullet_point3_LP);
            ll_bullet_point.addView(bullet_point3);
            bullet_point3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            bullet_point3.setIncludeFontPadding(false);

            // All three bullet texts come from labels, at size 14 in one dark grey, ending with an
            // ellipsis when too long.
            TextStyler.applyStyle(bullet_point1,labels.bulletText1,14, Color.parseColor("#343940"),null,0,0, TextUtils.TruncateAt.END,false);
            TextStyler.applyStyle(bullet_point2,labels.bulletText2,14,Color.parseColor("#343940"),null,0,0,TextUtils.TruncateAt.END,false);
            TextStyler.applyStyle(bullet_point3,labels.bulletText3,14,Color.parseColor("#343940"),null,0,0,TextUtils.TruncateAt.END,false);
            bullet_point3.setLineSpacing(DensityUtil.dpToPx(context, 5),1f);
        }

        // Banner and detail text are exclusive. A non-empty banner URL always wins, and the
        // detail-text section appears only when there is no banner URL and the detail text is
        // non-empty.
        if (feed.getBannerImageUrl() != null && feed.getBannerImageUrl().length() > 0) {

            bannerImage = new ImageView(context);
            // WRAP_CONTENT is only a placeholder. Once the bitmap arrives, the load callback
            // replaces these params with a height computed from the bitmap.
            LinearLayout.LayoutParams bannerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerImage.setLayoutParams(bannerLp);
            ll_root.addView(bannerImage);

        } else {
            if (feed.getDetailText() != null && feed.getDetailText().length() > 0) {

                // A 1dp light grey rule, inset 20dp on each side, separates the title row from the
                // detail section.
                LinearLayout ll_line_2 = new LinearLayout(context);
                LinearLayout.LayoutParams lineLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1));
                lineLp2.leftMargin = DensityUtil.dpToPx(context, 20);
                lineLp2.rightMargin = DensityUtil.dpToPx(context, 20);
                ll_line_2.setBackgroundColor(Color.parseColor("#eeeeee"));
                ll_line_2.setLayoutParams(lineLp2);
                ll_root.addView(ll_line_2);

                // ── 4. 상세정보 섹션
                LinearLayout ll_detail_info = new LinearLayout(context);
                ll_detail_info.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_detail_info.setOrientation(LinearLayout.VERTICAL);
                ll_detail_info.setPadding(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 24), DensityUtil.dpToPx(context, 20), 0);
                ll_detail_info.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_root.addView(ll_detail_info);

                titleText = new TextView(context);
                LinearLayout.LayoutParams tvTitleLabelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tvTitleLabelLp.bottomMargin = DensityUtil.dpToPx(context,8);
                titleText.setLayoutParams(tvTitleLabelLp);
                titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                titleText.setIncludeFontPadding(false);
                titleText.setSingleLine(true);
                ll_detail_info.addView(titleText);

                descriptionText = new TextView(context);
                LinearLayout.LayoutParams tvInfoContentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descriptionText.setLayoutParams(tvInfoContentLp);
                descriptionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                descriptionText.setIncludeFontPadding(false);
                // 7sp is converted to pixels with the display metrics, and that amount of extra
                // space is added between lines of the detail text.
                float line_spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7.0f, context.getResources().getDisplayMetrics());
                descriptionText.setLineSpacing(line_spacing, 1f);
                ll_detail_info.addView(descriptionText);
            }

        }
        // ── 5. 습득 보상 미리보기
        RelativeLayout rl_content_preview = new RelativeLayout(context);
        // The reward preview is a card of fixed 126dp height with 20dp margins on all sides. Its
        // children are positioned by RelativeLayout rules.
        LinearLayout.LayoutParams slContentPreview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 126));
        slContentPreview.topMargin = DensityUtil.dpToPx(context, 20);
        slContentPreview.leftMargin = DensityUtil.dpToPx(context, 20);
        slContentPreview.rightMargin = DensityUtil.dpToPx(context, 20);
        slContentPreview.bottomMargin = DensityUtil.dpToPx(context, 20);
        slContentPreview.gravity = Gravity.CENTER_VERTICAL;
        rl_content_preview.setLayoutParams(slContentPreview);
        ll_root.addView(rl_content_preview);

        // 보상 미리보기 오버레이 TextView (그라데이션 배경)
        final TextView tv_overlay = new TextView(context);
        RelativeLayout.LayoutParams rlTvOverlayLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // overlayDrawable must already exist here, so initGradients has to run first. Its colour
        // carries alpha 0x80 (about 50%). On API 11+, setAlpha(0.1f) brings the tint to roughly 5%
        // opacity; below API 11 the view keeps the drawable's own 50%.
        tv_overlay.setBackgroundDrawable(overlayDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            tv_overlay.setAlpha(0.1f);
        tv_overlay.setLayoutParams(rlTvOverlayLp);
        rl_content_preview.addView(tv_overlay);

        // 포인트 아이콘
        final ImageView iv_point_icon = new ImageView(context);
        RelativeLayout.LayoutParams rlIvIconLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 19), DensityUtil.dpToPx(context,19));
        rlIvIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvIconLp.topMargin = DensityUtil.dpToPx(context, 21);
        rlIvIconLp.bottomMargin = DensityUtil.dpToPx(context, 9);
        rlIvIconLp.leftMargin = DensityUtil.dpToPx(context,20);
        rlIvIconLp.rightMargin = DensityUtil.dpToPx(context, 6);
        iv_point_icon.setLayoutParams(rlIvIconLp);
        iv_point_icon.setImageResource(R.drawable.onestore_ic_detail_point);
        // The ids 10–12 let the reward text and description refer to the icon through RIGHT_OF and
        // BELOW rules.
        iv_point_icon.setId(10);
        rl_content_preview.addView(iv_point_icon);

        // 보상 텍스트
        final TextView tv_reward_info = new TextView(context);
        RelativeLayout.LayoutParams rlTvReward = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 21));
        // The reward text sits right of the icon with the same 21dp top margin, so the two line up
        // at the top.
        rlTvReward.addRule(RelativeLayout.RIGHT_OF, iv_point_icon.getId());
        rlTvReward.bottomMargin = DensityUtil.dpToPx(context, 8);
        rlTvReward.topMargin = DensityUtil.dpToPx(context, 21);
        tv_reward_info.setLayoutParams(rlTvReward);
        tv_reward_info.setMaxLines(1);
        tv_reward_info.setIncludeFontPadding(false);
        tv_reward_info.setId(11);
        tv_reward_info.setGravity(Gravity.TOP);
        rl_content_preview.addView(tv_reward_info);

        // 설명 텍스트
        final TextView tv_campaign_desc = new TextView(context);
        RelativeLayout.LayoutParams tvDescLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlIvIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The preview message goes under the icon row. The card's fixed 126dp height bounds how
        // much of it can show.
        tvDescLp.addRule(RelativeLayout.BELOW, iv_point_icon.getId());
        tvDescLp.leftMargin = DensityUtil.dpToPx(context,20);
        tvDescLp.rightMargin = DensityUtil.dpToPx(context,20);
        tv_campaign_desc.setLayoutParams(tvDescLp);
        tv_campaign_desc.setId(12);
        tv_campaign_desc.setLineSpacing(DensityUtil.dpToPx(context, 6), 1f);
        rl_content_preview.addView(tv_campaign_desc);

		// 구분선 (레이아웃에 추가되지 않음)
        LinearLayout ll_line_3 = new LinearLayout(context);
        LinearLayout.LayoutParams lineLp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1));
        ll_line_3.setBackgroundColor(Color.parseColor("#dddddd"));
        ll_line_3.setLayoutParams(lineLp3);

        // Holds the description heading from labels and a body taken from the campaign, or a label
        // default when the campaign has none.
        LinearLayout ll_description = new LinearLayout(context);
        ll_description.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll_description.setOrientation(LinearLayout.VERTICAL);
        ll_description.setPadding(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 0), DensityUtil.dpToPx(context, 20), 0);
        ll_description.setBackgroundColor(Color.parseColor("#ffffff"));
        ll_root.addView(ll_description);

        final TextView tv_description_title = new TextView(context);
        LinearLayout.LayoutParams tvDescTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 21));
        tvDescTitleLp.bottomMargin = DensityUtil.dpToPx(context, 9);
        tv_description_title.setLayoutParams(tvDescTitleLp);
        tv_description_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv_description_title.setIncludeFontPadding(false);
        tv_description_title.setSingleLine(true);
        ll_description.addView(tv_description_title);

        final TextView tv_description_content = new TextView(context);
        LinearLayout.LayoutParams tvDescContentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_description_content.setLayoutParams(tvDescContentLp);
        tv_description_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv_description_content.setIncludeFontPadding(false);
        float line_spacing2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3.0f, context.getResources().getDisplayMetrics());
        tv_description_content.setLineSpacing(line_spacing2, 1f);
        ll_description.addView(tv_description_content);

		// ── 남은 공간을 채우는 스페이서
        View spacer = new View(context);
        // Height 0 with weight 1 takes whatever vertical space ll_root has left. That space is
        // only non-zero when the content is shorter than the viewport, and the spacer paints it
        // light grey.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        spacer.setBackgroundColor(Color.parseColor("#eceff1"));
        ll_root.addView(spacer);

		// ── 6. 하단 고정 버튼 + 그라디언트

        // 버튼 컨테이너
        LinearLayout btn_action = new LinearLayout(context);
        btn_action.setOrientation(LinearLayout.HORIZONTAL);
        // The button is 50dp tall, 16dp above the bottom and 20dp in from each side. It is a
        // direct child of fl_root, so it stays fixed while the content scrolls.
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
        btnLp.bottomMargin = DensityUtil.dpToPx(context, 16);
        btnLp.leftMargin = DensityUtil.dpToPx(context, 20);
        btnLp.rightMargin = DensityUtil.dpToPx(context, 20);
        btnLp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        btn_action.setLayoutParams(btnLp);
        btn_action.setGravity(Gravity.CENTER);
        btn_action.setBackgroundDrawable(buttonDrawable);
        // Elevation needs API 21. Older devices show the button without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_action.setElevation(DensityUtil.dpToPx(context, 6));
        }

        // 「습득」 버튼 텍스트
        final TextView tv_btn_action = new TextView(context);
        // MATCH_PARENT height together with center gravity keeps the single-line label vertically
        // centred in the 50dp button.
        LinearLayout.LayoutParams btnTxtLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        btnTxtLp.gravity = Gravity.CENTER_VERTICAL;
        tv_btn_action.setLayoutParams(btnTxtLp);
        tv_btn_action.setGravity(Gravity.CENTER);
        tv_btn_action.setIncludeFontPadding(false);
        tv_btn_action.setSingleLine(true);
        btn_action.addView(tv_btn_action);

        // 버튼 클릭 시 전달받은 리스너 호출
        btn_action.setOnClickListener(clickListener);

        // 스크롤 콘텐츠를 ScrollView 안에 넣고, FrameLayout 루트에 올림
        sv_content.addView(ll_root);
        // The ScrollView is added first so that the fade strip and button, added after it, draw
        // above it.
        fl_root.addView(sv_content);

        // 그라디언트 — ScrollView 바로 위 레이어
        LinearLayout ll_bottom_fade = new LinearLayout(context);
        ll_bottom_fade.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams fadeLp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 42));
        // The strip covers 58dp to 100dp above the bottom edge. The scroll area ends at 70dp, so
        // the strip overlaps the last 30dp of content and makes it fade out just above the button.
        fadeLp.bottomMargin = DensityUtil.dpToPx(context, 58);
        fadeLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ll_bottom_fade.setLayoutParams(fadeLp);
        // fadeDrawable runs top to bottom from transparent white through 0xb3 (about 70%) white to
        // opaque white.
        ll_bottom_fade.setBackgroundDrawable(fadeDrawable);
        fl_root.addView(ll_bottom_fade);

        // 버튼 — 고정 레이어
        fl_root.addView(btn_action);

        // ── 이미지 로드
        ImageLoader.loadImage(context, (feed.getDetailImageUrl() == null || feed.getDetailImageUrl().length() <= 4) ? feed.getDefaultImageUrl() : feed.getDetailImageUrl(), iv_thumbnail,0,0,null);

		 /*
		 * 배너 이미지가 있으면 로드 후 화면 너비에 맞춰 표시한다.
		 */
        if(bannerImage !=null){
            // No target view is passed; the callback sizes and sets the bitmap itself. When the
            // result is null, the banner keeps its WRAP_CONTENT params and shows nothing.
            ImageLoader.loadImage(context, feed.getBannerImageUrl(), null,0,0,
                    new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(final Bitmap result) {
                            if (result != null) {
                                // The height is scaled by screenWidth/720, as if the bitmap were
                                // drawn for a 720 px width. With a 1080 px screen and a 300 px
                                // tall bitmap this gives 450 px. FIT_XY then stretches the image
                                // to full width and that height.
                                int bannerHeight = (int) ((DensityUtil.getScreenWidth() / (double) 720) * result.getHeight());
                                LinearLayout.LayoutParams banner_layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                                bannerImage.setLayoutParams(banner_layout_param);
                                bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                bannerImage.setImageBitmap(result);
                            }
                        }
                    }
            );
        }
        else {
            // Both views exist only when the detail-text branch ran. With no banner and empty
            // detail text, both are null and nothing is styled.
            if(titleText !=null && descriptionText !=null){
                TextStyler.applyStyle(titleText, labels.detailInfoTitle, 15, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END,true);
                TextStyler.applyStyle(descriptionText, feed.getDetailText(), 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END,false);
            }
        }

        // ── 텍스트 스타일링
        TextStyler.applyStyle(tv_reward_info, labels.rewardPreviewTitle, 15, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END,false);
        TextStyler.applyStyle(tv_campaign_desc, labels.rewardPreviewMessage, 13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END,false);
        TextStyler.applyStyle(tv_campaign_name, feed.getTitle(), 17, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END,false);
        // getLineCount is only meaningful after layout; before layout it returns 0. Posting defers
        // the check until the title has been laid out. A title that wraps to two lines grows the
        // row from 92dp to 115dp.
        tv_campaign_name.post(new Runnable() {
            @Override
            public void run() {
                if (tv_campaign_name.getLineCount() > 1) {
                    LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 115));
                    rl_item_content.setLayoutParams(layout_param);
                }
            }
        });

        // The advertiser name allows up to 2 lines in TextStyler, but setSingleLine and the fixed
        // 19dp height above still keep it to one visible line.
        TextStyler.applyStyle(tv_advertiser_name, feed.getAdvertiserName(), 13, Color.parseColor("#8c8c8c"), null, 0, 2, TextUtils.TruncateAt.END,false);

        String reward_amt;

            try{
                // "###,###" groups digits by thousands. In a locale whose grouping separator is a
                // comma, 1234567 becomes "1,234,567".
                DecimalFormat decimalFormat = new DecimalFormat("###,###");
                reward_amt = decimalFormat.format(feed.getRewardQuantity());
            }catch (Exception e){
                // If formatting throws, the raw quantity is shown without grouping, e.g.
                // "1234567".
                reward_amt = feed.getRewardQuantity()+"";
            }

        // The amount and unit take their colour from the same StyleManager key, so they always
        // match.
        TextStyler.applyStyle(tv_reward_amount,reward_amt,13, StyleManager.getInstance().getIntValue("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),null,0,0 , TextUtils.TruncateAt.END,true);
		TextStyler.applyStyle(tv_reward_unit,feed.getRewardUnit(),13,StyleManager.getInstance().getIntValue("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),null,0,0, TextUtils.TruncateAt.END,false);

        // The button text uses the ungrouped quantity joined to the unit, e.g. 1500 and "P" give
        // "1500P", placed into rewardButtonFormat. The format must use at most one argument; a
        // second specifier would throw MissingFormatArgumentException.
        String confirm_reward_string = String.format(labels.rewardButtonFormat, feed.getRewardQuantity()+feed.getRewardUnit());
		TextStyler.applyStyle(tv_btn_action,confirm_reward_string,16, StyleManager.getInstance().getIntValue("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR"),null,0,0, TextUtils.TruncateAt.END,true);

        TextStyler.applyStyle(tv_description_title, labels.descriptionTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END,false);
        String indicate_string = labels.defaultDescription;
        // A null or empty campaign description falls back to labels.defaultDescription.
        TextStyler.applyStyle(tv_description_content, feed.getDescription() != null && feed.getDescription().length() > 0 ? feed.getDescription() : indicate_string, 13, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END,false);

        // The returned root is what onCreate passes to setContentView.
        return fl_root;
    }

    // ── Gradient 객체 초기화
    private void initGradients() {
        // 버튼 배경
        buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        StyleManager.getInstance().getIntValue("FEED_DETAIL_DIALOG_BTN_COLOR"),
                        StyleManager.getInstance().getIntValue("FEED_DETAIL_DIALOG_BTN_COLOR")
                });
        // Both gradient stops use the same style colour, so the button background is effectively a
        // solid rectangle with 15dp rounded corners.
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setCornerRadius(DensityUtil.dpToPx(context, 15));
        buttonDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 하단 페이드
        fadeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00ffffff, 0xb3ffffff, 0xffffffff});
        // A rectangle with no corner radius, so the fade strip spans the full width with square
        // edges.
        fadeDrawable.setShape(GradientDrawable.RECTANGLE);
        fadeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 보상 미리보기 오버레이 배경
        overlayDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x80272558, 0x80272558});
        // Both stops share one colour at alpha 0x80, giving a flat half-transparent card with the
        // same 15dp corners as the button.
        overlayDrawable.setShape(GradientDrawable.RECTANGLE);
        overlayDrawable.setCornerRadius(DensityUtil.dpToPx(context, 15));
        overlayDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    }

    /**
     * Builds the top bar at the height given by the TOP_BAR_HEIGHT style key, read as dp. When the
     * TOP_BAR_BACK_BTN_RESOURCE_ID key equals -100, the back icon is a 24dp asset image; otherwise
     * it is a bundled drawable sized by TOP_BAR_BACK_BTN_RESOURCE_SIZE. An empty 42dp-wide,
     * full-height LinearLayout is added after the icon at the same left edge. Being on top, it
     * takes taps over the icon's area and beyond it, and it dismisses the dialog just as the
     * icon's own listener does.
     */
    private RelativeLayout createTopBar() {
        RelativeLayout navi = new RelativeLayout(context);
        int navTopHeight = StyleManager.getInstance().getIntValue("TOP_BAR_HEIGHT");
        navi.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(context,navTopHeight)));
        navi.setBackgroundColor(StyleManager.getInstance().getIntValue("TOP_BAR_BG_COLOR"));

        ImageView btn_close = new ImageView(context);
        RelativeLayout.LayoutParams btnCloseLp;

        if(StyleManager.getInstance().getIntValue("TOP_BAR_BACK_BTN_RESOURCE_ID") == -100){
            btnCloseLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context,24),DensityUtil.dpToPx(context,24));
            ResourceLocator.loadAssetImage(context,"igaw_ap_ic_arrow_back.png",btn_close,false);
        }else{
            APSize size = StyleManager.getInstance().getSizeValue("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            btnCloseLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context,size.getWidth()),DensityUtil.dpToPx(context,size.getHeight()));
            btn_close.setScaleType(ImageView.ScaleType.FIT_XY);
            btn_close.setImageResource(R.drawable.onestore_gnb_gnb_back);
        }

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 16dp from the left plus a 24dp icon ends at 40dp, inside the 42dp tap area added below.
        btnCloseLp.leftMargin = DensityUtil.dpToPx(context,16);
        btnCloseLp.rightMargin = DensityUtil.dpToPx(context,8);
        btnCloseLp.addRule(RelativeLayout.CENTER_VERTICAL);
        btnCloseLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btn_close.setLayoutParams(btnCloseLp);
        btn_close.setScaleType(ImageView.ScaleType.FIT_XY);
        navi.addView(btn_close);

        LinearLayout ll_top_left = new LinearLayout(context);
        RelativeLayout.LayoutParams topLeftParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context,42),DensityUtil.dpToPx(context,navTopHeight));
        topLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ll_top_left.setLayoutParams(topLeftParams);
        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added after btn_close so it sits above the icon and receives touches there first.
        navi.addView(ll_top_left);

        return navi;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Dialog lifecycle
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void onAttachedToWindow() {
        // Reads a stored boolean that defaults to false. Only when it is true does the window get
        // FLAG_SHOW_WHEN_LOCKED, letting the dialog appear over the lock screen.
        if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style value is a percentage. For example, 60 becomes a dim amount of 0.6.
        float alpha = ((float)StyleManager.getInstance().getIntValue("DIALOG_BG_OPACITY"))/100f;

        // A fresh LayoutParams replaces the window attributes wholesale. The window therefore
        // takes that constructor's defaults, MATCH_PARENT width and height, which is what makes
        // the dialog fill the screen.
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = alpha;
        // The animation style is found by name at runtime. The id it returns is assigned to
        // windowAnimations as is.
        attributes.windowAnimations = ResourceLocator.getResourceId(context, "IGAWFeedDialogAnimation", "style");
        getWindow().setAttributes(attributes);
        // On API 23+ the window draws its own status bar background in white. The light-status-bar
        // flag switches the status icons to dark so they stay visible on white.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must come before createContentView, which uses the three drawables as view backgrounds.
        initGradients();

        // The whole view tree is built here, once per onCreate call.
        setContentView(createContentView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the dialog stops, after Dialog's own onStop, the full view tree from the decor
        // view down is passed to ViewCleaner.clean.
        ViewCleaner.clean(getWindow().getDecorView());
    }
}
