/*
 * Holds the views of one chat-room row in a RecyclerView and fills them from a RoomData. The
 * constructor looks up the views once, and setDisplay sets the name, age, job, the visibility of
 * two indicators and a rounded profile image. setDisplay sets every field on each call, so a
 * recycled holder carries nothing over from its previous row.
 */
package kr.co.dalvatix.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.RoomData;
import kr.co.dalvatix.webnovel.util.CustomBitmapPool;
import kr.co.dalvatix.webnovel.util.Util;

public class RoomHolder extends RecyclerView.ViewHolder {

    public View mView;

    private RelativeLayout rl_new;

    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_job;

    private ImageView iv_image;

    private TextView tv_talk;



    public RoomHolder(View itemView) {
        super(itemView);

        mView = itemView;

        // Forces full width and wrapped height on the row, replacing whatever layout params the
        // inflated layout had.
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        rl_new = (RelativeLayout) itemView.findViewById(R.id.rl_new);

        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_age = (TextView) itemView.findViewById(R.id.tv_age);
        tv_job = (TextView) itemView.findViewById(R.id.tv_job);

        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);

        tv_talk = (TextView) itemView.findViewById(R.id.tv_talk);


    }



    public void setDisplay(Context mActivity, RoomData data) {

        tv_name.setText(data.getName());
        tv_age.setText(data.getAge());
        tv_job.setText(data.getJob());


        tv_talk.setVisibility(data.isIs_my_chat() ? View.VISIBLE : View.GONE);
        // The new-message badge shows when Util.getInteger of the last talk value is nonzero, and
        // is hidden when it is zero.
        rl_new.setVisibility(Util.getInteger(data.getLast_talk()) != 0 ? View.VISIBLE : View.GONE) ;

        // Loads the profile image with 6-pixel rounded corners and no margin, and falls back to
        // the noimage drawable when loading fails.
        Glide.with(mActivity).load(data.getPf_img()).dontAnimate().error(R.drawable.noimage).bitmapTransform(new RoundedCornersTransformation(new CustomBitmapPool(), 6, 0)).into(iv_image);

    }


}
