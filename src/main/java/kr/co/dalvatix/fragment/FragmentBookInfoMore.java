/*
 * Shows a book's extra details: a description, an optional intention, an optional stop notice, an
 * optional YouTube video and a share button. newInstance stores every value as an argument.
 * onCreateView inflates the views and hides the optional sections, and onActivityCreated then
 * fills them from the arguments. The share handler reads strBid, which is set only in
 * onActivityCreated. A click before that, or with no bid argument, does nothing.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvatix.view.CustomYouTubePlayerView;
import com.dalvatix.view.JustifyTextView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentBookInfoMore extends Fragment {

	private String TAG = "FragmentSwipeView";

	private SubNativeActivity mActivity;
	private Context mContext;

	private LinearLayout llIntention;
	private TextView tvDescriptionTitle;
	private JustifyTextView tvDescriptionContents;
	private TextView tvIntentionTitle;
	private JustifyTextView tvIntentionContents;
	private CustomYouTubePlayerView view_youtube;
	private TextView tvShareTitle;
	private TextView tvShare;
	private LinearLayout llYoutube;
	private LinearLayout llStopInfo;
	private JustifyTextView tvStopInfo;

	/**
	 * The book id for the share link. While it is empty, the share button does nothing.
	 */
	private String strBid = "";
	private String strYoutube = "";

	public FragmentBookInfoMore() {
	}

	public static FragmentBookInfoMore newInstance(String youtube, String bid, String bookTitle, String description, String intention, String willStopInfo) {
		FragmentBookInfoMore fragment = new FragmentBookInfoMore();
		Bundle args = new Bundle();

		args.putString("youtube", youtube);

		args.putString("bid", bid);
		args.putString("bookTitle", bookTitle);
		args.putString("descriptionContents", description);
		args.putString("IntentionContents", intention);
		args.putString("willStopInfo", willStopInfo);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_view_bookinfo_more, container, false);

		llIntention = rootView.findViewById(R.id.ll_bookinfo_more_intention);
		llStopInfo = rootView.findViewById(R.id.lay_bookinfo_more_stop_info);


		llYoutube = rootView.findViewById(R.id.lay_bookinfo_youtube);
		// The optional sections start hidden, so they stay hidden when the fragment has no
		// arguments.
		llYoutube.setVisibility(View.GONE);

		view_youtube = rootView.findViewById(R.id.view_youtube);

		tvDescriptionTitle = rootView.findViewById(R.id.tv_bookinfo_more_description_title);
		tvDescriptionContents = rootView.findViewById(R.id.tv_bookinfo_more_description_contents);
		tvIntentionTitle = rootView.findViewById(R.id.tv_bookinfo_more_intention_title);
		tvIntentionContents = rootView.findViewById(R.id.tv_bookinfo_more_intention_contents);
		tvStopInfo = rootView.findViewById(R.id.tv_bookinfo_more_stop_info);
		llStopInfo.setVisibility(View.GONE);
		tvShareTitle = rootView.findViewById(R.id.tv_bookinfo_more_share_title);
		tvShare = rootView.findViewById(R.id.tv_share);

		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(strBid)) {
					// Webtoon ids show a toast saying sharing is not available yet, instead of
					// opening the share sheet.
					if (Util.isWebToon(strBid)) {
						Util.showCustomToast(mActivity, "웹툰작품 공유하기는 추후 서비스예정입니다.", Toast.LENGTH_SHORT);
					} else {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						// The shared link is the base webview URL followed by "/view/", the book
						// id and "/ad".
						shareIntent.putExtra(Intent.EXTRA_TEXT, Util.getBaseWebviewUrl(mContext) + "/view/" + strBid + "/ad");
						// The chooser title reuses the share heading, which onActivityCreated sets
						// to the book title plus a suffix.
						mActivity.startActivity(Intent.createChooser(shareIntent, tvShareTitle.getText().toString()));
					}
                }
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host activity must be a SubNativeActivity, or this cast throws.
		mActivity = (SubNativeActivity) getActivity();
		mContext = getContext();

		Bundle args = getArguments();
		if(args != null) {
			String strBookTitle = args.getString("bookTitle");

			strYoutube = args.getString("youtube");

			strBid = args.getString("bid");

			tvDescriptionTitle.setText(strBookTitle + " 작품소개");
			tvDescriptionContents.setText(args.getString("descriptionContents"));
			tvIntentionTitle.setText(strBookTitle + " 기획의도");
			tvShareTitle.setText(strBookTitle + " 함께보기");

			// The video section is shown only when a YouTube id was passed.
			llYoutube.setVisibility(TextUtils.isEmpty(strYoutube) ? View.GONE : View.VISIBLE);

			if (!TextUtils.isEmpty(strYoutube)) {
				view_youtube.play(strYoutube, new CustomYouTubePlayerView.OnInitializedListener() {
					@Override
					public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youtubePlayer, Boolean b) {

					}

					@Override
					public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
						// Only a missing YouTube service hides the video section. Other init
						// failures leave it visible.
						if (youTubeInitializationResult.equals(YouTubeInitializationResult.SERVICE_MISSING)){
							llYoutube.setVisibility(View.GONE);
						}
					}
				});
			}

			String intention = args.getString("IntentionContents");
			// Text equal to the fixed "no intention written" placeholder is treated as empty, so
			// the intention section is hidden.
			if (!TextUtils.isEmpty(intention) && !intention.equals("작성된 기획 의도가 없습니다.")) {
				tvIntentionContents.setText(intention);
				llIntention.setVisibility(View.VISIBLE);
			} else {
				llIntention.setVisibility(View.GONE);
			}

			String stopInfo = args.getString("willStopInfo");

			// The stop notice section appears only when non-empty text was passed.
			if(!TextUtils.isEmpty(stopInfo)) {
				tvStopInfo.setText(stopInfo);
				llStopInfo.setVisibility(View.VISIBLE);
			} else {
				llStopInfo.setVisibility(View.GONE);
			}
		}
	}
}
