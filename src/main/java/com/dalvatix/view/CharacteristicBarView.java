/*
 * A labeled progress bar. It inflates view_graph_bar, and its setters fill a title, a number text,
 * and the bar's maximum and progress from strings.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.dalvatix.webnovel.R;

/** 특징 그래프 View */
public class CharacteristicBarView extends LinearLayout {

    private Context mContext;
    private TextView tvTitle, tvNumber;
    private ProgressBar pbPercent;

    public CharacteristicBarView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CharacteristicBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CharacteristicBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates directly into this layout, then caches the title, number and bar.
        inflater.inflate(R.layout.view_graph_bar, this, true);

        tvTitle = findViewById(R.id.tv_graph_bar_title);
        tvNumber = findViewById(R.id.tv_graph_bar_number);
        pbPercent = findViewById(R.id.pb_graph_bar_percent);

    }

    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    public final void setNumber(String number) {
        tvNumber.setText(number);
    }

    /**
     * Both strings are parsed as ints; for example, "10" and "7" show the bar 7/10 full. If the
     * maximum fails to parse, nothing changes. If only the percent fails, the new maximum is kept
     * with the old progress.
     */
    public final void setPercent(String maxPercent, String percent) {
        try {
            pbPercent.setMax(Integer.parseInt(maxPercent));
            pbPercent.setProgress(Integer.parseInt(percent));
        }catch(NumberFormatException ex){
        }
    }
}
