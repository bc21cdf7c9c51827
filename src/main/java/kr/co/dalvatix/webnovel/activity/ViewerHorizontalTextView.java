/*
 * A TextView that draws its content from its own StaticLayout. init builds an 18sp anti-aliased
 * paint and a layout whose width is the screen width minus 30sp. onDraw draws that layout after
 * TextView's own drawing, and getstLayout hands out the same layout for line metrics. Only the
 * three-argument constructor supplies text and activity display metrics. The XML constructors lay
 * out an empty string.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class ViewerHorizontalTextView extends TextView {

    /**
     * Defaults to empty because the XML constructors call init without setting any text.
     */
    private CharSequence inputString = "";



    private TextPaint paint;
    private StaticLayout layout;
    private String TAG = "ViewerHorizontalTextView";

    private DisplayMetrics displayMetrics;
    private Context mContext;
    private Activity mActivity;


    public ViewerHorizontalTextView(Context context, AttributeSet p_Attrs) {
        super(context, p_Attrs);
        init();
    }

    public ViewerHorizontalTextView(Context context, AttributeSet p_Attrs, int p_DefStyleAttr) {
        super(context, p_Attrs, p_DefStyleAttr);
        init();
    }



    public ViewerHorizontalTextView(Context context, CharSequence input, Activity activity) {
        super(context);
        inputString = input;
        mContext = context;
        mActivity = activity;
        displayMetrics = new DisplayMetrics();
        // These metrics must be filled before init, which reads displayMetrics for the line width.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        init();
    }

    private void init() {
        paint = new TextPaint();
        // For example, with a scaledDensity of 3 the text size is 54 px, and a 1080 px wide screen
        // gives a line width of 1080 - 90 = 990 px.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // XML 생성자에서는 displayMetrics 가 설정되지 않으므로 리소스 값을 사용
        DisplayMetrics metrics = displayMetrics != null ? displayMetrics : getResources().getDisplayMetrics();
        // 화면 너비에서 30sp 여백을 뺀 줄 너비
        int lineWidth = (int) (metrics.widthPixels - 30 * getResources().getDisplayMetrics().scaledDensity);

        // Line spacing is 1.3 times plus 1 px, with no extra font padding.
        layout = new StaticLayout(inputString, paint, lineWidth , Layout.Alignment.ALIGN_NORMAL, 1.3f, 1f, false);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the editor preview only super's drawing runs.
        if (isInEditMode())
            return;

        layout.draw(canvas);
    }

    public StaticLayout getstLayout(){
        return layout;
    }
}
