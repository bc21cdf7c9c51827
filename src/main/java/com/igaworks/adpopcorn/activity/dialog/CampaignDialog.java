/*
 * Builds a campaign detail dialog entirely in code and anchors it to the bottom of the screen. The
 * dialog shows an icon, title, type label and sub text, a scrollable description, and a row with a
 * close button and a reward button. onCreate sets up the window's dimming and animation, then
 * calls initDrawables before createView. The order matters because createView reads the drawable
 * and color-state fields by reference, and they stay null until initDrawables fills them. The
 * close button only dismisses the dialog, while the reward button passes clicks to the listener
 * given at construction. onAttachedToWindow can let the dialog show over the lock screen based on
 * a stored preference, and onStop hands the view tree to ViewUtils for release.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.view.RoundedImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LocalizedStrings;
import com.igaworks.adpopcorn.cores.common.TextViewUtils;
import com.igaworks.adpopcorn.cores.common.ViewUtils;
import com.igaworks.adpopcorn.cores.model.CampaignModel;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.util.ResourceUtils;
import com.igaworks.adpopcorn.util.SdkPreferences;

/**
 * The dialog keeps the campaign, strings and listener from construction and builds its views only
 * when onCreate runs.
 */
public class CampaignDialog extends Dialog{
    /**
     * The constructor's context, used for every dp conversion, view creation and preference
     * lookup.
     */
    private Context context;
    /**
     * Supplies the fallback type name, the description heading, the close label and the reward
     * button format string.
     */
    private LocalizedStrings strings;
    /**
     * Attached as-is to the reward button, so whatever it does on click, including dismissing, is
     * up to the caller.
     */
    private View.OnClickListener positiveClickListener;

    private CampaignModel campaign;

    /**
     * These stay null until initDrawables runs, so createView must not be called before it.
     */
    private GradientDrawable topBackground, accentBackground, darkBackground;
    /**
     * Pressed/normal backgrounds for the reward and close buttons.
     */
    private StateListDrawable positiveButtonBackground, negativeButtonBackground;
    /**
     * Pressed/normal text colors applied last to the two buttons.
     */
    private ColorStateList positiveTextColors, negativeTextColors;

    /**
     * Only stores references; the theme goes to Dialog, and no view or drawable is created until
     * onCreate.
     */
    public CampaignDialog(Context context, int theme, CampaignModel campaign, LocalizedStrings strings, View.OnClickListener positiveClickListener, boolean isLandscape, boolean pointUse) {
        super(context, theme);
        this.context = context;
        this.campaign = campaign;
        this.strings = strings;
        this.positiveClickListener = positiveClickListener;
    }

