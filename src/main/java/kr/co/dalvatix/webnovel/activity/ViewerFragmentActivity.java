/*
 * Shows one chapter of a novel as swipeable text pages. loadBookData makes sure the chapter's info
 * file exists, fetching it with GetBookInfo when it is missing. startBookdown reads that file with
 * ENC_KEY, checks the subject marker and cuts the body into screen-sized pages using a
 * StaticLayout. When a base URL is given, BookDownloader fetches resources before readBook fills
 * the header, buttons and sound and setPageData binds the pages to a ViewPager through
 * PagerAdapterClass. Fields carry the shared state: m_curBookData is the chapter, m_nCurPageIndex
 * the visible page, isLoadBookData blocks chapter changes while loading, and nDialogType tells
 * onClick which UDialog was answered.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.UDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadCouponEvent;
import kr.co.dalvatix.eventbus.LoadUrlEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.base.BookData;
import kr.co.dalvatix.webnovel.base.BookShelfData;
import kr.co.dalvatix.webnovel.base.BookShelfTextView;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Every UDialog button press comes back through onClick, which decides what to do from
 * nDialogType. That field is always set just before a dialog is configured, so the answer is
 * matched to the last dialog requested.
 */
public class ViewerFragmentActivity extends BaseActivity implements UDialog.UDialogClickListener {

    private final int READBOOK_LOAD = 0;
    private final int READBOOK_PREV = 1;
    private final int READBOOK_NEXT = 2;

    // nDialogType
    private final int DIALOG_ERROR = 0;
    /**
     * showUDialog picks title, text and buttons by these kinds, and onClick picks the action by
     * them. A new kind therefore needs a branch in both methods.
     */
    private final int DIALOG_CHAPTER_NEXT = 1;
    private final int DIALOG_CHAPTER_NEXT_END = 2;
    private final int DIALOG_CHAPTER_PREV = 3;
    private final int DIALOG_CHAPTER_PREV_END = 4;
    private final int DIALOG_COUPON_WARING = 5;
    private final int DIALOG_BOOKEND_WARING = 6;
    private final int DIALOG_STATE_WARING = 7;
    private final int DIALOG_FILE_ERROR = 8;


    /**
     * Holds the running viewer from onCreate until onDestroy resets it to null.
     */
    public static Activity mViewerFragmentActivity;

    private String m_strChapterID = null;
    private BookData m_curBookData = null;
    /**
     * Passed to every Util call that reads or writes the chapter and shelf info files. It must
     * therefore be assigned before loadBookData runs.
     */
    public String ENC_KEY = "";

    /**
     * Only callNextPage is ever posted here, so removeCallbacks(callNextPage) cancels the pending
     * automatic page turn.
     */
    private Handler m_autoPlayer = new Handler();
    /**
     * Shows and hides the progress dialog with a 10 ms delay. The hide in startBookdown is posted
     * with the same delay after the show, so it runs after the dialog is created.
     */
    private Handler progressHandler = new Handler();
    /**
     * Every UDialog is shown through this handler 10 ms after its texts are set.
     */
    private Handler progressInfoHandler = new Handler();

    /**
     * Written by the pager listener, the seek bar, tap zones and auto reading. finish stores it
     * under the chapter ID plus "_pge" so the next open of the chapter resumes there.
     */
    private int m_nCurPageIndex = 0;
    /**
     * Lets the chapter's "auto" flag start auto reading only on the first readBook of this
     * activity. It is not re-triggered when the reader moves to another chapter.
     */
    private boolean m_isFirst = true;

    /**
     * Derived in readBook from the chapter's density value.
     */
    private int m_nImageDensty = 0;
    /**
     * Starts from the "downMode" intent extra. It is cleared whenever a resource is skipped or
     * fails to download, and while false the cover download and shelf registration are skipped.
     */
    private boolean m_isDownloadMode = false;

    /**
     * Background music player. readBook releases the old one before creating a new one, and finish
     * stops and releases it.
     */
    private MediaPlayer m_bgMediaPlayer = null;
    private MediaPlayer m_effectPlayer = null;

    private Context mContext;
    private Activity mActivity;

    private String TAG = "ViewerTest2Activity";

    private boolean isEndBook = false; //마지막권인지 아닌지

    /**
     * Set only for a finished book whose stat is "3" or "4". onClick deletes this file when that
     * warning is answered.
     */
    private String strDeleteXmlPath = "";

    private UDialog mUDialog;
    /**
     * Kind of the dialog currently configured on mUDialog. It is read by onClick when a button is
     * pressed.
     */
    private int nDialogType;


    /**
     * Fetches and saves the chapter info file in the background, then continues to startBookdown
     * on the UI thread when it succeeds.
     */
    public class GetBookInfo extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Log.i("snapstar", "make XML file 1");

                // The ".bookData" folder under the app's external files directory is created
                // before the info file is saved.
                String basePath = getExternalFilesDir(null).getPath() + "/.bookData";

                //		디렉토리 체크
                File file = new File(basePath);
                //		디렉토리 생성
                if (!file.exists()) {
                    file.mkdirs();
                }


