/*
 * Displays a locally extracted ePub episode in either a vertical scroll viewer or a paged slide
 * viewer, and restores and saves the reader's chapter, sub-page and percent position per member
 * and episode. The chapter list is read from list.bp, and each chapter file is checked against its
 * recorded size, decoded, stripped of "&nbsp;" and cut into sub-pages by contentProcessing. The
 * chosen sub-page then flows through setViewerContent, setContentData and setViewerSetting, which
 * either record cumulative scroll heights in mSvData or split the text into ViewPager pages.
 * goEpisode steps through sub-pages and then chapters, while the settings handlers change the
 * theme, font, size, spacing and mode, save them to preferences and reapply them to the scroll
 * TextViews and the slide fragments. Several steps are posted with short Handler delays so that
 * views are laid out before their sizes are read.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.LastScrollView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.dalvatix.adapter.MyPocketEpubChapterAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketEpisodeEvents;
import kr.co.dalvatix.fragment.FragmentMyPocketSlide;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.data.EpubChapterData;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubChapterData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.CustomBitmapPool;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONObject;

public class MyPocketEpubViewerActivity extends BaseActivity {
	/**
	 * Both this field and mContext hold this activity, for calls that want one type or the other.
	 */
	private Activity mActivity;
	private Context mContext;
	private MyPocketEpisodeData mEpisode;
	
	/**
	 * The numeric order matters: setViewerContent and setContentData test nAction <
	 * LOAD_VIEWERCHANGE, so LOAD_INIT and LOAD_LOAD_EPISODE count as fresh loads that reset the
	 * scroll content and record the read time, while LOAD_VIEWERCHANGE keeps the current position.
	 */
	public final int LOAD_INIT = 0;
	public final int LOAD_LOAD_EPISODE = 1;
	public final int LOAD_VIEWERCHANGE = 2;
	
	private RelativeLayout lay_viewer;
	private RelativeLayout lay_title;
	
	private TextView tv_episode_name;
	private TextView tv_title, tv_scroll_title;
	private TextView tv_persent;
	
	private TextView tv_bright, tv_font_dotum ,tv_font_batang, tv_viewer_slide,tv_viewer_scroll,tv_font_size, tv_line_size;
	
	private LinearLayout lay_setting, lay_menu, lay_slide_viewer, lay_scroll_viewer;
	private LinearLayout lay_scroll_text;
	private ViewerViewPager vp_pager;
	private ImageView iv_chapterlist;
	
	private TextView tv_slide_ex;
	private TextView tv_ep_persent;
	private SeekBar sb_bright, sb_page;
	private LastScrollView sv_viewer;
	
	private MyPocketClass mMyPocketClass;
	private WindowManager.LayoutParams params;
	
	/**
	 * isInitLoad stays true until the first setViewerContent call, and makes contentProcessing and
	 * loadChapterData read the saved indices instead of the in-memory ones.
	 */
	private boolean isPopupShow;
	private boolean isInitLoad;	
	private boolean isBright;
	/**
	 * isSlidePrev marks a backward move in slide mode, so the next slide build opens at 100
	 * percent, which is the end of the new content.
	 */
	private boolean isSlidePrev;
	/**
	 * isSlideLoad blocks repeated swipe-out loads while a chapter or sub-page is loading; the task
	 * posted by setContentData clears it.
	 */
	private boolean isSlideLoad;
	/**
	 * While the page seek bar is being dragged, this flag keeps page scroll events from hiding the
	 * menu.
	 */
	private boolean isSeekBarTouch;
	private boolean isRestart;
	
	private RelativeLayout rl_illustration;
	private ImageView iv_illustration;
	
	/**
	 * The current slide page index, kept in step with sb_page and vp_pager.
	 */
	private int nSlidePage;
	/**
	 * Brightness from 0 to 100 as set on the seek bar, or -1 when no brightness has been chosen.
	 */
	private int nBright;	

	/**
	 * These are the values of nViewerMethod, saved under "viewer_method_epub".
	 */
	private final int VIEWER_SCROLL = 0;
	private final int VIEWER_SLIDE = 1;
	
	private final String F_DOTUM="KoPubDotumMedium.ttf";
	private final String F_BATANG="KoPubBatangMedium.ttf";
	
	private final int FONT_DOTUM=0;
	private final int FONT_BATANG=1;
	
	/**
	 * The three theme arrays are parallel and indexed by nThemeIndex, with six entries each; the
	 * size array (dp) is indexed by nSizeIndex and the spacing array (dp) by nLineIndex.
	 */
	public final String[] arrThemeBack = new String[]{"#f8f8f8","#f1e9d4","#a3cca3","#d6e6f5","#1e1e1e","#000000"};
	public final String[] arrThemeText = new String[]{"#000000","#000000","#000000","#000000","#c4c4c4","#ffffff"};
	public final String[] arrThemeTitleText = new String[]{"#575757","#AC9F7D","#4C4E4C","#5D6A76","#FFFFFF","#FFFFFF"};
	public final int[] arrTextSizeValue = new int[]{14,15,16,17,18,20,22,24,26,30};
	public final float[] arrTextLineSpacingValue = new float[]{3,6,9,12,15};
	
	/**
	 * These defaults match the values that the "INIT" settings action restores.
	 */
	public int nThemeIndex = 1;
	public int nLineIndex = 3;
	public int nSizeIndex = 4;	
	public int nViewerMethod = 0;
	public int nFont = 0;
	
	private PopupWindow pwMore;
	/**
	 * The text of the sub-page last chosen by loadArrayData; it keeps its old value when
	 * mArrContent is empty.
	 */
	private String strContent;
	/**
	 * In scroll mode, true means the next content is appended below the existing TextViews instead
	 * of replacing them.
	 */
	private boolean isScrollAddLoad = true;
	/**
	 * The position from 0 to 100, within the current scroll content or across the slide pages.
	 */
	private float fPersent;
	
	/**
	 * The content TextViews currently inside lay_scroll_text; in scroll mode setViewerContent
	 * drops the oldest before adding once two are present.
	 */
	private List<TextView> arrContentsTextView = new ArrayList<TextView>();
	private SlideAdapter mSlideAdapter;
	/**
	 * The sub-pages of the current chapter, as produced by contentProcessing.
	 */
	private List<String> mArrContent = new ArrayList<String>();
	private String strTitle = "";
	private String strBid = "";
	private String strEid = "";
	/**ScrollView 데이터*/
	private ArrayList<ScrollViewerData> mSvData = new ArrayList<ScrollViewerData>();
	
	/** 설정 진입 시 스크롤 범위 */
	private int nBufHeight;
	
	/**
	 * Passed as the book type to the shelf database calls and to Util.getDefTextViewStrings.
	 */
	private int BOOK_TYPE=1;
	/**
	 * The chapter entries parsed from list.bp; each has a file name, an expected file size and a
	 * title.
	 */
	private List<EpubChapterData> mEChapter = new ArrayList<EpubChapterData>();
	private int nChapterIndex = 0;
	/**
	 * nPageIndex is a sub-page index within the chapter; the value -999 set by goEpisode means
	 * "last sub-page", and contentProcessing resolves it.
	 */
	private int nPageIndex = 0;
	/**
	 * The chapter popup scrolls to this row; getChapterDatas computes it.
	 */
	private int nChapterColorIndex = 0;
	
	private MyPocketEpubChapterAdapter mMyPocketEpubChapterAdapter = null;
	
	/**
	 * Reads the book and episode ids from the extras, restores the saved position and viewer
	 * style, builds the views, and then loads the chapter 20 ms later so the layout is attached
	 * first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on and turns it on while the viewer is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		mContext = this;
		mActivity = this;
		Util.setSystemBarColor(mActivity, "#000000");
		isInitLoad = true;
		
		Bundle mBundle = getIntent().getExtras();
		if(mBundle==null){
			Util.showCustomToast(mActivity, "잘못된 접근입니다.\n잠시후에 다시 시도하시기 바랍니다.", 1);
			finish();
		}else{
			strTitle = mBundle.getString("MYPOCKET_BOOK_TITLE");
			strBid = mBundle.getString("MYPOCKET_BOOKID");
			strEid = mBundle.getString("MYPOCKET_CHAPTERID");
			isRestart = mBundle.getBoolean("MYPOCKET_RESTART",false);
		}
		
		// These preference keys, built from the member number and episode id, are the same ones
		// that finish() writes.
		nChapterIndex = UPreferences.getInt(mContext, "view_last_epub_cid_"+Util.getMB_NO(mContext)+"_"+strEid,0);
		nPageIndex = UPreferences.getInt(mContext, "view_last_epub_pid_"+Util.getMB_NO(mContext)+"_"+strEid,0);
		fPersent = UPreferences.getFloat(mContext, "view_last_epub_pid__"+Util.getMB_NO(mContext)+"_"+strEid,0);
		
		if(TextUtils.isEmpty(strTitle)){
			strTitle = UPreferences.getString(mContext, "book_title_name", "작품명");	
		}
		setContentView(R.layout.activity_mypocket_book_viewer);
		
		nThemeIndex = UPreferences.getInt(this, "viewer_theme", 1);
		nLineIndex = UPreferences.getInt(this, "viewer_line", 3);
		nSizeIndex = UPreferences.getInt(this, "viewer_font_size", 4);
		nViewerMethod = UPreferences.getInt(this, "viewer_method_epub", VIEWER_SLIDE);
		nFont = UPreferences.getInt(this, "viewer_font", 0);
		
		params = getWindow().getAttributes();
		// A stored brightness of -1 means none was chosen, so isBright starts false.
		nBright = UPreferences.getInt(this, "viewer_bright", -1);
		
		isBright = nBright >=0 ? true: false;
		// initDisplay must run after setContentView and after the style preferences are read,
		// because it looks up views and applies those values to them.
		initDisplay();
		
		// Scroll mode starts in append mode; setViewerSetting then restores the saved percent on
		// the first content it places.
		isScrollAddLoad = nViewerMethod==0?true:false;		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setEpubChapter();
				// isInitLoad is still true on the first run, so the episode-load action is used
				// here.
				if(isInitLoad){
					loadChapterData(LOAD_LOAD_EPISODE);
				}else{
					loadChapterData(LOAD_INIT);	
				}
			}
		}, 20);
	}
	/**
	 * Stores the book, episode, chapter, sub-page and percent under member-scoped keys, then posts
	 * MyPocketEpisodeEvents(3) on the bus before closing.
	 */
	@Override
	public void finish() {
		// Converts the current scroll offset into nChapterIndex, nPageIndex and fPersent before
		// they are stored.
		setSvBookData();
		UPreferences.setString(mContext, "view_last_epub_bid_"+Util.getMB_NO(mContext), strBid);
		UPreferences.setString(mContext, "view_last_epub_eid_"+Util.getMB_NO(mContext)+"_"+strBid, strEid);
		UPreferences.setInt(mContext, "view_last_epub_cid_"+Util.getMB_NO(mContext)+"_"+strEid, nChapterIndex);
		UPreferences.setInt(mContext, "view_last_epub_pid_"+Util.getMB_NO(mContext)+"_"+strEid, nPageIndex);
		UPreferences.setFloat(mContext, "view_last_epub_pid__"+Util.getMB_NO(mContext)+"_"+strEid, fPersent);
		
		BusProvider.getInstance().post(new MyPocketEpisodeEvents(3));
		super.finish();
	}
	/**
	 * Back closes the settings panel first and leaves the viewer only when that panel is hidden.
	 */
	@Override
	public void onBackPressed() {
		if(lay_setting.getVisibility()==View.VISIBLE){
			settingClose();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Captures the scroll position, drops the height records and reloads the current chapter with
	 * LOAD_VIEWERCHANGE, so fPersent carries over to the new mode.
	 */
	private void changeViewer(){
		setSvBookData();
		mSvData.clear();
		
		loadChapterData(LOAD_VIEWERCHANGE);
		settingClose();
	}
	/**
	 * 현재 스크롤 뷰어의 데이터를 통해서 위치 계산
	 * 1. 현재 위치 이전까지의 높이 계산
	 * 2. 현재 위치를 포함하는 데이터를 가져온다.
	 * 3. 현재 위치에서 이전 높이를 빼고 해당 페이지 높이로 나누어 퍼센트를 구한다.
	 */
	private void setSvBookData(){
		// mSvData holds the cumulative scroll range recorded after each TextView was added. The
		// loop finds the first entry taller than the current Y, and nOffset collects where the
		// content before it begins. Example with a viewer height minus title height of 200,
		// heights [1000, 2500] and Y=1800: nOffset=1200 and old=2500-1000-200=1300, giving
		// fP=(1800-1200)*100/1300≈46.2.
		int sum = 0;
		int old = 0;
		int nOffset = 0;
		int nY = sv_viewer.getPosY();
		
		ScrollViewerData mData = null;
		for(int i=0; i<mSvData.size(); i++){
			if(mSvData.get(i).nHeight>nY){
				mData = mSvData.get(i);	
				sum = mSvData.get(i).nHeight;
				// For the first entry the start is 0, so the percent is Y*100/height.
				if(i == 0){
					old = sum;
				}else{
					old = sum-mSvData.get(i-1).nHeight-lay_scroll_viewer.getHeight()+lay_title.getHeight();
				}
				break;
			}else{
				nOffset = mSvData.get(i).nHeight+lay_scroll_viewer.getHeight()-lay_title.getHeight();
			}
		}
		
		int nWidth;
		// When Y is past every entry, or mSvData is empty, the position fields stay unchanged.
		if(mData!=null){
			nChapterIndex = mData.nCIndex;
			nPageIndex = mData.nPage;
			
			nWidth = old;
			old = sv_viewer.getPosY()-nOffset;
			old = old*100;
			float fP = 0;
			fP = ((float)old)/nWidth;
			// Clamps the result into the range 0 to 100.
			if(fP<0){
				fP = 0;
			}else if(fP>100){
				fP = 100;
			}
			fPersent = fP;
		}
	}
	/**
	 * Shows the message and finishes, and finish() still saves the current position.
	 */
	private void errorFinish(){
		errorFinish("데이터 오류로 동기화가 필요합니다.\n잠시후 다시 이용해주시기 바랍니다.");
	}
	private void errorFinish(String strMsg){
		Util.showCustomToast(mActivity,strMsg,Toast.LENGTH_LONG);
		finish();
	}
	/**
	 * Returns false for an empty chapter list or when any chapter file's length differs from its
	 * recorded nFileSize; File.length() is 0 for a missing file.
	 */
	private boolean isFileOK(){
		boolean isOK = true;
		
		if(mEChapter.size()==0){
			return false;
		}
		
		for(EpubChapterData mChapter : mEChapter){
			if(new File(UFile.getPocketBookFinalDirectory(mContext,strBid,strEid), mChapter.strFile).length() != mChapter.nFileSize){
				isOK = false;
				break;
			}
		}
		
		return isOK;
	}
	/**
	 * 로컬에 저장된 ePub 챕터 목록 정보 읽어오기
	 */
	private void setEpubChapter(){
		// list.bp sits in the episode's extracted directory and holds JSON with a "ct_list" array.
		File mFile = new File(UFile.getPocketBookFinalDirectory(mContext,strBid,strEid), "list.bp");
		byte[] bChapters = UFile.readFile(mFile);
		if(bChapters!=null){
			try {
				String jsonRecive = new String(bChapters);
				JSONObject oJson = new JSONObject(jsonRecive);
				mEChapter = ArrJSon.getEpubChapterData(UJson.getJSONArray(oJson, "ct_list"));
			} catch (Exception e) {
				Util.showCustomToast(mActivity, "데이터 에러!",0);
			}
		}else{
			Util.showCustomToast(mActivity, "압축 해지 혹은 다운로드 필요!",0);
		}
	}
	/**
	 * Cuts the chapter text into sub-pages while 5000 or more characters remain. Above 8000 the
	 * cut is at the first newline at or after index 5000; from 5000 to 8000 it is at the first
	 * newline after the midpoint; with no such newline, or one at index 0, it is at the midpoint.
	 * Example: 12000 chars with a newline at 5300 gives a 5300-char page, and the 6700 remaining
	 * chars are cut after their midpoint.
	 */
	private void contentProcessing(String strContent){
		mArrContent.clear();		
		String strPage = "";
		while(strContent.length()>=5000){
			int nPosition = 0;
			if(strContent.length()>8000){
				nPosition = strContent.indexOf("\n", 5000);	
			}else{
				nPosition = strContent.indexOf("\n", strContent.length()/2);	
			}
			
			if(nPosition<1){
				nPosition = strContent.length()/2;
			}
			strPage = strContent.substring(0, nPosition);
			mArrContent.add(strPage);
			strContent = strContent.replace(strPage, "");
		}
		
		// The remainder, under 5000 characters, becomes the last sub-page.
		mArrContent.add(strContent);
		// On the first load the saved sub-page index is used; otherwise a negative index, such as
		// -999 from a backward chapter step, becomes the last sub-page.
		if(isInitLoad){
			nPageIndex = UPreferences.getInt(mContext, "view_last_epub_pid_"+Util.getMB_NO(mContext)+"_"+strEid);			
		}else{
			if(nPageIndex<0){nPageIndex= (mArrContent.size()-1);
			}
		}
	}
	/**
	 * Renders the current sub-page and sets the header to the chapter title, adding "(n/total)"
	 * when the chapter has more than one sub-page; for example, index 1 of 3 shows "(2/3)".
	 */
	private void loadArrayData(int nAction){
		// Clamps nPageIndex into the range of mArrContent before reading from it.
		if(mArrContent!=null&&mArrContent.size()>0){
			if(nPageIndex<0){
				nPageIndex = 0;
			}else if(mArrContent.size()<=nPageIndex){
				nPageIndex = mArrContent.size()-1;
			}
			strContent = mArrContent.get(nPageIndex);
		}
		if(!TextUtils.isEmpty(strContent)){
			setViewerContent(strContent,nAction);	
		}
		
		// Clamps nChapterIndex into the range of mEChapter before its title is read.
		if(nChapterIndex<0){
			nChapterIndex = 0;
		}else if(mEChapter.size()<=nChapterIndex){
			nChapterIndex = mEChapter.size()-1;
		}
		
		if(mArrContent.size()>1){
			tv_episode_name.setText(mEChapter.get(nChapterIndex).strTitle+" ("+(nPageIndex+1)+"/"+mArrContent.size()+")");	
		}else{
			tv_episode_name.setText(mEChapter.get(nChapterIndex).strTitle);
		}
	}
	/**
	 * If the files pass the size check, reads, decodes and splits the current chapter and then
	 * renders it. Otherwise it resets the saved episode id for this book to "0", deletes the
	 * extracted directory and the episode zip, and finishes.
	 */
	private void loadChapterData(int nAction){
		if(isFileOK()){
			if(isInitLoad){
				// On the first load the saved chapter index replaces the in-memory one;
				// loadArrayData clamps it later.
				nChapterIndex = UPreferences.getInt(mContext, "view_last_epub_cid_"+Util.getMB_NO(mContext)+"_"+strEid);
			}
			
			File mFile = new File(UFile.getPocketBookFinalDirectory(mContext,strBid,strEid), mEChapter.get(nChapterIndex).strFile);
			// When the chapter file is absent, nothing new is shown.
			if(mFile.exists()){
				// The file is read as text and decoded by Util.getEncContent before "&nbsp;"
				// entities are removed.
				String jsonRecive = Util.getEncContent(new String(UFile.readFile(mFile)));
				jsonRecive = jsonRecive.replace("&nbsp;", "");
				
				contentProcessing(jsonRecive);
				loadArrayData(nAction);
			}
		}else{
			Util.showCustomToast(mActivity, "파일 오류 재다운로드가 필요합니다.",0);
			UPreferences.setString(mContext,"view_last_epub_eid_"+strBid,"0");
			
			UFile.deleteFile(new File(UFile.getPocketBookFinalDirectory(mContext, strBid, strEid)));
			UFile.deleteFile(new File(UFile.getPocketBookFinalDirectory(mContext, strBid), strEid+".zip"));
			
			finish();
		}
	}
	
	/**
	 * Opens a new ShelfDBMgr and returns the book row for the id and BOOK_TYPE.
	 */
	private MyPocketBookData selectBookInfo(String strBookID){
		MyPocketBookData mData = new MyPocketBookData();
		ShelfDBMgr mDBMgr = new ShelfDBMgr();
		mDBMgr.open(mActivity);
		mData = mDBMgr.getMyPocketBook(strBookID,BOOK_TYPE);
		return mData;
	}
	/**
	 * Opens a new ShelfDBMgr and returns the episode row for the id.
	 */
	private MyPocketEpisodeData getDbEpisodeData(String strEpisodeID){
		ShelfDBMgr mDBMgr = new ShelfDBMgr();
		mDBMgr.open(mActivity);
		MyPocketEpisodeData mData = mDBMgr.getMyPocketEpisode(strEpisodeID);
		return mData;
	}
	/**
	 * Stamps the read date of the current book; setContentData calls it for fresh loads only.
	 */
	private void setReadTime(){
		ShelfDBMgr mDB = new ShelfDBMgr();
		mDB.open(mActivity);
		mDB.setBookReadDate(strBid,BOOK_TYPE);
	}
	/**
	 * Wires the page seek bar, which moves vp_pager to the chosen slide page, and finds the menu
	 * labels.
	 */
	private void includeMenu(){
		sb_page = (SeekBar) this.findViewById(R.id.sb_page);
		sb_page.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the pager is set once more and the flag is cleared, so page scrolls
				// can hide the menu again.
				vp_pager.setCurrentItem(nSlidePage);
				isSeekBarTouch = false;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekBarTouch = true;
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(mSlideAdapter!=null){
					// A progress value past the last page is clamped to the last page.
					if(progress>=mSlideAdapter.getCount()){
						nSlidePage = mSlideAdapter.getCount()-1;
					}else{
						nSlidePage = progress;	
					}
					vp_pager.setCurrentItem(nSlidePage);
				}
				
			}
		});
		tv_persent = (TextView) this.findViewById(R.id.tv_persent);
		tv_episode_name = (TextView) this.findViewById(R.id.tv_episode_name);
	}
	/**
	 * Wires the brightness seek bar (0 to 100) and the setting labels, and previews each font on
	 * its label.
	 */
	private void includeSetting(){
		sb_bright = (SeekBar) this.findViewById(R.id.sb_bright);
		sb_bright.setMax(100);
		sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// User drags apply directly; when the progress is changed in code and nBright is
				// -1, -1 is applied instead. That gives a negative screenBrightness, which the
				// window treats as the default brightness.
				if (fromUser) {
					setBright(progress);
				} else {
					if (nBright == -1) {
						setBright(-1);
					} else {
						setBright(progress);
					}
				}
			}
		});
		
		tv_font_dotum = (TextView) this.findViewById(R.id.tv_font_dotum);
		tv_font_batang = (TextView) this.findViewById(R.id.tv_font_batang);
		tv_viewer_scroll = (TextView) this.findViewById(R.id.tv_viewer_scroll);
		tv_viewer_slide = (TextView) this.findViewById(R.id.tv_viewer_slide);
		tv_font_size = (TextView) this.findViewById(R.id.tv_font_size);
		tv_line_size = (TextView) this.findViewById(R.id.tv_line_size);		
		tv_bright = (TextView) this.findViewById(R.id.tv_bright);
		
		tv_font_dotum.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
		tv_font_batang.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
	}
	/**
	 * Looks up views, shows the illustration, wires the menu, settings and both viewers, and then
	 * applies the saved brightness and style. The style calls come last because they touch
	 * tv_slide_ex and tv_scroll_title, which initSlideView and initScrollView look up.
	 */
	private void initDisplay() {
		
		rl_illustration = (RelativeLayout) this.findViewById(R.id.rl_illustration);
		iv_illustration = (ImageView) this.findViewById(R.id.iv_illustration);
		// When an illustration file exists for the episode, it is shown circle-cropped through
		// Glide.
		File mIllustFile = UFile.getPocketIllustFile(mActivity, strEid);
		if(mIllustFile.exists()){
			rl_illustration.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(mIllustFile).dontAnimate().bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).into(iv_illustration);
		}else{
			rl_illustration.setVisibility(View.GONE);	
		}
		
		/** 뷰어 메뉴 및 셋팅 */
		lay_title = (RelativeLayout) findViewById(R.id.lay_title);
		lay_viewer = (RelativeLayout) findViewById(R.id.lay_viewer);
		iv_chapterlist = (ImageView) findViewById(R.id.iv_auto);
		lay_menu = (LinearLayout) findViewById(R.id.include_menu);
		lay_setting = (LinearLayout) findViewById(R.id.include_setting);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(strTitle);
		tv_ep_persent = (TextView) this.findViewById(R.id.tv_ep_persent);
		
		includeMenu();
		includeSetting();
		drawPresent();
		
		initSlideView();
		initScrollView();
		
		// A positive value goes through the seek bar listener (a change from 0 fires it); 0 or -1
		// is applied directly.
		if (nBright > 0) {
			sb_bright.setProgress(nBright);
		} else {
			setBright(nBright);
		}

		setChapterIcon();
		setTitle();
		setViewerTheme();
		setViewerLine();
		setViewerFontSize();
		setFont();
	}
	/**=============== SLIDE VIEW SETTING ========================*/
	private void initSlideView(){
		// tv_slide_ex holds the full text so that Util.getDefTextViewStrings can split it into
		// slide pages at its measured size.
		lay_slide_viewer = (LinearLayout) findViewById(R.id.lay_slide_viewer);
		tv_slide_ex = (TextView) findViewById(R.id.tv_slide_ex);

		vp_pager = (ViewerViewPager) findViewById(R.id.vp_pager);
		vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting a page syncs the seek bar and converts the page into a percent.
				sb_page.setProgress(position);
				setSlidePageToPresent(position);
				drawPresent();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if(isSeekBarTouch==false){
					hideMenu();
				}
			}
		});
		// Swiping past the first or last page loads the previous or next sub-page or chapter;
		// isSlideLoad ignores further swipes until that load finishes.
		vp_pager.setOnSwipeOutListener(new ViewerViewPager.OnSwipeOutListener() {
			@Override
			public void onSwipeOutAtStart() {
				if(isSlideLoad==false){
					isSlidePrev = true;
					setSlideMove(false);	
				}
			}
			@Override
			public void onSwipeOutAtEnd() {
				if(isSlideLoad==false){
					setSlideMove(true);	
				}
			}
		});
	}
	/**
	 * Sets isSlideLoad and then runs goEpisode 20 ms later.
	 */
	private void setSlideMove(final boolean isNext){
		isSlideLoad=true;
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goEpisode(isNext);
			}
		}, 20);
	}
	
	/**=============== SCROLL VIEW SETTING ========================*/
	private void initScrollView(){
		// In slide mode the scroll container starts hidden.
		lay_scroll_viewer = (LinearLayout) findViewById(R.id.lay_scroll_viewer);
		if(nViewerMethod==VIEWER_SLIDE){
			lay_scroll_viewer.setVisibility(View.GONE);
		}
		tv_scroll_title = (TextView) findViewById(R.id.tv_scroll_title);
		lay_scroll_text = (LinearLayout) findViewById(R.id.lay_scroll_text);
		sv_viewer = (LastScrollView) findViewById(R.id.sv_viewer);
		// The scroll view reports the percent (and the menu hides when it moves forward), the
		// reaching of its end (which appends the next content), and the scroll direction (which
		// hides the bars in scroll mode).
		sv_viewer.setOnLastEventScrollViewListener(new LastScrollView.OnLastEventScrollViewListener() {
			@Override
			public void onScrollPersent(float position) {
				if(fPersent<position){
					lay_menu.setVisibility(View.GONE);
				}
				
				if(nViewerMethod==VIEWER_SCROLL){
					fPersent = position;
					drawPresent();
				}
			}
			@Override
			public void onLastScroll() {
				// Append mode makes setViewerContent keep the existing TextViews and add the next
				// content below them.
				isScrollAddLoad = true;
				goEpisode(true);
			}
			@Override
			public void onListScrollUp() {
				if(nViewerMethod==VIEWER_SCROLL){
					lay_title.setVisibility(View.GONE);
					lay_menu.setVisibility(View.GONE);	
				}
			}

			@Override
			public void onListScrollDown() {
				if(nViewerMethod==VIEWER_SCROLL){
					lay_title.setVisibility(View.GONE);
					lay_menu.setVisibility(View.GONE);	
				}
			}
		});
	}
	
	/**
	 * Both labels show the percent cut to an integer; 46.9 shows "46%".
	 */
	private void drawPresent(){
		tv_ep_persent.setText(((int)fPersent)+"%");
		tv_persent.setText(((int)fPersent)+"%");
	}
	private void showMenu(){
		toogleMenu(false);
	}
	private void hideMenu(){
		toogleMenu(true);		
	}
	/**
	 * true always hides the menu; false toggles it, and the title bar follows the menu only in
	 * scroll mode.
	 */
	private void toogleMenu(boolean isAlpha){
		if(isAlpha==true){
			lay_menu.setVisibility(View.GONE);			
		}else{
			if(lay_menu.getVisibility()==View.GONE){
				lay_menu.setVisibility(View.VISIBLE);
				if(nViewerMethod==VIEWER_SCROLL){
					lay_title.setVisibility(View.VISIBLE);					
				}
			}else{
				lay_menu.setVisibility(View.GONE);	
				if(nViewerMethod==VIEWER_SCROLL){
					lay_title.setVisibility(View.GONE);					
				}
			}			
		}
	}
	
	private void setTitle(){
		tv_title.setText(strTitle);
		tv_scroll_title.setText(strTitle);
	}
	
	/**
	 * Maps a page to a percent as page*100/(count-1); with 5 pages, page 2 gives 50. Page 0 is
	 * handled first, which also covers a one-page adapter where count-1 is 0.
	 */
	private void setSlidePageToPresent(int aPage){
		if(aPage==0){
			fPersent = 0;
		}else{
			fPersent = ((float)aPage *100)/(mSlideAdapter.getCount()-1);
		}
	}
	/**
	 * The inverse of setSlidePageToPresent: with step 100/nMax it picks the last page whose start
	 * is at or below the percent. For example, nMax=4 and 60 percent give page 2, since
	 * 3*25=75>60. Exactly 100 gives the last page, and 0 or a single page gives page 0.
	 */
	private void setSlidePosition(float aPersent){
		int nPrevPage = nSlidePage;
		int nMax = 0;
		float fLength = 0;
		if(mSlideAdapter!=null){
			nMax = (mSlideAdapter.getCount()-1);
		}
		if(nMax>0&&aPersent>0){
			fLength = (float)100/nMax;
			if(aPersent!=100){
				for(int i =0; i*fLength<=100; i++){
					if(i*fLength>aPersent){
						nSlidePage = i-1;
						break;
					}
				}
			}else{
				nSlidePage = nMax;
			}
			if(nSlidePage<0){nSlidePage = 0;}
		}else{
			nSlidePage= 0;
		}
		
		sb_page.setProgress(nSlidePage);
		setSlidePageToPresent(nSlidePage);
		// A changed progress already moves the pager through the seek bar listener, so the pager
		// is set here only when the page stays the same.
		if(nPrevPage==nSlidePage){
			vp_pager.setCurrentItem(nSlidePage);	
		}
	}
	/**
	 * Fresh non-append loads with the init or episode actions clear the scroll TextViews, the
	 * height records and the percent.
	 */
	private void setViewerContent(final String strContent, final int nAction) {
		if(isScrollAddLoad==false&&nAction<LOAD_VIEWERCHANGE){
			arrContentsTextView.clear();
			lay_scroll_text.removeAllViews();
			mSvData.clear();
			fPersent = 0;
		}
		
		// On the first content only, the saved percent replaces the reset value.
		if(isInitLoad){
			isInitLoad=false;
			fPersent = UPreferences.getFloat(mContext, "view_last_epub_pid__"+Util.getMB_NO(mContext)+"_"+strEid,0);
		}
		
		// In scroll mode at most two TextViews are kept: the oldest and its height record are
		// removed, and the new one is added 30 ms later.
		if(lay_scroll_text.getChildCount()>=2&&nViewerMethod==VIEWER_SCROLL){
			arrContentsTextView.remove(0);
			lay_scroll_text.removeViewAt(0);
			removeScroolViewData();
			lay_scroll_text.postDelayed(new Runnable() {
				@Override
				public void run() {
					setContentData(nAction,strContent);
				}
			}, 30);
		}else{
			setContentData(nAction,strContent);	
		}
	}
	/**
	 * Drops the first height record and subtracts its height from the rest, so the heights stay
	 * measured from the new top; [1000, 2500, 4000] becomes [1500, 3000].
	 */
	private void removeScroolViewData(){
		List<ScrollViewerData> mBuf = new ArrayList<ScrollViewerData>();
		mBuf.addAll(mSvData);
		mSvData.clear();
		if(mBuf.size()>0){
			ScrollViewerData mData = mBuf.get(0);
			for(int i =1; i<mBuf.size(); i++){
				ScrollViewerData mTmp = mBuf.get(i);
				mSvData.add(new ScrollViewerData(mTmp.nCIndex,mTmp.nPage,mTmp.nHeight-mData.nHeight));
			}
		}
	}
	/**
	 * Adds the content as a new TextView, runs setViewerSetting 20 ms later once it is laid out
	 * and clears isSlideLoad there, and records the read time only for fresh loads.
	 */
	private void setContentData(final int nAction, final String strContent){
		TextView tv_contents = (TextView) getJustifyTextView();
		tv_contents.setText("\n"+strContent);
		arrContentsTextView.add(tv_contents);
		lay_scroll_text.addView(tv_contents);
		
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setViewerSetting(nAction);
				isSlideLoad=false;
			}
		}, 20);
		
		if(nAction<LOAD_VIEWERCHANGE){
			setReadTime();	
		}
	}
	/**
	 * Builds a content TextView from the current size, extra line spacing in dp converted to px
	 * (for example, index 3 adds 12 dp), theme text color and font.
	 */
	private TextView getJustifyTextView(){
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
        tv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics()), 1);
        tv.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
        if(nFont==FONT_DOTUM){tv.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
        }else{tv.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));}
        
        return tv;
	}

	/**
	 * In scroll mode this records the new cumulative scroll range for the current chapter and
	 * sub-page, then restores the position. In slide mode it copies the text into tv_slide_ex,
	 * splits it into pages 50 ms later, and positions the pager.
	 */
	private void setViewerSetting(final int nAction) {
		try {
			if(nViewerMethod==VIEWER_SCROLL){
				//=============== 현재 페이지 높이 저장 및 셋팅 ===========
				mSvData.add(new ScrollViewerData(nChapterIndex, nPageIndex,sv_viewer.getScrollRange()));
				// Content no taller than the viewport cannot scroll, so the menu is shown.
				if(lay_scroll_text.getHeight()<=lay_scroll_viewer.getHeight()){
					lay_menu.setVisibility(View.VISIBLE);
				}
				if(isScrollAddLoad){
					isScrollAddLoad = false;
					if(nAction == LOAD_INIT){
						fPersent = sv_viewer.getPersent();
					}else{
						/** 뷰어가 달라졌을때 위치 고정*/
						int nPos = (int) Math.ceil(sv_viewer.getScrollRange()*fPersent/100);
						sv_viewer.scrollTo(0,nPos);
					}
				}else{
					if(nAction == LOAD_INIT){
						fPersent = 0;
					}
					int nPos = (int) Math.ceil(sv_viewer.getScrollRange()*fPersent/100);
					sv_viewer.scrollTo(0,nPos);
				}
				drawPresent();
				setViewerMethod(nViewerMethod);
			}else{
				tv_slide_ex.setText("");
				for(TextView textView : arrContentsTextView){
					tv_slide_ex.append(textView.getText().toString());
				}
				
				//페이지로 나누는 작업
				tv_slide_ex.postDelayed(new Runnable() {
					@Override
					public void run() {
						List<String> mArr = Util.getDefTextViewStrings(tv_slide_ex, BOOK_TYPE);
						if(mSlideAdapter==null){
							mSlideAdapter = new SlideAdapter(getSupportFragmentManager(), mArr);
						}else{
							mSlideAdapter.reload(mArr);	
						}
						vp_pager.setAdapter(mSlideAdapter);
						sb_page.setMax(mSlideAdapter.getCount() - 1);
						
						settingClose();
						// A backward arrival opens at the end (100 percent), and a fresh load
						// opens at the start.
						if (isSlidePrev) {
							isSlidePrev = false;
							fPersent = 100;
						} else {
							if (nAction == LOAD_INIT) {
								fPersent = 0;
							}		
						}
						setViewerMethod(nViewerMethod);
					}
				}, 50);

			}
		} catch (Exception e) {
		}
	}
	/**
	 * Passes the theme index through Util.getPositionIndex with the array length, applies the
	 * colors and saves the index.
	 */
	private void setViewerTheme(){
		nThemeIndex = Util.getPositionIndex(nThemeIndex, arrThemeText.length);
		tv_scroll_title.setTextColor(Color.parseColor(arrThemeTitleText[nThemeIndex]));
		tv_title.setTextColor(Color.parseColor(arrThemeTitleText[nThemeIndex]));
		for(TextView tv_contents : arrContentsTextView){
			tv_contents.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
		}

        lay_viewer.setBackgroundColor(Color.parseColor(arrThemeBack[nThemeIndex]));
        lay_title.setBackgroundColor(Color.parseColor(arrThemeBack[nThemeIndex]));
        tv_slide_ex.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
        UPreferences.setInt(this, "viewer_theme", nThemeIndex);
	}
	/**
	 * Sets the window brightness to progress/100. The label reflects isBright as it was before
	 * this call, and isBright is then set true.
	 */
	private void setBright(int nProgress) {
		nBright = nProgress;
		params.screenBrightness = ((float)nProgress/100);
		getWindow().setAttributes(params);
		if(isBright){
			tv_bright.setText("밝기[ON]");			
		}else{
			tv_bright.setText("밝기[OFF]");
		}
		isBright = true;
	}
	/**
	 * Applies the chosen typeface to the titles, scroll TextViews and tv_slide_ex, highlights the
	 * chosen label and saves the choice.
	 */
	private void setFont(){
		if(nFont==FONT_DOTUM){
			tv_scroll_title.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
			tv_title.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
			for (TextView tv_contents : arrContentsTextView) {
				tv_contents.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
			}
			tv_slide_ex.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
			
			tv_font_dotum.setTextColor(Color.parseColor("#FF9800"));
			tv_font_batang.setTextColor(Color.parseColor("#757575"));
		}else{
			tv_scroll_title.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
			tv_title.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
			
			for (TextView tv_contents : arrContentsTextView) {
				tv_contents.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
			}
			tv_slide_ex.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
			
			tv_font_batang.setTextColor(Color.parseColor("#FF9800"));
			tv_font_dotum.setTextColor(Color.parseColor("#757575"));	
		}
		UPreferences.setInt(this, "viewer_font", nFont);
	}
	/**
	 * The size label shows the 1-based index, so index 4 shows "5".
	 */
	private void setViewerFontSize(){
		nSizeIndex = Util.getPositionIndex(nSizeIndex, arrTextSizeValue.length);
		for(TextView tv_contents : arrContentsTextView){
			tv_contents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
		}
    	tv_slide_ex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
    	tv_font_size.setText(""+(nSizeIndex+1));
    	UPreferences.setInt(this, "viewer_font_size", nSizeIndex);
	}
	/**
	 * Like the font size, this applies the spacing and shows the 1-based index.
	 */
	private void setViewerLine(){
		nLineIndex = Util.getPositionIndex(nLineIndex, arrTextLineSpacingValue.length);
		for(TextView tv_contents : arrContentsTextView){
			tv_contents.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics()), 1);
		}
		
		tv_slide_ex.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics()), 1);
		tv_line_size.setText(""+(nLineIndex+1));
		UPreferences.setInt(this, "viewer_line", nLineIndex);
	}
	
	/**
	 * Scroll mode shows the scroll view, hides the page bar and scrolls to the percent. Slide mode
	 * removes the scroll TextViews, whose text tv_slide_ex already holds, keeps the title visible,
	 * maps the percent to a page and refreshes the fragments. The mode is saved in both cases.
	 */
	private void setViewerMethod(int nMethod){
		nViewerMethod = nMethod;
		if(nMethod==VIEWER_SCROLL){
			lay_scroll_viewer.setVisibility(View.VISIBLE);
			lay_slide_viewer.setVisibility(View.INVISIBLE);
			sb_page.setVisibility(View.GONE);
			tv_persent.setVisibility(View.GONE);			
			int nPos = (int) Math.ceil(sv_viewer.getScrollRange()*fPersent/100);
			sv_viewer.scrollTo(0,nPos);
			
			tv_viewer_scroll.setTextColor(Color.parseColor("#FF9800"));
			tv_viewer_slide.setTextColor(Color.parseColor("#757575"));
			
			if(lay_scroll_text.getHeight()<=lay_scroll_viewer.getHeight()){
				lay_menu.setVisibility(View.VISIBLE);
			}
		}else{
			arrContentsTextView.clear();
			lay_scroll_text.removeAllViews();
			
			lay_scroll_viewer.setVisibility(View.INVISIBLE);
			lay_slide_viewer.setVisibility(View.VISIBLE);
			sb_page.setVisibility(View.VISIBLE);
			tv_persent.setVisibility(View.VISIBLE);
			
			tv_viewer_scroll.setTextColor(Color.parseColor("#757575"));
			tv_viewer_slide.setTextColor(Color.parseColor("#FF9800"));
			
			lay_title.setVisibility(View.VISIBLE);
			setSlidePosition(fPersent);
			setSlideFragment();
		}
		drawPresent();
		UPreferences.setInt(this, "viewer_method_epub", nMethod);
	}
	
	/**
	 * Because getItemPosition returns POSITION_NONE, this rebuilds each slide fragment so style
	 * changes reach it.
	 */
	private void setSlideFragment(){
		if(mSlideAdapter!=null){
			mSlideAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Applies the current theme, size, spacing and font to a slide page's container and text view
	 * that are passed in.
	 */
	public void setSlideSetting(RelativeLayout llContents, TextView tvContents){
		llContents.setBackgroundColor(Color.parseColor(arrThemeBack[nThemeIndex]));
        tvContents.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
        tvContents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
    	tvContents.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics()), 1);
    	
        if(nFont==FONT_DOTUM){tvContents.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
        }else{tvContents.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));}
	}
	
	private void setChapterIcon(){
		iv_chapterlist.setImageResource(R.drawable.ic_epub_list);
	}
	/**
	 * Switches chapter and reloads it from its file as a fresh load.
	 */
	private void goEpisodeLoad(int nNumber){
		nChapterIndex = nNumber;
		loadChapterData(LOAD_INIT);
	}
	
	/**
	 * Switches to another sub-page of the chapter already split, without reading the file again.
	 */
	private void goArrayLoad(int nNumber){
		nPageIndex = nNumber;
		loadArrayData(LOAD_INIT);
	}
	/**
	 * 이전 및 다음화 이동
	 */
	private void goEpisode(boolean isNext){
		// Forward moves to the next sub-page, or to sub-page 0 of the next chapter; at the last
		// sub-page of the last chapter it shows a toast and clears isSlideLoad.
		if(isNext){
			if(nChapterIndex==mEChapter.size()-1){
				if(nPageIndex==mArrContent.size()-1){
					Util.showCustomToast(mActivity, "마지막입니다.",Toast.LENGTH_SHORT);
					isSlideLoad=false;
				}else{
					goArrayLoad(nPageIndex+1);
				}
			}else{
				if(nPageIndex==mArrContent.size()-1){
					nPageIndex= 0;
					goEpisodeLoad(nChapterIndex+1);
				}else{
					goArrayLoad(nPageIndex+1);
				}
			}
		}else{
			if(nChapterIndex==0){
				if(nPageIndex==0){
					Util.showCustomToast(mActivity, "맨처음입니다.",Toast.LENGTH_SHORT);
					isSlideLoad=false;
					isSlidePrev = false;
				}else{
					goArrayLoad(nPageIndex-1);
				}
			}else{
				if(nPageIndex==0){
					// -999 tells contentProcessing to open the previous chapter on its last
					// sub-page; a chapter split into 3 sub-pages opens at index 2.
					nPageIndex= -999;
					goEpisodeLoad(nChapterIndex-1);
				}else{
					goArrayLoad(nPageIndex-1);
				}
			}
		}
	}
	
	/**
	 * Builds white rows for every chapter, marking the current one. nColorIndex counts the rows
	 * before the current chapter, so with current chapter 4 the popup scrolls to row 4.
	 */
	private List<MyPocketEpubChapterData> getChapterDatas(){
		List<MyPocketEpubChapterData> mArr = new ArrayList<MyPocketEpubChapterData>();
		EpubChapterData mChapter;
		int nColorIndex=0;//리스트 색깔칠한 포지션을 표시하기위한 초기화변수 
		boolean passedCurrentChapter = false;
		
		for(int i=0; i<mEChapter.size(); i++){
			mChapter = mEChapter.get(i);
			if(nChapterIndex==i){
				mArr.add(new MyPocketEpubChapterData(mChapter.strTitle,Color.WHITE,true));
				passedCurrentChapter = true;
			}else{
				mArr.add(new MyPocketEpubChapterData(mChapter.strTitle,Color.WHITE,false));
			}
			if(!passedCurrentChapter){nColorIndex++;}
		}
		nChapterColorIndex = nColorIndex;
		
		return mArr;
	}
	
	/**
	 * Shows a 200x200 dp chapter list under the chapter icon with its right edge aligned to the
	 * icon. For example, icon x 900 px, width 60 px and dialog width 600 px give x=360.
	 */
	public void showWindowPopup(){
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(mMyPocketEpubChapterAdapter==null){mMyPocketEpubChapterAdapter = new MyPocketEpubChapterAdapter(this,null);}
		mMyPocketEpubChapterAdapter.reload(getChapterDatas());
		
		View view = getLayoutInflater().inflate(R.layout.popup_window_epub_chapterlist, null);

		final ListView lv = (ListView) view.findViewById(R.id.lv_list);		
		lv.setAdapter(mMyPocketEpubChapterAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				MyPocketEpubChapterData mData = (MyPocketEpubChapterData) mMyPocketEpubChapterAdapter.getItem(position);
				// Tapping the current chapter only closes the popup; another chapter loads from
				// sub-page 0 and replaces the scroll content instead of appending.
				if(!mData.isShow){
					if(nViewerMethod==VIEWER_SCROLL){
						isScrollAddLoad = false;
					}
					nPageIndex = 0;
					goEpisodeLoad(position);
				}
				pwMore.dismiss();
			}
		});
		
		// The selection is posted so it applies after the list is laid out.
		lv.post(new Runnable() {
			@Override
			public void run() {
				lv.setSelection(nChapterColorIndex);
			}});
		
		int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm);
		int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm);
		
		pwMore = new PopupWindow(view, dialogWidth, dialogHeight);
		pwMore.setFocusable(true);
		pwMore.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable so that taps outside close the
		// popup.
		pwMore.setBackgroundDrawable(new BitmapDrawable());	
		
		int[] location = new int[2] ;
		iv_chapterlist.getLocationOnScreen(location);
		int x = location[0]- dialogWidth + iv_chapterlist.getWidth();
		int y = location[1]+iv_chapterlist.getHeight();
		pwMore.showAtLocation(lay_viewer, Gravity.NO_GRAVITY,x, y);
		
	}
	/**
	 * Saves the brightness, hides the panel, and rescales the height records by the new scroll
	 * range over the range saved at opening minus 50 dp. Example: saved 5150 px, 50 dp=150 px, new
	 * range 6000 gives a ratio of 1.2, so 1000 becomes 1200.
	 */
	private void settingClose(){
		UPreferences.setInt(this, "viewer_bright", nBright);
		lay_setting.setVisibility(View.GONE);
		float ratio = (float)sv_viewer.getScrollRange()/(nBufHeight-Util.getDptoPx(this, 50));
		for(ScrollViewerData data : mSvData){
			data.nHeight = (int)(data.nHeight*ratio);
		}
	}
	/** Fragment Click Event */
	public void onFragmentClicked(int nPosition) {
		if(nPosition==0){
			if(nSlidePage>0){
				nSlidePage--;				
				sb_page.setProgress(nSlidePage);
			}else{
				isSlidePrev = true;
				goEpisode(false);
			}
		}else if(nPosition==1){
			if(nSlidePage<(mSlideAdapter.getCount()-1)){
				nSlidePage++;	
				sb_page.setProgress(nSlidePage);
			}else{
				goEpisode(true);
			}
		}else if(nPosition==2){
			showMenu();
		}
	}
	
	/**
	 * 버튼 클릭 이벤트
	 */
	public void onClicked(View mView){
		// Dispatches on the view's tag; "IMAGE" opens ImageViewerActivity with the episode id as
		// "IMAGE_URL" and no transition animation.
		String strAction = (String) mView.getTag();
		if(!TextUtils.isEmpty(strAction)){
			if(strAction.equals("FINISH")){
				finish();
			}else if(strAction.equals("AUTO")){
				showWindowPopup();
			}else if(strAction.equals("SCROLLVIEW")){
				showMenu();
			}else if(strAction.equals("IMAGE")){
				Intent mIntent = new Intent(this, ImageViewerActivity.class);
				mIntent.putExtra("IMAGE_URL", strEid);
				startActivity(mIntent);
				overridePendingTransition(0, 0);	
			}
		}
	}
	/** 설정 버튼 클릭 이벤트 */
	public void onSettingClicked(View v){
		String strAction = (String) v.getTag();
		if(!TextUtils.isEmpty(strAction)){
			if(strAction.equals("CLOSE")){
				// In slide mode the measuring text is split again at the new style and the pager
				// returns to the same percent; in scroll mode the percent is re-read from the
				// view.
				settingClose();
				if(nViewerMethod==VIEWER_SLIDE){
					String strTemp = tv_slide_ex.getText().toString();
					tv_slide_ex.setText("");
					tv_slide_ex.append(strTemp);
					if(mSlideAdapter!=null){
						mSlideAdapter.reload(Util.getDefTextViewStrings(tv_slide_ex, BOOK_TYPE));
						sb_page.setMax(mSlideAdapter.getCount()-1);
					}
					setSlideFragment();
					setSlidePosition(fPersent);
				}else{
					fPersent = sv_viewer.getPersent();
					drawPresent();
				}
			}else if(strAction.equals("INIT")){
				isBright = false;
				nBright = -1;
				nSizeIndex=4;
				nLineIndex=3;
				nThemeIndex=1;
				
				// setProgress(-1) is clamped to 0, and the listener then applies -1 because
				// nBright is -1; when the bar is already at 0 no change event fires, so setBright
				// is called directly.
				if (sb_bright.getProgress() == 0) {
					setBright(nBright);
				} else {
					sb_bright.setProgress(nBright);
				}
				setViewerTheme();
				setViewerFontSize();
				setViewerLine();
				setSlideFragment();
			}else if(strAction.equals("SCROLL")){
				if(nViewerMethod==VIEWER_SLIDE){
					nViewerMethod=VIEWER_SCROLL;
					/** 퍼센트가 100이면 보정 */
					if(fPersent==100){
						fPersent = 99.9f;
					}
					changeViewer();
					Util.showCustomToast(mActivity, "스크롤뷰어로 변경되었습니다.", Toast.LENGTH_SHORT);
				}
			}else if(strAction.equals("SLIDE")){
				if(nViewerMethod==VIEWER_SCROLL){
					nViewerMethod=VIEWER_SLIDE;
					// The scroll TextViews are removed before the reload, so the slide build
					// starts from the new content only.
					arrContentsTextView.clear();
					lay_scroll_text.removeAllViews();
					changeViewer();
					Util.showCustomToast(mActivity, "슬라이드뷰어로 변경되었습니다.", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	/** 한글 폰트 클릭 이벤트 */
	public void onFontClicked(View v){
		String strAction = (String) v.getTag();
		if(!TextUtils.isEmpty(strAction)){
			if(strAction.equals("DOTUM")){
				if(nFont!= FONT_DOTUM){
					nFont = FONT_DOTUM;
					setFont();
					setSlideFragment();
				}
			}else if(strAction.equals("BATANG")){
				if(nFont!= FONT_BATANG){
					nFont = FONT_BATANG;
					setFont();
					setSlideFragment();
				}
			}
		}
	}
	/** 설정크기 버튼 클릭 이벤트 */
	public void onSettingSizeClicked(View v){
		String strAction = (String) v.getTag();
		if(!TextUtils.isEmpty(strAction)){
			if(strAction.equals("UP")){
				// The index may go out of range here; setViewerFontSize passes it through
				// Util.getPositionIndex before use.
				nSizeIndex++;
			}else if(strAction.equals("DOWN")){
				nSizeIndex--;
			}
			setViewerFontSize();
			setSlideFragment();
		}
	}
	/** 설정테마 버튼 클릭 이벤트 */
	public void onSettingThemeClicked(View v){
		String strAction = (String) v.getTag();
		if(!TextUtils.isEmpty(strAction)){
			// The tag is parsed as the theme index.
			nThemeIndex = Util.getInteger(strAction);
			setViewerTheme();
			setSlideFragment();
		}
	}
	/** 설정라인 버튼 클릭 이벤트 */
	public void onSettingLineClicked(View v){
		String strAction = (String) v.getTag();
		if(!TextUtils.isEmpty(strAction)){
			if(strAction.equals("UP")){
				// Like the size, setViewerLine normalizes the index after this step.
				nLineIndex++;
			}else if(strAction.equals("DOWN")){
				nLineIndex--;
			}
			setViewerLine();
			setSlideFragment();
		}
	}
	/** 메뉴 버튼 클릭 이벤트 */
	public void onMenuClicked(View v){
		String strAction = (String) v.getTag();
		if(!TextUtils.isEmpty(strAction)){
			if(strAction.equals("SETTING")){
				// Stores the scroll range before the settings open, so settingClose can rescale
				// the height records after a style change.
				nBufHeight = sv_viewer.getScrollRange();
				lay_setting.setVisibility(View.VISIBLE);
			}else if(strAction.equals("PREV")){
				goEpisode(false);
			}else if(strAction.equals("NEXT")){
				goEpisode(true);
			}
		}
	}
	
	/**
	 * One record per scroll TextView: its chapter, its sub-page, and the cumulative scroll range
	 * after it was added, which marks its bottom edge.
	 */
	public class ScrollViewerData{
		public int nCIndex;
		public int nPage;
		public int nHeight; 	
		
		public ScrollViewerData(int nCIndex,int nPage, int nHeight){
			this.nCIndex = nCIndex;
			this.nPage = nPage;
			this.nHeight = nHeight;
		}
	}
	
	/** 슬라이드 어댑터*/
	public class SlideAdapter extends FragmentStatePagerAdapter {
		private List<String> mList;
		
		public SlideAdapter(FragmentManager fm, List<String> arr) {
			super(fm);
			mList = arr;
		}
		/**
		 * Clears the previously held list object before taking the new one, so a list handed in
		 * earlier must not be reused.
		 */
		public void reload(List<String> arr){
			mList.clear();
			mList = arr;
			notifyDataSetChanged();
		}
		public void addItem(List<String> arr){
			mList.addAll(arr);
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new FragmentMyPocketSlide built from that page's text.
			return FragmentMyPocketSlide.newInstance(mList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged recreate the fragments.
			return POSITION_NONE;
		}
		@Override
		public float getPageWidth(int position) {
			return 1f;
		}
	}
}