    /**
     * Returns a vertical root holding a 20dp rounded top strip, a width-limited scroll area and a
     * fixed 95dp button row, all 480dp wide. Title, sub text and icon are filled in after the tree
     * is assembled.
     */
    private View createView() {

        String sIcon = campaign.getIconUrl();
        String sTitle = campaign.getTitle();
        String sUpperText = campaign.getSubText();
        String sDescription = campaign.getDescription();

        ImageView vIcon;
        TextView vTitle, vUpperText, vDescription, vCPE;
        TextView vPositive;

        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Bottom gravity pushes the whole content stack to the lower edge of the root.
        vLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        {
            // The strip uses topBackground, whose top corners are rounded, so it forms the
            // dialog's rounded upper edge above the square white scroll area.
            LinearLayout vExtraLayout = new LinearLayout(context);
            vExtraLayout.setOrientation(LinearLayout.VERTICAL);
            vExtraLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 20)));
            vExtraLayout.setBackgroundDrawable(topBackground);
            vLayout.addView(vExtraLayout);

            // The white background matches the strip and the button row, so the three pieces read
            // as one panel.
            ScrollView scrollView = new ScrollView(context);
            scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT));
            vLayout.addView(scrollView);

            // Limit the scroll area to 90% of the screen height minus the fixed parts
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // The 115dp is the 20dp top strip plus the 95dp button row. For example, on a
                    // 2000px-tall screen at density 3, this gives 1800 - 345 = 1455px.
                    int height = (int) (DisplayUtils.getScreenHeight()*0.9) - DisplayUtils.dpToPx(context, 115);

                    // The check runs inside post, after layout, so getHeight reflects the measured
                    // content. Only a scroll view at least as tall as the limit is resized;
                    // shorter content keeps WRAP_CONTENT.
                    if(scrollView != null && scrollView.getHeight() >= height){

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), height);
                        scrollView.setLayoutParams(params);
                    }
                }
            });


            // A ScrollView accepts a single child, so every scrolling row goes into this one
            // container.
            LinearLayout vContainerLayout = new LinearLayout(context);
            vContainerLayout.setOrientation(LinearLayout.VERTICAL);
            vContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            vContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            scrollView.addView(vContainerLayout);
            {

                {
                    // The header row has a fixed 76dp height, so a two-line title and the 19dp
                    // label row must fit inside it.
                    LinearLayout vTopMessageLayout = new LinearLayout(context);
                    vTopMessageLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 76)));
                    vTopMessageLayout.setOrientation(LinearLayout.HORIZONTAL);
                    vTopMessageLayout.setGravity(Gravity.TOP);
                    {
                        // A 56dp square icon with 15dp rounded corners; the image itself is loaded
                        // at the end of createView.
                        vIcon = new RoundedImageView(context, DisplayUtils.dpToPx(context, 15));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56));
                        params.leftMargin = DisplayUtils.dpToPx(context, 25);
                        params.rightMargin = DisplayUtils.dpToPx(context, 12);
                        params.gravity = Gravity.CENTER;
                        vIcon.setLayoutParams(params);
                        vTopMessageLayout.addView(vIcon);

                        LinearLayout vMiddleLayout = new LinearLayout(context);
                        // Zero width with weight 1 lets the text column take whatever width is
                        // left after the icon and its margins.
                        vMiddleLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        vMiddleLayout.setOrientation(LinearLayout.VERTICAL);
                        vMiddleLayout.setGravity(Gravity.TOP);
                        {
                            // The title's text, size and two-line limit are applied after the tree
                            // is built, near the end of createView.
                            vTitle = new TextView(context);
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params1.topMargin = DisplayUtils.dpToPx(context, 6);
                            params1.rightMargin = DisplayUtils.dpToPx(context, 16);
                            params1.bottomMargin = DisplayUtils.dpToPx(context, 2);
                            vTitle.setLayoutParams(params1);
                            vTitle.setIncludeFontPadding(false);
                            vTitle.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
                            vTitle.setMaxLines(2);
                            vMiddleLayout.addView(vTitle);

                            LinearLayout vBottomLayout = new LinearLayout(context);
                            // The 19dp row holds the type label and the sub text side by side.
                            vBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 19)));
                            vBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                            vBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
                            {
                                vCPE = new TextView(context);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                params2.rightMargin = DisplayUtils.dpToPx(context, 6);
                                vCPE.setLayoutParams(params2);
                                vCPE.setSingleLine();
                                vCPE.setIncludeFontPadding(false);
                                vCPE.setGravity(Gravity.CENTER);
                                String cpeName = campaign.getTypeName();
                                // An empty type name falls back to strings.defaultTypeName, so the
                                // label is never shown blank for an empty string.
                                TextViewUtils.applyText(vCPE, cpeName.isEmpty() ? strings.defaultTypeName : cpeName, 13, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
                                vBottomLayout.addView(vCPE);

                                vUpperText = new TextView(context);
                                // Weight 1 gives the sub text the rest of the row after the type
                                // label and its 6dp margin.
                                vUpperText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                vUpperText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                                vBottomLayout.addView(vUpperText);
                            }
                            vMiddleLayout.addView(vBottomLayout);
                        }
                        vTopMessageLayout.addView(vMiddleLayout);
                    }
                    vContainerLayout.addView(vTopMessageLayout);

                    LinearLayout vBottomMessageLayout = new LinearLayout(context);
                    vBottomMessageLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT));
                    vBottomMessageLayout.setOrientation(LinearLayout.VERTICAL);
                    vBottomMessageLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    {
                        ImageView vLine = new ImageView(context);
                        // The divider is 50dp narrower than the panel, matching the 25dp left and
                        // right margins of the description below it.
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480) - DisplayUtils.dpToPx(context, 50), DisplayUtils.dpToPx(context, 1));
                        params3.gravity = Gravity.CENTER;
                        vLine.setLayoutParams(params3);
                        vLine.setBackgroundColor(Color.parseColor("#dddddd"));
                        vBottomMessageLayout.addView(vLine);

                        TextView vDescriptionTitle = new TextView(context);
                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 21));
                        params4.topMargin = DisplayUtils.dpToPx(context, 24);
                        params4.leftMargin = DisplayUtils.dpToPx(context, 25);
                        params4.rightMargin = DisplayUtils.dpToPx(context, 25);
                        params4.bottomMargin = DisplayUtils.dpToPx(context, 8);
                        vDescriptionTitle.setLayoutParams(params4);
                        vDescriptionTitle.setGravity(Gravity.CENTER_VERTICAL);
                        TextViewUtils.applyText(vDescriptionTitle, strings.descriptionTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        vBottomMessageLayout.addView(vDescriptionTitle);

                        vDescription = new TextView(context);
                        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params5.leftMargin = DisplayUtils.dpToPx(context, 25);
                        params5.rightMargin = DisplayUtils.dpToPx(context, 25);
                        vDescription.setLayoutParams(params5);
                        // Size and color come from StyleManager keys. Color.parseColor throws
                        // IllegalArgumentException if the stored color string cannot be parsed.
                        TextViewUtils.applyText(vDescription, sDescription, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_DESC_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
                        vBottomMessageLayout.addView(vDescription);
                    }
                    vContainerLayout.addView(vBottomMessageLayout);

                }

            }

            //Button
            {
                // The button row is added to the root rather than the scroll view, so it stays
                // visible below the scrolling area however long the description is.
                LinearLayout vButtonLayout = new LinearLayout(context);
                vButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 95)));
                vButtonLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                vButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
                vButtonLayout.setGravity(Gravity.CENTER);
                {
                    TextView vButton = new TextView(context);
                    vButton.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 180), DisplayUtils.dpToPx(context, 45));
                    params6.rightMargin = DisplayUtils.dpToPx(context, 10);
                    vButton.setLayoutParams(params6);
                    vButton.setBackgroundDrawable(negativeButtonBackground);
                    // The close button only dismisses the dialog; it never calls
                    // positiveClickListener.
                    vButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    TextViewUtils.applyText(vButton, strings.closeButtonText, 16, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);

                    vPositive = new TextView(context);
                    vPositive.setGravity(Gravity.CENTER);
                    vPositive.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 180), DisplayUtils.dpToPx(context, 45)));
                    vPositive.setOnClickListener(positiveClickListener);
                    vPositive.setBackgroundDrawable(positiveButtonBackground);
                    // The amount and unit are joined with + before formatting. With an amount of
                    // 100 and a unit string "P", the button text becomes rewardButtonFormat with
                    // "100P" substituted.
                    TextViewUtils.applyText(vPositive, String.format(strings.rewardButtonFormat, campaign.getRewardAmount() + campaign.getRewardUnit()), 16, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);


                    // These calls come after applyText, so the state lists are the colors left in
                    // effect when a button is pressed.
                    vButton.setTextColor(negativeTextColors);
                    vPositive.setTextColor(positiveTextColors);

                    // Insertion order puts the close button on the left and the reward button on
                    // the right, with the 10dp margin between them.
                    vButtonLayout.addView(vButton);
                    vButtonLayout.addView(vPositive);
                }
                vLayout.addView(vButtonLayout);
            }

        }

        // The title is limited to two lines and the sub text to one, each truncated at the end.
        TextViewUtils.applyText(vTitle, sTitle, 17, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
        TextViewUtils.applyText(vUpperText, sUpperText, 13, Color.parseColor("#3e3877"), null, 0, 1, TextUtils.TruncateAt.END, false);
        // ImageLoader is initialised right before the load, and the icon is requested at its 56dp
        // display size.
        ImageLoader.init(context);
        ImageLoader.loadImage(context, sIcon, vIcon, DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56), null);

        return vLayout;
    }

    /**
     * Builds every background and text color the dialog uses. Each GradientDrawable gets the same
     * color at both ends, so it paints a solid fill. Button colors, corner radius and stroke come
     * from StyleManager keys.
     */
    private void initDrawables() {

        topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        topBackground.setShape(GradientDrawable.RECTANGLE);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the first four are 15dp, so the top corners round and the bottom stays square.
        topBackground.setCornerRadii(new float[] {DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), 0,0,0,0});
        topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);



        // A solid light fill with 5dp corners.
        accentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe8f3ff, 0xffe8f3ff});
        accentBackground.setShape(GradientDrawable.RECTANGLE);
        accentBackground.setCornerRadius(DisplayUtils.dpToPx(context, 5));
        accentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // A solid darker fill with 5dp corners.
        darkBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff3182f6, 0xff3182f6});
        darkBackground.setShape(GradientDrawable.RECTANGLE);
        darkBackground.setCornerRadius(DisplayUtils.dpToPx(context, 5));
        darkBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        // Read as an int and used directly as an ARGB fill color.
        int positiveBtnBGColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");

        GradientDrawable mainBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveBtnBGColor, positiveBtnBGColor});
        mainBackground.setShape(GradientDrawable.RECTANGLE);
        mainBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        mainBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable touchedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveBtnBGColor, positiveBtnBGColor});
        touchedBackground.setShape(GradientDrawable.RECTANGLE);
        // An alpha of 204 out of 255 draws the pressed reward button at 80% opacity.
        touchedBackground.setAlpha(204);
        touchedBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        touchedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        // The close button takes its fill, stroke width and stroke color from the negative-button
        // keys, and its corner radius from the same key as the reward button.
        GradientDrawable mainCancelBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        mainCancelBackground.setShape(GradientDrawable.RECTANGLE);
        mainCancelBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        mainCancelBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mainCancelBackground.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")),Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

        GradientDrawable touchedCancelBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        touchedCancelBackground.setShape(GradientDrawable.RECTANGLE);
        // The same 80% opacity is used for the pressed close button, so both buttons fade alike on
        // touch.
        touchedCancelBackground.setAlpha(204);
        touchedCancelBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        touchedCancelBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        touchedCancelBackground.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")),Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));


        // StateListDrawable uses the first state that matches. Pressed must be added before
        // WILD_CARD, which matches every state and would otherwise hide it.
        positiveButtonBackground = new StateListDrawable();
        positiveButtonBackground.addState(new int[] { android.R.attr.state_pressed }, touchedBackground);
        positiveButtonBackground.addState(StateSet.WILD_CARD, mainBackground);

        negativeButtonBackground = new StateListDrawable();
        negativeButtonBackground.addState(new int[] { android.R.attr.state_pressed }, touchedCancelBackground);
        negativeButtonBackground.addState(StateSet.WILD_CARD, mainCancelBackground);


        // An empty state set matches any state, so it acts as the default. The reward text stays
        // white whether pressed or not.
        positiveTextColors = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[] {
                        Color.parseColor("#ffffff"),
                        Color.parseColor("#ffffff")
                }
        );

        // The pressed color is the normal color with alpha 0x7f, about 50%, so the close label
        // dims while touched.
        negativeTextColors = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[] {
                        Color.parseColor("#7f4b469c"),
                        Color.parseColor("#4b469c")
                }
        );
    }

    @Override
    public void onAttachedToWindow() {
        // The flag defaults to false when the preference is absent, so the lock-screen flag is
        // added only when it was explicitly stored as true.
        boolean flagShowWhenLocked = SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
        if(flagShowWhenLocked){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DIALOG_BG_OPACITY is read as a percentage; for example, 60 gives a dim amount of 0.6.
        float dimAmount = (float) (StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")) / 100.0F;
        // A fresh LayoutParams carries only the dim flag, the dim amount and an animation style
        // found by resource name.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = dimAmount;
        params.windowAnimations = ResourceUtils.getResourceId(context, "IGAWDialogAnimationFromBottom", "style");
        window.setAttributes(params);

        // Setting the status bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and
        // LIGHT_STATUS_BAR exists only from API 23. Together they give a white bar with dark
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Drawables must exist before createView reads them; otherwise the top strip and both
        // buttons get null backgrounds.
        initDrawables();
        setContentView(createView());


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs after the superclass stop handling and passes the whole decor view tree to
        // ViewUtils when the dialog stops.
        ViewUtils.releaseViews(getWindow().getDecorView());
    }

}
