/*
 * Shows one book's title, author, date and thumbnail, plus a list whose rows each hold up to four
 * volume cells, and opens a viewer for a tapped volume. setBookItem must be called after
 * onCreateView has built the views. When online with state 0 it starts SetBookPath, which prepares
 * the book's folders, has Util save the shelf file, downloads the thumbnail and then calls
 * setBookItem again with state 1; otherwise it reads the encrypted bookshelf.nov into the parallel
 * row lists behind VolumeListAdapter. While binding rows, cVolumeListHolder colours cells whose
 * info file exists on disk and records their IDs in arrSelectData. A tap stores the cell's volume
 * ID in strCurChapter and either calls startViewer or goes through showUDialog, whose dialog
 * depends on stat and whose buttons come back through onClick.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvatix.view.UDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadUrlEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BookShelfData;
import kr.co.dalvatix.webnovel.base.BookShelfListData;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.Util;

public class VolumeFragment extends Fragment implements UDialog.UDialogClickListener {

	TextView m_txtBookName;
	TextView m_txtAuthor;
	TextView m_txtBookDate;
	ImageView m_imgBookThumb;
	public ListView m_volumeList;

	int m_nCurSelIndex = -1; 		// 현재 선택된 index.
	/**
	 * Key handed to Util for both writing and reading the encrypted shelf file; it is assigned in
	 * onCreateView, so setBookItem and SetBookPath must run after that.
	 */
	public String ENC_KEY = "";

	BookShelfData m_bookShelfItem = null;
	/**
	 * Parallel lists indexed by list row, each inner list holding up to four cells: m_aryVolume
	 * holds volume IDs used as cell tags and file names, m_aryIndex the default labels, m_aryExtra
	 * "1" flags for extra cells and m_aryExtraNo their labels; the last two are used only when
	 * their size equals m_aryVolume's.
	 */
	ArrayList<ArrayList<String>> m_aryVolume = null;
	ArrayList<ArrayList<String>> m_aryIndex = null;
	ArrayList<ArrayList<String>> m_aryExtra = null;
	ArrayList<ArrayList<String>> m_aryExtraNo = null;
	VolumeListAdapter m_aryAdapter = null;

	/**
	 * Volume IDs whose info file was found while binding rows; rows rebind often, so an ID may
	 * appear more than once, and only membership is ever checked.
	 */
	private ArrayList<String> arrSelectData = new ArrayList<String>();

	private UDialog mUDialog;
	/**
	 * Remembers which dialog is open so onClick can tell which one answered.
	 */
	private int nDialogType;

	private BookShelfListData mItem;

	private Context mContext;

	/**
	 * Posts each dialog's showDialog call 10 ms later instead of showing it at once.
	 */
	private Handler progressInfoHandler = new Handler();

	/**
	 * The only dialog type used; showUDialog does nothing for any other value.
	 */
	private int DIALOG_BOOK_END = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		ENC_KEY = "YOUR_ENC_KEY";
		View view = inflater.inflate(R.layout.volumefrg, container, false);

		m_txtBookName = (TextView)view.findViewById(R.id.txtBookName);
		m_txtAuthor = (TextView)view.findViewById(R.id.txtAuthor);
		m_txtBookDate = (TextView)view.findViewById(R.id.txtBookDate);
		m_imgBookThumb = (ImageView)view.findViewById(R.id.imgBookThumb);
		m_volumeList = (ListView)view.findViewById(R.id.volumeList);
		m_volumeList.setDivider(null);
		// The list stays disabled until setBookItem has run.
		m_volumeList.setEnabled(false);

		mUDialog = new UDialog(getActivity());
		mUDialog.setUDialogClickListener(this);

		return view;
	}

	/**
	 * nState 0 with a network connection fetches first and returns here later with nState 1; any
	 * other state, or no network, reads only the local file. Example: online, state 0 →
	 * SetBookPath → onPostExecute → setBookItem(item, 1) → local branch.
	 */
	public void setBookItem(final BookShelfListData item, int nState) {

		this.mItem = item;

		final BookShelfActivity activity = (BookShelfActivity)getActivity();

		if (Util.isNetConnected(activity) && nState == 0) {
			// The task runs in the background, so the list is enabled at the end of this method
			// before the task finishes, still showing any previously loaded rows.
			new SetBookPath().execute(new Integer[0]);
		} else {
			try {
				String dataPath =  activity.getExternalFilesDir(null).getPath();
				// Path layout is <external files dir>/.<bookID>/bookshelf.nov, the same file
				// SetBookPath reads back.
				String scXMLPath = dataPath + "/." + item.bookID + "/bookshelf.nov";

				// A null result skips the whole update: the views keep their old content and no
				// message is shown.
				m_bookShelfItem = Util.getEncBookShelfInfo(scXMLPath, ENC_KEY);

				if (m_bookShelfItem != null) {
					// The first load adopts the parsed lists by reference; later loads copy into
					// the existing lists, because the adapter was built on m_aryVolume and keeps
					// that same list object.
					if (m_aryVolume == null)
						m_aryVolume = m_bookShelfItem.aryVolume;
					else {
						m_aryVolume.clear();
						m_aryVolume.addAll(m_bookShelfItem.aryVolume);
					}
					if (m_aryIndex == null)
						m_aryIndex = m_bookShelfItem.aryIndex;
					else {
						m_aryIndex.clear();
						m_aryIndex.addAll(m_bookShelfItem.aryIndex);
					}
					if (m_aryExtra == null)
						m_aryExtra = m_bookShelfItem.aryExtra;
					else {
						m_aryExtra.clear();
						m_aryExtra.addAll(m_bookShelfItem.aryExtra);
					}
					if (m_aryExtraNo == null)
						m_aryExtraNo = m_bookShelfItem.aryExtraNo;
					else {
						m_aryExtraNo.clear();
						m_aryExtraNo.addAll(m_bookShelfItem.aryExtraNo);
					}
					// The adapter is created only once; later loads just notify it of the new
					// content.
					if (m_aryAdapter == null) {
						m_aryAdapter = new VolumeListAdapter(getActivity());
						m_volumeList.setAdapter(m_aryAdapter);
					}
					else {
						m_aryAdapter.notifyDataSetChanged();
					}

					m_txtBookName.setText(m_bookShelfItem.title);
					m_txtAuthor.setText(m_bookShelfItem.author);
					m_txtBookDate.setText(m_bookShelfItem.update_date);

					m_txtBookName.setSelected(true);
					m_txtAuthor.setSelected(true);

					// The previous thumbnail is released before a new one is set.
					Util.releaseImageViewImg(m_imgBookThumb);

					ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
					shelfDBMgr.open(mContext);

					// Each successful local load records the book in the shelf database, including
					// repeated loads of the same book.
					shelfDBMgr.addBookShelf(item.bookID, item.bookName, item.thumbName);

					// Same location that SetBookPath downloads the thumbnail to.
					String strThumbfileName = dataPath + "/." + item.bookID + "/bookRes/" + item.thumbName;
					File thumbFile = new File(strThumbfileName);

					// A missing file or one that fails to decode both fall back to the no-image
					// background.
					if (thumbFile.exists()) {
						Bitmap bmpTempImg = BitmapFactory.decodeFile(strThumbfileName);
						if (bmpTempImg != null) {

							m_imgBookThumb.setImageBitmap(bmpTempImg);
						} else {
							m_imgBookThumb.setBackgroundResource(R.drawable.noimage);
						}
					} else {
						m_imgBookThumb.setBackgroundResource(R.drawable.noimage);
					}

					m_volumeList.setSelection(0);

					activity.showBookInfo();

					// 완결작으로 팝업으로 처리 분기
					if (m_bookShelfItem != null) {
						// Book_end and stat may each be null; a null value simply skips the
						// dialog.
						if (m_bookShelfItem.book_end != null && m_bookShelfItem.book_end.equals("1")) {
							// On load, only an ended book with stat "5" raises the dialog at once;
							// other stats wait until a cell is tapped.
							if ("5".equals(m_bookShelfItem.stat)) {
								showUDialog(DIALOG_BOOK_END);
							}
						}
					}
				}

			} catch (Exception e) {
				// Any exception in the local branch, such as a missing external files directory,
				// shows a toast and finishes the hosting activity.
				Util.showCustomToast(activity, "내부저장소 접근에 실패했습니다.", 0);

				// 이전 화면으로 이동.
				if (activity != null) {
					activity.finish();
				}
			}
		}

		// Reached on both branches.
		m_volumeList.setEnabled(true);
	}

	@Override
	public void onResume() {
		// Rebinding on resume re-checks the disk, so volumes downloaded while the fragment was
		// away show as available.
		if (m_aryAdapter != null)
			m_aryAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Volume ID of the most recently tapped cell, read by startViewer directly and through the
	 * dialog callbacks.
	 */
	private String strCurChapter = "";

	/**
	 * Each adapter item is one row of up to four volume IDs.
	 */
	class VolumeListAdapter extends ArrayAdapter<ArrayList<String>> {
		Context context;

		VolumeListAdapter(Context context) {
			// Building the adapter also empties arrSelectData, so the available-volume record
			// starts over for each new adapter.
			super(context, R.layout.cell_bookvolum, m_aryVolume);
			arrSelectData = new ArrayList<String>();
			this.context = context;
		}

		public int getCount() {
			// Reports zero rows while no volume list has been loaded.
			return m_aryVolume == null ? 0 : super.getCount();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			cVolumeListHolder holder = null;

			if(row == null) {
				// New rows get a holder whose views are looked up on their first bind; recycled
				// rows reuse their holder.
				row = ((Activity) context).getLayoutInflater().inflate(R.layout.cell_bookvolum, null);
				holder = new cVolumeListHolder(row);
				row.setTag(holder);
			}
			else {
				holder = (cVolumeListHolder) row.getTag();
			}

			holder.setValse(position);
			return row;
		}
	};

	/**
	 * Caches the four cells of one row; the lookups happen on the first setValse call, not in the
	 * constructor.
	 */
	public class cVolumeListHolder
	{
		// 한 row에 표시되는 항목 1~4
		RelativeLayout[] _layVolItem;
		TextView[] _txtVolumeExtra;
		TextView[] _txtVolume;
		ImageView[] _imgVolBack;

		private View _base = null;
		public cVolumeListHolder(View base)
		{
			_base = base;
		}

		/**
		 * Binds row position to the cached cells; m_aryVolume and m_aryIndex must both contain
		 * that position.
		 */
		public void setValse(int position)
		{
			ArrayList<String> aryVolume3 = m_aryVolume.get(position);
			ArrayList<String> aryVolIndex3 = m_aryIndex.get(position);
			ArrayList<String> aryExtra = new ArrayList<String>();
			ArrayList<String> aryExtraNo = new ArrayList<String>();
			// If an extra list's size differs from m_aryVolume's, an empty list is used and the
			// row shows only the plain index labels.
			if (m_aryExtra != null && m_aryExtra.size() == m_aryVolume.size()) {
				aryExtra = m_aryExtra.get(position);
			}
			if (m_aryExtraNo != null && m_aryExtraNo.size() == m_aryVolume.size()) {
				aryExtraNo = m_aryExtraNo.get(position);
			}
			Activity activity = (Activity) getActivity();

			// Cells are found by resource name, layVolItem1 to layVolItem4; the click listener is
			// attached once per row view and reads the cell's tag at click time, so a recycled row
			// opens the volume it currently shows.
			if (_layVolItem == null) {
				_layVolItem = new RelativeLayout[4];

				String mPackageName = activity.getPackageName();
				Resources res = getResources();

				for (int i = 0; i < 4; i++) {
					int nID = res.getIdentifier("layVolItem" + (i + 1), "id", mPackageName);
					RelativeLayout layVolItem = (RelativeLayout) _base.findViewById(nID);
					layVolItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							strCurChapter = (String) v.getTag();
							boolean downFlag = false;
							for (int j = 0; j < arrSelectData.size(); j++) {
								if (strCurChapter.equals(arrSelectData.get(j))) {
									downFlag = true;
									break;
								}
							}
							// An ended book whose tapped volume is not in arrSelectData goes
							// through the dialog; everything else calls startViewer directly,
							// which does nothing if the volume's file is missing.
							if (!downFlag && m_bookShelfItem != null && m_bookShelfItem.book_end != null && m_bookShelfItem.book_end.equals("1")) {
								showUDialog(DIALOG_BOOK_END);
							} else {
								startViewer();
							}
						}
					});

					_layVolItem[i] = layVolItem;
				}
			}

			if (_imgVolBack == null) {
				_imgVolBack = new ImageView[4];

				String mPackageName = activity.getPackageName();
				Resources res = getResources();

				for (int i = 0; i < 4; i++) {
					int nID = res.getIdentifier("imgVolBack" + (i + 1), "id", mPackageName);
					ImageView imgVolBack = (ImageView) _base.findViewById(nID);
					_imgVolBack[i] = imgVolBack;
				}
			}

			if (_txtVolume == null) {
				_txtVolume = new TextView[4];
				_txtVolumeExtra = new TextView[4];

				String mPackageName = activity.getPackageName();
				Resources res = getResources();

				for (int i = 0; i < 4; i++) {
					int nID = res.getIdentifier("txtVolume" + (i + 1), "id", mPackageName);
					TextView txtVolume = (TextView) _base.findViewById(nID);
					_txtVolume[i] = txtVolume;

					int Extra_ID = res.getIdentifier("txtVolumeExtra" + (i + 1), "id", mPackageName);
					TextView txtVolume_Extra = (TextView) _base.findViewById(Extra_ID);
					_txtVolumeExtra[i] = txtVolume_Extra;
				}
			}

			// Cells beyond the row's size are made INVISIBLE rather than GONE, so they keep their
			// space. Example: a row of 2 volumes hides cells 3 and 4.
			for (int i = 0; i < 4; i++) {
				String strVolume = "";
				if (i >= aryVolume3.size()) {
					_layVolItem[i].setVisibility(View.INVISIBLE);
				} else {
					_layVolItem[i].setVisibility(View.VISIBLE);
					strVolume = aryVolume3.get(i);

					// extra
					if (m_aryExtra != null && m_aryExtra.size() == m_aryVolume.size() && aryExtra.get(i).equals("1")) {
						if (m_aryExtraNo != null && m_aryExtraNo.size() == m_aryVolume.size()) {
							_txtVolumeExtra[i].setVisibility(View.VISIBLE);
							_txtVolume[i].setText(aryExtraNo.get(i));
						} else {
							_txtVolumeExtra[i].setVisibility(View.INVISIBLE);
							_txtVolume[i].setText(aryVolIndex3.get(i));
						}
					} else {
						_txtVolumeExtra[i].setVisibility(View.INVISIBLE);
						_txtVolume[i].setText(aryVolIndex3.get(i));
					}

					// The volume ID stored here is what the click listener reads into
					// strCurChapter.
					_layVolItem[i].setTag(strVolume);

                    // A volume counts as available when its info file exists under the external
                    // files directory; startViewer applies the same test.
                    String strMp3Path = getActivity().getExternalFilesDir(null).getPath() + Constant.getInfoFileName(strVolume);
                    File fileMp3 = new File(strMp3Path);
                    if(fileMp3.exists())
                    {
                        arrSelectData.add(strVolume);
                        _imgVolBack[i].setBackgroundResource(R.drawable.vol_on_back);
                        _txtVolume[i].setTextColor(Color.parseColor("#ff0BD4EF"));
                        _txtVolumeExtra[i].setTextColor(Color.parseColor("#ff0BD4EF"));
                    }
                    else
                    {
                        _imgVolBack[i].setBackgroundResource(R.drawable.vol_off_back);
                        _txtVolume[i].setTextColor(Color.parseColor("#ff626262"));
                        _txtVolumeExtra[i].setTextColor(Color.parseColor("#ff626262"));
                    }
				}
			}
		}
	};

	/**
	 * Does nothing when the current chapter's file is missing or no shelf data is loaded;
	 * otherwise opens the scrolling or paged viewer in download mode.
	 */
	private void startViewer() {
		String dataPath =  getActivity().getExternalFilesDir(null).getPath();
		String strImgPath = dataPath + Constant.getInfoFileName(strCurChapter);
		File fileImg = new File(strImgPath);
		if(!fileImg.exists())
			return;

		boolean isScrollView = false;
		try {
			// If the host is not a BookShelfActivity, the cast throws and the paged viewer is
			// used.
			isScrollView = ((BookShelfActivity) getActivity()).isScrollView;
		} catch (Exception e) {
		}
		Intent intent = null;
		if (isScrollView) {
			intent = new Intent(getActivity(), ViewerScrollActivity.class);
		} else {
			intent = new Intent(getActivity(), ViewerFragmentActivity.class);
		}
		if (m_bookShelfItem != null) {
			// isEndBook is true only when book_end is exactly "1".
			if (!TextUtils.isEmpty(m_bookShelfItem.book_end) && m_bookShelfItem.book_end.equals("1")) {
				intent.putExtra("isEndBook", true);
			} else {
				intent.putExtra("isEndBook", false);
			}
			intent.putExtra("bookTitle", m_bookShelfItem.title);
			intent.putExtra("chapterID", strCurChapter);
			intent.putExtra("downMode", true);
			startActivity(intent);
		}
	}

	/**
	 * Shows a loading dialog, prepares the book's files off the main thread, then hands off to
	 * setBookItem with state 1 if the shelf file could be read.
	 */
	public class SetBookPath extends AsyncTask<Integer, Integer, BookShelfData> {
		private ProgressDialog m_webLoadingDialog;
		/**
		 * This field hides the fragment's field of the same name; only the returned value leaves
		 * the task, and the fragment's own copy is filled later by the local read in setBookItem.
		 */
		private BookShelfData m_bookShelfItem = null;
		@Override
		protected void onPreExecute() {
			if (m_webLoadingDialog == null) {
				m_webLoadingDialog = new ProgressDialog(mContext);
				m_webLoadingDialog.setMessage(getString(R.string.loading_msg));
				m_webLoadingDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected BookShelfData doInBackground(Integer... params) {

			try	{
				Log.i("snapstar", "make XML file 1");
				String scDir = mContext.getExternalFilesDir(null).getPath();
				String szXmlPath = scDir + "/.bookData";
				File file = new File(szXmlPath);
				// Creates the .bookData folder and the book's bookRes folder if they are missing.
				if(!file.exists())
					file.mkdirs();

				szXmlPath = scDir + "/." + mItem.bookID + "/bookRes/";
				file = new File(szXmlPath);

				if(!file.exists())
					file.mkdirs();

				szXmlPath = scDir + "/." + mItem.bookID + "/bookshelf.nov";

                BufferedInputStream bis;
                BufferedOutputStream fos;

                // The shelf file is then read back from szXmlPath; a null result makes
                // onPostExecute show the cannot-load toast.
                Util.saveShelfInfoFile(mContext, mItem.bookID, ENC_KEY);

                m_bookShelfItem =  Util.getEncBookShelfInfo(szXmlPath, ENC_KEY);

                String strThumbfileName = mItem.thumbName;
                String strFullfileName = scDir + "/." + mItem.bookID + "/bookRes/" + strThumbfileName;

                File thumbFile = new File(strFullfileName);

                // The thumbnail is fetched only when missing; mItem.thumbName is used both as the
                // URL to fetch and as the name appended to the local bookRes path.
                if (!thumbFile.exists()) {
                    try {

                        URL url = new URL(strThumbfileName);
                        // The connection is wrapped for Firebase Performance monitoring, while the
                        // bytes themselves are read through a separate openStream call on the same
                        // URL.
                        URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        connection.connect();

                        bis = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                        fos = new BufferedOutputStream(new FileOutputStream(scDir + "/." + mItem.bookID + "/bookRes/" + mItem.thumbName));

                        // Copies in 8192-byte chunks until read returns -1.
                        byte data[] = new byte[8192];
                        int k;

                        while ((k = bis.read(data)) != -1) {
                            fos.write(data, 0, k);
                        }
                        fos.flush();
                        fos.close();
                        bis.close();
                    } catch (Exception e) {
                        // A failed download is only logged; the result returned below is not
                        // affected.
                        Log.e("snapstar", "e = " + e);
                        Log.e("snapstar", "error down = " + mItem.thumbName);
                    }
                }

                Log.i("snapstar", "make XML file 2");
			}
			catch (Exception e)	{
			}

			// Null if an exception occurred before the shelf file was read, or if reading it gave
			// null.
			return m_bookShelfItem;
		}

		@Override
		protected void onPostExecute(BookShelfData result) {
			if (result != null) {
				// Re-enters setBookItem with state 1, which reads the file from disk again instead
				// of using result.
				setBookItem(mItem, 1);
			} else {
				if (mContext != null) {
					Toast.makeText(mContext, R.string.cannot_loadbook, Toast.LENGTH_SHORT).show();
				}
			}

			// The loading dialog is dismissed whether or not loading succeeded.
			if (m_webLoadingDialog != null) {
				if (m_webLoadingDialog.isShowing())
					m_webLoadingDialog.dismiss();
				m_webLoadingDialog = null;
			}
		}
	}

	/**
	 * For stat "1" it opens the viewer directly; "2" and "3" show a cancellable OK dialog, "4" a
	 * cancellable yes/no dialog, "5" an OK dialog that cannot be cancelled, and any other value a
	 * cancellable default message. A non-empty stat_msg replaces the default text. A null item or
	 * stat shows nothing.
	 */
	private void showUDialog(int type) {
		nDialogType = type;
		// dialog를 띄우는 이벤트 부분.
		if (nDialogType == DIALOG_BOOK_END) {
			// 완결작 처리
			if (m_bookShelfItem == null)
				return;

			if (m_bookShelfItem.stat == null)
				return;

			if (m_bookShelfItem.stat.equals("1")) {
				// 다음화면으로 이동.
				startViewer();

			} else if (m_bookShelfItem.stat.equals("2")) {
				if (m_bookShelfItem.stat_msg != null && m_bookShelfItem.stat_msg.length() > 0) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(m_bookShelfItem.stat_msg);
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(true);
				} else {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(getString(R.string.toast_stopseies));
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(true);
				}

				// Showing is posted 10 ms later instead of happening inside this call.
				progressInfoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mUDialog.showDialog();
					}
				}, 10);

			} else if (m_bookShelfItem.stat.equals("3")) {
				if (m_bookShelfItem.stat_msg != null && m_bookShelfItem.stat_msg.length() > 0) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(m_bookShelfItem.stat_msg);
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(true);
				} else {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(getString(R.string.toast_stopseies));
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(true);
				}

				progressInfoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mUDialog.showDialog();
					}
				}, 10);

			} else if (m_bookShelfItem.stat.equals("4")) {
				if (m_bookShelfItem.stat_msg != null && m_bookShelfItem.stat_msg.length() > 0) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(m_bookShelfItem.stat_msg);
					mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
					mUDialog.setCancel(true);
				} else {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(getString(R.string.toast_stopseies));
					mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
					mUDialog.setCancel(true);
				}

				progressInfoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mUDialog.showDialog();
					}
				}, 10);

			} else if (m_bookShelfItem.stat.equals("5")) {
				// 취소 불가 팝업
				if (m_bookShelfItem.stat_msg != null && m_bookShelfItem.stat_msg.length() > 0) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(m_bookShelfItem.stat_msg);
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(false);
				} else {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText(getString(R.string.toast_refusedseies));
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(false);
				}

				progressInfoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mUDialog.showDialog();
					}
				}, 10);

			} else {
				mUDialog.setTitle(getString(R.string.title_noti));
				mUDialog.setText(getString(R.string.toast_stopseies));
				mUDialog.setButton(getString(R.string.btn_ok));
				mUDialog.setCancel(true);

				progressInfoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mUDialog.showDialog();
					}
				}, 10);
			}
		}
	}

	@Override
	public void onClick(UDialog Dialog, int nButtonType) {

		if (nButtonType == 1) {
			if (nDialogType == DIALOG_BOOK_END) {
				if (m_bookShelfItem.stat.equals("4")) {
					if (!TextUtils.isEmpty(m_bookShelfItem.stat_url)) {
						// Hands the URL to whichever subscriber handles LoadUrlEvent on the shared
						// bus.
						BusProvider.getInstance().post(new LoadUrlEvent(m_bookShelfItem.stat_url));
					} else {
						startViewer();
					}
				}
			}
		} else if (nButtonType == 2) {

		} else if (nButtonType == 3) {
			if (nDialogType == DIALOG_BOOK_END) {
				if (m_bookShelfItem.stat.equals("2")) {

                } else if (m_bookShelfItem.stat.equals("3")) {
                    startViewer();
                } else if (m_bookShelfItem.stat.equals("5")) {
                    // 책 정보 화면을 닫음.
                    BookShelfActivity activity = (BookShelfActivity)getActivity();
                    activity.closeBookInfo();
                } else {
                    startViewer();
                }
			}
		}
	}
}
