/*
 * Shows a character's appearances as a three-column grid of cover tiles: either the books or the
 * fan-art thumbnails, chosen by the "path" argument. The caller creates it with newInstance and
 * must pass the data through setData before onActivityCreated runs, because the grid is built
 * there; with no data only the title is set and the grid stays empty. Book tiles open the book
 * through Util.loadView. Fan-art tiles open a full-screen dialog whose ViewPager pages through the
 * full-size images, and the left and right buttons and swipes all share mViewPosition.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.FullScreenDialog;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.FanArts;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 파일명 : FragmentCharacterBooks
 * 화면명 : 등장인물 상세 보기 (출연작 / 팬아트 목록)
 */
public class FragmentCharacterBooks extends Fragment {

    private Context mContext;
    private FragmentActivity mActivity;

    private TextView tvTitle;
    private LinearLayout llFrame;

    /**
     * Filled from the default display in onActivityCreated; every tile size is derived from its
     * widthPixels.
     */
    private DisplayMetrics metrics;

    /**
     * Not kept in the arguments bundle, so it is only present when setData was called on this same
     * instance; an instance made any other way has null here and builds no grid.
     */
    private CategoryCharactersItemData itemData;

    private ViewPager mViewPager;

    /**
     * Index of the fan-art page that the dialog's left and right buttons step from; it is set when
     * the dialog opens, by each button press and by onPageScrolled.
     */
    private int mViewPosition = 0;
    private static final String ARG_POSITION = "position";

    public FragmentCharacterBooks() {
        // Required empty public constructor
    }

