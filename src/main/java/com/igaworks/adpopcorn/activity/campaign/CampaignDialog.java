/*
 * Builds a campaign offer dialog entirely in code, with no layout XML. The dialog stacks three
 * blocks in a vertical root: a top strip with the app icon, title, badge and reward; a middle
 * block with an optional wide image and a scrollable description; and a row of two buttons.
 * onCreate sets up the window first, then calls initDrawables to fill the shared background and
 * colour fields, and only then calls createDialogView, which reads those fields. onStop passes the
 * window's view tree to ViewCleaner. onAttachedToWindow adds the show-when-locked flag when a
 * stored preference asks for it.
 */
package com.igaworks.adpopcorn.activity.campaign;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.igaworks.adpopcorn.util.ResourceLocator;
import com.igaworks.adpopcorn.util.PreferenceStore;
import com.igaworks.adpopcorn.activity.view.ColorImageView;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

public class CampaignDialog extends Dialog {

    private Context context;
    /**
     * Picks between two shapes. When true, blocks are 487dp wide and centred on screen, the wide
     * image is always hidden, and the description area is fixed at 103dp. When false, blocks are
     * 336dp wide and anchored to the bottom centre of the screen.
     */
    private boolean isCentered;
    /**
     * When true, the wide campaign image is hidden even if a usable URL is present.
     */
    private boolean isDisableImage;

    private View.OnClickListener positiveClickListener;
    /**
     * Supplies the positive and negative button texts, and is passed to TextStyler to derive the
     * badge text.
     */
    private AdpopcornConfig buttonLabels;
    private Campaign campaignInfo;

    private GradientDrawable rewardViewBg;
    /**
     * These backgrounds stay null until initDrawables runs in onCreate; createDialogView assigns
     * them to the top strip, the middle block and the button row.
     */
    private GradientDrawable topLayoutBg;
    private GradientDrawable middleLayoutBg;
    private GradientDrawable bottomLayoutBg;

    /**
     * Pressed/normal backgrounds for the two buttons, applied only when the material style flag is
     * off.
     */
    private StateListDrawable positiveButtonBg;
    private StateListDrawable negativeButtonBg;

    /**
     * Pressed/normal text colours shared by both buttons, applied only when the material style
     * flag is on.
     */
    private ColorStateList buttonTextColors;

    /**
     * Only stores its arguments; no views or drawables are built until onCreate, so a new instance
     * has no content yet.
     */
    public CampaignDialog(Context context, int theme, Campaign campaignInfo, AdpopcornConfig buttonLabels, View.OnClickListener positiveClickListener, boolean isCentered, boolean isDisableImage) {
        super(context, theme);
        this.context = context;
        this.campaignInfo = campaignInfo;
        this.buttonLabels = buttonLabels;
        this.positiveClickListener = positiveClickListener;
        this.isCentered = isCentered;
        this.isDisableImage = isDisableImage;
    }

