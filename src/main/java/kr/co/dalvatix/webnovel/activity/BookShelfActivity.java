/*
 * Shows the user's saved books as list rows of up to three covers each, read from ShelfDBMgr. A
 * tapped book opens a VolumeFragment in a right-hand panel, and a delete mode lets books be ticked
 * and removed after a confirmation dialog. onResume reloads m_aryShelfData, and ShelfListAdapter
 * and cShelfListHolder read that same field to bind rows. The per-book bIsDelete flags are set by
 * the checkboxes, counted by the delete button, passed to deleteBook on confirm and cleared on
 * cancel. The viewer-mode choice is read from SharedPreferences in onCreate and saved in
 * onDestroy, and bus events open links in between.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvatix.view.UDialog;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadCouponEvent;
import kr.co.dalvatix.eventbus.LoadUrlEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.anim.CloseAnimation;
import kr.co.dalvatix.webnovel.anim.ExpandAnimation;
import kr.co.dalvatix.webnovel.base.BookShelfListData;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.Util;

public class BookShelfActivity extends NativeBaseActivity implements UDialog.UDialogClickListener{
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
	 */
	public static Activity mBookShelfActivity = null;
	private NativeBaseActivity	mActivity;
	private Context mContext;
	private UDialog mUDialog;
	/**
	 * Stored in nDialogType by showUDialog so that onClick knows which dialog was answered.
	 */
	public static final int DIALOG_DELETE						= 0;
	public static final int DIALOG_DELETE_ERROR					= 1;
	private BookShelfListData bufBookshelfData;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.shelf_new;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBookShelfActivity = this;
		mActivity = this;
		mContext = this;
		
		mUDialog = new UDialog(mActivity);
		mUDialog.setUDialogClickListener(this);
		SharedPreferences pref = getSharedPreferences(Constant.PREF_KEY_NAME, Context.MODE_PRIVATE);
        // Defaults to true, the vertical scroll viewer, when nothing has been saved yet.
        isScrollView = pref.getBoolean("viewer", true);
		initLayout();
		
		if(m_aryAdapter != null)
			m_shelfListView.setAdapter(m_aryAdapter);
		else
		{
			m_aryAdapter = new ShelfListAdapter(this);
			m_shelfListView.setAdapter(m_aryAdapter);
		}
		
		setVolumeFragment();

		// Lets the two @Subscribe FinishLoad methods receive bus events until onDestroy
		// unregisters this.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		// Saves the viewer toggle under "viewer" so the next onCreate restores it; commit writes
		// synchronously before the activity goes away.
		SharedPreferences pref = getSharedPreferences(Constant.PREF_KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("viewer", isScrollView);
        editor.commit();

		BusProvider.getInstance().unregister(this);

		mBookShelfActivity = null;
		ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
		shelfDBMgr.close();

		super.onDestroy();
	}

	/* Layout param	*/
	final int DELETE_STATE_START 							= 0;
	final int DELETE_STATE_SELECT							= 1;
	final String VOLUME_FRG_TAG								= "Volume";
	/**
	 * Pixel width of the right-hand book-info panel, computed in initLayout.
	 */
	private int m_nMenuWidth 								= 0;
	/**
	 * Outer list holds one entry per list row and each inner list holds that row's books;
	 * cShelfListHolder shows at most the first three.
	 */
	private ArrayList<ArrayList<BookShelfListData>> m_aryShelfData			= null;
	/**
	 * True while the delete bar is shown; it makes the checkboxes visible and stops book taps from
	 * opening the panel.
	 */
	boolean m_bIsDeleteMode									= false;
	ListView m_shelfListView 								= null;
	ShelfListAdapter m_aryAdapter							= null;
	ListView m_fragListView									= null;		//책 정보 이벤트를 위해 
	RelativeLayout m_layDeleteMenu							= null;
	LinearLayout m_layCloseBookInfo							= null;
	ImageView imgViewer = null;
	ImageView imgScrollViewer = null;
	public boolean isScrollView;
	private RelativeLayout m_lay_title;

	/**
	 * Panel width as a fraction of screen width, used as a RELATIVE_TO_SELF offset for the slide
	 * animations.
	 */
	float m_movePer										= 0f;
	private void initLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts 288dp to pixels, adding 0.5 before the cast to round; at density 2.0 this is
		// 576.5, stored as 576.
		m_nMenuWidth = (int)(288*(getResources().getDisplayMetrics().density)+0.5);
		// Uses the unrounded value over the screen width; with 576.5 on a 1080px screen this is
		// about 0.534. It equals the panel width only because the main slider is set to the full
		// screen width below.
		m_movePer = (float)((288*(getResources().getDisplayMetrics().density)+0.5)/metrics.widthPixels);
		
		imgScrollViewer = (ImageView) findViewById(R.id.imgScrollViewer);
		imgViewer = (ImageView) findViewById(R.id.imgViewer);
		setViewer();
		
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(onClickListener);
		((Button) findViewById(R.id.btnDelete)).setOnClickListener(onClickListener);
		
		m_layCloseBookInfo = (LinearLayout) findViewById(R.id.layCloseBookInfo);
		m_layCloseBookInfo.setVisibility(View.GONE);
		m_layCloseBookInfo.setEnabled(false);
		// Returning true consumes every touch on the overlay, so the list under it gets none while
		// the panel is open.
		m_layCloseBookInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeBookInfo();
				return true;
			}
		});
		
		m_layDeleteMenu = (RelativeLayout) findViewById(R.id.layDeleteMenu);
		m_shelfListView = (ListView) findViewById(R.id.shelfList);
		m_shelfListView.setDivider(null);
          m_lay_title = (RelativeLayout) findViewById(R.id.lay_title);
          m_lay_title.setBackgroundResource(R.color.unit_color);
		m_layMainSlider = (RelativeLayout) findViewById(R.id.layMainSlider);
		FrameLayout.LayoutParams lp_main = (FrameLayout.LayoutParams) m_layMainSlider.getLayoutParams();
		lp_main.width = metrics.widthPixels;
		m_layMainSlider.setLayoutParams(lp_main);

		m_layRightMenu = (RelativeLayout) findViewById(R.id.layRightMenu);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nItem	= v.getId();
			if(nItem == R.id.btnCancel) {
				onDeleteCancelProcess();
			} else if (nItem == R.id.btnDelete) {
				// Only counts ticked books across all rows; the deletion itself happens in onClick
				// after the user confirms.
				int nTotalDeleteBookCount = 0;
				if(m_aryShelfData != null)
				{
					for(ArrayList<BookShelfListData> selShelfData : m_aryShelfData)
					{
						Iterator<BookShelfListData> shelfIterator = selShelfData.iterator();
						while (shelfIterator.hasNext()) {
							BookShelfListData item = shelfIterator.next();
							if(item.bIsDelete)
								++nTotalDeleteBookCount;
						}
					}
				}
				
				// A count of zero shows the "select a book" prompt instead of the confirmation.
				if (nTotalDeleteBookCount > 0) {
					showUDialog(DIALOG_DELETE, getString(R.string.format_book_delete, nTotalDeleteBookCount));
				} else {
					showUDialog(DIALOG_DELETE_ERROR);
				}
				
			}
		}
	};
		
	public void onBackClicked(View v)
	{
		finish();
	}
	
	private void setViewer(){
		// Exactly one of the two viewer icons is visible, matching the current mode.
		if (isScrollView){
			imgViewer.setVisibility(View.GONE);
			imgScrollViewer.setVisibility(View.VISIBLE);
		}else{
			imgViewer.setVisibility(View.VISIBLE);
			imgScrollViewer.setVisibility(View.GONE);
		}
	}
	
	public void onViewerSetClicked(View v)
	{
		// Only flips the in-memory flag; it is written to preferences in onDestroy.
		isScrollView = !isScrollView;
		setViewer();
		Toast.makeText(this, (isScrollView ? "세로" : "가로") + "보기 뷰어로 설정되었습니다.", Toast.LENGTH_SHORT).show();
		
	}
	
	public void onTrashClicked(View v)
	{
		toggleDeleteMenu();
	}
   
   ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//Book info
	private RelativeLayout m_layMainSlider							= null;
	private RelativeLayout m_layRightMenu							= null;
	/**
	 * Makes the panel visible and builds an ExpandAnimation over the main slider, using the panel
	 * width and a horizontal range from 0 to -m_movePer. It then enables the overlay that closes
	 * the panel on touch.
	 */
	public void showBookInfo() {
		m_layRightMenu.setVisibility(View.VISIBLE);
		ExpandAnimation show = new ExpandAnimation(m_layMainSlider, m_nMenuWidth,
		        "right", Animation.RELATIVE_TO_SELF, 0.0f, 
		        Animation.RELATIVE_TO_SELF, -m_movePer, 
		        Animation.ABSOLUTE, 0.0f, 
		        Animation.ABSOLUTE, 0.0f);
		m_layCloseBookInfo.setVisibility(View.VISIBLE);
		m_layCloseBookInfo.setEnabled(true);
	}
	
	/**
	 * Builds the reverse range, from -m_movePer back to 0, disables the fragment's list and hides
	 * the overlay, so onBackPressed finishes on the next press.
	 */
	public void closeBookInfo() {
	    CloseAnimation closeAnimation = new CloseAnimation(m_layMainSlider, m_nMenuWidth,
		        Animation.RELATIVE_TO_SELF, -m_movePer, 
		        Animation.RELATIVE_TO_SELF, 0.0f, 
		        Animation.ABSOLUTE, 0.0f, 
		        Animation.ABSOLUTE, 0.0f);
		m_fragListView.setEnabled(false);
		m_layCloseBookInfo.setVisibility(View.GONE);
		m_layCloseBookInfo.setEnabled(false);
	}
	
	/**
	 * Clears every bIsDelete flag, so the next delete mode starts with nothing ticked, then
	 * redraws the rows to hide the checkboxes.
	 */
	void onDeleteCancelProcess(){
		m_layDeleteMenu.setVisibility(View.GONE);
		m_bIsDeleteMode = false;
		if(m_aryShelfData != null)
		{
			for(ArrayList<BookShelfListData> selShelfData : m_aryShelfData)
			{
				Iterator<BookShelfListData> shelfIterator = selShelfData.iterator();
				while (shelfIterator.hasNext()) {
					BookShelfListData item = shelfIterator.next();
					if(item.bIsDelete)
						item.bIsDelete = false;
				}
			}
		}
		if(m_aryAdapter != null) m_aryAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
		shelfDBMgr.open(this);
		if(m_aryShelfData != null)
		{
			ArrayList<ArrayList<BookShelfListData>> pArryList = shelfDBMgr.getBookShelfList();
			m_aryShelfData.clear();
			if(pArryList != null && pArryList.size() > 0)
				m_aryShelfData.addAll(pArryList);
		}
		else
		{
			m_aryShelfData = shelfDBMgr.getBookShelfList();
		}
		if(m_aryAdapter != null) m_aryAdapter.notifyDataSetChanged();
		
		boolean isEmptyShelf = false;
		if(m_aryShelfData == null || m_aryShelfData.size() == 0)
			isEmptyShelf = true;

		String loginID = Util.getMB_ID(this);
		// The shelf is no longer supported: close it unless it has books (or for the exempt account)
		if(!loginID.equals("shelf.tester@mail.example") && isEmptyShelf) {
            Util.showCustomToast(this, "내책장은 더이상 지원하지 않습니다.", Toast.LENGTH_SHORT);

			// A Handler made with no looper binds to the calling thread, which is the main thread
			// in onResume.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}
	}
	
	/**
	 * Null is ignored. Otherwise the book goes to the tagged fragment at index 0 if it exists, and
	 * the fragment's list is kept so closeBookInfo can disable it. Screen tracking runs only when
	 * bookID is non-null.
	 */
	public void sendBookID(BookShelfListData data) {
		if(data == null) return;

		bufBookshelfData = data;
		VolumeFragment volumeFragment = (VolumeFragment) getSupportFragmentManager().findFragmentByTag(VOLUME_FRG_TAG);
		if(volumeFragment != null)
		{
			volumeFragment.setBookItem(data, 0);
			m_fragListView = volumeFragment.m_volumeList;
		}


		if(data.bookID != null){
			Util.setScreenTracker(mFirebaseAnalytics, this,"bookshelf_chapters/"+data.bookID );
		}
	}
	
	/**
	 * Attaches the tagged fragment if the FragmentManager already holds one; otherwise it adds a
	 * new one into layRightMenu under VOLUME_FRG_TAG, which sendBookID uses to find it.
	 */
	public void setVolumeFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		Fragment volumeFragment = fm.findFragmentByTag(VOLUME_FRG_TAG);
		if(volumeFragment != null) fragmentTransaction.attach(volumeFragment);
		else fragmentTransaction.add(R.id.layRightMenu, new VolumeFragment(), VOLUME_FRG_TAG);
		fragmentTransaction.commit();
	}
	
	/**
	 * Caches the three book slots of one row view; each view array is looked up once per row, on
	 * the first bind.
	 */
	public class cShelfListHolder {
		private View _base = null;					 
		LinearLayout[] _layBookItem  = null;		 
		ImageView[] _imgBookThumb = null;		 
		TextView[] _txtBookName  = null;	     
		CheckBox[] _delChkBox   = null;		     
		
		public cShelfListHolder(View base) {
			_base = base;
		}
		
		public void setValse(int nPos){
			// Fetches row nPos's books from the shared shelf list.
			@SuppressWarnings("unchecked") ArrayList<BookShelfListData> selShelfData = (ArrayList<BookShelfListData>) m_aryShelfData.get(nPos);
			if(_layBookItem == null)
			{
				_layBookItem = new LinearLayout[3];
				String strPackageName = getPackageName();
				Resources resources = getResources();

				for(int ii = 0; ii < 3; ++ii)
				{
					// Slot views are found by the names layBookItem1 to layBookItem3, so the row
					// layout must use these exact names.
					int nResourceId = resources.getIdentifier("layBookItem" + (ii+1), "id", strPackageName);
					LinearLayout layAniImg = (LinearLayout) _base.findViewById(nResourceId);
					// The listener is set once but reads the book from the tag at click time, so a
					// recycled row opens the book it currently shows.
					layAniImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!m_bIsDeleteMode){
								BookShelfListData bufBookshelfData = (BookShelfListData)v.getTag();
								sendBookID(bufBookshelfData);
							}
						}
					});
					_layBookItem[ii] = layAniImg;
				}
			}
			
			if(_imgBookThumb == null)
			{
				_imgBookThumb = new ImageView[3];
				String strPackageName = getPackageName();
				Resources resources = getResources();

				for(int ii = 0; ii < 3; ++ii)
				{
					int nResourceId = resources.getIdentifier("imgBookThumb" + (ii+1), "id", strPackageName);
					ImageView imgBookThumb = (ImageView) _base.findViewById(nResourceId);
					_imgBookThumb[ii] = imgBookThumb;
				}
			}
			
			if(_txtBookName == null)
			{
				_txtBookName = new TextView[3];
				String strPackageName = getPackageName();
				Resources resources = getResources();

				for(int ii = 0; ii < 3; ++ii)
				{
					int nResourceId = resources.getIdentifier("txtBookName" + (ii+1), "id", strPackageName);
					TextView txtBookName = (TextView) _base.findViewById(nResourceId);
					_txtBookName[ii] = txtBookName;
				}
			}
			
			if(_delChkBox == null)
			{
				_delChkBox = new CheckBox[3];
				String strPackageName = getPackageName();
				Resources resources = getResources();

				for(int ii = 0; ii < 3; ++ii)
				{
					int nResourceId = resources.getIdentifier("delChkBox" + (ii+1), "id", strPackageName);
					CheckBox delChkBox = (CheckBox) _base.findViewById(nResourceId);
					_delChkBox[ii] = delChkBox;
					// Flips the flag on the tagged book. setValse restores the checked state from
					// bIsDelete, so ticks survive row recycling while scrolling.
					delChkBox.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							BookShelfListData item = (BookShelfListData) v.getTag();
							if(item.bIsDelete)
								item.bIsDelete = false;
							else
								item.bIsDelete = true;
						}
					});
				}
			}
			
			for(int ii = 0; ii < 3; ++ii)
			{
				// Extra slots become INVISIBLE rather than GONE, keeping slot widths fixed; a row
				// holding two books hides only the third slot.
				if(ii >= selShelfData.size())
				{
					_layBookItem[ii].setVisibility(View.INVISIBLE);
				}
				else
				{
					_layBookItem[ii].setVisibility(View.VISIBLE);
					BookShelfListData item_data = selShelfData.get(ii);
					_txtBookName[ii].setText(item_data.bookName);
					_layBookItem[ii].setTag(item_data);
					if(m_bIsDeleteMode)
					{
						_delChkBox[ii].setVisibility(View.VISIBLE);
						// The tag is set only in delete mode, the only time the checkbox is
						// visible and can be clicked.
						_delChkBox[ii].setTag(item_data);
						_delChkBox[ii].setChecked(item_data.bIsDelete);
					}
					else
					{
						_delChkBox[ii].setVisibility(View.GONE);
					}
					// Drops the slot's previous image before a recycled view shows another book.
					Util.releaseImageViewImg(_imgBookThumb[ii]);
					// Builds the path as the external files dir + "/." + bookID + "/bookRes/" +
					// thumbName; bookID 12 and thumbName a.jpg give <dir>/.12/bookRes/a.jpg. A
					// missing file or an undecodable bitmap falls back to the noimage background.
					String strThumbPath = getExternalFilesDir(null).getPath() + "/." + item_data.bookID + "/bookRes/" + item_data.thumbName;
					if(new File(strThumbPath).exists())
					{
						Bitmap iBitmap = BitmapFactory.decodeFile(strThumbPath);
						if(iBitmap != null)
							_imgBookThumb[ii].setImageBitmap(iBitmap);
						else
							_imgBookThumb[ii].setBackgroundResource(R.drawable.noimage);
					}
					else
						_imgBookThumb[ii].setBackgroundResource(R.drawable.noimage);							
				}
			}
		}
	}
	
	/**
	 * getCount reads m_aryShelfData directly rather than the list passed to super, so onResume
	 * assigning a new list is still seen.
	 */
	class ShelfListAdapter extends ArrayAdapter<ArrayList<BookShelfListData>> {
	    
	    Context context;
	    
	    ShelfListAdapter(Context context) {
	      super(context, R.layout.cell_bookshelf, m_aryShelfData);
	      this.context = context;
	    }
	    
	    @Override
	    public int getCount() {
	    	return m_aryShelfData != null ? m_aryShelfData.size() : 0;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      View row = null;  
	      cShelfListHolder holder = null;
	      // Inflates only when no recycled view is supplied; the holder rides in the view's tag so
	      // its cached slots are reused.
	      if(convertView == null)
	      {
	    	  LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    	  row = inflater.inflate(R.layout.cell_bookshelf, null);
	    	  holder = new cShelfListHolder(row);
	    	  row.setTag(holder);
	      }
	      else
	      {
	    	  row = convertView;
	    	  holder = (cShelfListHolder)row.getTag();
	      }
	      
	      holder.setValse(position);
	      return(row);
	    }
	}


	void toggleDeleteMenu() {
		// Uses the delete bar's visibility as the mode switch: showing the bar enters delete mode,
		// and a second press cancels and clears all ticks.
		if (m_layDeleteMenu.getVisibility() == View.GONE) {
			m_layDeleteMenu.setVisibility(View.VISIBLE);
			m_bIsDeleteMode =true;
			if(m_aryAdapter != null) m_aryAdapter.notifyDataSetChanged();
		} else {
			onDeleteCancelProcess();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open book panel and finishes only when none is open.
		if (m_layCloseBookInfo.getVisibility() == View.VISIBLE) {
			closeBookInfo();
		} else {
			finish();
		}
	}
	
	/**
	 * Remembers which dialog is open so that onClick can act on the right one.
	 */
	private int nDialogType;
	
	private void showUDialog(int nDialogType) {
		showUDialog(nDialogType, "");
	}
	
	private void showUDialog(int nDialogType, String msg) {
		// Returns early while a dialog is already showing, so nDialogType can't be overwritten
		// before it is answered.
		if (mUDialog.isShowing()) return;
		this.nDialogType = nDialogType;
		// The delete confirmation has two buttons and can't be cancelled; the error prompt has one
		// button and can be.
		if (this.nDialogType == DIALOG_DELETE){
			mUDialog.setTitle(getString(R.string.title_noti));
			mUDialog.setText(msg);
			
			mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
			mUDialog.setCancel(false);
		} else if (this.nDialogType == DIALOG_DELETE_ERROR) {
			mUDialog.setTitle(getString(R.string.title_noti));
			mUDialog.setText(getString(R.string.sel_delete_book));
			mUDialog.setButton(getString(R.string.btn_ok));
			mUDialog.setCancel(true);
		}
		
		mUDialog.showDialog();
	}
	
	@Override
	public void onClick(UDialog udlg, int clickID) {
		// Only clickID 1 on the delete dialog acts; every other ID, and any click on the error
		// prompt, does nothing.
		if (clickID == 1) {
			if (nDialogType == DIALOG_DELETE) {
				ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
				shelfDBMgr.open(this);
				// deleteBook gets the whole shelf and returns the count shown in the toast; the
				// shelf is then reloaded in place so the adapter sees the result.
				int nDeleteFinalCount = shelfDBMgr.deleteBook(m_aryShelfData);	// 선택된 권 삭제
				Toast.makeText(this, String.format(getString(R.string.format_book_delete_ok), nDeleteFinalCount), Toast.LENGTH_SHORT).show();
				ArrayList<ArrayList<BookShelfListData>> pArryList = shelfDBMgr.getBookShelfList();
				m_aryShelfData.clear();
				if(pArryList != null && pArryList.size() > 0)
					m_aryShelfData.addAll(pArryList);
				if(m_aryAdapter != null) m_aryAdapter.notifyDataSetChanged();
			}
		}
	}

	@Subscribe
	public void FinishLoad(LoadUrlEvent event) {
		// Ignores a null event or an empty URL; otherwise the URL is opened through Util.loadLink.
		if (event == null || TextUtils.isEmpty(event.getUrl())){
			return;
		}
		Util.loadLink(mActivity, mContext, event.getUrl(), "북팔");
	}

	@Subscribe
	public void FinishLoad(LoadCouponEvent event) {
		if (event == null) return;
		// Any coupon event opens the fixed coupon URL from resources.
		Util.loadLink(mActivity, mContext, getString(R.string.url_webview_ordercoupon), "쿠폰 충전" );
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false means no options menu is shown.
		return false;
	}
}
