/*
 * Shows one page of text in a viewer, with the text taken from the fragment arguments set by
 * newInstance. Background and text styling are handed to the host activity through
 * setSlideSetting, and taps on the left, right and center zones are reported to the host as 0, 1
 * and 2. Both calls happen only when the host is one of the two viewer activities; with any other
 * host the page is shown unstyled and taps do nothing.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookViewerActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketEpubViewerActivity;

public class FragmentMyPocketSlide extends Fragment implements View.OnClickListener {

    private final String TAG = FragmentMyPocketSlide.class.getSimpleName();
    private Activity mActivity;
    private RelativeLayout lay_background = null;

    private RelativeLayout lay_left, lay_center, lay_right;

    private TextView tv_text;
    private LinearLayout lay_text;
    private int BOOK_TYPE = 0;

    /**
     * Stores the text in the arguments Bundle rather than in a field, so the text is still there
     * when the framework re-creates the fragment.
     */
    public static FragmentMyPocketSlide newInstance(String text) {
        FragmentMyPocketSlide f = new FragmentMyPocketSlide();
        Bundle args = new Bundle();
        args.putString("text_content", text);
        f.setArguments(args);
        return f;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * state comes back from the arguments.
     */
    public FragmentMyPocketSlide() {
    }

    /**
     * Handle view creation here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();

        Bundle args = getArguments();
        // If the fragment has no arguments, the page text falls back to an empty string.
        String text_content = args != null ? args.getString("text_content") : "";
        View rootView = inflater.inflate(R.layout.fragment_mypocket_slide, container, false);

        lay_background = (RelativeLayout) rootView.findViewById(R.id.lay_background);

        lay_left = (RelativeLayout) rootView.findViewById(R.id.lay_left);
        lay_center = (RelativeLayout) rootView.findViewById(R.id.lay_center);
        lay_right = (RelativeLayout) rootView.findViewById(R.id.lay_right);

        lay_left.setOnClickListener(this);
        lay_center.setOnClickListener(this);
        lay_right.setOnClickListener(this);

        tv_text = (TextView) rootView.findViewById(R.id.tv_text);

        // Strip the trailing line ending
        if(text_content.lastIndexOf("\n") == text_content.length() -1 && text_content.length() - 2 > 0){
            // A trailing "\r\n" or "\n" is removed, so "ab\r\n" becomes "ab". This applies only when the
            // text ends in "\n" and is at least 3 characters long.
            text_content = text_content.substring(0, text_content.length() - (text_content.endsWith("\r\n") ? 2 : 1));
        }

        tv_text.setText(text_content);

        // The host is responsible for styling the background and text view; this fragment applies
        // no styling of its own.
        if(mActivity instanceof  MyPocketBookViewerActivity){
            MyPocketBookViewerActivity activity = (MyPocketBookViewerActivity) mActivity;
            activity.setSlideSetting(lay_background, tv_text);
        }else if(mActivity instanceof MyPocketEpubViewerActivity) {
            MyPocketEpubViewerActivity activity = (MyPocketEpubViewerActivity) mActivity;
            activity.setSlideSetting(lay_background, tv_text);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Each zone sends a fixed code to the host: 0 for left, 1 for right and 2 for center. What
        // each code does is decided by the host's onFragmentClicked.
        if (v.getId() == R.id.lay_left){

            if(mActivity instanceof  MyPocketBookViewerActivity){
                MyPocketBookViewerActivity activity = (MyPocketBookViewerActivity) mActivity;
                activity.onFragmentClicked(0);
            }else if(mActivity instanceof MyPocketEpubViewerActivity) {
                MyPocketEpubViewerActivity activity = (MyPocketEpubViewerActivity) mActivity;
                activity.onFragmentClicked(0);
            }

        }else if (v.getId() == R.id.lay_right){

            if(mActivity instanceof  MyPocketBookViewerActivity){
                MyPocketBookViewerActivity activity = (MyPocketBookViewerActivity) mActivity;
                activity.onFragmentClicked(1);
            }else if(mActivity instanceof MyPocketEpubViewerActivity) {
                MyPocketEpubViewerActivity activity = (MyPocketEpubViewerActivity) mActivity;
                activity.onFragmentClicked(1);
            }

        }else if (v.getId() == R.id.lay_center){

            if(mActivity instanceof  MyPocketBookViewerActivity){
                MyPocketBookViewerActivity activity = (MyPocketBookViewerActivity) mActivity;
                activity.onFragmentClicked(2);
            }else if(mActivity instanceof MyPocketEpubViewerActivity) {
                MyPocketEpubViewerActivity activity = (MyPocketEpubViewerActivity) mActivity;
                activity.onFragmentClicked(2);
            }

        }
    }
}
