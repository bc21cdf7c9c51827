/*
 * Shows one chapter of a book as a single scrolling block of styled text, fetching and caching the
 * chapter's data first. loadBookData checks for a locally stored info file for the chapter ID. If
 * it is missing, GetBookInfo writes the file on a background thread and then calls startBookdown.
 * If it exists, startBookdown runs at once. startBookdown parses the file into m_curBookData and
 * may raise a status warning. BookDownloader then fetches missing resources, and its completion
 * calls readBook, which leads to LoadHttpImageTask appending the rendered HTML to tv_content. All
 * dialogs share one UDialog, and nDialogType records which one is open, so onClick knows what each
 * button means.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatix.view.LastScrollView;
import com.dalvatix.view.UDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadCouponEvent;
import kr.co.dalvatix.eventbus.LoadUrlEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.base.BookData;
import kr.co.dalvatix.webnovel.base.BookShelfData;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Every dialog answer arrives through onClick, because this class is the single listener of the
 * shared mUDialog.
 */
public class ViewerScrollActivity extends BaseActivity implements UDialog.UDialogClickListener {

    /**
     * Holds the live viewer so other code can reach it. It is set in onCreate and set back to null
     * in onDestroy, so it is null whenever no viewer exists.
     */
    public static Activity mViewerScrollActivity = null;

    /**
     * Shown while GetBookInfo writes the info file. loadBookInfo creates it and
     * GetBookInfo.onPostExecute dismisses it and sets it to null.
     */
    private ProgressDialog m_webLoadingDialog;
    /**
     * Download progress dialog. showProgress creates it lazily. hideProgress only dismisses it, so
     * the reference can outlive the visible dialog.
     */
    public ProgressDialog m_progressDialog;
    /**
     * Running task handles, kept so finish() can cancel them. Each task sets its own field back to
     * null in onPostExecute.
     */
    GetBookInfo m_getBookInfo;
    BookDownloader m_bookDownloader;

    // view 영역
    private LinearLayout lay_scroll;
    /**
     * Each control exists twice: once in the fixed title bar and once in the floating bar
     * lay_title_move. Every toggle updates both, so either can be read as the current state.
     */
    private ImageView iv_auto, iv_font, iv_auto_move, iv_font_move;

    private TextView tv_title, tv_title_move, tv_content;

    private RelativeLayout lay_title_move;
    /**
     * Usable image width in pixels: screen width minus 20dp. For example, 1080 px at density 3.0
     * gives 1080 - 60 = 1020.
     */
    private float displayWidth;

    private final String TAG = ViewerScrollActivity.class.getSimpleName();

    /**
     * Dialog type codes stored in nDialogType. onClick branches on them, so each must stay
     * distinct.
     */
    private final int DIALOG_ERROR = 0;
    private final int DIALOG_CHAPTER_NEXT = 1;
    private final int DIALOG_CHAPTER_END = 2;
    private final int DIALOG_COUPON_WARING = 5;
    private final int DIALOG_BOOKEND_WARING = 6;
    private final int DIALOG_STATE_WARING = 7;
    private final int DIALOG_FILE_ERROR = 8;

    /**
     * Key handed to the Util readers and writers of the chapter and shelf files. onCreate assigns
     * it before loadBookData, because that call can parse the file synchronously.
     */
    private String ENC_KEY = "";
    /**
     * Counts startBookdown calls while auto mode is on. The accumulated text is cleared on every
     * tenth call.
     */
    private int nAutoPlayCount = 0;

    private UDialog mUDialog;

    /**
     * Current chapter ID. It names the info file through Constant.getInfoFileName and is used as a
     * preference key prefix.
     */
    private String m_strChapterID = null;

    /**
     * Replaced on each parse in startBookdown or readBook. Many methods dereference it without a
     * null check, so they may only run after a successful parse.
     */
    private BookData m_curBookData = null;          // 현재 보여지는 책 데이터

	/**
	 * readBook resets it to 0 and then restores it from the preference key chapterID + "_pge".
	 */
	int m_nCurPageIndex = 0;                // 보여지는 페이지 인덱스(serial 모드)
	/**
	 * Density value passed to Util.getImage by setImageData.
	 */
	int m_nImageDensty = 0;

    boolean m_isAutoPlayMode = false;       // 자동 넘김 재생
	boolean m_isLoading = false;			// 로딩중인 페이지 존재

	/**
	 * Cleared by readBook once a chapter with pages has been read.
	 */
	boolean m_isFirst = true;
	/**
	 * Taken from the "downMode" extra. When true, BookDownloader also fetches the cover and
	 * registers a shelf entry. Any failed resource download sets it to false, which skips that
	 * step.
	 */
	boolean m_isDownloadMode = false;			// 신책 다운로드 모드

    /**
     * Set by showUDialog and showErrorMsgBox before the dialog appears, and read by onClick to
     * interpret the button that was pressed.
     */
    private int nDialogType;
    private String strBookTitle;
    /**
     * Set by GetBookInfo after a fresh server fetch. LoadHttpImageTask checks and clears it, so
     * the coupon toast appears at most once per fetch.
     */
    private boolean isServerConnect = false;

    /**
     * Both handlers are created with the activity on the main thread. Runnables posted to them
     * therefore run on the UI thread.
     */
    private Handler progressHandler = new Handler();
    private Handler progressInfoHandler = new Handler();
    /**
     * Taken from the "isEndBook" extra. When true, onCreate hides the update buttons in both title
     * bars.
     */
    private boolean isEndBook = false;

    /**
     * Info file path remembered when an end-of-book warning with stat "3" or "4" is raised.
     * onClick deletes the file at this path.
     */
    private String strDeleteXmlPath = "";
    /**
     * Records whether the info file already existed when loadBookData ran. startBookdown uses it
     * to decide whether stat "2" and "3" warnings are shown.
     */
    private boolean isSavedFile = false;