    /**
     * Assembles the whole view tree and returns the root, which onCreate installs as the content
     * view. It reads sizes, colours and flags from StyleManager by key on each call, and it
     * expects initDrawables to have run first so the background fields are set.
     */
    private View createDialogView() {
        String iconImage = this.campaignInfo.getIconUrl();
        String titleText = this.campaignInfo.getTitle();
        String rewardText = this.campaignInfo.getReward();
        String descriptionText = this.campaignInfo.getDescription();
        int campaignType = this.campaignInfo.getCampaignType();

        LinearLayout rootLayout = new LinearLayout(this.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With the root filling the window, this gravity decides where the card sits: in the
        // middle of the screen, or at the bottom centre.
        if (this.isCentered) {
            rootLayout.setGravity(Gravity.CENTER);
        } else {
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }

        // This one flag drives several later choices: whether an extra divider appears above the
        // description, the button row's gravity, the button margins, and whether buttons get text
        // colours or filled backgrounds.
        boolean isMaterialStyle = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG");

        /*
        * top
        * */
        LinearLayout topLayout = new LinearLayout(this.context);
        final int topLayoutWidth;
        final int topLayoutHeight;
        // The width chosen here is kept in topLayoutWidth and reused for the middle block, the
        // dividers and the button row, so all three blocks line up. The height is 96dp in both
        // cases.
        if (this.isCentered) {
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtil.dpToPx(this.context, 487),
                    DensityUtil.dpToPx(this.context, 96)));
           topLayoutHeight = DensityUtil.dpToPx(this.context, 96);
           topLayoutWidth = DensityUtil.dpToPx(this.context, 487);
        } else {
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtil.dpToPx(this.context, 336),
                    DensityUtil.dpToPx(this.context, 96)));

            topLayoutHeight = DensityUtil.dpToPx(this.context, 96);
            topLayoutWidth = DensityUtil.dpToPx(this.context, 336);
        }
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setBackgroundDrawable(topLayoutBg);

        APSize appIconSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_APP_ICON_SIZE");
        // [App Icon & Play icon]
        FrameLayout appIconLayout = new FrameLayout(this.context);
        // The frame is 30dp wider than the icon and as tall as the strip. The icon and the 37dp
        // play overlay are both centred in it, so the overlay sits on top of the icon.
        appIconLayout.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(this.context, appIconSize.getWidth() + 30), topLayoutHeight));

        // [App Icon]
        ImageView appIconImageView = new ColorImageView(this.context, DensityUtil.dpToPx(this.context, 10));
        FrameLayout.LayoutParams appIconImageViewParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(this.context, appIconSize.getWidth()), DensityUtil.dpToPx(this.context, appIconSize.getHeight()));
        appIconImageViewParams.gravity = Gravity.CENTER;
        appIconImageView.setLayoutParams(appIconImageViewParams);
        appIconLayout.addView(appIconImageView);

        //[Play icon]
        ImageView  PlayImageView = new ImageView(this.context);
        FrameLayout.LayoutParams PlayImageViewParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(this.context, 37),DensityUtil.dpToPx(this.context, 37));
        PlayImageViewParams.gravity = Gravity.CENTER;
        PlayImageView.setLayoutParams(PlayImageViewParams);
        appIconLayout.addView(PlayImageView);

        topLayout.addView(appIconLayout);

        // [TITLE&PRICE]
        LinearLayout titlePriceLayout = new LinearLayout(this.context);
        // Zero width with weight 1 lets this column take whatever width the icon frame leaves in
        // the strip.
        titlePriceLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT,1.0f));
        titlePriceLayout.setOrientation(LinearLayout.VERTICAL);
        titlePriceLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleTextViewParams.rightMargin = DensityUtil.dpToPx(this.context, 16);
        titleTextView.setLayoutParams(titleTextViewParams);
        titleTextView.setMaxLines(1);
        titlePriceLayout.addView(titleTextView);

        LinearLayout priceAreaLayout = new LinearLayout(this.context);
        // A 20dp-high row, 9dp below the title, holding the badge and then the reward text side by
        // side.
        LinearLayout.LayoutParams priceAreaLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.context,20));
        priceAreaLayoutParams.topMargin =  DensityUtil.dpToPx(this.context,9);
        priceAreaLayout.setLayoutParams(priceAreaLayoutParams);
        priceAreaLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceAreaLayout.setGravity(Gravity.CENTER_VERTICAL);
        titlePriceLayout.addView(priceAreaLayout);

        // [Badge]
        TextView badgeTextView = new TextView(context);
        APSize badgeSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_BADGE_SIZE");
        badgeTextView.setLayoutParams(new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(this.context, badgeSize.getWidth()), DensityUtil.dpToPx(this.context, badgeSize.getHeight())));

        badgeTextView.setSingleLine();
        badgeTextView.setIncludeFontPadding(false);
        badgeTextView.setGravity(Gravity.CENTER);

        // The badge colours and label are all chosen from the campaign type through TextStyler.
        int tmpFontColor = TextStyler.getBadgeTextColor(campaignType);
        int tmpBackgroundColor = TextStyler.getBadgeBackgroundColor(campaignType);

        String badgeText = TextStyler.getBadgeText(buttonLabels, campaignType);

        GradientDrawable badgeTextViewBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { tmpBackgroundColor, tmpBackgroundColor });
        badgeTextViewBg.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is half the badge height, which rounds the ends into a pill. For
        // example, a 20dp badge at density 2 is 40px tall and gets a 20px radius.
        badgeTextViewBg.setCornerRadius(DensityUtil.dpToPx(this.context, badgeSize.getHeight())/2);
        badgeTextViewBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        badgeTextView.setBackgroundDrawable(badgeTextViewBg);

        TextStyler.applyStyle(badgeTextView, badgeText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP"), tmpFontColor, null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
        // Long labels shrink to fit the fixed badge box: more than 9 characters lowers the text
        // size by 6dp from the style value, while 9 or fewer keeps the style size.
        if (badgeText != null && badgeText.length() > 9) badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP") - 6));
        priceAreaLayout.addView(badgeTextView);

        // [reward]
        TextView rewardTextView = new TextView(context);
        APSize rewardSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE");
        LinearLayout.LayoutParams rewardTextViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.context, rewardSize.getHeight()));
        rewardTextViewParams.leftMargin = DensityUtil.dpToPx(this.context, 8);
        rewardTextView.setLayoutParams(rewardTextViewParams);
        rewardTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        priceAreaLayout.addView(rewardTextView);

        topLayout.addView(titlePriceLayout);
        /*
        * top
        * */


        /*
        * middle
        * */
        LinearLayout middleLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams middleLayoutParams = new LinearLayout.LayoutParams(topLayoutWidth,
                LayoutParams.WRAP_CONTENT);

        middleLayout.setLayoutParams(middleLayoutParams);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundDrawable(middleLayoutBg);

        // Gives the wide image a 720:376 aspect at 336dp width. At density 2, 336dp is 672px,
        // which scales to 350px. The value is kept so it can be added to the description height
        // when no image is shown.
        int middleLayoutImageHeight = scaleHeight(DensityUtil.dpToPx(this.context, 336));

        ImageView middleImageView = new ImageView(this.context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, middleLayoutImageHeight);


        middleImageView.setLayoutParams(linearLayoutParams);
        // The image is dropped when images are disabled, when the dialog is centred, or when the
        // URL is null or 4 characters or fewer. The null check comes first, so length() is never
        // called on null.
        if (this.isDisableImage || this.isCentered || this.campaignInfo.getImageUrl() == null || this.campaignInfo.getImageUrl().length() <= 4) {
            if (isMaterialStyle) {
                int tmp = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");

                ImageView dialogLineImageView = new ImageView(this.context);

                // The divider is narrowed by the style padding on each side. For example, with a
                // 672px block, 16dp padding and density 2, the width is 672 - 64 = 608px. It is
                // centred in the block.
                LinearLayout.LayoutParams dialogLineImageViewParams = new LinearLayout.LayoutParams(topLayoutWidth - DensityUtil.dpToPx(this.context, tmp * 2), DensityUtil.dpToPx(this.context, 1));
                dialogLineImageViewParams.gravity = Gravity.CENTER;
                dialogLineImageView.setLayoutParams(dialogLineImageViewParams);
                // This first divider uses a fixed colour, while the divider below the description
                // takes its colour from a style key.
                dialogLineImageView.setBackgroundColor(Color.parseColor("#251904"));

                middleLayout.addView(dialogLineImageView);
            }
            middleImageView.setVisibility(View.GONE);
        } else {
            // Width and height are passed as 0 here, whereas the icon load below passes the icon's
            // pixel size.
            ImageLoader.loadImage(this.context, this.campaignInfo.getImageUrl(), middleImageView, 0, 0, null);
            // the image takes its own space, so the description area does not grow by its height
            middleLayoutImageHeight = 0;
        }
        middleLayout.addView(middleImageView);

        LinearLayout middleBottomLayout = new LinearLayout(this.context);
        if (this.isCentered) {
            // Centred dialogs always get 103dp here. Bottom dialogs get 124dp plus the height of
            // the hidden image, so the card keeps the same overall height with or without the
            // image. At density 2 with no image this is 248 + 350 = 598px.
            middleBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(this.context, 103)));
        } else {
            middleBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(this.context, 124) + middleLayoutImageHeight));
        }
        middleBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        middleBottomLayout.setVerticalScrollBarEnabled(true);

        TextView descTextView = new TextView(this.context);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        descParams.gravity = Gravity.TOP;
        descParams.leftMargin = DensityUtil.dpToPx(this.context, 15);

        descParams.rightMargin = DensityUtil.dpToPx(this.context, 15);
        descTextView.setLayoutParams(descParams);


        // The description can run longer than its fixed-height box. This movement method lets the
        // user scroll it by touch instead of losing the extra lines.
        descTextView.setMovementMethod(new ScrollingMovementMethod());

        // The leading newline pushes the description one blank line below the top of its box.
        TextStyler.applyStyle(descTextView, "\n" + descriptionText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_DESC_TEXT_COLOR")), null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);

        descTextView.setPadding(0, DensityUtil.dpToPx(this.context, 0), 0, DensityUtil.dpToPx(this.context, 3));
        middleBottomLayout.addView(descTextView);

        middleLayout.addView(middleBottomLayout);

        ImageView dialogLineImageView = new ImageView(this.context);
        if (isMaterialStyle) {
            int tmp = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");

            // In material style the bottom divider is inset by the style padding, like the upper
            // one. Otherwise it spans the full block width.
            LinearLayout.LayoutParams dialogLineImageViewParams = new LinearLayout.LayoutParams(topLayoutWidth - DensityUtil.dpToPx(this.context, tmp * 2), DensityUtil.dpToPx(this.context, 1));
            dialogLineImageViewParams.gravity = Gravity.CENTER;
            dialogLineImageView.setLayoutParams(dialogLineImageViewParams);
        } else {
            dialogLineImageView.setLayoutParams(new LinearLayout.LayoutParams(topLayoutWidth, DensityUtil.dpToPx(this.context, 1)));
        }

        dialogLineImageView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR")));
        middleLayout.addView(dialogLineImageView);
        /*
        * middle
        * */


        /*
        * bottom
        * */

        APSize positiveBtnSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE");
        APSize negativeBtnSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE");

        LinearLayout buttonLayout = new LinearLayout(this.context);
        // The row is 32dp taller than the positive button, which is centred inside it, and a 16dp
        // bottom margin sits under the card.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(topLayoutWidth, DensityUtil.dpToPx(this.context, positiveBtnSize.getHeight() + 32));
        // Material style packs the buttons to the right. The other style centres them in the row.
        buttonLayout.setGravity(isMaterialStyle ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) : (Gravity.CENTER));
        buttonLayoutParams.bottomMargin = DensityUtil.dpToPx(this.context, 16);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundDrawable(bottomLayoutBg);

        boolean exchangeButtonPosition = StyleManager.getInstance().getBoolean("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION");

        TextView positiveBtn = new TextView(this.context);
        LinearLayout.LayoutParams posBtnLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, positiveBtnSize.getWidth()),
                DensityUtil.dpToPx(this.context, positiveBtnSize.getHeight()));
        posBtnLayoutParams.gravity = Gravity.CENTER;
        int rightMargin = 0;

        // Right margin of the positive button for each case. Swapped order: material 5dp, plain 0.
        // Normal order: material 8dp, plain 16dp, which in the plain case is the gap before the
        // negative button.
        if (exchangeButtonPosition)
            if (isMaterialStyle)
                rightMargin = DensityUtil.dpToPx(this.context, 5);
            else
                rightMargin = 0;
        else
            if (isMaterialStyle)
                rightMargin = DensityUtil.dpToPx(this.context, 8);
            else
                rightMargin = DensityUtil.dpToPx(this.context, 16);

        posBtnLayoutParams.rightMargin = rightMargin;

        positiveBtn.setLayoutParams(posBtnLayoutParams);
        positiveBtn.setGravity(Gravity.CENTER);

        // Text size and colour come from style keys. In material style the colour is then replaced
        // by the state list just below.
        TextStyler.applyStyle(positiveBtn, this.buttonLabels.positiveButtonText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);

        if (isMaterialStyle)
            positiveBtn.setTextColor(buttonTextColors);
        else
            positiveBtn.setBackgroundDrawable(positiveButtonBg);

        // The caller's listener handles the positive tap; this class does not dismiss the dialog
        // there itself.
        positiveBtn.setOnClickListener(this.positiveClickListener);

        TextView negativeBtn = new TextView(this.context);
        LinearLayout.LayoutParams negBtnLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, negativeBtnSize.getWidth()),
                DensityUtil.dpToPx(this.context, negativeBtnSize.getHeight()));
        negBtnLayoutParams.gravity = Gravity.CENTER;
        int leftMargin = 0;
        // Chooses the spacing value applied below as the negative button's right margin. Swapped
        // order: material 8dp, plain 10dp. Normal order: material 15dp, plain 0.
        if (exchangeButtonPosition)
            if (isMaterialStyle)
                leftMargin = DensityUtil.dpToPx(this.context, 8);
            else
                leftMargin = DensityUtil.dpToPx(this.context, 10);
        else
        if (isMaterialStyle)
            leftMargin = DensityUtil.dpToPx(this.context, 15);
        else
            leftMargin = 0;

        negBtnLayoutParams.rightMargin = leftMargin;
        negativeBtn.setLayoutParams(negBtnLayoutParams);
        negativeBtn.setGravity(Gravity.CENTER);

        TextStyler.applyStyle(negativeBtn, this.buttonLabels.negativeButtonText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR")), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
        if (isMaterialStyle)
            negativeBtn.setTextColor(buttonTextColors);
        else
            negativeBtn.setBackgroundDrawable(negativeButtonBg);

        // Tapping the negative button only dismisses the dialog; no other callback is made.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignDialog.this.dismiss();
            }
        });

        // The style flag decides button order. When set, the negative button comes first and the
        // positive second; otherwise the positive button leads.
        if (exchangeButtonPosition) {
            buttonLayout.addView(negativeBtn);
            buttonLayout.addView(positiveBtn);
        } else {
            buttonLayout.addView(positiveBtn);
            buttonLayout.addView(negativeBtn);
        }
        /*
        * bottom
        * */

        rootLayout.addView(topLayout);
        rootLayout.addView(middleLayout);
        rootLayout.addView(buttonLayout);

        /*
        * set value
        * */
        if (campaignType == 16 || campaignType == 26 || campaignType == 27) {

            PlayImageView.setVisibility(View.VISIBLE);
            ResourceLocator.setAssetImage(context, "igaw_ap_ic_play.png", PlayImageView, false);
        } else PlayImageView.setVisibility(View.GONE);

        // The final argument is true here and for the reward text, but false for the badge,
        // description and buttons.
        TextStyler.applyStyle(titleTextView, titleText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR")), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, true);

        int rewardTextSize = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP");
        // Longer reward strings get smaller text. Nine or more characters take 4 off the style
        // size, and 7 or 8 take 2 off. For example, "12345678" has 8 characters, so size 16
        // becomes 14. The "+" added below is not counted.
        if(rewardText != null && rewardText.length() >= 9){
            rewardTextSize -= 4;
        }else if(rewardText != null && rewardText.length() >= 7){
            rewardTextSize -= 2;
        }

        // A null or empty reward hides the reward view; styling still runs on it afterwards.
        if (rewardText == null || rewardText.length() < 1 ) rewardTextView.setVisibility(View.GONE);
        TextStyler.applyStyle(rewardTextView, "+" + rewardText, rewardTextSize, Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR")), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, true);

        // ImageLoader.prepare is called with the context just before the icon is requested at its
        // pixel size, so it loads at the size it is shown.
        ImageLoader.prepare(CampaignDialog.this.context);
        ImageLoader.loadImage(CampaignDialog.this.context, iconImage, appIconImageView, DensityUtil.dpToPx(this.context, appIconSize.getWidth()),
                DensityUtil.dpToPx(this.context, appIconSize.getHeight()), null);

        return rootLayout;
    }

    // scales a width to the height of a 720x376 image
    private int scaleHeight(int height) {
        // Double division keeps the fraction until the final int cast, which truncates. For
        // example, 672 becomes 350.93, then 350.
        return (int)((height / 720.0) * 376);
    }

    /**
     * Builds every shared drawable and the button text colours from StyleManager values. It must
     * run before createDialogView, which only reads these fields; onCreate keeps that order.
     */
    private void initDrawables() {

        // One 6dp radius in pixels is shared by the top and bottom blocks so their rounded corners
        // match.
        int drawable6dp = DensityUtil.dpToPx(this.context, 6);

        // The fill is transparent on both ends, so only the stroke, with its style colour and
        // width, would show.
        rewardViewBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.TRANSPARENT});
        rewardViewBg.setShape(GradientDrawable.RECTANGLE);
        rewardViewBg.setCornerRadius(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP")));
        rewardViewBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rewardViewBg.setStroke(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR")));

        topLayoutBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR") });
        topLayoutBg.setShape(GradientDrawable.RECTANGLE);
        // The radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // Only the top corners are rounded here. The bottom block rounds only its lower corners
        // and the middle none, so together they read as one rounded card.
        topLayoutBg.setCornerRadii(new float[]{drawable6dp, drawable6dp, drawable6dp, drawable6dp, 0, 0, 0, 0});
        topLayoutBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        middleLayoutBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR") });
        middleLayoutBg.setShape(GradientDrawable.RECTANGLE);
        middleLayoutBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomLayoutBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR")});
        bottomLayoutBg.setShape(GradientDrawable.RECTANGLE);
        bottomLayoutBg.setCornerRadii(new float[]{0, 0, 0, 0, drawable6dp, drawable6dp, drawable6dp, drawable6dp});
        bottomLayoutBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable positiveBgRegular = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
        positiveBgRegular.setShape(GradientDrawable.RECTANGLE);
        positiveBgRegular.setCornerRadius(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        positiveBgRegular.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable positiveBgPressed = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
        // An alpha of 125 out of 255 draws the pressed state at about half opacity over the same
        // colour, instead of using a second colour key.
        positiveBgPressed.setAlpha(125);
        positiveBgPressed.setShape(GradientDrawable.RECTANGLE);
        positiveBgPressed.setCornerRadius(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        positiveBgPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable negativeBgRegular = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});

        negativeBgRegular.setShape(GradientDrawable.RECTANGLE);
        negativeBgRegular.setCornerRadius(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        negativeBgRegular.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the negative button carries a stroke, in both states, so its outline stays visible
        // when pressed.
        negativeBgRegular.setStroke(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")),
                Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

        GradientDrawable negativeBgPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        negativeBgPressed.setShape(GradientDrawable.RECTANGLE);
        negativeBgPressed.setAlpha(125);
        negativeBgPressed.setCornerRadius(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        negativeBgPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        negativeBgPressed.setStroke(DensityUtil.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")),
                Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));


        positiveButtonBg = new StateListDrawable();
        // A StateListDrawable uses the first state that matches. The pressed entry must come
        // before the wild card, which matches everything and would otherwise always win.
        positiveButtonBg.addState(new int[] { android.R.attr.state_pressed }, positiveBgPressed);
        positiveButtonBg.addState(StateSet.WILD_CARD, positiveBgRegular);

        negativeButtonBg = new StateListDrawable();
        negativeButtonBg.addState(new int[] { android.R.attr.state_pressed }, negativeBgPressed);
        negativeButtonBg.addState(StateSet.WILD_CARD, negativeBgRegular);

        // The pressed text colour is built from the material text colour through TextStyler with
        // the value 50, and is parsed back into a colour int below.
        String pressedColor = TextStyler.toColorStringWithAlpha(StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
        // As with the backgrounds, the empty state set matches any state, so it must come after
        // the pressed entry to serve as the default.
        buttonTextColors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor(pressedColor),
                        StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")
                }
        );
    }





    @Override
    public void onAttachedToWindow() {
        // The flag is read on each attach and defaults to false when the preference is missing.
        // When set, the dialog can appear over the lock screen.
        if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style value is a percentage. Dividing by 100f gives the 0 to 1 dim amount, so 60
        // becomes 0.6.
        float backgroundOpacity = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;

        // A fresh LayoutParams replaces the window attributes as a whole, with width and height at
        // MATCH_PARENT. This lets the full-size root layout position the card through its gravity.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Assigning flags directly leaves FLAG_DIM_BEHIND as the only flag; onAttachedToWindow may
        // add the lock-screen flag later.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = backgroundOpacity;
        // The window animation style is looked up by name at runtime through ResourceLocator
        // rather than through a generated R field.
        lpWindow.windowAnimations = ResourceLocator.getResourceId(this.context, "IGAWDialogAnimationFromBottom", "style");
        this.getWindow().setAttributes(lpWindow);

        // Order matters here. createDialogView reads the fields this call fills, so swapping the
        // two calls would pass null backgrounds and colours to the views.
        initDrawables();

        setContentView(createDialogView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After the base class stops the dialog, the decor view tree is handed to
        // ViewCleaner.recycleViews.
        ViewCleaner.recycleViews(this.getWindow().getDecorView());
    }
}
