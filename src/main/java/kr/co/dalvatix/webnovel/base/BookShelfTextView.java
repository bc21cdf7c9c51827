/*
 * Draws a block of text through its own StaticLayout rather than TextView's text, after filling
 * the background white or dark grey. init builds the paint and layout once, so text, colour and
 * width are fixed when the view is constructed. getstLayout hands that layout to callers.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class BookShelfTextView extends TextView {

    /**
     * Static, so every instance shares it: views inflated from XML lay out whatever the last
     * four-argument constructor stored, or "" if none has run.
     */
    private static CharSequence inputString = "";

    private StaticLayout layout;
    private TextPaint paint;
    private String TAG = "BookShelfTextView";
    /**
     * Left false by the XML constructors, which gives black text on a white background.
     */
    private boolean isBlack = false;
    private Context mContext;
    private Activity mActivity;
    private DisplayMetrics displayMetrics;

    /**
     * XML constructors take displayMetrics from the resources, as no Activity is given.
     */
    public BookShelfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        displayMetrics = getResources().getDisplayMetrics();
        init();
    }

    public BookShelfTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        displayMetrics = getResources().getDisplayMetrics();
        init();
    }

    public BookShelfTextView(Context context, CharSequence content, Activity ac, boolean isbBlack) {
        super(context);

        inputString = content;
        mContext = context;
        mActivity = ac;
        displayMetrics = new DisplayMetrics();
        // Width comes from the Activity's display, so ac must not be null.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        isBlack = isbBlack;

        init();
    }

    private void init() {


        paint = new TextPaint();
        // 18 sp converted to pixels; at scaledDensity 3 this is 54 px.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(!isBlack) paint.setColor(Color.BLACK);
        else paint.setColor(Color.WHITE);


        // For example, widthPixels 1080 at scaledDensity 3 gives 1080 - 90 = 990 px.
        int width = (int) (displayMetrics.widthPixels - (getResources().getDisplayMetrics().scaledDensity * 30)); //15dp padding 적용된 값

        // Lines are spaced at 1.3 times the font's line height plus 1 px, and font padding is not
        // added.
        layout = new StaticLayout(inputString, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 1.0f, false);
    }


    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // In the layout editor only the plain TextView drawing is done.
        if (this.isInEditMode())
            return;

        if(!isBlack) canvas.drawARGB(255, 255, 255, 255);
        else canvas.drawColor(Color.parseColor("#404040"));

        // The layout is drawn at the canvas origin, with no padding offset.
        layout.draw(canvas);

    }

    public StaticLayout getstLayout() {
        return layout;
    }
}
