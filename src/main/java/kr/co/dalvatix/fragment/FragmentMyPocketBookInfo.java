/*
 * Shows the stored details of one book from the local shelf database. onCreateView inflates the
 * layout and binds its views; setStartFragment(bid) then reads the record through ShelfDBMgr with
 * BOOK_TYPE and fills those views, so it must run after the views exist. The cover comes from a
 * local file when one exists. Otherwise it is fetched as a bitmap, saved into the pocket cover
 * directory, and then loaded from that file. Tapping the back row calls the activity's
 * onBackPressed.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvatix.view.JustifyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyPocketBookInfo extends Fragment implements View.OnClickListener{

	private final String TAG = FragmentMyPocketBookInfo.class.getSimpleName();
	private Activity mActivity;
	private Context mContext;

	private TextView tv_title;
	private LinearLayout lay_back;
	private ImageView iv_book;
	private LinearLayout lay_stop;
	private TextView tv_stop, tv_stop_title;
	private TextView tv_book;
	private TextView tv_author;
	private ImageView iv_adult;
	private JustifyTextView tv_author_notice;

	private String strBid;
	private MyPocketBookData mBookInfo;
	private int BOOK_TYPE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mypocket_bookinfo, container, false);

		tv_title = rootView.findViewById(R.id.tv_mypocket_title);
		tv_title.setText("작품상세");
		lay_back = rootView.findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		lay_stop = rootView.findViewById(R.id.lay_stop);
		iv_book = rootView.findViewById(R.id.iv_book_cover);
		iv_adult = rootView.findViewById(R.id.iv_adult);
		tv_author = rootView.findViewById(R.id.tv_author);
		tv_book = rootView.findViewById(R.id.tv_book);
		tv_stop = rootView.findViewById(R.id.tv_stop);
		tv_author_notice = rootView.findViewById(R.id.tv_author_notice);
		tv_stop_title = rootView.findViewById(R.id.tv_stop_title);

		setNullObject();

		return rootView;
	}

	/**
	 * Fills mActivity and mContext from getActivity only when they are still null. It runs both at
	 * view creation and before each database read.
	 */
	private void setNullObject() {
		if (mActivity == null)
			mActivity = getActivity();
		if (mContext == null)
			mContext = getActivity();
	}

	/**
	 * Opens the shelf database on each call. The result is whatever getMyPocketBook returns for
	 * this bid and BOOK_TYPE; the caller checks it for null.
	 */
	private MyPocketBookData selectBookInfo(String bid) {
		setNullObject();
		MyPocketBookData mBookInfo = new MyPocketBookData();

		ShelfDBMgr mDBMgr = new ShelfDBMgr();
		mDBMgr.open(mContext);
		mBookInfo = mDBMgr.getMyPocketBook(bid, BOOK_TYPE);

		return mBookInfo;
	}

	/**
	 * Fills the views from the stored record, and does nothing when no record is found.
	 */
	public void setStartFragment(String mBid) {
		mBookInfo = selectBookInfo(mBid);
		if (mBookInfo != null) {
			// Step "X" marks a stopped series and "3" a scheduled stop; both show the banner with
			// the stop date in its message. Any other step hides the banner.
			if (mBookInfo.getStep().equals("X") || mBookInfo.getStep().equals("3")) { // 중단
				lay_stop.setVisibility(View.VISIBLE);
				if (mBookInfo.getStep().equals("3")) { // 중단예정
					tv_stop.setText("중단예정");
					tv_stop_title.setText(mBookInfo.getStop_date() + "에 중단예정입니다.");
				} else { // 중단
					tv_stop.setText("중단");
					tv_stop_title.setText(mBookInfo.getStop_date() + "에 중단되었습니다.");
				}
			} else { // 중단인 작품이 아닐경우
				lay_stop.setVisibility(View.GONE);
			}

			// 책 소개
			if (TextUtils.isEmpty(mBookInfo.getDescription()))
				tv_author_notice.setText("");
			else
				tv_author_notice.setText(mBookInfo.getDescription());

			// 작가명 표기
			if (TextUtils.isEmpty(mBookInfo.getN_name()))
				tv_author.setText("");
			else
				tv_author.setText(mBookInfo.getN_name());

			// 작품명 표기
			if (TextUtils.isEmpty(mBookInfo.getTitle()))
				tv_book.setText("");
			else
				tv_book.setText(mBookInfo.getTitle());

			// 성인
			if (Util.getInteger(mBookInfo.getAdult()) == 1)
				iv_adult.setVisibility(View.VISIBLE);
			else
				iv_adult.setVisibility(View.GONE);

			// 이미지
			final File coverFile = UFile.getPocketCoverFile(mActivity, mBookInfo.getBid());
			// A cover already saved on disk is shown directly, with no network request.
			if (coverFile.exists()) {
				Glide.with(mActivity).load(coverFile).into(iv_book);
			} else {
				iv_book.setImageResource(R.drawable.noimage);
				// Shows the placeholder first and fetches the bitmap with Glide's disk cache
				// turned off, since the file saved here serves as the cached copy. The view is
				// updated from coverFile only when the save succeeds.
				Glide.with(mActivity).load(mBookInfo.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						boolean isSave = UFile.saveFile(
								UFile.getPocketCoverDirectory(mActivity),
								UFile.getPocketCoverFileName(mBookInfo.getBid()),
								resource);

						if (isSave) {
							Glide.with(mActivity).load(coverFile).into(iv_book);
						}
					}
				});
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Only the back row is wired to this handler; it goes back through the activity.
		if (v.getId() == R.id.lay_back) {
			mActivity.onBackPressed();
		}
	}
}
