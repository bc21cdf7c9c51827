/*
 * Backs a RecyclerView of reading history, mixing placeholder header rows with book rows by each
 * item's type field. Book rows show title, N_name, stop status, adult mark and cover, and an
 * orange-outlined label marks items whose is_view flag is set. BOOK_TYPE decides how that flag is
 * read: 0 compares a number, anything else compares Y/N. Taps reach OnHistoryListener as
 * STATE_SELECT or STATE_DELETE with the row position. Covers are saved as files per book id so
 * later binds load from disk, and getHideBookID applies the same flag rule to collect book ids.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundRelativeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketHistoryBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
    /**
     * getItemViewType returns these; header rows get a placeholder view and all other rows a book
     * view.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_VIEWS = 1;
    
	private List<MyPocketBookData> arrData = null;
	private LayoutInflater mInflater = null;
	private Activity activity;
	private DisplayMetrics metrics;
	/**
	 * Static, so every instance shares it; each constructor overwrites it with the screen width in
	 * pixels, and header rows use it as their width.
	 */
	static int device_width;
	/**
	 * With 0, is_view is compared as a number against 2; with any other value, it is compared with
	 * the strings Y and N.
	 */
	private int BOOK_TYPE;
	
	/**
	 * Pixel paddings from 10, 2 and 3 dp, applied around the right-hand label of flagged rows.
	 */
	private int nPaddingTen = 0;
	private int nPaddingTwo = 0;
	private int nPaddingThree = 0;
	private OnHistoryListener mOnHistoryListener;
	
	public MyPocketHistoryBookAdapter(Activity activity, List<MyPocketBookData> arrData, int BOOK_TYPE) {
		super();
		mInflater = LayoutInflater.from(activity);
		this.arrData = arrData;
		this.activity = activity;
		
		metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;
        this.BOOK_TYPE = BOOK_TYPE;
        
        nPaddingTen = Util.getDptoPx(this.activity, 10);
        nPaddingTwo = Util.getDptoPx(this.activity, 2);
        nPaddingThree = Util.getDptoPx(this.activity, 3);
	}
	
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_placeholder,null));
        } else {
            return new MyPocketBookHistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypocket_history,null));
        }
    }
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // A header row is an empty view sized to the screen width and the height stored on its
            // item.
            headerHolder.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(MyPocketHistoryBookAdapter.device_width, arrData.get(position).getHeight()));
        } else if (getItemViewType(position) == VIEW_TYPE_VIEWS) {
        	
		MyPocketBookHistoryHolder viewholder = (MyPocketBookHistoryHolder)holder;
		MyPocketBookData mData = arrData.get(position);
		
		viewholder.lay_background.setTag(position);
		viewholder.lay_right.setTag(position);
		viewholder.tv_title.setText(mData.getTitle());
		viewholder.tv_subtitle.setText(mData.getN_name());
		
		// Holders are recycled, so the right label is reset to a transparent, unpadded, empty
		// state before the flag check; otherwise a flagged row's outline and text would appear on
		// an unflagged row that reuses its holder.
		viewholder.lay_right.setVisibility(View.VISIBLE);
		viewholder.lay_right.getDelegate().setBackgroundColor(Color.parseColor("#00FFFFFF"));
		viewholder.lay_right.getDelegate().setStrokeColor(Color.parseColor("#00FFFFFF"));
		viewholder.lay_right.setPadding(0, 0, 0, 0);
		viewholder.tv_restore.setText("");
		viewholder.tv_restore.setTextColor(ContextCompat.getColor(activity,R.color.unselect_color));
		
		// For BOOK_TYPE 0 a row is flagged when is_view reads as 2 through Util.getInteger; for
		// other types, only when is_view is exactly Y.
		if(BOOK_TYPE == 0){
			if(Util.getInteger(mData.getIs_view()) == 2){
				viewholder.lay_right.setPadding(nPaddingTen, nPaddingTwo, nPaddingTen, nPaddingThree);
				viewholder.tv_restore.setText("폰에저장");
				viewholder.tv_restore.setTextColor(ContextCompat.getColor(activity,R.color.mypocket_color));
				
				viewholder.lay_right.getDelegate().setStrokeColor(Color.parseColor("#FF9800"));
			}
		}else{
			if(mData.getIs_view().equals("Y")){
				viewholder.lay_right.setPadding(nPaddingTen, nPaddingTwo, nPaddingTen, nPaddingThree);
				viewholder.tv_restore.setText("폰에저장");
				viewholder.tv_restore.setTextColor(ContextCompat.getColor(activity,R.color.mypocket_color));
				
				viewholder.lay_right.getDelegate().setStrokeColor(Color.parseColor("#FF9800"));
			}
		}
		
		// An empty or 0 step hides the label. X shows 중단, and any other value shows 중단예정.
		if(!TextUtils.isEmpty(mData.getStep()) && !mData.getStep().equals("0")){//중단
			viewholder.tv_stop.setVisibility(View.VISIBLE);
			if(mData.getStep().equals("X")){
				viewholder.tv_stop.setText("중단");
			}else{
				viewholder.tv_stop.setText("중단예정");
			}
		}else{
			viewholder.tv_stop.setVisibility(View.GONE);
		}

		if(Util.getInteger(mData.getAdult()) == 1){
			viewholder.iv_adult.setVisibility(View.VISIBLE);
        }else{
        	viewholder.iv_adult.setVisibility(View.GONE);
        }
		
		// A new listener is attached on each bind, and it reads the row from the tag set earlier
		// in this bind.
		viewholder.lay_background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnHistoryListener!=null){
    				MyPocketBookData mData = arrData.get((int)v.getTag());
    				
    				// The branch follows the flag rule with one difference: for BOOK_TYPE other
    				// than 0, only N gives STATE_SELECT, and every other value, not just Y, gives
    				// STATE_DELETE.
    				if(BOOK_TYPE == 0){
    					if(Util.getInteger(mData.getIs_view()) != 2){
        					mOnHistoryListener.onClick(MyPocketHistoryBookAdapter.this.STATE_SELECT, (int)v.getTag());
    					}else{
    						mOnHistoryListener.onClick(MyPocketHistoryBookAdapter.this.STATE_DELETE, (int)v.getTag());
    					}
    				}else{
    					if(mData.getIs_view().equals("N")){
        					mOnHistoryListener.onClick(MyPocketHistoryBookAdapter.this.STATE_SELECT, (int)v.getTag());
    					}else{
    						mOnHistoryListener.onClick(MyPocketHistoryBookAdapter.this.STATE_DELETE, (int)v.getTag());
    					}
    				}
    			}
			}
		});
		
		// The right label always reports STATE_DELETE for its row, whatever the flag.
		viewholder.lay_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnHistoryListener!=null){
					mOnHistoryListener.onClick(MyPocketHistoryBookAdapter.this.STATE_DELETE, (int)v.getTag());
    			}
			}
		});
		
		final MyPocketBookData info = arrData.get(position);
		final ImageView ivCover = viewholder.iv_cover;
		// The file path depends only on the book id, so items with the same bid share one cover
		// file.
		final File cacheFile = UFile.getPocketCoverFile(activity, info.getBid());
		// The tag holds the item object itself, and the check in onResourceReady compares it by
		// reference.
		ivCover.setTag(R.id.iv_book_cover, info);
	    if(!cacheFile.exists()){
	    	viewholder.iv_cover.setImageResource(R.drawable.noimage);
	    	
	    	// Fetches the cover as a bitmap while skipping Glide's disk cache; the only copy kept
	    	// is the file UFile.saveFile writes.
	    	Glide.with(activity)
		    .load(info.getCover())
		    .asBitmap()
		    .diskCacheStrategy(DiskCacheStrategy.NONE)
		    .into(new SimpleTarget<Bitmap>() {
	              @Override
	              public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                      // The cover is only shown if the save succeeds; on failure the noimage
                      // drawable stays. The cover is only applied while ivCover is still bound
                      // to this item.
                      if(UFile.saveFile(UFile.getPocketCoverDirectory(activity), UFile.getPocketCoverFileName(info.getBid()), resource)
                              && ivCover.getTag(R.id.iv_book_cover) == info){
                    	  Glide.with(activity).load(cacheFile).into(ivCover);
                      }
	              }
	          });
	    }else{
	    	Glide.with(activity).load(cacheFile).into(ivCover);
	    }
      }
    }
	
	@Override
    public int getItemCount() {
        return (arrData != null ? arrData.size() : 0);
    }   
	
	@Override 
    public int getItemViewType(int position) {
        // A type equal to header makes a header row, and any other type a book row; a null type
        // throws NullPointerException. With no list, the position itself is returned.
        if (arrData != null) {
            return arrData.get(position).getType().equals("header") ? VIEW_TYPE_HEADER
                    : VIEW_TYPE_VIEWS;
        }
        return position;
    }
	
	public void add(List<MyPocketBookData> list){
		// A null list is ignored; otherwise arrData must be non-null.
		if(list!=null){
			arrData.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public Object getItem(int position) {
		return arrData.get(position);
	}
	
	/**
	 * nIndex must be a valid position; rows after it move up by one.
	 */
	public void deleteItem(int nIndex){
		arrData.remove(nIndex);
		notifyDataSetChanged();
	}
	
	/**
	 * Uses the same flag rule as onBindViewHolder: with BOOK_TYPE 0 and is_view values 2, 0, 2, it
	 * returns the first and third bids in list order.
	 */
	public List<String> getHideBookID(){
		List<String> arr = new ArrayList<String>();
		if(arrData!=null){
			for(MyPocketBookData item:arrData){
				if(BOOK_TYPE == 0){
					if(Util.getInteger(item.getIs_view()) == 2){
						arr.add(item.getBid());
					}
				}else{
					if(item.getIs_view().equals("Y")){
						arr.add(item.getBid());
					}
				}
			}
		}
		return arr;
	}
	
	public void clear() {
		if(arrData!=null) arrData.clear();
		notifyDataSetChanged();
	}
	
	public void reload(List<MyPocketBookData> newArrData){
		reload(newArrData, false);
	}
	/**
	 * Copies into a new list the adapter owns only the items whose is_use reads below 3 through
	 * Util.getInteger, keeping their order; is_use values 0, 3, 2 keep the first and last.
	 * newArrData must be non-null, or the loop throws NullPointerException.
	 */
	public void reload(List<MyPocketBookData> newArrData, boolean isTop){

		List<MyPocketBookData> list = new ArrayList<MyPocketBookData>();
		
		
		for(MyPocketBookData item : newArrData){
			if(Util.getInteger(item.getIs_use()) < 3){
				list.add(item);
			}
		}
		
		arrData = list;
		notifyDataSetChanged();
	}
	
	public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mHeaderView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
        }
    }
	
	public class MyPocketBookHistoryHolder extends RecyclerView.ViewHolder {
		TextView tv_title;
		TextView tv_subtitle;
		ImageView iv_adult;
		ImageView iv_cover;
		TextView tv_stop;
		RelativeLayout lay_background;
		RoundRelativeLayout lay_right;
		TextView tv_restore;
		public MyPocketBookHistoryHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
			tv_stop = (TextView) itemView.findViewById(R.id.tv_stop);
			tv_restore = (TextView) itemView.findViewById(R.id.tv_restore);
			iv_adult = (ImageView) itemView.findViewById(R.id.iv_adult);
			iv_cover = (ImageView) itemView.findViewById(R.id.iv_book_cover);
			lay_background = (RelativeLayout) itemView.findViewById(R.id.lay_background);
			lay_right = (RoundRelativeLayout) itemView.findViewById(R.id.lay_right);
		}
	}
	
	public void setOnHistoryListener(OnHistoryListener onHistoryListener) {
		this.mOnHistoryListener = onHistoryListener;
	}
	/**
	 * Passed as the state argument of OnHistoryListener.onClick.
	 */
	public final static int STATE_SELECT = 0;
	public final static int STATE_DELETE = 1;
	public interface OnHistoryListener{
		public void onClick(int state, int nIndex);
	};
}
