/*
 * Builds a titled section with a row of tappable category labels, a container of caller-supplied
 * item views and optional "more" controls, all inflated from one layout in initView. Callers set
 * the title, fill categories with addCategory and items with addItems, then wire the more
 * controls. setDefaultLayout hides both more controls and the subtitle row until a setter shows
 * them. A single Link string is shared by every more-style click handler and read at tap time, so
 * whichever of setLink, setMoreClickListener or setCategory ran last decides where a tap goes, and
 * taps with an empty Link are ignored.
 */
package com.dalvatix.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.TabsData;
import kr.co.dalvatix.webnovel.util.Util;

public class ListHorizontalView extends LinearLayout {
    private LinearLayout llCategory;
    private LinearLayout llItems;
    private LinearLayout llSubtitle;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private LinearLayout llMore;
    private LinearLayout llCategoryMore;

    /**
     * The Activity is used only to get display metrics for label padding; the Context builds the
     * labels and colors and is the one handed to the LinearLayout constructor.
     */
    private Activity mActivity;
    private Context mContext;
    
    public ListHorizontalView(Activity context, Context context2) {
        super(context2);
        
        mActivity = context;
        mContext = context2;
        
        initView();
    }

    public ListHorizontalView(Activity context, Context context2, AttributeSet attrs) {
        super(context2, attrs);
        
        mActivity = context;
        mContext = context2;
        
        initView();
    }

    public ListHorizontalView(Activity context, Context context2, AttributeSet attrs, int defStyleAttr) {
        super(context2, attrs);
        
        mActivity = context;
        mContext = context2;
        
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's root a child of this view, which is
        // what lets the findViewById calls below resolve these ids.
        inflater.inflate(R.layout.view_list_horizontal, this, true);

        llCategory = findViewById(R.id.ll_view_list_horizontal_category);
        llItems = findViewById(R.id.ll_view_list_horizontal_items);
        llSubtitle = (LinearLayout) findViewById(R.id.ll_view_list_horizontal_subtitle);
        tvTitle = findViewById(R.id.tv_view_list_horizontal_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_view_list_horizontal_subtitle);

        llMore = findViewById(R.id.ll_view_list_horizontal_more);
        llCategoryMore = findViewById(R.id.ll_view_list_horizontal_category_more);
        
        // Runs last, after every field is bound, because it touches llMore, llCategoryMore and
        // llSubtitle.
        setDefaultLayout();
    }

    private void setDefaultLayout() {
        llMore.setVisibility(View.GONE);
        llCategoryMore.setVisibility(View.GONE);
        llSubtitle.setVisibility(View.GONE);
    }

    /**
     * Switches the section to subtitle mode: both more controls are hidden and the subtitle row is
     * shown, labelled with title or a fixed fallback when title is null or empty. The row's tap
     * sends the Link current at tap time, not at this call, together with title.
     */
    public final void setFrameSubTitleMoreClick(final String title, final CardFrameView.onMoreClickListener m_onMoreClickListener) {
        llCategoryMore.setVisibility(View.GONE);
        llMore.setVisibility(View.GONE);
        llSubtitle.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(title)) {
            tvSubTitle.setText(title);
        } else {
            tvSubTitle.setText("더보기");
        }
        llSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link,title);
                }
            }
        });
    }

    /**
     * Shared target for every more-style tap; an empty value makes those taps do nothing. Written
     * by setLink, setMoreClickListener and setCategory.
     */
    private String Link = "";

    public final void setLink(String link) {
        Link = link;
    }

    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Rebuilds the category row from scratch, one bullet-prefixed label per entry, so repeated
     * calls never stack labels. Each label carries its TabsData as a tag and the handler reads it
     * back from the tapped view, so the listener gets that entry's title and more link without
     * capturing a loop index.
     */
    public final void addCategory(final List<TabsData> arrTabdata, final onCategoryClickListener m_onCategoryClickListener) {
        llCategory.removeAllViews();
        
        for (int i=0; i<arrTabdata.size(); i++)
        {
            TextView itemText = new TextView(mContext);
            itemText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The first label gets no left padding so it lines up with the section edge; the
            // others get 7.5dp on both sides. The cast truncates, e.g. 7.5dp at density 1.5 is
            // 11.25 and becomes 11 px.
            int px7 = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, Util.getMetrix(mActivity)));
            int px5 = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
            if ( i == 0) {
                itemText.setPadding(0, px5, px7, px5);
            }
            else {
                itemText.setPadding(px7, px5, px7, px5);
            }

            // The bullet prefix matters: setCategory finds the selected label by comparing against
            // the same prefix plus title.
            itemText.setText("· " + arrTabdata.get(i).getTitle());
            itemText.setTag(arrTabdata.get(i));
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
            
            itemText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabsData m_data = (TabsData) v.getTag();
                    
                    m_onCategoryClickListener.onClick(m_data.getTitle(), m_data.getMore_link());
                }
            });
            
            llCategory.addView(itemText);
        }
    }
    
    /**
     * Replaces rather than appends. Each view is added as given, so a view that still has another
     * parent would make addView throw.
     */
    public final void addItems(List<View> arrView) {
        llItems.removeAllViews();
        for (int i=0; i<arrView.size(); i++) {
            llItems.addView(arrView.get(i));
        }
    }

    /**
     * Stores link in the shared Link and wires only llMore; whether llMore is visible is left to
     * setMore.
     */
    public final  void setMoreClickListener(String link, final String title, final onMoreClickListener m_onMoreClickListener) {
        Link = link;
        
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }
    
    public final void setMore(boolean bShow) {
        if (bShow) llMore.setVisibility(View.VISIBLE);
        else llMore.setVisibility(View.GONE);
    }

    public final void setCategoryMore(boolean bShow) {
        if (bShow) llCategoryMore.setVisibility(View.VISIBLE);
        else llCategoryMore.setVisibility(View.GONE);
    }
    
    /**
     * Leaves Link unchanged, so the tap goes to whatever link setLink, setMoreClickListener or
     * setCategory last stored.
     */
    public final void setCategoryMoreClickListener(final String title, final onMoreClickListener m_onMoreClickListener) {
        llCategoryMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);            
                }
            }
        });
    }
    
    /**
     * Colors the label whose text equals the bullet-prefixed title as selected and every other
     * label plainly, then makes link the target of later more taps. With no match all labels get
     * the plain color; duplicate titles are all highlighted.
     */
    public void setCategory(String title, String link) {
        for (int i=0; i<llCategory.getChildCount(); i++) {
            TextView tvCategory = (TextView)llCategory.getChildAt(i);
            if (new String("· " + title).equals(tvCategory.getText().toString())) {
                tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            }
        }
        
        Link = link;
    }
    
    /**
     * Argument order here is link then title, the reverse of onCategoryClickListener.
     */
    public interface onMoreClickListener {
        void onClick(String link, String title);
    }
    
    public interface onCategoryClickListener {
        void onClick(String title, String link);
    }
}
