/*
 * Fetches, for the book id BID and the current member number, the chapters that ViewClass returns
 * with the "payable" argument, and lists them in a RecyclerView. A loading view is shown during
 * the request. It is swapped for the list, with a title giving the chapter count, or for an error
 * view when the reply is null, empty or failed.
 */
package kr.co.dalvatix.webnovel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.FullScreenDialog;

import java.util.List;

import kr.co.dalvatix.adapter.SerialsViewAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.util.Util;

public class SerialsViewDialog extends FullScreenDialog {

    private NativeBaseActivity mActivity;

	private ImageView ivClose;
	private RecyclerView rvFrame;
	private TextView tvTitle;
	private LinearLayout llLoading, llError;
	
	private SerialsViewAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	
	private Context mContext;
	/**
	 * Book id passed to ViewClass.getChaptersData; it is fixed for the life of the dialog.
	 */
	private String BID = "";
	private ViewClass mViewClass;

	public SerialsViewDialog(NativeBaseActivity activity, Context context, String bid) {
		super(context);
		setContentView(R.layout.dialog_serials_view);
		
		mContext = context;
		BID = bid;
        mActivity = activity;
        
		initLayout();
		
	}
	private void initLayout() {
		rvFrame = (RecyclerView) findViewById(R.id.rv_serials_view_recyclerview);
		tvTitle = (TextView) findViewById(R.id.tv_serials_view_title);
		ivClose = (ImageView) findViewById(R.id.iv_serials_view_close);
		
		llError = (LinearLayout) findViewById(R.id.ll_contents_error);
		llLoading = (LinearLayout) findViewById(R.id.ll_contents_loading);
		
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mLayoutManager = new LinearLayoutManager(mContext);
		rvFrame.setLayoutManager(mLayoutManager);
		rvFrame.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
		// Lets RecyclerView skip re-measuring itself when the adapter contents change.
		rvFrame.setHasFixedSize(true);
		
		// The request starts in the constructor, so loading begins before the dialog is shown.
		getSerialsList();
	}
	private void getSerialsList() {
		
		// The loading view is shown and the error view hidden before each request, and every
		// callback branch hides loading again.
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);

		mViewClass = new ViewClass(mActivity, mContext);
		// The empty strings and "payable" fill parameters of getChaptersData that this dialog does
		// not set.
		mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), "", "payable", "", new ViewClass.onChapterComlpetedListener() {
			@Override
			public void onComplete(ChaptersData data) {
				if (data != null) {
					List<ChapterItemData> item = data.getResult().getItems();
					
					if (item != null && item.size() > 0) {
						// The title shows the number of items returned; for example, 3 chapters
						// give the count 3.
						tvTitle.setText("다음 이야기가 " + item.size() + "회 더 있습니다.");
						setData(item);
						
						llLoading.setVisibility(View.GONE);
						llError.setVisibility(View.GONE);
					} else {
						llLoading.setVisibility(View.GONE);
						llError.setVisibility(View.VISIBLE);
					}
				} else {
					llLoading.setVisibility(View.GONE);
					llError.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				llLoading.setVisibility(View.GONE);
				llError.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setData(List<ChapterItemData> item) {
		if (item != null && item.size() > 0) {
			// The adapter receives this dialog as well as the item list.
			mAdapter = new SerialsViewAdapter(mActivity, mContext, item, this);
			rvFrame.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