    /**************************************************************
     * onCreate()
     **************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must be set before loadBookData, because the local-file branch parses the file
        // synchronously.
        ENC_KEY = "YOUR_ENC_KEY";

        mViewerScrollActivity = this;

        // 스크린 꺼짐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // A single dialog instance is reused for every message. Its buttons report back to
        // onClick.
        mUDialog = new UDialog(this);
        mUDialog.setUDialogClickListener(this);

        // 이미지의 적선 사이즈 확보
        displayWidth = getResources().getDisplayMetrics().widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Must run before loadBookData, because startBookdown reads iv_auto and tv_content.
        initLayout();

        Intent intent = getIntent();
        String chapterID = intent.getStringExtra("chapterID");
        // A missing or empty chapterID makes loadBookData show an error box and return without
        // loading anything.
        loadBookData(chapterID);

        strBookTitle = intent.getStringExtra("bookTitle");
        m_isDownloadMode = intent.getBooleanExtra("downMode", false);
        isEndBook = intent.getBooleanExtra("isEndBook" , false);

        // For a finished book, the update buttons are hidden in both title bars, so
        // onUpdateClicked cannot be reached from them.
        if (isEndBook) {
            RelativeLayout lay_update = (RelativeLayout) findViewById(R.id.lay_update);
            RelativeLayout lay_update_move = (RelativeLayout) findViewById(R.id.lay_update_move);

            lay_update.setVisibility(View.INVISIBLE);
            lay_update_move.setVisibility(View.INVISIBLE);
        }

        // The title may contain HTML markup. Both bars get the same rendered text.
        if (!TextUtils.isEmpty(strBookTitle)) {
            tv_title.setText(Util.fromHtml(strBookTitle));
            tv_title_move.setText(Util.fromHtml(strBookTitle));
        }

    }


    /*************************************************************
     * onResume()
     *************************************************************/
    @Override
    public void onResume() {
        super.onResume();

    }



	/***************************************************************
	 * onDestroy()
	 ***************************************************************/
    @Override
	protected void onDestroy() {
        // Dialogs still showing are dismissed before the window goes away, so none stays attached
        // to a destroyed activity.
        if (m_webLoadingDialog != null) {
            if (m_webLoadingDialog.isShowing()) {
                m_webLoadingDialog.dismiss();
            }
            m_webLoadingDialog = null;
        }

        if (m_progressDialog != null) {
            if (m_progressDialog.isShowing())
                m_progressDialog.dismiss();
            m_progressDialog = null;
        }

        // 자동 스크롤 상태를 저장한다.
        SharedPreferences mPrefs = getSharedPreferences(Constant.PREF_KEY_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ed2 = mPrefs.edit();
        // Saves the auto-mode toggle under "ScrollView_mode", which initLayout restores on the
        // next open.
        ed2.putBoolean("ScrollView_mode", iv_auto.isSelected());
        ed2.commit();

        // Clears the static reference so no destroyed activity is kept reachable.
        mViewerScrollActivity = null;

		super.onDestroy();
	}



    /*************************************************************
     * initLayout()
     *************************************************************/
    private void initLayout() {
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.scrollviewer_noquick);

        // Floating title bar. The scroll listener shows it when the reader scrolls up and hides it
        // when they scroll down.
        lay_title_move = (RelativeLayout) findViewById(R.id.include_title_move);

        RelativeLayout lay_auto_move = (RelativeLayout) findViewById(R.id.lay_title_move);
        RelativeLayout lay_auto = (RelativeLayout) findViewById(R.id.lay_title);

        LastScrollView sv_viewer = (LastScrollView) findViewById(R.id.sv_viewer);
        // Only the end-of-scroll callback drives loading. Reaching the bottom calls onScrollLast,
        // and the percentage callback is ignored.
        sv_viewer.setOnLastEventScrollViewListener(new LastScrollView.OnLastEventScrollViewListener() {
            @Override
            public void onScrollPersent(float persent) {
            }

            @Override
            public void onLastScroll() {
                onScrollLast();
            }

            @Override
            public void onListScrollUp() {
                lay_title_move.setVisibility(View.VISIBLE);
            }

            @Override
            public void onListScrollDown() {
                lay_title_move.setVisibility(View.GONE);
            }


        });


        SharedPreferences mPrefs = getSharedPreferences(Constant.PREF_KEY_NAME, MODE_PRIVATE);

        lay_scroll = (LinearLayout) findViewById(R.id.lay_scroll);

        // 자동넘김
        iv_auto = (ImageView) findViewById(R.id.iv_auto);
        iv_auto_move = (ImageView) findViewById(R.id.iv_auto_move);
        // Both auto icons are restored from the same key, defaulting to off, so they start in
        // agreement.
        iv_auto.setSelected(mPrefs.getBoolean("ScrollView_mode", false));            // 저장된 옵션을 지정한다.
        iv_auto_move.setSelected(mPrefs.getBoolean("ScrollView_mode", false));            // 저장된 옵션을 지정한다.

        // 폰트 컬러
        iv_font = (ImageView) findViewById(R.id.iv_font);
        iv_font_move = (ImageView) findViewById(R.id.iv_font_move);

        // The font toggle is not persisted, so every open starts with it unselected.
        iv_font.setSelected(false);
        iv_font_move.setSelected(false);

        tv_title = (TextView) findViewById(R.id.tv_Title);
        tv_title_move = (TextView) findViewById(R.id.tv_Title_move);


        tv_content = (TextView) findViewById(R.id.tv_content);

	}


    /*****************************************************
     * onAddClicked()
     * @param view
     ******************************************************/
    public void onAddClicked(View view) {
        // Renders the whole chapter text held in strScrollText. The view argument is ignored,
        // which is why setPageData can pass null.
        getImage(m_curBookData.strScrollText);
    }



    /**
     * Each call starts a new task whose result is appended to tv_content, so calling it twice adds
     * the content twice.
     */
    private void getImage(String getContent) {
        LoadHttpImageTask loadImage = new LoadHttpImageTask();
        loadImage.execute(getContent);
    }



    /*****************************************************
     *
     * @param width
     * @return
     ******************************************************/
    private float getScale(int width) {
        // Factor that stretches an image to the usable width. For example, 1020 / 510 gives 2.0.
        return (float) (displayWidth / width);
    }



