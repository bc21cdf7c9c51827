/*
 * Feeds a RecyclerView from a list of pocket-shelf book records. Records whose type is "header"
 * become blank spacer rows sized by their own height, and every other record becomes a book row in
 * a grid or linear layout chosen through setViewType. Binding a book row fills its text and
 * badges, reads a count from the shelf database, and shows a cover: from a saved file, or else
 * downloaded with Glide, saved, then loaded from that file. In delete mode, set by setDeleteMode,
 * taps flip each record's isDelete flag and report the marked bids to the OnBookCheckBoxListener;
 * outside it, taps report the row position as an item click. The list passed in is held by
 * reference, so add, deleteItem and clear change the caller's list, while reload swaps in another
 * list.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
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
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types handed to RecyclerView: any non-header row gets VIEW_TYPE_VIEWS unless the layout
	 * mode is ITEM_VIEW_LINEAR.
	 */
	private final int VIEW_TYPE_HEADER = 0;
	private final int VIEW_TYPE_VIEWS = 1;
	private final int VIEW_TYPE_VIEWS_LINEAR = 2;

	/**
	 * Values callers pass to setViewType; only ITEM_VIEW_LINEAR is compared, so any other value
	 * gives the grid layout.
	 */
	public final int ITEM_VIEW_GRID = 0;
	public final int ITEM_VIEW_LINEAR = 1;

	private MyPocketBookActivity activity;
	private Context mContext;

	private List<MyPocketBookData> arrData = null;
	private LayoutInflater mInflater = null;

	/**
	 * Static, so it is shared by every instance and overwritten by each construction; it is used
	 * only as the header row width.
	 */
	static int device_width;

	private DisplayMetrics metrics;
	/**
	 * ITEM_VIEW_TYPE is the grid/linear mode from setViewType; ITEM_TYPE is fixed at construction
	 * and picks the count unit: 0 gives "화", anything else "권".
	 */
	private int ITEM_VIEW_TYPE = 0;
	private int ITEM_TYPE = 0;

	/**
	 * Screen width is read once here, so header width keeps this value until another adapter is
	 * built.
	 */
	public MyPocketBookAdapter(MyPocketBookActivity activity, List<MyPocketBookData> data, int TYPE) {
		this.mInflater = LayoutInflater.from(activity);
		this.arrData = data;
		this.activity = activity;
		this.mContext = activity;

		metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		device_width = metrics.widthPixels;
		this.ITEM_TYPE = TYPE;

	}

	/**
	 * Opens a ShelfDBMgr on each call, which happens on every linear-row bind. An ownType that
	 * Util.getInteger reads as 0 counts episode records for the bid; any other value counts epub
	 * book records. Any exception leaves the count at 0, which hides the count badge.
	 */
	private int getDbCount(String bid, String ownType) {
		ShelfDBMgr db_mgr = new ShelfDBMgr();
		db_mgr.open(mContext);

		int count = 0;
		try {
			if (Util.getInteger(ownType) == 0) {
				count = db_mgr.getMyPocketEpisodeCount(bid);
			} else {
				count = db_mgr.getMyPocketEpubBookCount(bid);
			}
		} catch (Exception e) {

		}

		return count;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

		// Rows are inflated with no parent, so the header's size comes from the layout params set
		// in onBindViewHolder.
		if (viewType == VIEW_TYPE_HEADER) {
			return new HeaderViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_placeholder, null));
		} else {

			// Linear and grid book rows have separate view types, so RecyclerView never gives a
			// holder of one kind to a row of the other after setViewType.
			if (viewType == VIEW_TYPE_VIEWS_LINEAR)
				return new MyPocketBookLinearHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_mypocket_book_linear, null));
			else {
				return new MyPocketBookGridHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_mypocket_book_grid, null));
			}

		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// A header record with height 300 becomes a blank view as wide as the screen and 300
		// pixels tall.
		if (getItemViewType(position) == VIEW_TYPE_HEADER) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			headerViewHolder.mHeaderView.setLayoutParams(
					new LinearLayout.LayoutParams(device_width, arrData.get(position).getHeight()));
		} else {
			// Dispatch goes by holder class. The holder was created for this row's view type, so
			// it decides which binder runs.
			if (holder instanceof MyPocketBookLinearHolder)
				setLinearBookItem(holder, position);
			else {
				setGridBookItem(holder, position);
			}
		}
	}

	private void setLinearBookItem(RecyclerView.ViewHolder holder, int position) {
		final MyPocketBookLinearHolder linearViewHolder = (MyPocketBookLinearHolder) holder;
		final MyPocketBookData info = arrData.get(position);

		linearViewHolder.tv_title.setText(info.getTitle());
		linearViewHolder.tv_subTitle.setText(info.getN_name());

		if (Util.getInteger(info.getAdult()) == 1) {
			linearViewHolder.iv_adult.setVisibility(View.VISIBLE);
		} else {
			linearViewHolder.iv_adult.setVisibility(View.GONE);
		}

		final ImageView coverView = linearViewHolder.iv_book_cover;
		final File coverFile = UFile.getPocketCoverFile(activity, info.getBid());
		// Recorded before any load starts, so the async callback below can tell whether this
		// holder still shows the same book.
		linearViewHolder.boundBid = info.getBid();
		// Once a cover has been saved, every later bind takes this branch and loads the local
		// file.
		if (coverFile.exists()) {
			Glide.with(activity).load(coverFile).into(linearViewHolder.iv_book_cover);
		} else {
			// The placeholder shows while the download runs. Glide's disk cache is skipped because
			// the bitmap is written by UFile.saveFile to the path coverFile points at.
			coverView.setImageResource(R.drawable.noimage);
			Glide.with(activity).load(info.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg) {
							// Runs when the download finishes; the loaded image is shown only if
							// saving succeeds.
							boolean isFileSave = UFile.saveFile(UFile.getPocketCoverDirectory(activity),
									UFile.getPocketCoverFileName(info.getBid()), resource);
							if (isFileSave && TextUtils.equals(linearViewHolder.boundBid, info.getBid())) {
								// coverView may have been recycled for another row by the time the
								// download finishes, so the cover is loaded only if the holder
								// still shows this book.
								Glide.with(activity).load(coverFile).into(coverView);
							}
						}
					});
		}

		// The tag is reset on each bind, so a recycled view reports its current position to the
		// listener.
		linearViewHolder.rl_background.setTag(position);
		linearViewHolder.rl_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside delete mode, a tap is an item click. In delete mode, it flips the
				// record's mark, sends the full list of marked bids, and rebinds only that row to
				// redraw its check overlay.
				if (!isDelete) {
					int clk_position = (int) v.getTag();
					if (mOnBookCheckBoxListener != null)
						mOnBookCheckBoxListener.onItemClick(clk_position);
				} else {
					int clk_position = (int) v.getTag();
					arrData.get(clk_position).isDelete = !arrData.get(clk_position).isDelete;
					if (mOnBookCheckBoxListener != null)
						mOnBookCheckBoxListener.onCheckBox(getCheckedBids());
					notifyItemChanged(clk_position);
				}
			}
		});

		// Step values: empty or "0" hide the label, "X" shows "중단", and any other value shows
		// "중단예정".
		linearViewHolder.tv_stop.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(info.getStep()) && !info.getStep().equals("0")) {
			linearViewHolder.tv_stop.setVisibility(View.VISIBLE);
			if (info.getStep().equals("X")) {
				linearViewHolder.tv_stop.setText("중단");
			} else {
				linearViewHolder.tv_stop.setText("중단예정");
			}
		} else {
			linearViewHolder.tv_stop.setVisibility(View.GONE);
		}

		// A count of 12 shows "총 12화" when ITEM_TYPE is 0 and "총 12권" otherwise; a count of 0
		// hides the badge.
		int count = getDbCount(info.getBid(), info.getOwnType());

		if (count > 0) {
			linearViewHolder.rl_episode_count.setVisibility(View.VISIBLE);
			linearViewHolder.tv_episode_count.setText("총 " + count + (ITEM_TYPE == 0 ? "화" : "권"));
		} else {
			linearViewHolder.rl_episode_count.setVisibility(View.GONE);
		}

		// A marked row gets a transparent overlay, a filled check circle with stroke width 0, and
		// a white icon. An unmarked row gets a half-transparent black overlay, an empty circle
		// with a gray stroke of width 1, and a gray icon.
		if (isDelete) {
			linearViewHolder.lay_check.setVisibility(View.VISIBLE);
			linearViewHolder.rl_check.getDelegate().setBackgroundColor(
					ContextCompat.getColor(mContext, info.isDelete ? R.color.mypocket_color : R.color.empty));
			linearViewHolder.rl_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,
					info.isDelete ? R.color.mypocket_color : R.color.color_data_gray));
			linearViewHolder.rl_check.getDelegate().setStrokeWidth(info.isDelete ? 0 : 1);

			linearViewHolder.lay_check.setBackgroundColor(Color.parseColor(info.isDelete ? "#00000000" : "#88000000"));
			linearViewHolder.iv_check.setColorFilter(ContextCompat
					.getColor(mContext, info.isDelete ? android.R.color.white : R.color.color_data_gray));
		} else {
			// Every state is set on each bind, so a recycled holder never keeps another book's
			// overlay.
			linearViewHolder.lay_check.setVisibility(View.GONE);
		}

	}

	/**
	 * Unlike the linear row, taps are split by view: the book area opens the book only outside
	 * delete mode, and the check layer toggles the mark only in delete mode.
	 */
	private void setGridBookItem(RecyclerView.ViewHolder holder, int position) {

		final MyPocketBookGridHolder gridViewHolder = (MyPocketBookGridHolder) holder;
		final MyPocketBookData info = arrData.get(position);

		gridViewHolder.lay_mypocket_book.setTag(position);
		gridViewHolder.lay_mypocket_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clk_position = (int) v.getTag();
				if (!isDelete) {
					if (mOnBookCheckBoxListener != null)
						mOnBookCheckBoxListener.onItemClick(clk_position);
				}
			}
		});

		gridViewHolder.lay_check.setTag(position);
		gridViewHolder.lay_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isDelete) {
					int clk_position = (int) v.getTag();
					arrData.get(clk_position).isDelete = !arrData.get(clk_position).isDelete;
					if (mOnBookCheckBoxListener != null)
						mOnBookCheckBoxListener.onCheckBox(getCheckedBids());
					notifyItemChanged(clk_position);
				}
			}
		});

		gridViewHolder.tv_title.setText(info.getTitle());
		// Only the first 10 characters of the update string are shown; for example, a 19-character
		// timestamp is cut to its first 10 characters.
		gridViewHolder.tv_update.setText(info.getMarketUpdate().substring(0, 10));


		// A stopped or soon-stopping book shows the status label in place of the update date.
		if (!TextUtils.isEmpty(info.getStep()) && !info.getStep().equals("0")) {
			gridViewHolder.tv_stop.setVisibility(View.VISIBLE);
			gridViewHolder.tv_update.setVisibility(View.GONE);
			if (info.getStep().equals("X")) {
				gridViewHolder.tv_stop.setText("중단");
			} else {
				gridViewHolder.tv_stop.setText("중단예정");
			}
		} else {
			gridViewHolder.tv_stop.setVisibility(View.GONE);
			gridViewHolder.tv_update.setVisibility(View.VISIBLE);
		}
		
		// This runs after the step block, so a finished book hides the date even when the step
		// block made it visible.
		if (Util.getInteger(info.getEnd()) == 1) {
			gridViewHolder.lay_end.setVisibility(View.VISIBLE);
			gridViewHolder.tv_update.setVisibility(View.GONE);
		} else {
			gridViewHolder.lay_end.setVisibility(View.GONE);
		}

		if (Util.getInteger(info.getAdult()) == 1) {
			gridViewHolder.iv_adult.setVisibility(View.VISIBLE);
		} else {
			gridViewHolder.iv_adult.setVisibility(View.GONE);
		}

		final ImageView coverView = gridViewHolder.iv_book_cover;
		// Set before the load so the callback's bid check below compares against the book bound
		// now.
		gridViewHolder.boundBid = info.getBid();
		final File coverFile = UFile.getPocketCoverFile(activity, info.getBid());
		if (coverFile.exists()) {
			Glide.with(activity).load(coverFile).into(gridViewHolder.iv_book_cover);
		} else {
			coverView.setImageResource(R.drawable.noimage);
			Glide.with(activity).load(info.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg) {
							boolean isFileSave = UFile.saveFile(UFile.getPocketCoverDirectory(activity),
									UFile.getPocketCoverFileName(info.getBid()), resource);
							// The holder may have been rebound to another book by the time the
							// download ends. The saved file still counts, but it is not shown in
							// the wrong row.
							if (isFileSave && TextUtils.equals(gridViewHolder.boundBid, info.getBid())) {
								Glide.with(activity).load(coverFile).into(coverView);
							}
						}
					});
		}


		// Same marked/unmarked styling as the linear row, with rl_check also made visible.
		if (isDelete) {
			gridViewHolder.lay_check.setVisibility(View.VISIBLE);
			gridViewHolder.rl_check.setVisibility(View.VISIBLE);
			gridViewHolder.lay_check.setBackgroundColor(Color.parseColor(info.isDelete ? "#00000000" : "#88000000"));
			gridViewHolder.rl_check.getDelegate().setBackgroundColor(
					ContextCompat.getColor(mContext, info.isDelete ? R.color.mypocket_color : R.color.empty));
			gridViewHolder.rl_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,
					info.isDelete ? R.color.mypocket_color : R.color.color_data_gray));
			gridViewHolder.rl_check.getDelegate().setStrokeWidth(info.isDelete ? 0 : 1);
			gridViewHolder.iv_check.setColorFilter(ContextCompat
					.getColor(mContext, info.isDelete ? android.R.color.white : R.color.color_data_gray));
		} else {
			gridViewHolder.lay_check.setVisibility(View.GONE);
		}

	}

	// 헤더를 제외한 아이템 개수
	public int getViewItemCount() {
		// Records with any non-empty type, not only "header", are left out of this count.
		int viewItemCount = 0;
		if (arrData != null) {
			for (MyPocketBookData data : arrData) {
				if (TextUtils.isEmpty(data.getType())) {
					++viewItemCount;
				}
			}
		}
		return viewItemCount;
	}

	@Override
	public int getItemCount() {
		return arrData != null ? arrData.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (arrData != null) {
			// Book records must carry a non-null type, normally an empty string, for this
			// comparison.
			if (arrData.get(position).getType().equals("header")) {
				return VIEW_TYPE_HEADER;
			} else {
				return ITEM_VIEW_TYPE == ITEM_VIEW_LINEAR ? VIEW_TYPE_VIEWS_LINEAR : VIEW_TYPE_VIEWS;
			}
		}
		return position;
	}

	/**
	 * Notifies nothing. The caller must refresh the adapter, for example through reload or
	 * setDeleteMode, before rows switch layout.
	 */
	public void setViewType(int viewType) {
		ITEM_VIEW_TYPE = viewType;
	}

	/**
	 * Holds the inflated placeholder so onBindViewHolder can resize it.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		View mHeaderView;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			mHeaderView = itemView;
		}
	}

	/**
	 * Views are looked up once per holder and reused across binds.
	 */
	public class MyPocketBookLinearHolder extends RecyclerView.ViewHolder {

		RelativeLayout lay_check;
		RelativeLayout rl_episode_count;
		RelativeLayout rl_background;
		RoundRelativeLayout rl_check;
		TextView tv_title;
		TextView tv_subTitle;
		TextView tv_episode_count;
		TextView tv_stop;
		ImageView iv_adult;
		ImageView iv_book_cover;
		ImageView iv_check;
		/**
		 * Bid of the book this holder last bound, checked by cover download callbacks.
		 */
		String boundBid;

		public MyPocketBookLinearHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_book);
			tv_subTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
			tv_stop = (TextView) itemView.findViewById(R.id.tv_stop);
			iv_adult = (ImageView) itemView.findViewById(R.id.iv_adult);
			iv_book_cover = (ImageView) itemView.findViewById(R.id.iv_book_cover);
			iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
			tv_episode_count = (TextView) itemView.findViewById(R.id.tv_episode_count);
			rl_check = (RoundRelativeLayout) itemView.findViewById(R.id.rl_check);
			lay_check = (RelativeLayout) itemView.findViewById(R.id.lay_check);
			rl_episode_count = (RelativeLayout) itemView.findViewById(R.id.rl_episode_count);
			rl_background = (RelativeLayout) itemView.findViewById(R.id.lay_background);

		}
	}

	public class MyPocketBookGridHolder extends RecyclerView.ViewHolder {
		RelativeLayout lay_mypocket_book;
		RoundRelativeLayout rl_check;
		RelativeLayout lay_check;
		RelativeLayout lay_end;
		TextView tv_title;
		TextView tv_stop;
		TextView tv_update;
		ImageView iv_adult;
		ImageView iv_book_cover;
		ImageView iv_check;
		String boundBid;

		public MyPocketBookGridHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_book);
			tv_update = (TextView) itemView.findViewById(R.id.tv_update);
			tv_stop = (TextView) itemView.findViewById(R.id.tv_stop);
			lay_end = (RelativeLayout) itemView.findViewById(R.id.lay_end);
			// Hidden at creation; setGridBookItem sets it again on every bind.
			lay_end.setVisibility(View.GONE);
			iv_adult = (ImageView) itemView.findViewById(R.id.iv_adult);
			iv_book_cover = (ImageView) itemView.findViewById(R.id.iv_book_cover);
			rl_check = (RoundRelativeLayout) itemView.findViewById(R.id.rl_check);
			iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
			lay_check = (RelativeLayout) itemView.findViewById(R.id.lay_check);
			lay_mypocket_book = (RelativeLayout) itemView.findViewById(R.id.lay_mypocket_book);
		}
	}

	/**
	 * Returns true unless the bid has episode records and the publish directory holds exactly that
	 * many files. Five records with five files gives false; four files gives true. If the query
	 * throws, the episode table is recreated and the query runs once more.
	 */
	private boolean isEpisodeDownLoad(String bid) {

		boolean ret = true;

		ArrayList<MyPocketEpisodeData> arr_MyPocketBookData = new ArrayList<MyPocketEpisodeData>();
		ShelfDBMgr db_mgr = new ShelfDBMgr();
		db_mgr.open(mContext);

		try {
			arr_MyPocketBookData = db_mgr.getMyPocketEpisodeList(bid, 0);
		} catch (Exception e) {
			db_mgr.reCreateTableEpisode();
			arr_MyPocketBookData = db_mgr.getMyPocketEpisodeList(bid, 0);
		}

		if (arr_MyPocketBookData != null && arr_MyPocketBookData.size() != 0) {
			File file = new File(UFile.getPocketBookPublishDirectory(mContext, bid));
			File[] fileList = file.listFiles();
			if (fileList != null && fileList.length == arr_MyPocketBookData.size()) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Same test against the final directory. Three volume records need exactly six files to return
	 * false. On a query failure, it also recreates the episode table before retrying.
	 */
	private boolean isEpubDownLoad(String bid) {

		boolean ret = true;

		ArrayList<MyPocketEpisodeData> arr_MyPocketBookData = new ArrayList<MyPocketEpisodeData>();
		ShelfDBMgr db_mgr = new ShelfDBMgr();
		db_mgr.open(mContext);

		try {
			arr_MyPocketBookData = db_mgr.getMyPocketEpubBookList(bid, 0);
		} catch (Exception e) {
			db_mgr.reCreateTableEpisode();
			arr_MyPocketBookData = db_mgr.getMyPocketEpubBookList(bid, 0);
		}

		if (arr_MyPocketBookData != null && arr_MyPocketBookData.size() != 0) {
			File file = new File(UFile.getPocketBookFinalDirectory(mContext, bid));
			File[] fileList = file.listFiles();
			// 권마다 파일 두 개
			if (fileList != null && fileList.length == arr_MyPocketBookData.size() * 2) {
				ret = false;
			}
		}

		return ret;
	}

	private OnBookCheckBoxListener mOnBookCheckBoxListener;
	/**
	 * Read by both binders and the click listeners at tap time, so it takes effect on the next
	 * bind or tap.
	 */
	public boolean isDelete;

	/**
	 * Rebinds every row so all overlays appear or disappear. Existing marks are kept.
	 */
	public void setDeleteMode(boolean flag) {
		this.isDelete = flag;
		notifyDataSetChanged();
	}

	/**
	 * Sends no onCheckBox callback, so callers read getCheckedBids themselves. With a null list,
	 * nothing happens, not even a refresh.
	 */
	public void setAllCheck(boolean flag) {
		if (arrData != null) {
			if (arrData.size() > 0) {
				for (MyPocketBookData data : arrData) {
					// Header rows are marked too, but getCheckedBids ignores them because it
					// requires an empty type.
					data.isDelete = flag;
				}
			}
			notifyDataSetChanged();
		}

	}

	public void add(List<MyPocketBookData> data) {
		if (data != null) {
			// Appends to the shared list, so the caller's list grows too.
			arrData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void deleteItem(int position) {
		arrData.remove(position);
		// A full refresh rebinds every row, so the position tags on views stay in step with the
		// shortened list.
		notifyDataSetChanged();
	}

	public void clear() {
		if (arrData != null)
			arrData.clear();

		// Refreshes even when the list is null, so the view shows zero rows.
		notifyDataSetChanged();
	}

	public int getPosition(String bid) {
		// Returns the first index whose bid matches, or -1. Rows with an empty bid, such as
		// headers, are skipped.
		for (int i = 0; i < getItemCount(); i++) {
			String info_bid = arrData.get(i).getBid();
			if (!TextUtils.isEmpty(info_bid)) {
				if (info_bid.equals(bid))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the bids of marked book rows. An empty list means nothing is marked.
	 */
	public List<String> getCheckedBids() {
		// Bids come out in list order, and one is added for each marked book record.
		ArrayList<String> ret = new ArrayList<String>();

		if (arrData.size() > 0) {
			for (MyPocketBookData data : arrData) {
				if (data.isDelete && TextUtils.isEmpty(data.getType()))
					ret.add(data.getBid());
			}
		}

		return ret;
	}

	public void reload(List<MyPocketBookData> data) {
		// Same as reload(data, false).
		reload(data, false);
	}

	public void reload(List<MyPocketBookData> data, boolean isScrollDown) {
		// Stores the given list itself, not a copy, so later add and deleteItem calls change that
		// list.
		this.arrData = data;
		notifyDataSetChanged();
	}

	/**
	 * Receives the marked bids after each toggle in delete mode, and the tapped position outside
	 * it.
	 */
	public interface OnBookCheckBoxListener {
		void onCheckBox(List<String> list);

		void onItemClick(int position);
	}

	/**
	 * May be left null; every call site checks before calling it.
	 */
	public void setOnBookCheckBoxListener(OnBookCheckBoxListener listener) {
		this.mOnBookCheckBoxListener = listener;
	}

}
