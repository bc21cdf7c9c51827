/*
 * Builds one offerwall campaign cell in code, as a FrameLayout holding two layouts. The first is a
 * compact list row with icon, title, badge, description, point label and divider. The second is a
 * card with a banner image above an 80dp text bar. Row heights come from StyleManager values
 * converted with DensityUtil, and banner heights follow a 720:376 ratio through scaleHeight. The
 * static create factory builds the view and sets layout params that fit either an AbsListView or a
 * LinearLayout parent.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.ColorImageView;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

/**
 * Both layouts are added to the frame every time, and the constructor sets no visibility on either
 * one.
 */
public class CampaignItemView extends FrameLayout {
    
    private Context context;
    
    public CampaignItemView(Context c, boolean isLand, int DIVIDER_HEIGHT, int fontColorHex, boolean reduceHeight) {
        super(c);
        context = c;
        
        LinearLayout m = new LinearLayout(context);
        int MAINAREA_HEIGHT = StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT");
        if(isLand){
            // In landscape the style height is replaced by half the height of a half-width banner.
            // Example: with a 1080px screen and 60dp converting to 180px, (1080-180)/2 = 450.
            // scaleHeight(450) = 235, halved to 117px.
            MAINAREA_HEIGHT = scaleHeight((DensityUtil.screenWidth() - DensityUtil.dpToPx(context, 60)) / 2) / 2 ;
        } else{
            // In portrait the style value is read as dp and converted to pixels.
            MAINAREA_HEIGHT = DensityUtil.dpToPx(context, MAINAREA_HEIGHT);        
        }
        // This replaces the DIVIDER_HEIGHT argument with the style value, in dp. It is converted
        // to pixels only where the info row height is computed.
        DIVIDER_HEIGHT = StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT");        
        m.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MAINAREA_HEIGHT));
        m.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout infoContainer = new LinearLayout(context);
        // The info row gets the row height minus the divider-height value in pixels. The divider
        // view itself is always 1dp high, whatever that value is.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MAINAREA_HEIGHT - DensityUtil.dpToPx(context, DIVIDER_HEIGHT));
        infoContainer.setLayoutParams(infoParams);
        infoContainer.setOrientation(LinearLayout.HORIZONTAL);
        infoContainer.setGravity(Gravity.CENTER_VERTICAL);
        
        APSize icoSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        ColorImageView imgApp;
        // A fontColorHex of exactly 4 passes 4dp as the icon view's second constructor argument.
        // Any other value passes 15dp.
        if(fontColorHex == 4)
            imgApp = new ColorImageView(context, DensityUtil.dpToPx(context, 4));
        else
            imgApp = new ColorImageView(context, DensityUtil.dpToPx(context, 15));
        // The icon's width and height are the CAMPAIGN_LIST_APP_ICON_SIZE style size read as dp,
        // with a 10dp gap before the text column.
        LayoutParams iconParams = new LayoutParams(DensityUtil.dpToPx(context, icoSize.getWidth()), DensityUtil.dpToPx(context, icoSize.getHeight()));
        iconParams.rightMargin = DensityUtil.dpToPx(context, 10);
        iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        imgApp.setScaleType(ImageView.ScaleType.FIT_XY);
        imgApp.setLayoutParams(iconParams);

        infoContainer.addView(imgApp);
        
        //Text Area        
        LinearLayout textAreaContainer = new LinearLayout(context);        
        // Width 0 with weight 1 lets the text column take all the row width left over after the
        // icon and the fixed 70dp point label.
        LinearLayout.LayoutParams textAreaParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        textAreaParams.rightMargin = DensityUtil.dpToPx(context, 22);
        textAreaContainer.setLayoutParams(textAreaParams);
        textAreaContainer.setOrientation(LinearLayout.VERTICAL);
        textAreaContainer.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView textTitle = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = DensityUtil.dpToPx(context, 2);
        textTitle.setLayoutParams(titleParams);
        textTitle.setMaxLines(2);
        
        LinearLayout descreptionContainer = new LinearLayout(context);
        descreptionContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
        descreptionContainer.setOrientation(LinearLayout.HORIZONTAL);
        descreptionContainer.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView textIsNew = new TextView(context);
        // The badge is always 16dp high, with a width that wraps its text, and it keeps a 6dp gap
        // before the description.
        LinearLayout.LayoutParams lpIsNew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 16));
        lpIsNew.rightMargin = DensityUtil.dpToPx(context, 6);
        textIsNew.setGravity(Gravity.CENTER);
        textIsNew.setLayoutParams(lpIsNew);
        textIsNew.setSingleLine();
        textIsNew.setIncludeFontPadding(false);
        
        TextView textDescreption = new TextView(context);
        // Weight 1 lets the description fill whatever width the badge leaves, wrapping to at most
        // two lines.
        textDescreption.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        textDescreption.setIncludeFontPadding(false);
        textDescreption.setMaxLines(2);
        
        textAreaContainer.addView(textTitle);
        descreptionContainer.addView(textIsNew);
        descreptionContainer.addView(textDescreption);
        textAreaContainer.addView(descreptionContainer);
        
        infoContainer.addView(textAreaContainer);
        
        TextView textPoint = new TextView(context);
        // The point label has a fixed 70dp by 32dp box, so long point text is not given extra
        // room.
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 70), DensityUtil.dpToPx(context, 32));
        textPoint.setLayoutParams(pointParams);
        textPoint.setGravity(Gravity.CENTER);
        infoContainer.addView(textPoint);
        
        m.addView(infoContainer);
                
        ImageView divider = new ImageView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1)));
        divider.setBackgroundColor(Color.parseColor("#dddddd"));
        m.addView(divider);
        
        addView(m);
        
        // The banner width is capped at 320dp. On screens at least 440dp wide (400dp plus the 20dp
        // card margins on each side) it is 400dp instead, and the banner keeps that fixed width, centered.
        int maxWidth = DensityUtil.dpToPx(context, 320);

        int screenWidth = DensityUtil.screenWidth();

        boolean isWideScreen = false;
        if (screenWidth >= DensityUtil.dpToPx(context, 400 + 20 + 20)) {
            isWideScreen = true;
            maxWidth = DensityUtil.dpToPx(context, 400);
        }

        // The banner height is scaled from maxWidth, not from the actual card width. Example: if
        // 320dp converts to 960px, scaleHeight gives 960*376/720 = 501px. On narrow screens the
        // image stretches to the card width but keeps this height.
        int bannerHeight = scaleHeight(maxWidth);
        // height of the bottom text bar below the banner
        int spaceHeight = DensityUtil.dpToPx(context, 80);
        // The card height is exactly the banner plus the 80dp bar, matching the two children added
        // below, so together they fill the card.
        int finalHeight = bannerHeight + spaceHeight;

        LinearLayout itemMainLinear = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, finalHeight);
        // These margins of 20dp on each side are the 40dp that the wide-screen check adds to
        // 400dp.
        lp.leftMargin = DensityUtil.dpToPx(context, 20);
        lp.rightMargin = DensityUtil.dpToPx(context, 20);
        lp.bottomMargin = DensityUtil.dpToPx(context, 20);
        itemMainLinear.setLayoutParams(lp);
        itemMainLinear.setOrientation(LinearLayout.VERTICAL);

        itemMainLinear.setBackgroundResource(R.drawable.onestore_card_round_bg);
        // setElevation exists only from API 21, so on older devices the call is skipped rather
        // than failing with NoSuchMethodError.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            itemMainLinear.setElevation(DensityUtil.dpToPx(context, 6));
        }

        ColorImageView bannerImgView = new ColorImageView(context, DensityUtil.dpToPx(context, 0));

        // Wide screens get a banner of fixed width centered in the card, and other screens get one
        // as wide as the card. Either way the height is bannerHeight.
        LinearLayout.LayoutParams lp_v = isWideScreen  ?
                new LinearLayout.LayoutParams(maxWidth, bannerHeight) :
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);

        lp_v.gravity = Gravity.CENTER;
        bannerImgView.setLayoutParams(lp_v);
        itemMainLinear.addView(bannerImgView);

        LinearLayout bottomLayout = new LinearLayout(context);
        // The bar is 80dp high, equal to spaceHeight, which keeps the card height calculation
        // consistent.
        LinearLayout.LayoutParams lpBottomLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 80));

        lpBottomLL.gravity = Gravity.CENTER_VERTICAL;
        bottomLayout.setLayoutParams(lpBottomLL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        itemMainLinear.addView(bottomLayout);

        //bannerTextArea
        LinearLayout bannerTextArea = new LinearLayout(context);
        // Weight 1 gives the text area the bar width that the 70dp point label and the margins
        // leave free.
        LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        lp_txt.rightMargin = DensityUtil.dpToPx(context, 14);
        lp_txt.leftMargin = DensityUtil.dpToPx(context, 16);
        lp_txt.gravity = Gravity.CENTER_VERTICAL;

        bannerTextArea.setLayoutParams(lp_txt);
        bannerTextArea.setGravity(Gravity.CENTER_VERTICAL);
        bannerTextArea.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.addView(bannerTextArea);

        TextView bannerTextTitle = new TextView(context);

        // The title height is fixed at 19dp, so its two-line limit is also bounded by what fits in
        // that height.
        LinearLayout.LayoutParams lp_b_txt1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 19));

        lp_b_txt1.bottomMargin = DensityUtil.dpToPx(context, 2);
        bannerTextTitle.setMaxLines(2);
        bannerTextTitle.setGravity(Gravity.CENTER_VERTICAL);
        bannerTextTitle.setIncludeFontPadding(false);


        bannerTextTitle.setLayoutParams(lp_b_txt1);
        bannerTextArea.addView(bannerTextTitle);

        LinearLayout bannerDescreptionContainer = new LinearLayout(context);
        // The second text line is fixed at 18dp and holds the badge, the description and the extra
        // label side by side.
        LinearLayout.LayoutParams lpDescreptionContainer = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 18));

        lpDescreptionContainer.gravity = Gravity.CENTER_VERTICAL;
        bannerDescreptionContainer.setGravity(Gravity.CENTER_VERTICAL);
        bannerDescreptionContainer.setLayoutParams(lpDescreptionContainer);
        bannerDescreptionContainer.setOrientation(LinearLayout.HORIZONTAL);
        bannerTextArea.addView(bannerDescreptionContainer);


        TextView textIsNew2 = new TextView(context);
        LinearLayout.LayoutParams lpIsNew2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 16));
        textIsNew2.setGravity(Gravity.CENTER);
        textIsNew2.setLayoutParams(lpIsNew2);
        textIsNew2.setSingleLine();
        textIsNew2.setIncludeFontPadding(false);
        bannerDescreptionContainer.addView(textIsNew2);

        TextView bannerTextDescription = new TextView(context);
        // The description wraps its width and stays on a single line, starting 6dp after the
        // badge.
        LinearLayout.LayoutParams lp_b_txt2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 16));
        lp_b_txt2.leftMargin = DensityUtil.dpToPx(context, 6);

        bannerTextDescription.setSingleLine();
        bannerTextDescription.setIncludeFontPadding(false);
        bannerTextDescription.setLayoutParams(lp_b_txt2);
        bannerTextDescription.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bannerTextDescription.setIncludeFontPadding(false);
        bannerDescreptionContainer.addView(bannerTextDescription);

        TextView bannerTextExtra = new TextView(context);
        // The extra label is 18dp high, the full height of its row, and sits 2dp after the
        // description.
        LinearLayout.LayoutParams lp_b_txt3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 18));
        lp_b_txt3.leftMargin = DensityUtil.dpToPx(context, 2);
        bannerTextExtra.setSingleLine();
        bannerTextExtra.setIncludeFontPadding(false);
        bannerTextExtra.setLayoutParams(lp_b_txt3);
        bannerTextExtra.setGravity(Gravity.CENTER);
        bannerTextExtra.setSingleLine();
        bannerDescreptionContainer.addView(bannerTextExtra);

        TextView bannerTextPoint = new TextView(context);
        RelativeLayout.LayoutParams lp_point = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 70), DensityUtil.dpToPx(context, 32));
        lp_point.rightMargin = DensityUtil.dpToPx(context, 16);
        bannerTextPoint.setLayoutParams(lp_point);
        bannerTextPoint.setGravity(Gravity.CENTER);
        bottomLayout.addView(bannerTextPoint);

        // fixed ids by which the child views are looked up later
        m.setId(0);
        infoContainer.setId(1);
        imgApp.setId(2);
        textAreaContainer.setId(3);
        textTitle.setId(4);
        textIsNew.setId(5);
        textDescreption.setId(6);
        textPoint.setId(7);
        divider.setId(8);

        // The card's ids run from 100 to 106, and the row's from 0 to 8, so ids never repeat
        // within this frame.
        itemMainLinear.setId(100);
        bannerImgView.setId(101);
        bannerTextTitle.setId(102);
        bannerTextDescription.setId(104);
        bannerTextExtra.setId(105);
        // The badge takes 103, between the title's 102 and the description's 104, matching its
        // place in the bar.
        textIsNew2.setId(103);
        bannerTextPoint.setId(106);

        // The card is added after the row, so where the two overlap in this FrameLayout the card
        // is drawn on top.
        addView(itemMainLinear);
    }
    
    /**
     * Returns the height of a 720:376 image at the given width, cut toward zero. For example, 720
     * gives 376, 360 gives 188, and 100 gives 52 from 52.2.
     */
    public static int scaleHeight(int width) {
        return (int) ((double) width / (double) 720 * (double) 376);
    }
    
    /**
     * isLandscapeLarge is passed on as the constructor's reduceHeight argument, and dividerHeight
     * as DIVIDER_HEIGHT.
     */
    public static CampaignItemView create(Context context, boolean isLand, boolean isListView, int dividerHeight, int fontColorHex, boolean isLandscapeLarge) {
        CampaignItemView v = null;
        if (isLand) {
            v = new CampaignItemView(context, isLand, dividerHeight, fontColorHex, isLandscapeLarge);
            int width = DensityUtil.screenWidth() - DensityUtil.dpToPx(context, 60);
            width /= 2;
            int height = scaleHeight(width);
            // This repeats the constructor's landscape row height, so the cell is exactly as tall
            // as its inner row. Example: 450px of width gives 235, halved to 117.
            height /= 2;
            // isListView chooses AbsListView params for adapter-backed parents, and LinearLayout
            // params otherwise.
            if (isListView) {
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            else {
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        }
        else {
            v = new CampaignItemView(context, isLand, dividerHeight, fontColorHex, isLandscapeLarge);
            // Portrait cells always get AbsListView params filling the parent, whatever isListView
            // is.
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        }
        return v;
    }
}