    /**
     * Supplies images to the HTML parser. It runs inside LoadHttpImageTask.doInBackground, so each
     * blocking network fetch happens off the UI thread, one image at a time.
     */
    public Html.ImageGetter getImageHTML() {
        return new Html.ImageGetter() {

            public Drawable getDrawable(String source) {

                try {
                    ActivityManager a = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
                    a.getMemoryInfo(mi);

                    // Each img source is opened as a URL through the Firebase Performance wrapper,
                    // which records the request.
                    InputStream is = FirebasePerfUrlConnection
                            .openStream(new URL((String) source));
                    Drawable d = Drawable.createFromStream(is, "src name");
                    // Width and height use the same factor, so the aspect ratio is kept. For
                    // example, a 300x200 image with displayWidth 1020 gets a factor of 3.4 and
                    // bounds of 1020x680.
                    d.setBounds(0, 0, (int) (d.getIntrinsicWidth()* getScale(d.getIntrinsicWidth())),(int) (d.getIntrinsicHeight()* getScale(d.getIntrinsicWidth())));
                    return d;
                } catch (Exception e) {
                    // Any failure yields the noimage drawable. This includes a bad URL, a network
                    // error, or a null result from createFromStream that makes setBounds throw.
                    return getResources().getDrawable(R.drawable.noimage); // return default image
                }
            }

        };
    }


    /**
     * Turns chapter HTML into styled text off the UI thread and appends it to tv_content, with a
     * loading dialog shown meanwhile.
     */
    private class LoadHttpImageTask extends AsyncTask<String, Void, Object> {
        private ProgressDialog m_loadingDialog;

        @Override
        protected void onPreExecute() {
            m_loadingDialog = new ProgressDialog(ViewerScrollActivity.this);
            m_loadingDialog.setMessage(getString(R.string.loading_data));

            // The dialog is shown only if the activity is not finishing, because showing a dialog
            // on a closing window can fail.
            if (!ViewerScrollActivity.this.isFinishing()) {
                m_loadingDialog.show();
            }
            super.onPreExecute();
        }


        protected Object doInBackground(String... args) {
            String tempStr = args[0];

            // The marker string is stripped from the text before parsing, so it never appears on
            // screen.
            if (tempStr.indexOf("dalvatix_subject") != -1) {
                tempStr = tempStr.replaceAll("dalvatix_subject", "");
            }

            // Parsing blocks until every image has been fetched by getImageHTML, so its duration
            // grows with the number of images.
            return Util.fromHtml(tempStr, getImageHTML(), null);
        }


        protected void onPostExecute(Object spn) {
            // Appends instead of replacing. In auto mode startBookdown keeps earlier chapters'
            // text, so chapters pile up in one scroll.
            tv_content.append((CharSequence) spn);

            if (m_loadingDialog != null) {
                if (m_loadingDialog.isShowing())
                    m_loadingDialog.dismiss();
                m_loadingDialog = null;
            }

            // The coupon notice appears only after a fresh server fetch and only when coupon_pay
            // is "1". Clearing the flag keeps later renders from repeating it.
            if (isServerConnect == true) {
                isServerConnect = false;

                if (!TextUtils.isEmpty(m_curBookData.coupon_pay) && m_curBookData.coupon_pay.equals("1")) {
                    Toast.makeText(ViewerScrollActivity.this, ViewerScrollActivity.this.getString(R.string.coupon_use), Toast.LENGTH_SHORT).show();
                }
            }

            super.onPostExecute(spn);
        }

    }



    /******************************************************************************
     * onBackClicked()
     * 뒤로 가기 버튼 클릭(왼쪽 키와 이어짐)
     ******************************************************************************/
    public void onBackClicked(View view) {
        // Goes through the overridden finish(), which also hides progress and cancels running
        // tasks.
        finish();
    }


    /***************************************************
     * onAuto()
     **************************************************/
    public void onAuto(boolean isSelected) {
        // The argument is the current state and the method flips it on both icons. For example,
        // passing true turns both off.
        if (isSelected) {							        // 스윗치 오프
            iv_auto.setSelected(false);
            iv_auto_move.setSelected(false);
        } else {
            iv_auto.setSelected(true);					    	// 스윗치 온
            iv_auto_move.setSelected(true);

        }
    }

    /***************************************************
     * onAutoClicked()
     **************************************************/
    public void onAutoClicked(View view) {
        // Both bars funnel into onAuto with their own icon's state. Since the icons are kept in
        // sync, either gives the same result.
        onAuto(iv_auto.isSelected());
    }


    /***************************************************
     * onAutoMoveClicked()
     **************************************************/
    public void onAutoMoveClicked(View view) {
        onAuto(iv_auto_move.isSelected());
    }

    /***************************************************
     * onFont()
     **************************************************/
    private void onFont(boolean isSelected) {
        // Selected means the dark theme: white text on #404040. Switching off restores black text
        // on white.
        if (isSelected) {
            iv_font.setSelected(false);            // 스윗치 오프
            iv_font_move.setSelected(false);

            tv_content.setTextColor(Color.parseColor("#000000"));
            lay_scroll.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            iv_font.setSelected(true);                    // 스윗치 온
            iv_font_move.setSelected(true);

            tv_content.setTextColor(Color.parseColor("#FFFFFF"));
            lay_scroll.setBackgroundColor(Color.parseColor("#404040"));
        }
    }

    /***************************************************
     * onFontClicked()
     **************************************************/
    public void onFontClicked(View view) {
        onFont(iv_font.isSelected());
    }


    /***************************************************
     * onFontMoveClicked()
     **************************************************/
    public void onFontMoveClicked(View view) {
        onFont(iv_font_move.isSelected());
    }


    /*************************************************************************************
     * onUpdateClicked()
     * @param view
     *************************************************************************************/
    public void onUpdateClicked(View view) {
        // Runs GetBookInfo again whether or not a local info file exists, then continues through
        // startBookdown as on first load.
        loadBookInfo();
    }