                //              xml 파일 저장
                Util.saveChapterInfoFile(ViewerFragmentActivity.this, m_strChapterID, ENC_KEY);
                // Makes the next setPageData show the coupon-use toast once, because the chapter
                // was just fetched from the server.
                isServerConnect = true;
                Log.i("snapstar", "make XML file 2");
            } catch (Exception e) {
                // Any failure while saving turns into false, so onPostExecute deletes whatever was
                // written and shows the data error box.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Closes the loading dialog opened by loadBookInfo, whichever way the task ended.
            if (m_webLoadingDialog != null) {
                if (m_webLoadingDialog.isShowing()) {
                    m_webLoadingDialog.dismiss();
                }
                m_webLoadingDialog = null;
            }
            // On success the freshly saved file is read and paginated by startBookdown.
            if (result) {
                startBookdown();
            } else {
                deleteBookXml();
                showErrorMsgBox(getString(R.string.data_error));
            }

            // Clearing the reference keeps finish from cancelling a task that has already
            // completed.
            m_getBookInfo = null;

        }

    }

    /**
     * Running info fetch. finish cancels it if it is still set.
     */
    private GetBookInfo m_getBookInfo;
    /**
     * Set to 1 or 2 by the previous and next buttons before loadBookData. readBook uses it to
     * choose the first page to show.
     */
    private int nReadMode = 0;    //0:이전에 읽은 부분, 1:이전권, 2:다음권
    /**
     * Consumed and reset by setPageData.
     */
    private boolean isServerConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before layout and loading so the instance is reachable for the whole life of
        // the screen.
        mViewerFragmentActivity = this;

        mContext = this;
        mActivity = this;
        // The screen stays on and is turned on while reading, which matters during auto reading
        // when nothing is touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // One UDialog instance is reused for every message, with texts replaced before each show.
        mUDialog = new UDialog(this);
        mUDialog.setUDialogClickListener(this);

        // A newly opened viewer resumes at the saved page of the chapter.
        nReadMode = 0;


        setContentView(R.layout.bookshelf_viewer_new);

        // Assigned before initLayout and loadBookData because every info-file read below passes
        // this key.
        ENC_KEY = "ENC_KEY_PLACEHOLDER";
        // 뷰에 필요한 정보(화면, 텍스트 사이즈 조작가능한 버튼 등등)

        initLayout();


        // 필요한 자료구조에 데이터 넣자 ( BookData )
        Intent intent = getIntent();

        // 서재에서 넘어오는 파라메터 (cid)
        loadBookData(intent.getStringExtra("chapterID"));
        m_isDownloadMode = intent.getBooleanExtra("downMode", false);
        isEndBook = intent.getBooleanExtra("isEndBook", false);

        // For a finished book the update button is hidden.
        if (isEndBook) {
            ImageView btnUpdate = findViewById(R.id.btnUpdate);

            btnUpdate.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed so they do not outlive the destroyed window.
        if (m_webLoadingDialog != null) {
            if (m_webLoadingDialog.isShowing()) {
                m_webLoadingDialog.dismiss();
            }
            m_webLoadingDialog = null;
        }

        if (m_progressDialog != null) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            m_progressDialog = null;
        }


        mViewerFragmentActivity = null;

        super.onDestroy();
    }

    /**
     * Starts loading a chapter by ID. If its info file is already on disk, pagination starts at
     * once; otherwise the file is first fetched through GetBookInfo, which needs a network
     * connection. A null or empty ID only shows the cannot-load message.
     */
    public void loadBookData(String chapterID) {
        if (chapterID != null && chapterID.length() > 0) {
            Util.setScreenTracker(mFirebaseAnalytics, this, "bookshelf_viewer/" + chapterID);

            // Blocks swipe-out dialogs and next-page taps until pagination or the resource
            // download has finished.
            isLoadBookData = true;
            m_strChapterID = chapterID;

            String basePath = getExternalFilesDir(null).getPath();

            String filePath = basePath + Constant.getInfoFileName(m_strChapterID);

            //		파일 존재 유무 확인
            File f = new File(filePath);
            // The info file is missing, so it has to come from the server.
            if (!f.exists()) {
                Log.i("snapstar", "make XML file!");
                // Without a network the error dialog is shown, and closing it finishes the
                // activity.
                if (!Util.isNetConnected(ViewerFragmentActivity.this)) {
                    showUDialog(DIALOG_ERROR);
                    return;
                }

                loadBookInfo();

            } else {
                // A cached info file skips the network and goes straight to parsing and paging.
                startBookdown();
            }
        } else {
            showErrorMsgBox(getString(R.string.cannot_loadbook));
        }

    }

    public ProgressDialog m_progressDialog;

    /**
     * Shows a non-cancelable download progress dialog after 10 ms. It does nothing if the activity
     * is finishing or a dialog is already showing, so repeated calls do not stack dialogs.
     */
    private void showProgress() {
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (m_progressDialog != null && m_progressDialog.isShowing()) {
                    return;
                }

                m_progressDialog = new ProgressDialog(ViewerFragmentActivity.this);
                m_progressDialog.setMessage(getString(R.string.data_download));
                m_progressDialog.setCancelable(false);
                // The dialog's only button abandons the download and closes the viewer; finish
                // also cancels the running tasks.
                m_progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.btn_download_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideProgress();
                        finish();
                    }

                });
                m_progressDialog.show();
            }
        }, 10);
    }

    /**
     * Dismisses the dialog but keeps the reference, so showProgress checks isShowing rather than
     * null.
     */
    private void hideProgress() {
        if (m_progressDialog != null) {
            m_progressDialog.dismiss();
        }
    }

    /**
     * Reads the info file, validates it, splits its text into pages and applies the book's status
     * rules. It then either downloads resources or shows the pages after a 10 ms delay. Every
     * failure path deletes or keeps the info file as shown, hides progress and reports through a
     * dialog.
     */
    public void startBookdown() {

//      downLoad 진행중상태를 보여주자.
        showProgress();

        String basePath = getExternalFilesDir(null).getPath();
        String filePath = basePath + Constant.getInfoFileName(m_strChapterID);
        // A null result means the file could not be read with ENC_KEY, so it is deleted to force a
        // fresh fetch next time.
        m_curBookData = Util.getEncBookInfo(filePath, ENC_KEY, false, this);
        if (m_curBookData == null) {
            deleteBookXml();

            hideProgress();

            showErrorMsgBox(getString(R.string.data_error));

            return;
        }

        // A non-positive file length is reported with the file-error dialog. Its yes button
        // fetches the info again and its no button finishes.
        if (m_curBookData.filelenght <= 0) {
            deleteBookXml();

            hideProgress();

            showUDialog(DIALOG_FILE_ERROR);

            return;
        }


        // The text must contain the subject marker. What comes before it becomes page 0 and what
        // follows becomes the paginated body.
        if (m_curBookData.strScrollText == null || m_curBookData.strScrollText.indexOf("dalvatix_subject") == -1) {
            hideProgress();

            showErrorMsgBox(getString(R.string.cannot_loadbook));
            return;
        }

        // Exactly two parts are required. For example "intro<marker>body" gives ["intro", "body"],
        // while a second marker gives three parts and the chapter is rejected.
        String[] splits = m_curBookData.strScrollText.split("dalvatix_subject");
        if (splits == null || splits.length != 2) {
            hideProgress();

            showErrorMsgBox(getString(R.string.cannot_loadbook));
            return;
        }


        // m_curBookData.strScrollText 내부의 String 을 한페이지에 담을 내용만큼 나눈다.
        m_curBookData.arrBookTextData = new ArrayList<String>();

        // An empty image tag sequence is removed and the HTML is turned into plain text. Pages
        // after 0 are slices of this plain string, so the adapter shows them without HTML parsing.
        String result = Util.fromHtml(splits[1].replaceAll("<br><br><img src=\"\" />", "")).toString();

        // This view is built only to obtain its StaticLayout. Its line breaks decide where pages
        // are cut.
        txtview = new BookShelfTextView(ViewerFragmentActivity.this, result, ViewerFragmentActivity.this, false);
        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        txtview.setLayoutParams(txtParam);
        txtview.setGravity(Gravity.CENTER);

        // 기기의 width, height 얻어오는 부분
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        layout = txtview.getstLayout();

        // 라인의 높이구하는 부분
        float lineHeight = layout.getLineBottom(0) + layout.getLineTop(0);
        // Screen height minus the 15-unit top and bottom margins. For example, 1920 px at
        // scaledDensity 3 gives 1920 - 90 = 1830; with a 60 px line that allows int(30.5) = 30
        // lines.
        int height = (int) (dm.heightPixels - (15 * getResources().getDisplayMetrics().scaledDensity * 2));


        // 기기의 높이에 따른 몇라인인지... 체크( 딱 전에 라인 기준으로 짜르자 )
        int lineCount = (int) (height / lineHeight);

        Log.i(TAG, String.format("Line Count : %d", lineCount));

        // Page 0 is always the text before the "dalvatix_subject" marker. The adapter renders only
        // this page through fromHtml.
        m_curBookData.arrBookTextData.add(splits[0]);

        // Page-building state: nStartPos is where the text not yet appended begins, and nLineCount
        // counts lines since the last page break.
        int nStartPos = 0;
        String strPage = "";
        int nLineCount = 0;

        // layout 을 돌면서 한 라인의 시작 위치를 기준으로 페이지를 만든다.
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Each iteration appends the previous line, from nStartPos up to the start of line i.
            // A page is cut when nLineCount + 1 reaches lineCount, so each page holds lineCount -
            // 1 lines; with lineCount 30 that is 29 lines per page.
            int nLineStartPos = layout.getLineStart(i);

            strPage = strPage + result.substring(nStartPos, nLineStartPos);

            // On the last line the line itself has not been appended yet, so its text up to
            // getLineEnd is added before the final page is stored.
            if (nLineCount + 1 == lineCount ||
                    (nLineStartPos == layout.getLineStart(layout.getLineCount() - 1))) {
                if (i == layout.getLineCount() - 1) {
                    strPage = strPage + result.substring(nLineStartPos, layout.getLineEnd(i));
                }
                m_curBookData.arrBookTextData.add(strPage);
                nLineCount = 0;
                strPage = "";
            }

            nStartPos = layout
                    .getLineStart(i);
            nLineCount++;
        }


        // A finished book ("book_end" of "1") with a stat other than "1" gets the book-end
        // warning. For stats "3" and "4" the info file path is remembered so onClick can delete
        // it.
        if (m_curBookData.book_end != null &&
                m_curBookData.book_end.equals("1")) {
            if (m_curBookData.stat != null &&
                    !m_curBookData.stat.equals("1")) {

                if (m_curBookData.stat.equals("2")) {
                    showUDialog(DIALOG_BOOKEND_WARING);
                } else if (m_curBookData.stat.equals("3")) {
                    strDeleteXmlPath = filePath;
                    showUDialog(DIALOG_BOOKEND_WARING);
                } else if (m_curBookData.stat.equals("4")) {
                    strDeleteXmlPath = filePath;
                    showUDialog(DIALOG_BOOKEND_WARING);
                }
            }
        } else {
            // Otherwise a status of "1" deletes the info file and asks about coupons before any
            // page is shown. A stat of "2" to "4" shows the state warning but reading continues.
            if (!TextUtils.isEmpty(m_curBookData.status) &&
                    m_curBookData.status.equals("1")) {
                deleteBookXml();

                hideProgress();

                showUDialog(DIALOG_COUPON_WARING);

                return;
            } else if (m_curBookData.stat != null &&
                    !m_curBookData.stat.equals("1")) {
                if (m_curBookData.stat.equals("2")) {
                    showUDialog(DIALOG_STATE_WARING);
                } else if (m_curBookData.stat.equals("3")) {
                    showUDialog(DIALOG_STATE_WARING);
                } else if (m_curBookData.stat.equals("4")) {
                    showUDialog(DIALOG_STATE_WARING);
                }
            }
        }

        // Resources are downloaded only when base_url is set. Without it the pages are shown
        // directly, after the delayed progress dialog has been posted.
        if (m_curBookData != null && m_curBookData.base_url != null && m_curBookData.base_url.length() > 0) {
            // basePath must be set before execute because doInBackground builds every target
            // folder from it.
            m_bookDownloader = new BookDownloader();
            m_bookDownloader.basePath = basePath;
            m_bookDownloader.execute("");
        } else {
            // No download is running, so chapter changes are allowed again right away.
            isLoadBookData = false;
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    readBook(false);
                }
            }, 10);
        }
    }

    BookDownloader m_bookDownloader;

    /**
     * Fetches the info file after a free-space check. The check requires at least 50 in whatever
     * unit Util.getInternalMemorySize returns, and the loading dialog is opened only if none
     * exists yet.
     */
    private void loadBookInfo() {
        if (Util.getInternalMemorySize() >= 50) {
            if (m_webLoadingDialog == null) {
                m_webLoadingDialog = new ProgressDialog(this);
                m_webLoadingDialog.setMessage(getString(R.string.loading_msg));
                m_webLoadingDialog.show();
            }

            m_getBookInfo = new GetBookInfo();
            m_getBookInfo.execute("");
        } else {
            showErrorMsgBox(getString(R.string.availablememorysize_error));
        }
    }

    /**
     * Removes the current chapter's info file so the next open fetches it again.
     */
    private void deleteBookXml() {
        String basePath = getExternalFilesDir(null).getPath();
        String filePath = basePath + Constant.getInfoFileName(m_strChapterID);

        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * True only when target's canonical path lies under folder. The trailing separator keeps a
     * sibling such as "bookRes2" from matching "bookRes", and an IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // 서버에 접속하는 모듈
    public class BookDownloader extends AsyncTask<String, Integer, Boolean> {
        /**
         * Storage root set by startBookdown before execute.
         */
        String basePath = null;

        /**
         * Maps resource file name to its type: "c" for bg_txt and "d" for bg_sound. Because the
         * name is the key, two identical names collapse into one entry.
         */
        private Hashtable<String, String> getDownloadList() {
            Hashtable<String, String> downloadList = new Hashtable<String, String>();

            if (m_curBookData != null) {
                if (!TextUtils.isEmpty(m_curBookData.bg_txt)) {
                    downloadList.put(m_curBookData.bg_txt, "c");
                }
                if (!TextUtils.isEmpty(m_curBookData.bg_sound)) {
                    downloadList.put(m_curBookData.bg_sound, "d");
                }

            }

            return downloadList;

        }

        @Override
        protected Boolean doInBackground(String... params) {

            Hashtable<String, String> downloadList = getDownloadList();
            Enumeration<String> keys = downloadList.keys();
            String file_name;
            String file_path;
            String type;
            // Two extra steps are reserved in the progress count: one for the cover and one for
            // the final 100.
            int nTotalCnt = downloadList.size() + 2;

            // Type "d" files go to the book's own resource folder; readBook plays bg_sound from
            // this same folder.
            file_path = basePath + "/." + m_curBookData.lid + "/bookRes/";

            // Type "c" files go to a shared resource folder rather than the book's folder.
            String strMusicPath = basePath + "/./bookRes/";


            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }

            File musiclFile = new File(strMusicPath);
            if (!musiclFile.exists()) {
                musiclFile.mkdirs();
            }


            // Runs once per list entry, taking the names from the Hashtable's key enumeration.
            for (int i = 0; i < nTotalCnt - 2; i++) {
                file_name = keys.nextElement();
                type = downloadList.get(file_name);
                String strPath = file_path;
                if (type.equals("c")) {
                    strPath = strMusicPath;
                }

                File checkFile = new File(strPath + file_name);
                // A name that resolves outside its target folder, for example through "..", is
                // skipped and turns off download mode.
                if (!isInsideFolder(new File(strPath), checkFile)) {
                    Log.e("snapstar", "error down = " + file_name);
                    m_isDownloadMode = false;
                    continue;
                }
                // A file already on disk is not fetched again and only advances progress. With two
                // items, nTotalCnt is 4 and the steps are 25 then 50.
                if (checkFile.exists()) {
                    Integer progress = ((i + 1) * 100) / nTotalCnt;
                    publishProgress(progress);
                } else {
                    try {
                        Log.i("snapstar", "type = " + type);
                        // 파일 다운로드
                        URL u = new URL(m_curBookData.base_url + file_name);
                        // The file is copied from the instrumented stream in 8 KB chunks into the
                        // target folder.
                        URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                        conn.connect();
                        BufferedInputStream is = new BufferedInputStream(FirebasePerfUrlConnection.openStream(u));
                        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(strPath + file_name));
                        byte[] b = new byte[8192];
                        int cnt = -1;
                        while ((cnt = is.read(b)) != -1) {
                            os.write(b, 0, cnt);
                        }
                        os.flush();
                        os.close();
                        is.close();

                        Integer progress = ((i + 1) * 100) / nTotalCnt;
                        publishProgress(progress);
                    } catch (Exception e) {
                        Log.e("snapstar", "error down = " + file_name);
                        // A failed item is logged and clears download mode; the loop still goes on
                        // with the remaining items.
                        m_isDownloadMode = false;

                    }

                }
            }

            //표지는 xml에 적혀있는 것을 기준으로 한다. 따라서 파싱하여야 한다.
            if (m_isDownloadMode) {
                // The cover file name is the part of the cover URL after its last slash, for
                // example "a/b/cover.jpg" gives "cover.jpg". It is fetched only if it stays inside
                // the book folder and is not already there.
                String coverUrl = m_curBookData.cover;
                int end = coverUrl.lastIndexOf("/");
                String fileName = coverUrl.substring(end + 1);

                File checkFile = new File(file_path + fileName);
                if (isInsideFolder(new File(file_path), checkFile) && !checkFile.exists()) {
                    try {
                        // 파일 다운로드
                        URL u = new URL(coverUrl);
                        URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                        conn.connect();
                        BufferedInputStream is = new BufferedInputStream(FirebasePerfUrlConnection.openStream(u));
                        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file_path + fileName));
                        byte[] b = new byte[8192];
                        int cnt = -1;
                        while ((cnt = is.read(b)) != -1) {
                            os.write(b, 0, cnt);
                        }
                        os.flush();
                        os.close();
                        is.close();
                    } catch (Exception e) {
                        Log.e("snapstar", "error down = " + fileName);
                    }

                }
                // Cover step: with two items this is 3 * 100 / 4 = 75.
                Integer progress = ((nTotalCnt - 1) * 100) / nTotalCnt;
                publishProgress(progress);

                try {
                    //책장 xml 만들자
                    Util.saveShelfInfoFile(ViewerFragmentActivity.this, m_curBookData.lid, ENC_KEY);
                    //데이터베이스에 저장하고
                    BookShelfData shelfData = Util.getEncName(basePath + "/." + m_curBookData.lid + "/bookshelf.nov", ENC_KEY);
                    // When the chapter has no next ID, it is taken from the shelf's chapter list
                    // as the entry after the current one. For example, with [A, B, C] and current
                    // B, n_no becomes C; for C it stays empty.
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
                    // The book is added to the shelf database only when the shelf file gives a
                    // title, and it is stored with the cover file name.
                    if (!TextUtils.isEmpty(shelfData.title)) {
                        ShelfDBMgr db = new ShelfDBMgr();
                        db.open(ViewerFragmentActivity.this);
                        db.addBookShelf(m_curBookData.lid, shelfData.title, fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            publishProgress(100);

            // Download failures do not change the result; they only clear m_isDownloadMode, so
            // onPostExecute goes on to show the book.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after the background copy, so the pages can be bound here.
            if (result) {
                hideProgress();
                // downLoad가 완료된 상태에서 view에 데이터를 채워 넣는다.
                readBook(false);

            } else {
                hideProgress();
                showErrorMsgBox(getString(R.string.down_error));
            }
            m_bookDownloader = null;

            // Chapter changes are allowed again once the pages are on screen.
            isLoadBookData = false;
        }
    }

    /**
     * Fills the header, navigation buttons, sound and auto reading from m_curBookData, chooses the
     * starting page from nReadMode, and hands off to setPageData. It needs the pages that
     * startBookdown has already built.
     */
    private void readBook(boolean bExistingParse) {

        showGuide(true);

        // The seek bar and index are reset first so a page from the previous chapter is never
        // kept.
        m_pageSeekBar.setProgress(0);

        m_nCurPageIndex = 0;

        // With true, the book data is loaded again from the info file before the checks below.
        if (bExistingParse) {
            String basePath = getExternalFilesDir(null).getPath();
            String filePath = basePath + Constant.getInfoFileName(m_strChapterID);
            m_curBookData = Util.getEncBookInfo(filePath, ENC_KEY, false, this);
        }

        // No pages means nothing can be shown, so the info file is deleted to force a fresh fetch.
        if (m_curBookData == null ||
                m_curBookData.arrBookTextData == null ||
                m_curBookData.arrBookTextData.size() <= m_nCurPageIndex) {
            // 한번더 파일 가져 왔는데도 문제가 있으면 오류 처리하자.
            showErrorMsgBox(getString(R.string.data_error));

            deleteBookXml();
            return;
        }

        m_txtChp.setText(String.format(getString(R.string.format_book_chapter), m_curBookData.no));
        if (!TextUtils.isEmpty(m_curBookData.subject)) {
            try {

                // Parsed twice: the first pass decodes escaped markup into text and the second
                // renders it. If either pass throws, the raw subject is shown.
                m_txtTitle.setText(Util.fromHtml(Util.fromHtml(m_curBookData.subject).toString()));
            } catch (Exception e) {
                m_txtTitle.setText(m_curBookData.subject);
            }
        }


        // The maximum is the page count minus 1, so seek bar progress equals the page index.
        m_pageSeekBar.setMax(m_curBookData.arrBookTextData.size() - 1);


        SharedPreferences prefs = getSharedPreferences(Constant.PREF_KEY_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();

//      데이터의 유무를 판단하자.
        String oldDate = prefs.getString(m_strChapterID, "");
        // The chapter's update date is stored under its ID only the first time the chapter is
        // read.
        if (TextUtils.isEmpty(oldDate)) {
            editor.putString(m_strChapterID, m_curBookData.up_date);
            editor.commit();
        }

//		이전page 유무에 따라 버튼 이미지 처리
        if (m_curBookData.p_no != null && m_curBookData.p_no.length() > 0) {
            m_btnPrev.setSelected(true);
        } else {
            m_btnPrev.setSelected(false);
        }

//		다음page 유무에 따라 버튼 이미지 처리
        if (m_curBookData.n_no != null && m_curBookData.n_no.length() > 0) {
            m_btnNext.setSelected(true);
        } else {
            m_btnNext.setSelected(false);
        }


        // The same per-book folder that BookDownloader fills with type "d" files.
        final String basefoolder = getExternalFilesDir(null).getPath() + "/." + m_curBookData.lid + "/bookRes/";

        // Image density mapping: "480" gives 240, "720" gives 320, any other value gives 480, and
        // no value gives 320.
        if (m_curBookData.density != null) {

            Log.i("snapstar", "m_curBookData.densit = " + m_curBookData.density);

            if (m_curBookData.density.equals("480")) {
                m_nImageDensty = 240;
            } else if (m_curBookData.density.equals("720")) {
                m_nImageDensty = 320;
            } else {
                m_nImageDensty = 480;
            }
        } else {
            m_nImageDensty = 320;
        }

        // Any earlier player is stopped and released first, because readBook runs again for every
        // chapter change.
        if (m_curBookData.bg_sound != null && m_curBookData.bg_sound.length() > 0) {
            if (m_bgMediaPlayer != null) {
                m_bgMediaPlayer.stop();
                m_bgMediaPlayer.release();
                m_bgMediaPlayer = null;
            }

            // Prepared synchronously and looped. On any listed exception the trace is printed and
            // the player stays allocated but not started.
            m_bgMediaPlayer = new MediaPlayer();
            try {
                m_bgMediaPlayer.setDataSource(basefoolder + m_curBookData.bg_sound);
                m_bgMediaPlayer.setLooping(true);
                m_bgMediaPlayer.prepare();
                m_bgMediaPlayer.start();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Auto reading starts only for chapters flagged "1", on the first load, and when it is not
        // already running. The guide is closed first through its own click handler.
        if (m_curBookData.auto != null && m_curBookData.auto.equals("1") && !m_btnAutoPlay.isSelected() && m_isFirst) {
            m_layGuide.performClick();
            m_btnLayAutoPlay.performClick();
        }

        m_isFirst = false;

        // Mode 0 resumes at the page saved by finish, mode 2 starts a next chapter at page 0, and
        // mode 1 starts a previous chapter at its last page.
        if (nReadMode == 0) {
            m_nCurPageIndex = prefs.getInt(m_strChapterID + "_pge", 0);
        } else if (nReadMode == 2) {
            m_nCurPageIndex = 0;
        } else {
            m_nCurPageIndex = m_curBookData.arrBookTextData.size() - 1;
        }

        setPageData(m_btnFont.isSelected(), false);
    }


    /**
     * Rebuilds the pager for the current pages. isBlackColor is passed to every page view;
     * isGapReason is true when the font toggle calls, and then the current item is set a second
     * time at the end. A stored index past the last page falls back to 0.
     */
    private void setPageData(boolean isBlackColor, boolean isGapReason) {


        if (m_curBookData == null ||
                m_curBookData.arrBookTextData == null) {
            // 한번더 파일 가져 왔는데도 문제가 있으면 오류 처리하자.
            showErrorMsgBox(getString(R.string.data_error));

            deleteBookXml();
            return;
        }

        if (m_curBookData.arrBookTextData.size() <= m_nCurPageIndex) {
            m_nCurPageIndex = 0;
        }

        // Any pending automatic turn is cancelled before the pager is rebuilt, and it is posted
        // again below if auto reading is on.
        m_autoPlayer.removeCallbacks(callNextPage);

        m_pageSeekBar.setProgress(m_nCurPageIndex);

        mPager.removeAllViews();
        // A new adapter is built every time, so every page view is recreated with the current
        // colour flag.
        mPager.setAdapter(new PagerAdapterClass(getApplicationContext(), isBlackColor));

        // Swiping updates the shared index and seek bar, and any scroll closes the menu overlay.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                m_nCurPageIndex = position;
                m_pageSeekBar.setProgress(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (m_layMenu.getVisibility() == View.VISIBLE) {
                    closeMenuLayout();
                }
            }
        });
        // Swiping past the first or last page offers the neighbouring chapter, or says there is
        // none. This is ignored while a chapter is still loading.
        mPager.setOnSwipeOutListener(new ViewerViewPager.OnSwipeOutListener() {

            @Override
            public void onSwipeOutAtStart() {

                if (!isLoadBookData) {
                    closeMenuLayout();
                    if (TextUtils.isEmpty(m_curBookData.p_no)) {
                        showUDialog(DIALOG_CHAPTER_PREV_END);
                    } else {
                        showUDialog(DIALOG_CHAPTER_PREV);
                    }
                }
            }

            @Override
            public void onSwipeOutAtEnd() {

                if (!isLoadBookData) {
                    closeMenuLayout();
                    if (!TextUtils.isEmpty(m_curBookData.n_no)) {
                        showUDialog(DIALOG_CHAPTER_NEXT);
                    } else {
                        showUDialog(DIALOG_CHAPTER_NEXT_END);
                    }
                }
            }
        });


        mPager.setCurrentItem(m_nCurPageIndex);


        // A page is shown for 0.1 s per character. For example, a 600-character page waits 600 *
        // 0.1 * 1000 = 60000 ms before callNextPage runs.
        if (m_btnAutoPlay.isSelected()) {
            m_autoPlayer.postDelayed(callNextPage, (long) (
                    (m_curBookData.arrBookTextData.get(m_nCurPageIndex).length() * 0.1) * 1000));
            Log.i(TAG, "time : " + (m_curBookData.arrBookTextData.get(m_nCurPageIndex).length() * 0.1));
        }

        // The flag is cleared here, so the coupon-use toast appears only on the first bind after a
        // server fetch.
        if (isServerConnect) {
            isServerConnect = false;

            if (!TextUtils.isEmpty(m_curBookData.coupon_pay)) {
                if (m_curBookData.coupon_pay.equals("1")) {
                    Toast.makeText(this, getString(R.string.coupon_use), Toast.LENGTH_SHORT).show();
                }
            }
        }


        if (isGapReason) {
            mPager.setCurrentItem(m_nCurPageIndex);
        }

    }

    /**
     * Serves page views straight from m_curBookData, so its count and content follow whatever
     * chapter is currently loaded.
     */
    class PagerAdapterClass extends PagerAdapter {
        private LayoutInflater mInflater;

        private boolean isBlack = false;

        public PagerAdapterClass(Context c, boolean isBlackColor) {
            super();
            mInflater = LayoutInflater.from(c);
            isBlack = isBlackColor;
        }

        @Override
        public int getCount() {
            // Returns 0 until pages exist, so an adapter set early shows nothing instead of
            // failing.
            if (m_curBookData != null &&
                    m_curBookData.arrBookTextData != null) {

                return m_curBookData.arrBookTextData.size();
            }

            return 0;
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            // Each page is the inflated layout with a transparent background, the text view and a
            // tap overlay on top, all inside 15-unit scaled margins.
            View v = mInflater.inflate(R.layout.inflate_viewer, null);

            v.findViewById(R.id.viewer_laynpcmsg);
            RelativeLayout txtLayout = null;
            txtLayout = (RelativeLayout) v;

            txtLayout.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams txtParams = null;
            txtParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            txtParams.leftMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
            txtParams.rightMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
            txtParams.topMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
            txtParams.bottomMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
            txtParams.addRule(RelativeLayout.CENTER_VERTICAL);

            String result = m_curBookData.arrBookTextData.get(position);
            // Page 0 is the text before the subject marker and is rendered as HTML; the other
            // pages are plain text.
            if (position == 0) {
                txtview = new BookShelfTextView(mContext, Util.fromHtml(result), mActivity, isBlack);
            } else {
                txtview = new BookShelfTextView(mContext, result, mActivity, isBlack);
            }

            txtLayout.addView(txtview, txtParams);


            // 이전 / 메뉴 / 다음 터치 영역
            LinearLayout verticalLeft = null;
            // Three equal-weight transparent image views split the page into left, centre and
            // right tap zones: previous page, menu, next page.
            verticalLeft = new LinearLayout(mContext);

            LinearLayout.LayoutParams layTxtviewLayoutParams = null;
            layTxtviewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            verticalLeft.setLayoutParams(layTxtviewLayoutParams);

            LinearLayout.LayoutParams strtxtviewLayoutParams = null;
            strtxtviewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            ImageView imgPrev = null;
            imgPrev = new ImageView(mContext);
            imgPrev.setLayoutParams(strtxtviewLayoutParams);

            ImageView imgCon = null;
            imgCon = new ImageView(mContext);
            imgCon.setLayoutParams(strtxtviewLayoutParams);

            LinearLayout.LayoutParams endtxtviewLayoutParams = null;
            endtxtviewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            ImageView imgNext = null;
            imgNext = new ImageView(mContext);
            imgNext.setLayoutParams(endtxtviewLayoutParams);

            // A centre tap stops auto reading and toggles the menu.
            imgCon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeAutoPlayCallBack();

                    toogleMenuLayout();
                }
            });

            imgPrev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeAutoPlayCallBack();

                    // Moves back one page. At page 0 the index stays 0 and the previous-chapter or
                    // first-page dialog appears instead.
                    m_nCurPageIndex--;
                    if (m_nCurPageIndex < 0) {
                        m_nCurPageIndex = 0;

                        if (TextUtils.isEmpty(m_curBookData.p_no)) {
                            showUDialog(DIALOG_CHAPTER_PREV_END);
                        } else {
                            showUDialog(DIALOG_CHAPTER_PREV);
                        }
                    } else {
                        mPager.setCurrentItem(m_nCurPageIndex);
                    }
                    closeMenuLayout();
                }
            });

            imgNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A right tap is ignored while a chapter is loading; otherwise it advances the
                    // same way auto reading does.
                    if (!isLoadBookData) {
                        removeAutoPlayCallBack();

                        closeMenuLayout();

                        loadNextPage();
                    }
                }
            });

            verticalLeft.addView(imgPrev);
            verticalLeft.addView(imgCon);
            verticalLeft.addView(imgNext);

            txtLayout.addView(verticalLeft, txtParams);

            ((ViewPager) pager).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    /**
     * Uses the DIALOG_ERROR kind, so closing this box finishes the activity.
     */
    private void showErrorMsgBox(String strMsg) {
        nDialogType = DIALOG_ERROR;
        mUDialog.setTitle(getString(R.string.title_noti));
        mUDialog.setText(strMsg);
        mUDialog.setButton(getString(R.string.btn_close));
        mUDialog.setCancel(false);
        mUDialog.showDialog();
    }

    /**
     * Advances one page. Past the last page it clamps to the last index and either continues auto
     * reading into the next chapter, stops auto reading, or offers the next chapter.
     */
    private void loadNextPage() {
        m_nCurPageIndex++;
        if (m_nCurPageIndex >= m_curBookData.arrBookTextData.size()) {
            m_nCurPageIndex = m_curBookData.arrBookTextData.size() - 1;

            // While auto reading, the timer is cancelled. The button stays selected when a next
            // chapter exists, so setPageData for that chapter posts the timer again.
            if (m_btnAutoPlay.isSelected()) {
                m_autoPlayer.removeCallbacks(callNextPage);

                // The next button's click handler only opens chapters whose info file is already
                // stored; otherwise it stops auto reading and shows a toast.
                if (!TextUtils.isEmpty(m_curBookData.n_no)) {
                    m_btnAutoPlay.setSelected(true);
                    m_btnLayNext.performClick();
                    ImageView btnAuto = (ImageView) findViewById(R.id.btnAutoPlay);
                    btnAuto.setBackgroundResource(R.drawable.btn_pause);
                } else {
                    m_btnAutoPlay.setSelected(false);
                    ImageView btnAuto = (ImageView) findViewById(R.id.btnAutoPlay);
                    btnAuto.setBackgroundResource(R.drawable.btn_play);
                }
            } else {

                // Without auto reading the reader is asked whether to open the next chapter, or
                // told there is none.
                if (!TextUtils.isEmpty(m_curBookData.n_no)) {
                    showUDialog(DIALOG_CHAPTER_NEXT);
                } else {
                    showUDialog(DIALOG_CHAPTER_NEXT_END);
                }
            }
            return;
        }
        mPager.setCurrentItem(m_nCurPageIndex);
        // The next turn is scheduled from the length of the page just shown, at 100 ms per
        // character.
        if (m_btnAutoPlay.isSelected()) {
            m_autoPlayer.postDelayed(callNextPage, (long) (
                    (m_curBookData.arrBookTextData.get(m_nCurPageIndex).length() * 0.1) * 1000));
        }
    }

    /**
     * Toggles auto reading. Starting closes the menu, switches the icon to pause and schedules the
     * first turn from the current page's length; stopping goes through removeAutoPlayCallBack.
     */
    private void autoPlayStarter() {
        if (!m_btnAutoPlay.isSelected()) {
            closeMenuLayout();
            m_btnAutoPlay.setSelected(true);
            m_btnAutoPlay.setBackgroundResource(R.drawable.btn_pause);

            Toast.makeText(ViewerFragmentActivity.this, R.string.start_autoplay, Toast.LENGTH_SHORT).show();

            m_autoPlayer.postDelayed(callNextPage, (long) (
                    (m_curBookData.arrBookTextData.get(m_nCurPageIndex).length() * 0.1) * 1000));
        } else {
            removeAutoPlayCallBack();
        }
    }

    private StaticLayout layout;
    /**
     * Posted on m_autoPlayer and removed by reference, so this one instance must be the one used
     * everywhere.
     */
    Runnable callNextPage = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };

    private ImageView m_imgNPC;

    /**
     * Looks up the views, sets their listeners and must run before any loading, because readBook
     * and setPageData use these fields directly.
     */
    private void initLayout() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topmenuLayout);

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.btmmenuLayout);
        lay_viewerBackground = (RelativeLayout) findViewById(R.id.lay_viewer);

        m_imgNPC = (ImageView) findViewById(R.id.imagenpc);


        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RelativeLayout.LayoutParams txtParams = null;

        txtParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);

        txtParams.leftMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        txtParams.rightMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        txtParams.topMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        txtParams.bottomMargin = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL);


        m_pageSeekBar = (SeekBar) findViewById(R.id.pageseekBar);
        m_layMenu = (RelativeLayout) findViewById(R.id.menuLayout);
        m_txtChp = (TextView) findViewById(R.id.txtChapter);
        m_txtTitle = (TextView) findViewById(R.id.txtTitle);
        m_layGuide = (RelativeLayout) findViewById(R.id.guideLayout);


        m_btnLayAutoPlay = (RelativeLayout) findViewById(R.id.btnLayAutoPlay);
        btnLayPrev = (RelativeLayout) findViewById(R.id.btnLayPrev);
        m_btnLayNext = (RelativeLayout) findViewById(R.id.btnLayNext);
        m_btnPrev = (ImageView) findViewById(R.id.btnPrev);
        m_btnNext = (ImageView) findViewById(R.id.btnNext);
        m_btnAutoPlay = (ImageView) findViewById(R.id.btnAutoPlay);

        m_btnFont = (ImageView) findViewById(R.id.btnFont);
        m_btnFont.setSelected(false);

        // 저밀도 화면에서는 thumb(커서) offset 을 0 으로 둔다.
        if (getResources().getDisplayMetrics().density < 2.0f)
            m_pageSeekBar.setThumbOffset(0);

        mPager = (ViewerViewPager) findViewById(R.id.vp_viewer);


        // Ignored until a chapter is loaded, since the first delay needs the current page text.
        m_btnLayAutoPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_curBookData == null) return;

                autoPlayStarter();
            }
        });

        btnLayPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's selected state, set in readBook, says a previous chapter exists.
                if (!m_btnPrev.isSelected()) return;
                if (m_curBookData == null) return;

                // Only a previous chapter whose info file is already stored can be opened;
                // otherwise a toast is shown.
                if (isChapterData(m_curBookData.p_no)) {
                    nReadMode = 1;
                    loadBookData(m_curBookData.p_no);
                } else {
                    Util.showCustomToast(mActivity, "내책장 더이상 지원하지 않습니다.\n단 기존에 담아놓은 경우는 열람이 가능합니다.", 0);
                }
            }
        });

        m_btnLayNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!m_btnNext.isSelected()) return;
                if (m_curBookData == null) return;

                // Same rule as for the previous chapter; the next chapter opens at page 0 and auto
                // reading is stopped when it cannot be opened.
                if (isChapterData(m_curBookData.n_no)) {
                    nReadMode = 2;
                    loadBookData(m_curBookData.n_no);
                } else {
                    removeAutoPlayCallBack();
                    Util.showCustomToast(mActivity, "내책장 더이상 지원하지 않습니다.\n단 기존에 담아놓은 경우는 열람이 가능합니다.", 0);
                }
            }
        });

        m_layGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeGuide();
            }
        });



        // Dragging only updates the index, clamped to the last page, and the pager jumps when the
        // drag ends.
        m_pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (m_curBookData != null &&
                        m_curBookData.arrBookTextData != null) {

                    if (progress >= m_curBookData.arrBookTextData.size()) {
                        m_nCurPageIndex = m_curBookData.arrBookTextData.size() - 1;
                    } else
                        m_nCurPageIndex = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPager.setCurrentItem(m_nCurPageIndex);
            }
        });
    }

    /**
     * A chapter counts as available when its info file exists in the app's external files folder.
     */
    private boolean isChapterData(String strCid) {
        String basePath = getExternalFilesDir(null).getPath();
        String filePath = basePath + Constant.getInfoFileName(strCid);

        //		파일 존재 유무 확인
        File f = new File(filePath);
        return f.exists();
    }

    private RelativeLayout btnLayPrev;
    private DisplayMetrics displayMetrics;
    private RelativeLayout m_layMenu;
    private RelativeLayout m_layGuide;
    private SeekBar m_pageSeekBar;
    private RelativeLayout m_btnLayAutoPlay;
    private ImageView m_btnAutoPlay;
    private RelativeLayout m_btnLayNext;
    private ImageView m_btnPrev;
    private ImageView m_btnNext;
    private ImageView m_btnFont;
    private BookShelfTextView txtview;
    private ViewerViewPager mPager;
    private TextView m_txtChp;
    private TextView m_txtTitle;
    private RelativeLayout lay_viewerBackground;

    public void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Toggles between a white background and a dark grey one and rebuilds the pages with the
     * matching colour flag.
     */
    public void onFontClicked(View v) {
        if (m_btnFont.isSelected()) {
            m_btnFont.setSelected(false);
            lay_viewerBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
            setPageData(false, true);
        } else {
            m_btnFont.setSelected(true);
            lay_viewerBackground.setBackgroundColor(Color.parseColor("#404040"));
            setPageData(true, true);
        }
    }

    /**
     * Fetches the chapter info again; a successful fetch runs through startBookdown and readBook
     * as on first load.
     */
    public void onUpdateClicked(View v) {
        // 갱신중에는 자동읽기 타이머를 멈춘다.
        if (m_btnAutoPlay.isSelected()) {
            m_autoPlayer.removeCallbacks(callNextPage);
        }

        loadBookInfo();
    }

    // guideLayout 을 눌렀을 경우에 guideLayout 이 INVISIBLE 되면서 끈다.
    private void closeGuide() {
        // The static flag stays set after the first dismissal, so showGuide does nothing for later
        // chapters and viewers.
        showGuide(false);
        Constant.g_isShowGuide = true;
    }

    /**
     * True from loadBookData until the pages are ready; swipe-out and right taps check it.
     */
    private boolean isLoadBookData = false;


    //통신 부분
    private ProgressDialog m_webLoadingDialog;

    /**
     * Players are paused, and auto reading is turned off through its own button handler so the
     * icon and toast match a manual stop.
     */
    @Override
    protected void onPause() {
        if (m_bgMediaPlayer != null &&
                m_bgMediaPlayer.isPlaying()) {
            m_bgMediaPlayer.pause();
        }

        if (m_effectPlayer != null &&
                m_effectPlayer.isPlaying()) {
            m_effectPlayer.pause();
        }

        if (m_btnAutoPlay.isSelected()) {
            m_btnLayAutoPlay.performClick();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Whichever players exist are started again.
        if (m_bgMediaPlayer != null) {
            m_bgMediaPlayer.start();
        }
        if (m_effectPlayer != null) {
            m_effectPlayer.start();
        }

        super.onResume();
    }

    /**
     * Cancels running tasks, releases both players and saves the current page under the chapter ID
     * plus "_pge" before closing. Every exit path of the viewer goes through this.
     */
    @Override
    public void finish() {

        hideProgress();

        if (m_getBookInfo != null) {
            m_getBookInfo.cancel(true);
        }

        if (m_bookDownloader != null) {
            m_bookDownloader.cancel(true);
        }

        if (m_bgMediaPlayer != null) {
            m_bgMediaPlayer.stop();
            m_bgMediaPlayer.release();
            m_bgMediaPlayer = null;
        }

        if (m_effectPlayer != null) {
            m_effectPlayer.stop();
            m_effectPlayer.release();
            m_effectPlayer = null;
        }

        SharedPreferences prefs = getSharedPreferences(Constant.PREF_KEY_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(m_strChapterID + "_pge", m_nCurPageIndex);
        editor.commit();

        super.finish();
    }

    /**
     * Back first closes a visible guide; only a second back leaves the viewer.
     */
    @Override
    public void onBackPressed() {
        if (m_layGuide.getVisibility() == View.VISIBLE) {
            m_layGuide.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fades the guide in or hides it, but never once the guide has been dismissed.
     */
    private void showGuide(boolean isShow) {

        if (Constant.g_isShowGuide) return;

        if (isShow) {
            if (m_layGuide.getVisibility() == View.INVISIBLE) {
                m_layGuide.setVisibility(View.VISIBLE);
                Animation ani = new AlphaAnimation(0.0f, 1.0f);
                ani.setDuration(350);
                ani.setFillAfter(true);

                m_layGuide.startAnimation(ani);
            }
        } else {
            if (m_layGuide.getVisibility() == View.VISIBLE) {
                m_layGuide.setVisibility(View.INVISIBLE);
                m_layGuide.clearAnimation();
            }
        }
    }

    /**
     * Hides the menu and clears its fade so the fill-after state does not keep it drawn.
     */
    private void closeMenuLayout() {
        if (m_layMenu.getVisibility() == View.VISIBLE) {
            m_layMenu.setVisibility(View.INVISIBLE);
            m_layMenu.clearAnimation();
        }
    }

    /**
     * Fades the menu in over 350 ms when hidden, otherwise hides it at once.
     */
    private void toogleMenuLayout() {
        if (m_layMenu.getVisibility() == View.INVISIBLE) {
            m_layMenu.setVisibility(View.VISIBLE);
            Animation ani = new AlphaAnimation(0.0f, 1.0f);
            ani.setDuration(350);
            ani.setFillAfter(true);

            m_layMenu.startAnimation(ani);
        } else {
            m_layMenu.setVisibility(View.INVISIBLE);
            m_layMenu.clearAnimation();
        }
    }

    /**
     * Records nType in nDialogType, sets texts, buttons and cancelability for that kind, and shows
     * the dialog 10 ms later. Book-end and state warnings use the server message and show nothing
     * when it is empty or the stat is not "2", "3" or "4".
     */
    private void showUDialog(int nType) {
        nDialogType = nType;
        if (nDialogType == DIALOG_ERROR) {
            mUDialog.setTitle(getString(R.string.title_network_err));
            mUDialog.setText(getString(R.string.network_connet_err));
            mUDialog.setButton(getString(R.string.btn_close));
            mUDialog.setCancel(false);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        } else if (nDialogType == DIALOG_CHAPTER_NEXT) {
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
        } else if (nDialogType == DIALOG_CHAPTER_NEXT_END) {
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
        } else if (nDialogType == DIALOG_CHAPTER_PREV) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.show_prev));
            mUDialog.setButton(getString(R.string.btn_show), getString(R.string.btn_close));
            mUDialog.setCancel(true);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        } else if (nDialogType == DIALOG_CHAPTER_PREV_END) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.firstpage));
            mUDialog.setButton(getString(R.string.btn_ok));
            mUDialog.setCancel(true);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        } else if (nDialogType == DIALOG_COUPON_WARING) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.coupon_waring));
            mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
            mUDialog.setCancel(true);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        } else if (nDialogType == DIALOG_BOOKEND_WARING) {
            if (m_curBookData.stat.equals("2")) {
                if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
                    mUDialog.setTitle(getString(R.string.title_noti));
                    mUDialog.setText(m_curBookData.stat_msg);
                    mUDialog.setButton(getString(R.string.btn_ok));
                    mUDialog.setCancel(true);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
                }
            } else if (m_curBookData.stat.equals("3")) {
                if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
                    mUDialog.setTitle(getString(R.string.title_noti));
                    mUDialog.setText(m_curBookData.stat_msg);
                    mUDialog.setButton(getString(R.string.btn_ok));
                    mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
                }
            } else if (m_curBookData.stat.equals("4")) {

                if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
                    mUDialog.setTitle(getString(R.string.title_noti));
                    mUDialog.setText(m_curBookData.stat_msg);
                    mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
                    mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
                }
            }

        } else if (nDialogType == DIALOG_STATE_WARING) {
            if (m_curBookData.stat.equals("2")) {
                if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
                    mUDialog.setTitle(getString(R.string.title_noti));
                    mUDialog.setText(m_curBookData.stat_msg);
                    mUDialog.setButton(getString(R.string.btn_ok));
                    mUDialog.setCancel(true);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
                }
            } else if (m_curBookData.stat.equals("3")) {
                if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
                    mUDialog.setTitle(getString(R.string.title_noti));
                    mUDialog.setText(m_curBookData.stat_msg);
                    mUDialog.setButton(getString(R.string.btn_ok));
                    mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
                }
            } else if (m_curBookData.stat.equals("4")) {
                if (!TextUtils.isEmpty(m_curBookData.stat_msg)) {
                    mUDialog.setTitle(getString(R.string.title_noti));
                    mUDialog.setText(m_curBookData.stat_msg);
                    mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
                    mUDialog.setCancel(false);
                    progressInfoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUDialog.showDialog();
                        }
                    }, 10);
                }
            }
        } else if (nDialogType == DIALOG_FILE_ERROR) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.filedownload_error));
            mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
            mUDialog.setCancel(false);
            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
    }

    /**
     * Acts on the answered dialog kind. Closing an error finishes; "3" warnings finish and, for a
     * finished book, delete the remembered file; "4" warnings may post the status URL; chapter
     * dialogs press the prev or next button; the coupon dialog posts a coupon event or just
     * finishes; the file error either fetches again or finishes.
     */
    @Override
    public void onClick(UDialog dialog, int which) {
        // which : 1 = 첫번째 버튼, 2 = 두번째 버튼, 3 = 단일 버튼 / 취소
        if (which == 3) {

            if (nDialogType == DIALOG_ERROR) {
                finish();
            } else if (nDialogType == DIALOG_BOOKEND_WARING) {
                // A stat "3" book-end warning only deletes and finishes when a path was remembered
                // by startBookdown.
                if (m_curBookData.stat.equals("3")) {
                    if (!TextUtils.isEmpty(strDeleteXmlPath)) {

                        File file = new File(strDeleteXmlPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        finish();
                    }
                }
            } else if (nDialogType == DIALOG_STATE_WARING) {
                if (m_curBookData.stat.equals("3")) {
                    finish();
                }
            }

        } else if (which == 1) {
            if (nDialogType == DIALOG_CHAPTER_NEXT) {
                // 다음회차 넘어가기
                m_btnLayNext.performClick();
            } else if (nDialogType == DIALOG_CHAPTER_NEXT_END) {
                finish();
            } else if (nDialogType == DIALOG_CHAPTER_PREV) {
                // 이전회차 넘어가기
                btnLayPrev.performClick();

            } else if (nDialogType == DIALOG_COUPON_WARING) {
                BusProvider.getInstance().post(new LoadCouponEvent());
                finish();
            } else if (nDialogType == DIALOG_BOOKEND_WARING) {
                // For stat "4" the first button deletes the remembered file, posts the status URL
                // if there is one, and finishes.
                if (m_curBookData.stat.equals("4")) {
                    if (!TextUtils.isEmpty(strDeleteXmlPath)) {

                        File file = new File(strDeleteXmlPath);
                        if (file.exists()) {
                            file.delete();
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
            } else if (nDialogType == DIALOG_FILE_ERROR) {
                // Fetches the info file again, which runs pagination once more on success.
                loadBookInfo();
            }

        } else if (which == 2) {
            if (nDialogType == DIALOG_COUPON_WARING) {
                finish();
            } else if (nDialogType == DIALOG_BOOKEND_WARING) {
                if (m_curBookData.stat.equals("4")) {
                    if (!TextUtils.isEmpty(strDeleteXmlPath)) {
                        File file = new File(strDeleteXmlPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    finish();
                }
            } else if (nDialogType == DIALOG_FILE_ERROR) {
                finish();
            }
        }

    }

    /**
     * Turns auto reading off only if it is on, so the stop toast never appears for an idle player.
     */
    private void removeAutoPlayCallBack() {
        if (m_btnAutoPlay.isSelected()) {
            m_btnAutoPlay.setSelected(false);
            m_btnAutoPlay.setBackgroundResource(R.drawable.btn_play);
            m_autoPlayer.removeCallbacks(callNextPage);

            Toast.makeText(ViewerFragmentActivity.this, R.string.stop_autoplay, Toast.LENGTH_SHORT).show();
        }
    }
}
