/*
 * Binds pocket book entries to a RecyclerView as search results, marking the current search term
 * in each title and author through Util.getHtmlText. The term lives in strSearch. setSearch,
 * reload and clear set it, and each bind reads it, so changing it re-renders all rows. Tapping a
 * row first calls goItemClick on the search fragment, then asks the activity to open the episode
 * view for that book. A cover is loaded from a local file when one exists. Otherwise a placeholder
 * is shown while the remote image is fetched as a bitmap, saved to the cover directory, and then
 * loaded from the saved file.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.List;

import kr.co.dalvatix.fragment.FragmentMyPocketSearch;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketSearchBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes from getItemViewType: an item whose type string equals header maps to 0, any
     * other item to 1.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_VIEWS = 1;

    /**
     * Held by reference, so add, deleteItem and clear change the caller's list in place.
     */
    private List<MyPocketBookData> arrData = null;
    private android.view.LayoutInflater mInflater = null;

    private MyPocketBookActivity activity;
    private FragmentMyPocketSearch mFragmentMyPocketSearch;
    private DisplayMetrics metrics;
    static int device_width;
    private String strSearch;
    private Context mContext;

    public MyPocketSearchBookAdapter(MyPocketBookActivity a, FragmentMyPocketSearch ff, List<MyPocketBookData> pd) {

        mInflater = android.view.LayoutInflater.from(a);
        arrData = pd;

        mFragmentMyPocketSearch = ff;

        activity = a;

        mContext = a;

        // Screen width in pixels is read from the activity's default display at each construction.
        // It is stored in a static field, so the last instance built sets it for all.
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;
    }

    public String getSearch()
    {
        return strSearch;
    }

    /**
     * Passes str and the current search term to Util.getHtmlText, so marking follows whatever
     * strSearch holds at bind time.
     */
    private Spannable getHtmlText( String str )
    {
        return Util.getHtmlText( str, strSearch, -3960 );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

            // Every view type is inflated from the same book row layout and wrapped in
            // MyPocketBookHolder.
            View view = android.view.LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_mypocket_search_book, null);
            viewHolder = new MyPocketBookHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only ever creates MyPocketBookHolder.
            MyPocketBookHolder myPocketBookHolder = (MyPocketBookHolder) holder;
            final MyPocketBookData data = arrData.get(position);

            // The bound position goes into the tag, and the listener reads it back at click time.
            myPocketBookHolder.lay_item.setTag(position);
            myPocketBookHolder.lay_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int)v.getTag();

                    // Runs before setEpisodeFragment, so the fragment learns of the click before
                    // the activity switches view.
                    mFragmentMyPocketSearch.goItemClick();

                    MyPocketBookData bookData = arrData.get(position);
                    activity.setEpisodeFragment(bookData, bookData.getTitle(), bookData.getBid(), bookData.getOwnType(), true);
                }
            });

            String title = "";
            // Books whose own type parses to 1 get a bracketed prefix, and the prefix goes through
            // the search marking along with the title.
            if ( Util.getInteger(data.getOwnType()) == 1 ) title += "[단행본] ";
            title += data.getTitle();

            myPocketBookHolder.tv_booktitle.setText( getHtmlText(title) );
            myPocketBookHolder.tv_author.setText( getHtmlText(data.getN_name()) );

            // Visibility is set in both branches because holders are recycled and may still show
            // an earlier book's badge.
            if ( Util.getInteger(data.getAdult()) == 1 ) {
                myPocketBookHolder.iv_adult.setVisibility(View.VISIBLE);
            } else {
                myPocketBookHolder.iv_adult.setVisibility(View.GONE);
            }

            ImageView iv = myPocketBookHolder.iv_cover;
            // The bound book is stored on the cover view under the iv_book_cover key. The download
            // callback compares it by identity to check that the view was not rebound meanwhile.
            iv.setTag(R.id.iv_book_cover, data);
            final File coverFile = UFile.getPocketCoverFile(activity, data.getBid());
            // A cover saved earlier is loaded straight from disk.
            if (coverFile.exists()) {
                Glide.with( activity ).load(coverFile).into(myPocketBookHolder.iv_cover);
            } else {
                myPocketBookHolder.iv_cover.setImageResource(R.drawable.noimage);

                // The remote cover is fetched as a bitmap with Glide's disk cache turned off. The
                // placeholder stays until the callback below saves the file and loads it.
                Glide.with( activity ).load(data.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // The image is only swapped in after the save succeeds. It loads into the
                        // holder captured at bind time only if it is still bound to this book.
                        if (UFile.saveFile(UFile.getPocketCoverDirectory(activity), UFile.getPocketCoverFileName(data.getBid()), resource)) {
                            if (iv.getTag(R.id.iv_book_cover) == data) {
                                Glide.with( activity ).load(coverFile).into(iv);
                            }
                        }
                    }
                });

            }

    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if( arrData != null ) {
            MyPocketBookData data = arrData.get(position);
            // getType is called without a null check, so every item must have a non-null type
            // string.
            if( data.getType().equals("header") )
                return VIEW_TYPE_HEADER;
            return VIEW_TYPE_VIEWS;
        }
        return position;
    }

    public void add(List<MyPocketBookData> list) {
        // A null list is ignored, with no notify call.
        if( list != null ) {
            arrData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void deleteItem(int position) {
        arrData.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        if( arrData != null ) arrData.clear();
        // Clearing also empties the search term, so later binds pass an empty term to the marking.
        strSearch = "";
        notifyDataSetChanged();
    }

    public void setSearch( String search )
    {
        strSearch = search;
        notifyDataSetChanged();
    }

    /**
     * The term is set before the list is swapped, so the single notify in the other overload
     * re-renders rows with the new term.
     */
    public void reload(List<MyPocketBookData> res, String search) {
        strSearch = search;
        reload(res, false);
    }

    /**
     * Replaces the list reference with res and refreshes every row through notifyDataSetChanged.
     */
    public void reload(List<MyPocketBookData> res, boolean isInvalidate) {
        arrData = res;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    public class MyPocketBookHolder extends RecyclerView.ViewHolder {

        TextView tv_booktitle;
        TextView tv_author;
        ImageView iv_adult;
        ImageView iv_cover;
        LinearLayout lay_item;

        public MyPocketBookHolder(View itemView) {
            super(itemView);
            tv_booktitle = (TextView) itemView.findViewById(R.id.tv_booktitle);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            iv_adult = (ImageView) itemView.findViewById(R.id.iv_adult);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_book_cover);
            lay_item = (LinearLayout) itemView.findViewById(R.id.lay_item);
        }

    }

}
