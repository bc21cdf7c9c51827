/*
 * A writer card that shows a photo, name, famous-writer badge, description and subject tag.
 * Setters fill the card, and setBID links it to a book. A tap builds a new dialog that copies the
 * card's current texts, image URL and badge visibility, so the setters must run before any tap.
 * The dialog's link button opens the linked book when one was set, and both of its buttons close
 * the dialog.
 */
package com.dalvatix.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.util.Util;

/** 작가 카드 View */
public class CardWriterView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private BookItemData mBookItemData;

    private ImageView ivCover;
    private TextView tvWriterName, tvDetails, tvSubject;
    private RoundTextView tvWriterFamous;

    /**
     * Null until setBID runs. The link button checks it with TextUtils.isEmpty, which treats null
     * as empty, so on an unlinked card the button only closes the dialog.
     */
    private String BID;
    /**
     * Kept so the dialog can reload the same image; it stays empty if setCoverImage was never
     * called.
     */
    private String Image_URL = "";
    private String code = "";

    /**
     * Replaced with a fresh Dialog on each tap; the inner click listeners dismiss whichever dialog
     * the field holds at that moment.
     */
    private Dialog dialog;

    private boolean isCheck = false;

    public CardWriterView(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
        initView();
    }

    public CardWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
        initView();
    }

    public CardWriterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
        initView();
    }

    public CardWriterView(Context context, String type) {
        super(context);
        mContext = context;
        setOnClickListener(this);
        initView();
        code = type;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_writer, this, true);

        ivCover = findViewById(R.id.iv_item_writer_cover);
        tvWriterName = findViewById(R.id.tv_item_writer_name);
        tvWriterFamous = findViewById(R.id.tv_item_writer_famous);
        tvDetails = findViewById(R.id.tv_item_writer_details);
        tvSubject = findViewById(R.id.tv_item_writer_tag);
    }

    /**
     * bookItemData must not be null, since its bid is read at once.
     */
    public final void setBID(BookItemData bookItemData) {
        mBookItemData = bookItemData;
        BID = mBookItemData.getBid();
    }

    public final void setWriterName(String str) {
        tvWriterName.setText(str);
    }

    /**
     * Shows the famous badge only when isAll is true; the tap dialog copies this visibility.
     */
    public final void setWriterFamous(boolean isAll) {
        if(isAll) tvWriterFamous.setVisibility(VISIBLE);
        else tvWriterFamous.setVisibility(GONE);
    }

    public final void setDetails(String str) {
        tvDetails.setText(str);
    }

    public final void setCoverImage(String imgUrl) {
        Image_URL = imgUrl;
        Util.setDefaultNotingCircleImage(mContext, imgUrl, ivCover);
    }

    /**
     * Prefixes a middle dot and parses the text as HTML, so markup in the subject is rendered
     * rather than shown as text.
     */
    public final void setSubject(String str) {
        tvSubject.setText(Util.fromHtml("· " + str));
    }

    @Override
    public void onClick(View v) {
        // Each tap inflates dialog_famouswriter in a new dialog with no title bar.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_famouswriter);

        final TextView tv_writer = (TextView) dialog.findViewById(R.id.tv_famouswriter_name);
        final RoundTextView tv_famouswriter = (RoundTextView) dialog.findViewById(R.id.tv_famouswriter_famous);
        final TextView tv_details = (TextView) dialog.findViewById(R.id.tv_famouswriter_details);
        final TextView tv_subject = (TextView) dialog.findViewById(R.id.tv_famouswriter_tag);
        final ImageView iv_image = (ImageView) dialog.findViewById(R.id.iv_famouswriter_cover);
        TextView tv_Close = (TextView) dialog.findViewById(R.id.tv_famouswriter_close);
        RoundTextView tv_goLink = (RoundTextView) dialog.findViewById(R.id.tv_famouswriter_link);

        // The texts are copied through toString, so any HTML styling that setSubject applied is
        // lost in the dialog.
        tv_writer.setText(tvWriterName.getText().toString());
        tv_details.setText(tvDetails.getText().toString());
        tv_subject.setText(tvSubject.getText().toString());
        tv_writer.setText(tvWriterName.getText().toString());

        // Loads the dialog image again from the stored URL instead of copying the card's drawable.
        Util.setDefaultNotingCircleImage(mContext, Image_URL, iv_image);
        tv_famouswriter.setVisibility(tvWriterFamous.getVisibility());

        tv_Close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_goLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book only when a bid was set, and closes the dialog either way.
                if(!TextUtils.isEmpty(BID)) {
                    Util.loadView(mContext, BID, mBookItemData);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