    /*************************************************************************************
     * loadBookData()
	 * chapterID 에 해당하는 book 정보를 로드하고, 다운로드 받아서 보여준다.
     * @param chapterID
     *************************************************************************************/
    public void loadBookData(String chapterID) {
        // On a null or empty ID, an error box is shown and m_strChapterID keeps its previous
        // value.
        if (chapterID == null || chapterID.length() <= 0) {
            showErrorMsgBox(getString(R.string.cannot_loadbook));
            return;
        }

        Util.setScreenTracker(mFirebaseAnalytics, this, "bookshelf_viewer/" + chapterID);

        // Set before any path is built, because every helper below derives the info file name from
        // it.
        m_strChapterID = chapterID;

        String mainPath = getExternalFilesDir(null).getPath();
        // startBookdown, readBook, deleteBookXml and isChapterData all build this same path, so
        // they must stay in agreement.
        String fileName = mainPath + Constant.getInfoFileName(m_strChapterID);
        File bookFile = new File(fileName);

		// A missing file needs the server. Offline, DIALOG_ERROR is shown, and its close button
		// finishes the activity.
		if (!bookFile.exists()) {
            isSavedFile = false;

			// 서버에서 데이터 파일을 로드한다.
			if (Util.isNetConnected(this) == false) {
				showUDialog(DIALOG_ERROR);
				return;
			}

            loadBookInfo();
		} else {
            // An existing file is read locally. BookDownloader still fetches any resources that
            // are not yet on disk.
            isSavedFile = true;

            // 파일을 다운 로드 한다.
			startBookdown();
		}
    }


