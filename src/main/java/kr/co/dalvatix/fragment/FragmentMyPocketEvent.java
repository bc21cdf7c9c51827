/*
 * Shows a list of event banners fetched once from the server when the view is created; tapping a
 * banner opens its link. The banner size comes from the screen width, and the back row hands
 * control to the activity.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.MyPocketEventAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.data.FlickingsData;
import kr.co.dalvatix.webnovel.data.MyPocketEventResultData;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyPocketEvent extends Fragment implements View.OnClickListener {
	private final String TAG = FragmentMyPocketEvent.class.getSimpleName();

	private NativeBaseActivity mActivity;
	private Context mContext;

	private RelativeLayout lay_back;
	private RelativeLayout lay_loading;

	private TextView tv_title;
	private TextView tv_error;

	private ListView lv_event;

	private MyPocketClass mMyPocketClass;
	private MyPocketEventAdapter mMyPocketEventAdapter = null;
	
	/**
	 * Banner width in pixels: screen width minus 20dp of side margin.
	 */
	private int nEventimageWidth = 0;

	public FragmentMyPocketEvent() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mypocket_event, container, false);
		mActivity = (NativeBaseActivity)this.getActivity();
		mContext = this.getContext();

		tv_title = (TextView)rootView.findViewById(R.id.tv_mypocket_title);
		tv_title.setText("마이포켓 이벤트");
		lay_back = (RelativeLayout)rootView.findViewById(R.id.lay_back);

		lay_back.setOnClickListener(this);

		lv_event = (ListView)rootView.findViewById(R.id.lv_event);

		tv_error = (TextView)rootView.findViewById(R.id.tv_error);
		lay_loading = (RelativeLayout)rootView.findViewById(R.id.lay_loading);

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 좌우 여백(20dp)을 뺀 이미지 너비
		nEventimageWidth = metrics.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.f, mContext.getResources().getDisplayMetrics());
		// The adapter gets width / 4.04 as its size argument. For example, on a 1080px screen at
		// density 3, 20dp is 60px, so the width is 1020 and 1020 / 4.04 gives 252.
		mMyPocketEventAdapter = new MyPocketEventAdapter(getActivity(), mContext, new ArrayList<FlickingImageData>(), (int)((double)nEventimageWidth / 4.04));
		lv_event.setAdapter(mMyPocketEventAdapter);
		lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FlickingImageData flicking = (FlickingImageData)mMyPocketEventAdapter.getItem(position);
				// Each row's link is handed to Util.loadLink with an empty final argument.
				Util.loadLink(mActivity, mContext, flicking.getLink(), "");
			}
		});

		// Only called here, so the list is fetched once per view creation and not again on resume.
		sendList();

		return rootView;
	}

	private void sendList() {
		// Clears an earlier error message before the new request.
		tv_error.setVisibility(View.GONE);
		UPreferences.getString(mContext, "sync_book_last_time", "0");
		mMyPocketClass = new MyPocketClass(mActivity, mContext);
		mMyPocketClass.getMyPocketEvent(new MyPocketClass.onEventComlpetedListener() {
			@Override
			public void onComplete(MyPocketEventResultData data) {
				lay_loading.setVisibility(View.GONE);

  				// A null result changes nothing except hiding the overlay, and no error text is
  				// shown.
  				if(data.getResult()!=null) {
  					FlickingsData flickings = data.getResult().getFlicking();
					// The error text appears only when the flicking data or its item list is null;
					// an empty non-null list reloads the adapter to empty with no message.
					if(flickings!=null && flickings.getItems()!=null){
						List<FlickingImageData> list_event = flickings.getItems();
						if(mMyPocketEventAdapter!=null){
							mMyPocketEventAdapter.reload(list_event);
						}
					} else {
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("진행중이 이벤트가 없습니다.");
					}
				}
			}

			@Override
			public void onFailure() {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("네트워크접속이 원활하지 않습니다.\n잠시후에 다시시도하시기 바랍니다.");
				lay_loading.setVisibility(View.GONE );
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_back:
				// The back row uses the activity's own back handling.
				mActivity.onBackPressed();
				break;
		}
	}

}