    /**
     * Exactly "books" selects the book grid and any other value selects fan art; the value must
     * not be null, since onActivityCreated calls equals on it.
     */
    public static FragmentCharacterBooks newInstance(String path) {
        FragmentCharacterBooks fragment = new FragmentCharacterBooks();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onActivityCreated; a later call stores the data but does not rebuild
     * the grid.
     */
    public void setData(CategoryCharactersItemData itemData) {
        this.itemData = itemData;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_characterbooks, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_characterbooks_title);
        llFrame = (LinearLayout) view.findViewById(R.id.ll_characterbooks_frame);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mContext = getContext();

        // Read before either grid is built, because both setCharacterBooksData and
        // setCharacterFanArtsData size their tiles from widthPixels.
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("path").equals("books")) {
                tvTitle.setText("출연한 작품 리스트");
                if(itemData != null) setCharacterBooksData(itemData.getBooks());
            } else {
                tvTitle.setText("팬아트 리스트");
                if(itemData != null) setCharacterFanArtsData(itemData.getFanArts());
            }

        }
    }

    /**
     * Builds rows of three tiles in llFrame. Each tile is (widthPixels - 10dp) / 3 - 10dp wide and
     * its cover is 1.5 times as tall; at 1080 px and density 3 the margin is 30, so a tile is
     * (1080 - 30) / 3 - 30 = 320 by 480. For five books the rows hold indices 0-2 and 3-4, and an
     * empty list adds no row.
     */
    private void setCharacterBooksData(final List<BookItemData> arrBooksData) {
        // Clears earlier rows so that a second call replaces the grid instead of appending to it.
        llFrame.removeAllViews();

        LinearLayout llTR = new LinearLayout(mContext);
        llTR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llTR.setOrientation(LinearLayout.HORIZONTAL);

        int m = 0;
        for(int i = 0; i < arrBooksData.size(); i++) {
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            final int item_width = ((metrics.widthPixels - margin) / 3) - margin;

            // item
            View item = mActivity.getLayoutInflater().inflate(R.layout.view_item_character_books, null);

            RelativeLayout rlCoverInfo = (RelativeLayout) item.findViewById(R.id.rl_item_vertical_coverinfo);
            LinearLayout llDetails = (LinearLayout) item.findViewById(R.id.ll_item_vertical_details);

            rlCoverInfo.setLayoutParams(new LinearLayout.LayoutParams(item_width, (int) ((double) item_width * 1.5)));
            // The tag carries the item index, so the click handler can find the right book when it
            // runs.
            rlCoverInfo.setTag(i);
            rlCoverInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with an empty bid does nothing on click; otherwise the book is
                    // opened with its bid and the whole item.
                    if (!TextUtils.isEmpty(arrBooksData.get((int) v.getTag()).getBid()))
                        Util.loadView(mContext, arrBooksData.get((int) v.getTag()).getBid(), arrBooksData.get((int) v.getTag()));
                }
            });

            llDetails.setLayoutParams(new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView tvBookTitle = (TextView) item.findViewById(R.id.tv_item_vertical_booktitle);
            TextView tvWriter = (TextView) item.findViewById(R.id.tv_item_vertical_writer);
            ImageView ivAdult = (ImageView) item.findViewById(R.id.iv_item_vertical_adult);
            ImageView ivCover = (ImageView) item.findViewById(R.id.iv_item_vertical_cover);

            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(item_width, (int) ((double) item_width * 1.5)));

            tvBookTitle.setText(arrBooksData.get(i).getTitle());
            tvWriter.setText(arrBooksData.get(i).getWr_name());

            if(arrBooksData.get(i).is_adult()) {
                ivAdult.setVisibility(View.VISIBLE);
            } else {
                ivAdult.setVisibility(View.GONE);
            }

            // Unlike the fan-art thumbnails, the adult flag is passed along with the cover path.
            Util.setDefaultImage(mContext, arrBooksData.get(i).getCover(), ivCover, arrBooksData.get(i).is_adult());

            // m counts the tiles in the current row, and this guard caps a row at three.
            if(m < 3) {
                llTR.addView(item);
                m = m + 1;
            }

            // (i + 1) % 3 == 0 holds for i = 2, 5, 8 and so on; the filled row is added to the
            // frame and a fresh row is started.
            if(i != 0 && (i + 1) % 3 == 0) {
                llFrame.addView(llTR);

                llTR = new LinearLayout(mContext);
                llTR.setOrientation(LinearLayout.HORIZONTAL);

                m = 0;
            } else if(arrBooksData.size() - 1 == i) {
                llFrame.addView(llTR);
            }
        }

    }

    /**
     * Builds the same three-column grid as the book list, but each tile shows only the thumbnail,
     * with the title, writer and adult badge hidden. Tapping a tile opens the pager dialog at that
     * tile's index.
     */
    private void setCharacterFanArtsData(final List<FanArts> arrFanArtsData) {
        llFrame.removeAllViews();

        LinearLayout llTR = new LinearLayout(mContext);
        llTR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llTR.setOrientation(LinearLayout.HORIZONTAL);

        int m = 0;
        for(int i = 0; i < arrFanArtsData.size(); i++) {
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            final int item_width = ((metrics.widthPixels - margin) / 3) - margin;

            // item
            View item = mActivity.getLayoutInflater().inflate(R.layout.view_item_character_books, null);

            RelativeLayout rlCoverInfo = (RelativeLayout) item.findViewById(R.id.rl_item_vertical_coverinfo);
            LinearLayout llDetails = (LinearLayout) item.findViewById(R.id.ll_item_vertical_details);

            rlCoverInfo.setLayoutParams(new LinearLayout.LayoutParams(item_width, (int) ((double) item_width * 1.5)));
            rlCoverInfo.setTag(i);
            rlCoverInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFanArtsDialog((int) v.getTag(), arrFanArtsData);
                }
            });

            llDetails.setLayoutParams(new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView tvBookTitle = (TextView) item.findViewById(R.id.tv_item_vertical_booktitle);
            TextView tvWriter = (TextView) item.findViewById(R.id.tv_item_vertical_writer);
            ImageView ivAdult = (ImageView) item.findViewById(R.id.iv_item_vertical_adult);
            ImageView ivCover = (ImageView) item.findViewById(R.id.iv_item_vertical_cover);

            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(item_width, (int) ((double) item_width * 1.5)));

            tvBookTitle.setVisibility(View.GONE);
            tvWriter.setVisibility(View.GONE);
            ivAdult.setVisibility(View.GONE);
            // The grid uses the thumbnail image, while the dialog pages load the full image from
            // getImage.
            Util.setDefaultImage(mContext, arrFanArtsData.get(i).getImage_thumb(), ivCover);

            if(m < 3) {
                llTR.addView(item);
                m = m + 1;
            }

            if(i != 0 && (i + 1) % 3 == 0) {
                llFrame.addView(llTR);

                llTR = new LinearLayout(mContext);
                llTR.setOrientation(LinearLayout.HORIZONTAL);

                m = 0;
            } else if(arrFanArtsData.size() - 1 == i) {
                llFrame.addView(llTR);
            }
        }
    }



    /**
     * Opens a full-screen dialog that pages through every fan art, starting at position. Each open
     * creates a new dialog and adapter and replaces mViewPager, so the buttons always act on the
     * dialog that is showing.
     */
    private void setFanArtsDialog(final int position, final List<FanArts> arrFanArtsData) {

        final FullScreenDialog mDialog = new FullScreenDialog(mContext);
        mDialog.setContentView(R.layout.dialog_fanarts);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Seeded with the tapped index so that the first button press steps from the page shown.
        mViewPosition = position;

        LinearLayout ll_close = (LinearLayout) mDialog.findViewById(R.id.ll_fanarts_close);
        LinearLayout ll_move_left = (LinearLayout) mDialog.findViewById(R.id.ll_fanarts_left);
        LinearLayout ll_move_right = (LinearLayout) mDialog.findViewById(R.id.ll_fanarts_right);
        mViewPager = (ViewPager) mDialog.findViewById(R.id.vp_fanarts);

        ll_close.setOnClickListener(new View.OnClickListener() { // close 버튼
            @Override
            public void onClick(View v) {
                Util.dismiss(mDialog);
            }
        });

        ll_move_left.setOnClickListener(new View.OnClickListener() { // 이전 버튼
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // At index 0 a toast is shown instead of moving.
                    if (mViewPosition - 1 >= 0) {
                        mViewPosition = mViewPosition - 1;
                        mViewPager.setCurrentItem(mViewPosition);
                    } else {
                        Util.showCustomToast(mActivity, "첫번째 페이지 입니다", Toast.LENGTH_LONG);
                    }
                }
            }
        });

        ll_move_right.setOnClickListener(new View.OnClickListener() { // 다음 버튼
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // The upper bound comes from the list size; at the last index a toast is shown
                    // instead of moving.
                    if (mViewPosition + 1 < arrFanArtsData.size()) {
                        mViewPosition = mViewPosition + 1;
                        mViewPager.setCurrentItem(mViewPosition);
                    } else {
                        Util.showCustomToast(mActivity, "마지막 페이지 입니다", Toast.LENGTH_LONG);
                    }
                }
            }
        });

        CustomAdapter fanartsAdapter = new CustomAdapter(arrFanArtsData);
        // The adapter is set before setCurrentItem, so the requested page exists when it is
        // selected.
        mViewPager.setAdapter(fanartsAdapter);
        mViewPager.setCurrentItem(position);

        // During a drag, onPageScrolled reports the leftmost visible page, so mViewPosition
        // follows swipes and the buttons continue from the page on screen.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mViewPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        mDialog.show();
    }

    /**
     * Supplies one page per fan art from the list given at construction; pages are built when the
     * pager asks for them and removed when it drops them.
     */
    class CustomAdapter extends PagerAdapter {
        private List<FanArts> arrFanArtsData;

        public CustomAdapter(List<FanArts> arrFanArtsData) {
            this.arrFanArtsData = arrFanArtsData;
        }

        public int getCount() {
            return arrFanArtsData.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is a centred layout holding one image scaled to fit without cropping, on a
            // grey background.
            LinearLayout pagerLayout = new LinearLayout(mContext);
            pagerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pagerLayout.setGravity(Gravity.CENTER);

            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setAdjustViewBounds(true);
            iv.setBackgroundColor(Color.parseColor("#CCCCCC"));

            Util.setDefaultImage(mContext, arrFanArtsData.get(position).getImage(), iv);

            pagerLayout.addView(iv);

            ViewPager vpPager = (ViewPager) container;
            // The layout itself is both added and returned, which the identity check in
            // isViewFromObject relies on.
            vpPager.addView(pagerLayout, 0);

            return pagerLayout;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            View view = (View) object;
            viewPager.removeView(view);
        }

        public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }
    }
}
