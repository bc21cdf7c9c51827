/*
 * Displays one character card: name, sex, age, details, an image and two rows of characteristic
 * views, all bound to children of view_card_character_item. Callers fill it through the setters
 * after construction, and the view registers itself as its own click listener in every
 * constructor. A tap opens SubNativeActivity on the character home page, but only once
 * setCharacterId has supplied a non-empty id.
 */
package com.dalvatix.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.util.Util;

public class CardCharacterItemView extends LinearLayout implements View.OnClickListener{
    /**
     * Attributes
     */
    private Context mContext;
    private LinearLayout llCharacteristic1;
    private LinearLayout llCharacteristic2;
    private TextView tvCharacterName;
    private TextView tvCharacterSex;
    private TextView tvCharacterAge;
    private TextView tvCharacterDetails;

    private ImageView ivCharacterImage;

    private String Character_Id = "";
    private String code = "";

    public CardCharacterItemView(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
        initView();
    }

    public CardCharacterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
        initView();
    }

    public CardCharacterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
        initView();
    }

    public CardCharacterItemView(Context context, String code) {
        super(context);
        mContext = context;
        setOnClickListener(this);
        initView();
        this.code = code;
    }
    /**
     * Must run before any setter, since the setters use the children looked up here; each
     * constructor calls it right after registering the click listener.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_card_character_item, this, true);


        llCharacteristic1 = (LinearLayout) findViewById(R.id.ll_card_character_characteristic1);
        llCharacteristic2 = (LinearLayout) findViewById(R.id.ll_card_character_characteristic2);
        tvCharacterName = (TextView) findViewById(R.id.tv_card_character_name);
        tvCharacterSex = (TextView) findViewById(R.id.tv_card_character_sex);
        tvCharacterAge = (TextView) findViewById(R.id.tv_card_character_age);
        tvCharacterDetails = (TextView) findViewById(R.id.tv_card_character_details);
        ivCharacterImage = (ImageView) findViewById(R.id.iv_card_character_img);
        setDefaultLayout();
    }
    private void setDefaultLayout() {
    }

    public final void setCharacterName(String name) {
        tvCharacterName.setText(name);
    }

    public final void setCharacterSex(String sex) {
        tvCharacterSex.setText(sex);
    }

    public final void setCharacterAge(String age) {
        tvCharacterAge.setText(age);
    }

    public final void setCharacterDetails(String details) {
        tvCharacterDetails.setText(details);
    }

    /**
     * Replaces rather than appends, because earlier views are removed first. Each passed view must
     * not already have a parent, or Android's addView throws.
     */
    public final void addCharacteristic1(List<View> list) {
        llCharacteristic1.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            llCharacteristic1.addView(list.get(i));
        }
    }

    /**
     * Same replace rule as the first row, applied to the second container.
     */
    public final void addCharacteristic2(List<View> list) {
        llCharacteristic2.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            llCharacteristic2.addView(list.get(i));
        }
    }

    /**
     * isFull is passed straight to Util.setDefaultImage, which decides how it is used.
     */
    public void setCharacterImage(String url, boolean isFull) {
        Util.setDefaultImage(mContext, url, ivCharacterImage, isFull);
    }

    public void setCharacterId(String str){
        Character_Id = str;
    }

    @Override
    public void onClick(View v) {

        // Without an id the tap is ignored, and the empty default means a card opens nothing until
        // setCharacterId is called.
        if(!TextUtils.isEmpty(Character_Id)){

            // The target page is chosen by extras: native_subtitle set to characterhome, plus the
            // character id under id.
            Intent intent = new Intent(mContext, SubNativeActivity.class);
            intent.putExtra("native_subtitle", "characterhome");
            intent.putExtra("id", Character_Id);
            mContext.startActivity(intent);
        }
    }
}
