/*
 * Book cell for a favorites section: it inflates its layout, can size itself to a given cover
 * width, binds one BookItemData through setData and opens that book when tapped. Sizing happens
 * once, at construction, and only when a positive viewWidth is given; the other constructors pass
 * zero and keep the layout's own sizes. setData fills genre, title, adult badge, cover marks and
 * writer, then loads the cover image from a DelayTask callback. Until setData runs, BID is null
 * and taps do nothing.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.SectionColorData;
import kr.co.dalvatix.webnovel.task.DelayTask;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

public class CardMyfavoriteSectionView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private BookItemData mBookItemData;
    private String BID;

    private LinearLayout lay_main, lay_text, lay_TopLeft;
    private ImageView ivCover, ivAdult;
    private RelativeLayout lay_cover;
    private TextView tvGenre, tvBookTitle, tvAuthor;
    private LinearLayout lay_FestivalFrame;
    private ImageView ivMonopoly;
    private ImageView ivFestival;
    private RoundTextView tvAuthorFamous;

    public CardMyfavoriteSectionView(Context context) {
        super(context);
        mContext = context;

        this.setOnClickListener(this);
        initView(0, 4);
    }

    public CardMyfavoriteSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        this.setOnClickListener(this);
        initView(0, 4);
    }

    public CardMyfavoriteSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;

        this.setOnClickListener(this);
        initView(0, 4);
    }

    public CardMyfavoriteSectionView(Context context, int viewWidth, int nCoverCnt) {
        super(context);
        mContext = context;

        this.setOnClickListener(this);
        initView(viewWidth, nCoverCnt);
    }

    private void initView(int viewWidth, int nCoverCnt) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_myfavorite_section, this, true);

        lay_main = (LinearLayout) findViewById(R.id.ll_item_favorite_section_main);
        lay_cover = (RelativeLayout) findViewById(R.id.rl_item_favorite_section_coverinfo);
        lay_text = (LinearLayout) findViewById(R.id.ll_item_favorite_section_textinfo);
        ivCover = (ImageView) findViewById(R.id.iv_item_favorite_section_cover);
        ivAdult = (ImageView) findViewById(R.id.iv_item_favorite_section_adult);

        tvGenre = (TextView) findViewById(R.id.tv_item_favorite_section_genre);
        tvBookTitle = (TextView) findViewById(R.id.tv_item_favorite_section_booktitle);

        tvAuthor = findViewById(R.id.tv_item_favorite_section_writer);
        tvAuthorFamous = findViewById(R.id.tv_item_favorite_section_writerfamous);

        lay_FestivalFrame = (LinearLayout) findViewById(R.id.ll_item_favorite_section_festival);
        lay_TopLeft = findViewById(R.id.ll_item_favorite_section_top_left);
        ivMonopoly = (ImageView) findViewById(R.id.iv_item_favorite_section_monopoly);
        ivFestival = (ImageView) findViewById(R.id.iv_item_favorite_section_festival);

        if (viewWidth > 0) {
            int nMargin = 0;

            // With fewer than four covers, spread the free width as side margins
            if (nCoverCnt < 4) {
                // Integer arithmetic: with viewWidth 100, a 10 dp gap that converts to 20 px, and
                // nCoverCnt 2, margin = (4 - 2) * (100 + 20) / (2 * 2) = 240 / 4 = 60 px on each
                // side. The cast requires lay_main's layout parameters to be
                // LinearLayout.LayoutParams.
                nMargin = (4 - nCoverCnt) * (viewWidth + Util.getDptoPx(mContext, 10)) / (nCoverCnt * 2);
                ((LinearLayout.LayoutParams) lay_main.getLayoutParams()).setMargins(nMargin, 0, nMargin, 0);
            }

            // Makes the cover area a square of viewWidth and the text column the same width at
            // full height, replacing the layout's own parameters.
            LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(viewWidth, viewWidth);
            LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
            lay_cover.setLayoutParams(mParams1);
            lay_text.setLayoutParams(mParams2);
        }
    }

    /**
     * colorData is read only for the romance, fantasy and bl zones, so it is not touched when the
     * zone is empty or unrecognised; item must not be null.
     */
    public final void setData(final BookItemData item, SectionColorData colorData) {
        mBookItemData = item;
        BID = item.getBid();

        String strZoneKor = "";
        String strColor = "";
        // An empty zone, or one outside the three known values, leaves strZoneKor empty, which
        // hides the genre label below.
        if (TextUtils.isEmpty(item.getZone())) {
            strColor = "EFEFF1";
            strZoneKor = "";
        } else if (item.getZone().equals("romance")) {
            strColor = colorData.getRomance();
            strZoneKor = "[로]";
        } else if (item.getZone().equals("fantasy")) {
            strColor = colorData.getFantasy();
            strZoneKor = "[판]";
        } else if (item.getZone().equals("bl")) {
            strColor = colorData.getBl();
            strZoneKor = "[BL]";
        }

        if (TextUtils.isEmpty(item.getZone()) || TextUtils.isEmpty(strZoneKor)) {
            tvGenre.setVisibility(GONE);
        } else {
            tvGenre.setVisibility(VISIBLE);
            // Color.parseColor throws IllegalArgumentException unless strColor is six or eight hex
            // digits without the '#'; a null color from colorData yields "#null" and also throws.
            tvGenre.setTextColor(Color.parseColor("#" + strColor));
            tvGenre.setText(strZoneKor);
        }

        tvBookTitle.setText(item.getTitle());
        if (item.is_adult()) {
            ivAdult.setVisibility(VISIBLE);
        } else {
            ivAdult.setVisibility(GONE);
        }

        UI.setCoverBottomRight(lay_FestivalFrame, ivMonopoly, ivFestival, item);
        UI.setCoverTopLeft(lay_TopLeft, item);

        tvAuthor.setText(item.getWr_name());
        UI.setWriterFamous(mContext, tvAuthorFamous, item.getWr_level());

        // The cover image is set only when the DelayTask reports completion, so it appears after
        // the text fields. Calling setData again before then starts a second task, and each
        // completion loads the cover of the item captured by its own closure.
        new DelayTask(new DelayTask.OnDelayTaskListener() {
            @Override
            public void onDelayComplte(HashMap<String, String> stringStringHashMap) {
                Util.setDefaultImage(mContext, item.getCover(), ivCover, item.is_adult());
            }
        }).execute(new String[]{Integer.toString(1), Integer.toString(30)});
    }

    @Override
    public void onClick(View v) {
        // Does nothing until setData has set a non-empty BID; unlike the slanting card, this cell
        // sends no tracking events.
        if (!TextUtils.isEmpty(BID)) {
            Util.loadView(mContext, BID, mBookItemData);
        }
    }
}
