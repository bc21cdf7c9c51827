/*
 * Holds the views of one message in a RecyclerView conversation and fills them from an SmsData.
 * Each row has a left bubble with a name and avatar for other senders and a right bubble for the
 * user's own messages, and setDisplay shows exactly one of the two. Text and image are set only
 * when their values are non-empty.
 */
package kr.co.dalvatix.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.SmsData;

public class SmsHolder extends RecyclerView.ViewHolder {

    public View mView;

    private LinearLayout ll_left;

    private ImageView iv_left;

    private TextView tv_left_name;
    private TextView tv_left_msg;


    private RelativeLayout rl_right;

    private TextView tv_right_msg;


    public SmsHolder(View itemView) {
        super(itemView);

        mView = itemView;

        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ll_left = (LinearLayout) itemView.findViewById(R.id.ll_left);

        iv_left = (ImageView) itemView.findViewById(R.id.iv_left);
        // The left avatar is hidden when the holder is built, and setDisplay does not change that
        // visibility.
        iv_left.setVisibility(View.GONE);

        tv_left_name = (TextView) itemView.findViewById(R.id.tv_left_name);
        tv_left_msg = (TextView) itemView.findViewById(R.id.tv_left_msg);

        rl_right = (RelativeLayout)itemView.findViewById(R.id.rl_right);

        tv_right_msg = (TextView)itemView.findViewById(R.id.tv_right_msg);

    }



    public void setDisplay(Context mActivity, SmsData data, int position) {

        // Both sides are set on every call, so a recycled holder switches correctly between the
        // user's own messages on the right and others on the left.
        if(data.isIsmytalk()){
            ll_left.setVisibility(View.GONE);
            rl_right.setVisibility(View.VISIBLE);

        }else{
            ll_left.setVisibility(View.VISIBLE);
            rl_right.setVisibility(View.GONE);
        }

        // Each guarded setter leaves the view's earlier content in place when the value is empty,
        // so a recycled holder can still show the previous row's image, message or name.
        if(!TextUtils.isEmpty(data.getPf_img())){
            Glide.with(mActivity).load(data.getPf_img()).dontAnimate().into(iv_left);
        }

        if(!TextUtils.isEmpty(data.getMsg())){
            tv_left_msg.setText(data.getMsg());
            // Both bubbles get the message text, so whichever side is visible shows it.
            tv_right_msg.setText(data.getMsg());
        }

        if(!TextUtils.isEmpty(data.getName())){
            tv_left_name.setText(data.getName());
        }


    }


}