    /*****************************************************
     * showProgress()
     ******************************************************/
    private void showProgress() {
        // The dialog is shown 10 ms later on the main thread. The guard means a call made while a
        // dialog is already showing adds nothing.
        progressHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (m_progressDialog == null || !m_progressDialog.isShowing()) {
                    m_progressDialog = new ProgressDialog(ViewerScrollActivity.this);
                    m_progressDialog.setMessage(getString(R.string.data_download));
                    // Back cannot dismiss it. The only way out is the cancel button, which
                    // finishes the activity through the overridden finish().
                    m_progressDialog.setCancelable(false);

                    m_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_download_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideProgress();
                            finish();
                        }
                    });

                    m_progressDialog.show();
                }
            }

        }, 10);
    }


    /*****************************************************
     * hideProgress()
     ******************************************************/
    private void hideProgress() {
        // Only dismisses. showProgress's guard then builds a new dialog on the next call, because
        // the old one is no longer showing.
        if (m_progressDialog != null) m_progressDialog.dismiss();
    }


    /*************************************************************************************************
     * @brief startBookdown()
     * @desc 북파일 다운로드
     * @return void
     *************************************************************************************************/
    public void startBookdown() {
        // In auto mode, text accumulates across chapters. Counts 1 to 9 keep it, the tenth call
        // clears it, shows a toast and resets the count to 0. Manual mode always clears.
        if (iv_auto.isSelected() == true) {
            nAutoPlayCount++;

            if (nAutoPlayCount == 10) {
                tv_content.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.toast_auto_init), Toast.LENGTH_SHORT).show();
                nAutoPlayCount = 0;
            }
        } else {
            tv_content.setText("");
            nAutoPlayCount = 0;
        }

        showProgress();

        String mainPath = getExternalFilesDir(null).getPath();
        String fileName = mainPath + Constant.getInfoFileName(m_strChapterID);

        // The third argument to getEncBookInfo depends on whether tv_content is empty, that is,
        // whether this chapter starts a fresh view or is appended to earlier ones.
        if (TextUtils.isEmpty(tv_content.getText().toString())) {
            m_curBookData = Util.getEncBookInfo(fileName, ENC_KEY, true, this);
        } else {
            m_curBookData = Util.getEncBookInfo(fileName, ENC_KEY, false, this);
        }

		if (m_curBookData != null) {
            // A non-positive filelenght means the file is unusable. It is deleted so a retry
            // refetches it. The dialog's yes button calls loadBookInfo, and its no button
            // finishes.
            if(m_curBookData.filelenght <= 0) {
                deleteBookXml();
                hideProgress();
                showUDialog(DIALOG_FILE_ERROR);
                return;
            }

            // For a finished book, stat "2" warns only when the file was stored locally. Stats "3"
            // and "4" remember the path for deletion in onClick. None of these branches return, so
            // the download still starts.
            if (m_curBookData.book_end != null && m_curBookData.book_end.equals("1")) {
                if (m_curBookData.stat != null && !m_curBookData.stat.equals("1")) {
                    if (m_curBookData.stat.equals("2")) {
                        if (isSavedFile) {
                            showUDialog(DIALOG_BOOKEND_WARING);
                        }
                    }
                    else if (m_curBookData.stat.equals("3")) {
                        strDeleteXmlPath = fileName;
                        showUDialog(DIALOG_BOOKEND_WARING);
                    }
                    else if (m_curBookData.stat.equals("4")) {
                        strDeleteXmlPath = fileName;
                        showUDialog(DIALOG_BOOKEND_WARING);
                    }
                }
            }
            else {
                // For an ongoing book, status "1" removes the info file and stops with the coupon
                // warning. Its yes button posts LoadCouponEvent and finishes.
                if (!TextUtils.isEmpty(m_curBookData.status) && m_curBookData.status.equals("1")) {
                    deleteBookXml();
                    hideProgress();
                    showUDialog(DIALOG_COUPON_WARING);
                    return;
                }

                // Stats "2" and "3" warn only after a fresh fetch, while "4" always warns. For
                // example, with stat "3" and isSavedFile false, a non-cancelable OK dialog appears
                // whose button finishes the activity.
                if (m_curBookData.stat != null && !m_curBookData.stat.equals("1")) {
                    if (m_curBookData.stat.equals("2")) {
                        if (!isSavedFile) {
                            showUDialog(DIALOG_STATE_WARING);
                        }
                    }
                    else if (m_curBookData.stat.equals("3")) {
                        if (!isSavedFile) {
                            showUDialog(DIALOG_STATE_WARING);
                        }
                    }
                    else if (m_curBookData.stat.equals("4")) {
                        showUDialog(DIALOG_STATE_WARING);
                    }
                }
            }

			if (m_curBookData != null) {
				// readBook runs only from BookDownloader.onPostExecute, so rendering requires a
				// non-empty base_url.
				if (m_curBookData.base_url != null && m_curBookData.base_url.length() > 0)
				{
					m_bookDownloader = new BookDownloader();
					m_bookDownloader.basePath = mainPath;
					m_bookDownloader.execute("");
				}
			}
		} else {
            // Deleting the unparsable file makes the next loadBookData go back to the server.
            deleteBookXml();
            hideProgress();
			showErrorMsgBox(getString(R.string.data_error));
		}
    }


	/*****************************************************
	 * loadBookInfo()
	 ******************************************************/
	private void loadBookInfo() {
		// At least 50 units must be reported by Util.getInternalMemorySize. Otherwise an error box
		// is shown and nothing is fetched.
		if (Util.getInternalMemorySize() >= 50) {
			// A dialog is created only when none exists, so repeated calls do not stack loading
			// dialogs.
			if (m_webLoadingDialog == null) {
				m_webLoadingDialog = new ProgressDialog(ViewerScrollActivity.this);
				m_webLoadingDialog.setMessage(getString(R.string.loading_msg));
				m_webLoadingDialog.show();
			}
			m_getBookInfo = new GetBookInfo();
			m_getBookInfo.execute("");
		} else {
            showErrorMsgBox(getString(R.string.availablememorysize_error));
        }
	}


    /*****************************************************
     * deleteBookXml()
     ******************************************************/
    private void deleteBookXml()
    {
        String mainPath = getExternalFilesDir(null).getPath();
        String fileName = mainPath + Constant.getInfoFileName(m_strChapterID);
        File bookFile = new File(fileName);

        if (bookFile.exists()) {
            // After removal, loadBookData treats the chapter as never downloaded and fetches it
            // again.
            bookFile.delete();
        }
    }


    /*****************************************************
     * readBook()
     ******************************************************/
    private void readBook(boolean isFirst) {
        m_nCurPageIndex = 0;

        // BookDownloader passes false, so its call reuses the m_curBookData parsed by
        // startBookdown. Passing true reparses the file.
        if (isFirst == true) {
            String mainPath = getExternalFilesDir(null).getPath();
            String fileName = mainPath + Constant.getInfoFileName(m_strChapterID);

            if (TextUtils.isEmpty(tv_content.getText().toString())) {
                m_curBookData = Util.getEncBookInfo(fileName, ENC_KEY, true, this);
            } else {
                m_curBookData = Util.getEncBookInfo(fileName, ENC_KEY, false, this);
            }
        }

        // A chapter needs at least one entry in aryNewPageList. Otherwise the error box is shown
        // and the info file is removed.
        if (m_curBookData != null && m_curBookData.aryNewPageList != null &&
                (m_curBookData.aryNewPageList.size() > m_nCurPageIndex)) {
            SharedPreferences mPrefs = getSharedPreferences(Constant.PREF_KEY_NAME, MODE_PRIVATE);
            SharedPreferences.Editor ed2 = mPrefs.edit();

            // up_date is written under the chapter ID only when nothing is stored yet, so the
            // first recorded value is kept.
            if (TextUtils.isEmpty(mPrefs.getString(m_strChapterID,""))) {
                ed2.putString(m_strChapterID, m_curBookData.up_date);
                ed2.commit();
            }

            if (m_curBookData.bg_txt != null) {
                m_curBookData.bg_txt.length();
            }

            m_isFirst = false;

            // 기존의 페이지 번호를 로드
            m_nCurPageIndex = mPrefs.getInt(m_strChapterID + "_pge", 0);
            setPageData();
        } else {
            showErrorMsgBox(getString(R.string.data_error));
            deleteBookXml();
        }
    }


    /*****************************************************
     * setPageData()
     ******************************************************/
    private void setPageData() {

        // Rendering starts here. The null view is ignored by onAddClicked.
        onAddClicked(null);

    }

    public void setImageData(ImageView imgView, String basePath, String name) {
		if (!TextUtils.isEmpty(name)) {
			// The tag records which file the view shows. A matching name only makes the view
			// visible again and skips decoding. For example, tag "a.png" with name "a.png" loads
			// nothing.
			String strTag = (String) imgView.getTag();
			if (strTag != null && strTag.equals(name)) {
				imgView.setVisibility(View.VISIBLE);
				return;
			} else {
				// The previous bitmap is released before a different file is decoded into the same
				// view.
				Util.releaseImageViewImg(imgView);
			}

			Bitmap img = Util.getImage(this, basePath + name, m_nImageDensty);
			imgView.setImageBitmap(img);
			imgView.setTag(name);
			imgView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the layout while hiding it.
			imgView.setVisibility(View.INVISIBLE);
		}
	}

    /*****************************************************
     * showErrorMsgBox()
     * @param strMessage
     ******************************************************/
	private void showErrorMsgBox(String strMessage) {
        // The type is set to DIALOG_ERROR, so the single close button finishes the activity.
        // Unlike showUDialog, the dialog is shown immediately rather than posted.
        nDialogType = DIALOG_ERROR;
        mUDialog.setTitle(getString(R.string.title_noti));
        mUDialog.setText(strMessage);
        mUDialog.setButton(getString(R.string.btn_close));
        mUDialog.setCancel(false);
        mUDialog.showDialog();
	}


	private boolean isChapterData(String comicID) {
		String mainPath = getExternalFilesDir(null).getPath();
		String fileName = mainPath + Constant.getInfoFileName(comicID);

		File bookFile = new File(fileName);

		// Only the local info file is checked, which decides whether the next chapter can be
		// opened without fetching it.
		return bookFile.exists();
	}




	/*****************************************************
	 * showNextBook()
	 * @description 넥스트 버튼을 보여준다.
	 ******************************************************/
	private void showNextBook() {

        // A next chapter stored locally offers DIALOG_CHAPTER_NEXT. One that is known but not
        // stored only shows a toast. No next ID shows DIALOG_CHAPTER_END, whose left button
        // finishes.
        if (!TextUtils.isEmpty(m_curBookData.n_no)) {
	        if (isChapterData(m_curBookData.n_no)) {
		        showUDialog(DIALOG_CHAPTER_NEXT);
	        } else {
                Util.showCustomToast(this, "내책장 더이상 지원하지 않습니다.\n단 기존에 담아놓은 경우는 열람이 가능합니다.", Toast.LENGTH_SHORT);
            }
        } else {
			showUDialog(DIALOG_CHAPTER_END);
		}
	}



    /*****************************************
     * showUDialog()
     *
     * @param nType
     *****************************************/
	private void showUDialog(int nType) {
		// The type is stored before the delayed show, so onClick interprets the buttons correctly.
		// Single-button dialogs report 3, and two-button dialogs report 1 for left and 2 for
		// right.
		nDialogType = nType;

		if (nDialogType == DIALOG_ERROR) {
			mUDialog.setTitle(getString(R.string.title_network_err));
			mUDialog.setText(getString(R.string.network_connet_err));
			mUDialog.setButton(getString(R.string.btn_close));
			mUDialog.setCancel(false);
            // Every branch configures the shared dialog now and posts showDialog 10 ms later on
            // the main thread.
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
        else if (nDialogType == DIALOG_CHAPTER_NEXT) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.show_next));
            mUDialog.setButton(getString(R.string.btn_show), getString(R.string.btn_close));
            mUDialog.setCancel(true);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
        else if (nDialogType == DIALOG_CHAPTER_END) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.no_next));
            mUDialog.setButton(getString(R.string.btn_showlist), getString(R.string.btn_ok));
            mUDialog.setCancel(true);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
        else if (nDialogType == DIALOG_COUPON_WARING) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.coupon_waring));
            mUDialog.setButton(getString(R.string.btn_yes),getString(R.string.btn_no));
            mUDialog.setCancel(true);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
        else if (nDialogType == DIALOG_BOOKEND_WARING) {
			// With an empty stat_msg, no dialog appears for stat "2", "3" or "4", but nDialogType
			// has still been changed. Stat "3" and "4" dialogs cannot be cancelled, so the reader
			// must answer.
			if (m_curBookData.stat.equals("2")) {
				if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText( m_curBookData.stat_msg);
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
            else if (m_curBookData.stat.equals("3")) {
				if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText( m_curBookData.stat_msg);
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
				}
			}
            else if (m_curBookData.stat.equals("4")) {
				if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText( m_curBookData.stat_msg);
					mUDialog.setButton(getString(R.string.btn_yes),getString(R.string.btn_no));
					mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
				}
			}
		}
        else if (nDialogType == DIALOG_STATE_WARING) {
			// Same layout as the end-of-book warning. Only onClick's handling differs: here stat
			// "3" finishes without deleting anything, and stat "4" yes opens stat_url.
			if (m_curBookData.stat.equals("2"))
			{
				if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText( m_curBookData.stat_msg);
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
            else if (m_curBookData.stat.equals("3")) {
				if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText( m_curBookData.stat_msg);
					mUDialog.setButton(getString(R.string.btn_ok));
					mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
				}
			}
            else if (m_curBookData.stat.equals("4")) {
				if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
					mUDialog.setTitle(getString(R.string.title_noti));
					mUDialog.setText( m_curBookData.stat_msg);
					mUDialog.setButton(getString(R.string.btn_yes),getString(R.string.btn_no));
					mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
				}
			}
		}
        else if (nDialogType == DIALOG_FILE_ERROR) {
            // Yes retries the server fetch through loadBookInfo, and no finishes.
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.filedownload_error));
            mUDialog.setButton(getString(R.string.btn_yes),getString(R.string.btn_no));
            mUDialog.setCancel(false);

            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
	}


    @Override
    public void finish() {
        // Running tasks are cancelled with interruption. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so its completion code does not run.
        hideProgress();

        if (m_getBookInfo != null) {
            m_getBookInfo.cancel(true);
        }

        if (m_bookDownloader != null) {
            m_bookDownloader.cancel(true);
        }

        super.finish();
    }

    /*****************************************************************
     *                                                              *
     * Override Functions                                           *
     *                                                              *
     *****************************************************************/

    @Override
    public void onClick(UDialog dialog, int which) {
        // 3: 가운데 버튼, 1: 왼쪽 버튼, 2: 오른쪽 버튼
        if (which == 3) {
            // The single close button of an error box ends the viewer.
            if (nDialogType == DIALOG_ERROR) {
                finish();
            }
            else if (nDialogType == DIALOG_BOOKEND_WARING) {
                // For a finished book with stat "3", the remembered info file is deleted and the
                // activity finishes. Both happen only when a path was recorded.
                if (m_curBookData.stat.equals("3")) {
                    if (!TextUtils.isEmpty(strDeleteXmlPath)) {
                        File deleteFile = new File(strDeleteXmlPath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                        finish();
                    }
                }
            } else if (nDialogType == DIALOG_STATE_WARING) {
                if (m_curBookData.stat.equals("3")) {
                    finish();
                }
            }

        }
        else if (which == 1) {
            if (nDialogType == DIALOG_CHAPTER_NEXT) {
                // Clears the text first, so the next chapter starts a fresh view instead of
                // appending.
                tv_content.setText("");
                loadBookData(m_curBookData.n_no);
            }
            else if (nDialogType == DIALOG_CHAPTER_END) {
                finish();
            } else if (nDialogType == DIALOG_COUPON_WARING) {
                // The coupon event is posted before finishing, so a listener elsewhere can act on
                // it.
                BusProvider.getInstance().post(new LoadCouponEvent());
                finish();
            } else if (nDialogType == DIALOG_BOOKEND_WARING) {
                // For stat "4", yes deletes the remembered file, asks for stat_url to be opened
                // when present, and finishes.
                if (m_curBookData.stat.equals("4")) {
                    if (!TextUtils.isEmpty(strDeleteXmlPath)) {
                        File deleteFile = new File(strDeleteXmlPath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }

                    if (!TextUtils.isEmpty(m_curBookData.stat_url)) {
                        BusProvider.getInstance().post(new LoadUrlEvent(m_curBookData.stat_url));
                    }

                    finish();
                }
            } else if (nDialogType == DIALOG_STATE_WARING) {
                if (m_curBookData.stat.equals("4")) {
                    if (!TextUtils.isEmpty(m_curBookData.stat_url)) {
                        BusProvider.getInstance().post(new LoadUrlEvent(m_curBookData.stat_url));
                    }

                    finish();
                }
            }  else if (nDialogType == DIALOG_FILE_ERROR) {
                // Retrying rewrites the info file and runs startBookdown again.
                loadBookInfo();
            }
        } else if (which == 2) {

            if (nDialogType == DIALOG_COUPON_WARING) {
                finish();
            } else if (nDialogType == DIALOG_BOOKEND_WARING) {
                // For stat "4", no also deletes the remembered file and finishes, but without
                // opening stat_url.
                if (m_curBookData.stat.equals("4")) {
                    if (!TextUtils.isEmpty(strDeleteXmlPath)) {
                        File deleteFile = new File(strDeleteXmlPath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                    finish();
                }
            }
            else if (nDialogType == DIALOG_FILE_ERROR) {
                finish();
            }
        }
    }



    /**************************************************************************************
     * 스크롤이 마지막 왔을때 다음 작품을 보여주기 위해서 넘어온 Callback function
     **************************************************************************************/
    public void onScrollLast() {
        // In auto mode, a locally stored next chapter loads straight away with no dialog. Because
        // startBookdown keeps the text in auto mode, it is appended below the current one.
        boolean TempAutoMode = iv_auto.isSelected();

        if (TempAutoMode) {
            if (!TextUtils.isEmpty(m_curBookData.n_no)) {
                if (isChapterData(m_curBookData.n_no)) {
                    loadBookData(m_curBookData.n_no);
                } else {
                    Util.showCustomToast(this, "내책장 더이상 지원하지 않습니다.\n단 기존에 담아놓은 경우는 열람이 가능합니다.", Toast.LENGTH_SHORT);
                }
            } else {
                // With no next ID, even auto mode falls back to showNextBook, which shows the end
                // dialog.
                showNextBook();
            }
        } else {
            showNextBook();
        }
    }




    /******************************************************************************
     * GetBookInfo()
     * @brief 북정보 XML 데이터를 로드한다.
     ******************************************************************************/
	public class GetBookInfo extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Ensures the .bookData folder exists, then has Util.saveChapterInfoFile write the
		 * encrypted info file for m_strChapterID. Any exception yields false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSucc = false;
			try {
				String mainPath = "";
				isSucc = false;

				Log.i("snapstar", "make XML file 1");

				mainPath = getExternalFilesDir(null).getPath();
				mainPath = mainPath + "/.bookData";
				File bookDataFile = new File(mainPath);

				if (!bookDataFile.exists()) bookDataFile.mkdirs();

				Util.saveChapterInfoFile(ViewerScrollActivity.this, m_strChapterID, ENC_KEY);
                Log.i("snapstar", "make XML file 2");

                // Written on the background thread and read later on the UI thread by
                // LoadHttpImageTask.onPostExecute.
                isServerConnect = true;

                isSucc = true;

			} catch (Exception e) {
				isSucc = false;
			}

			return isSucc;
		}


		/**
		 * Runs on the UI thread. On success the local file now exists and startBookdown parses it.
		 * On failure any partial file is removed.
		 */
		protected void onPostExecute(Boolean isSucc) {
			if (m_webLoadingDialog != null) {
				if (m_webLoadingDialog.isShowing()) m_webLoadingDialog.dismiss();
				m_webLoadingDialog = null;
			}

			if (isSucc) {
				startBookdown();
			} else {
                showErrorMsgBox(getString(R.string.data_error));
                deleteBookXml();
			}

            m_getBookInfo = null;
		}


	}


    /******************************************************************************
     * BookDownloader()
     * @brief 북 이미지를 다운로드한다.
     ******************************************************************************/
    public class BookDownloader extends AsyncTask<String, Integer, Boolean> {
        /**
         * Storage root set by startBookdown before execute. Resource folders are created under it.
         */
        String basePath = null;

        /**
         * Maps file names to a folder code: "c" for shared resources, "d" for per-book ones.
         * Duplicate names collapse to one entry, and the later put wins. For example, a name used
         * as bg and then as ch ends up as "d".
         */
        private Hashtable<String,String> getDownloadList() {
            //key=filename, val=dir<c:공용리소스, d:감상용리소스>
            Hashtable<String,String> ht = new Hashtable<String,String>();

            // The empty checks also skip null values, which a Hashtable would reject.
            if( !TextUtils.isEmpty(m_curBookData.bg_txt) ) {
                ht.put(m_curBookData.bg_txt,"c");
            }

            if( !TextUtils.isEmpty(m_curBookData.bg_sound) ) {
                ht.put(m_curBookData.bg_sound,"d");
            }

            Iterator<BookData.PageData> iter = m_curBookData.aryNewPageList.iterator();

            while (iter.hasNext()) {
                BookData.PageData pageData = iter.next();
                if (!TextUtils.isEmpty(pageData.bg)) {
                    ht.put(pageData.bg,"c");
                }
                if (!TextUtils.isEmpty(pageData.ch)) {
                    ht.put(pageData.ch,"d");
                }

                if (!TextUtils.isEmpty(pageData.sound)) {
                    ht.put(pageData.sound,"d");
                }

            }

            return ht;
        }

        @Override
        protected Boolean doInBackground(String... unused) {
            int count;


            Hashtable<String,String> imgFiles = getDownloadList();

            Enumeration<String> keys = imgFiles.keys();

            // Two extra slots reserve progress room for the cover-and-shelf step and the final
            // 100. For example, 8 files give nFileCnt 10, so the files report 10 through 80, the
            // cover step reports 90, and the end reports 100.
            int nFileCnt = imgFiles.size() + 2;

            // saveDir is per book, named from lid. resDir is basePath + "/./bookRes/", which
            // resolves to the shared basePath/bookRes folder.
            String saveDir = basePath + "/." + m_curBookData.lid + "/bookRes/";
            String resDir = basePath + "/." + "/" + "bookRes/";

            File dirFile = new File(saveDir);
            if(!dirFile.exists()) dirFile.mkdirs();

            dirFile = new File(resDir);
            if(!dirFile.exists()) dirFile.mkdirs();


            // The loop count equals the map size, so nextElement never runs past the enumeration.
            for (int i = 0; i < nFileCnt - 2; i++) {
                String tmpFileName = keys.nextElement();
                String tmpDir = imgFiles.get(tmpFileName);
                String tmpSaveDir;

                // "c" goes to the shared folder, and every other code goes to the book's own
                // folder.
                if (tmpDir.equals("c")) tmpSaveDir = resDir;
                else tmpSaveDir = saveDir;

                File tmpFile = new File(tmpSaveDir + tmpFileName);

                // Files already on disk are skipped but still advance the progress. Integer
                // division happens first: with nFileCnt 3 and i 0, 100 * 1 / 3 gives 33.
                if (tmpFile.exists()) {
                    float value = (100 * (i + 1) / nFileCnt);
                    publishProgress((int) value);
                } else {
                    try {
                        Log.i("snapstar","type = "+tmpDir);
                        // The name is concatenated directly onto base_url, so base_url must
                        // already end with a separator.
                        URL url = new URL(m_curBookData.base_url + tmpFileName);
                        URLConnection conection = FirebasePerfUrlConnection.instrument(url.openConnection());

                        conection.connect();

                        // input stream to read file
                        InputStream input = new BufferedInputStream(FirebasePerfUrlConnection
                                .openStream(url));

                        // Output stream to write file
                        OutputStream output = new BufferedOutputStream(new FileOutputStream(
                                tmpSaveDir + tmpFileName));

                        // Copies the stream to the file in 8 KB chunks until read returns -1.
                        byte data[] = new byte[8192];

                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();

                        // closing streams
                        output.close();
                        input.close();
                        float value = (100 * (i + 1) / nFileCnt);
                        publishProgress((int) value);

                    } catch (Exception e) {
                        Log.i(TAG,"e : " + e.toString());
                        // A failed file is logged and the loop moves on to the rest. Clearing the
                        // flag skips the cover and shelf step below.
                        m_isDownloadMode = false;//받기에 실패한 경우다.
                    }
                }
            }

            if (m_isDownloadMode == true) {
                // The cover file name is the text after the last '/'. For example,
                // ".../img/c1.jpg" gives "c1.jpg", and with no '/' lastIndexOf returns -1 so the
                // whole string is kept.
                int cnt = m_curBookData.cover.lastIndexOf('/');
                String strFile = m_curBookData.cover.substring(cnt + 1);

                File tmpFile = new File(saveDir + strFile);
                if (!tmpFile.exists()) {
                    try {
                        URL url = new URL(m_curBookData.cover);
                        URLConnection conection = FirebasePerfUrlConnection.instrument(url.openConnection());
                        conection.connect();
                        // input stream to read file
                        InputStream input = new BufferedInputStream(FirebasePerfUrlConnection
                                .openStream(url));
                        // Output stream to write file
                        OutputStream output = new BufferedOutputStream(new FileOutputStream(
                                saveDir + strFile));
                        byte data[] = new byte[8192];
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();

                        // closing streams
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        /** Logging exception */
                        Log.e("snapstar", "error down = " + strFile);
                    }
                }

                // Reports the reserved next-to-last slot. For example, with nFileCnt 10 this is
                // 90.
                float value = (100 * (nFileCnt - 1) / nFileCnt);
                publishProgress((int) value);

                try {
                    String parentPath = basePath + "/." + m_curBookData.lid;

                    // Writes the shelf file for lid and reads it back as bookshelf.nov from the
                    // book's folder.
                    Util.saveShelfInfoFile(ViewerScrollActivity.this,m_curBookData.lid, ENC_KEY);

                    BookShelfData shelfData = Util.getEncName(parentPath + "/" + "bookshelf.nov", ENC_KEY);

                    // 다음 작품정보가 없는 경우의 처리
                    if (TextUtils.isEmpty(m_curBookData.n_no)) {
                        if (!TextUtils.isEmpty(m_strChapterID)) {
                            for (int i = 0; i < shelfData.arrCid.size(); i++) {
                                Log.i(TAG, i + " cid : " + shelfData.arrCid.get(i));
                                if (m_strChapterID.equals(shelfData.arrCid.get(i))) {
                                    if (i + 1 < shelfData.arrCid.size()) {
                                        m_curBookData.n_no = shelfData.arrCid.get(i + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // A shelf entry with lid, title and cover file name is added only when the
                    // shelf file has a title.
                    if (!TextUtils.isEmpty(shelfData.title)) {
                        ShelfDBMgr mBookDb = new ShelfDBMgr();

                        mBookDb.open(ViewerScrollActivity.this);
                        mBookDb.addBookShelf(m_curBookData.lid, shelfData.title, strFile);
                    }
                } catch (Exception e) {
                    // Any failure in the shelf step is only printed. The download still ends with
                    // progress 100 and a true result.
                    e.printStackTrace();
                }

            }
            publishProgress(100);

            return true;
        }

        /**
         * On the UI thread, this hides progress and calls readBook(false), which reuses the
         * m_curBookData parsed before the download, including any n_no filled in above.
         */
        protected void onPostExecute(Boolean isSucc) {
            if (isSucc == true) {
                hideProgress();
                readBook(false);
            } else {
                hideProgress();
                showErrorMsgBox(getString(R.string.down_error));
            }

            // Clearing the handle keeps finish() from cancelling a task that has already
            // completed.
            m_bookDownloader = null;
        }

    }

}
