// Stand-in for the IGAWorks Adpopcorn SDK (not served): a GridView with full-width header and footer rows; item clicks report the position in the wrapped adapter.
package com.igaworks.adpopcorn.activity.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemGridView extends GridView {
    private final List<FullWidthLayout> headers = new ArrayList<>();
    private final List<FullWidthLayout> footers = new ArrayList<>();
    private int columns = 1;
    private HeaderFooterAdapter wrapper;

    public ItemGridView(Context context) {
        super(context);
    }

    /** Adds a row above the items that spans every column. */
    public void addHeader(View view) {
        headers.add(wrap(view));
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    /** Adds a row below the items that spans every column. */
    public void addFooter(View view) {
        footers.add(wrap(view));
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    private FullWidthLayout wrap(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return container;
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) wrapper.detach();
        wrapper = adapter != null ? new HeaderFooterAdapter(adapter) : null;
        super.setAdapter(wrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int inner = wrapper != null ? wrapper.toInner(position) : position;
                if (inner >= 0) {
                    listener.onItemClick(parent, view, inner, id);
                }
            }
        });
    }

    /** Holds a header or footer and measures it to the grid's full content width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = ItemGridView.this.getMeasuredWidth() - ItemGridView.this.getPaddingLeft() - ItemGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Fills the other cells of a header/footer row (or of an items row that is not full) at the height of its row. */
    private static class Placeholder extends View {
        private final View rowView;

        Placeholder(Context context, View rowView) {
            super(context);
            this.rowView = rowView;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = rowView != null ? rowView.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void detach() {
            inner.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        /** Items, padded to whole rows when footers follow them. */
        private int itemCells() {
            int count = inner.getCount();
            if (footers.isEmpty() || count % columns == 0) return count;
            return count + columns - count % columns;
        }

        int toInner(int position) {
            int p = position - headerCells();
            return (p >= 0 && p < inner.getCount()) ? p : -1;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footers.size() * columns;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = toInner(position);
            return p >= 0 && inner.isEnabled(p);
        }

        @Override
        public Object getItem(int position) {
            int p = toInner(position);
            return p >= 0 ? inner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = toInner(position);
            return p >= 0 ? inner.getItemId(p) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = toInner(position);
            if (p >= 0) return inner.getItemViewType(p);
            int h = headerCells();
            if (position < h || position >= h + itemCells()) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = toInner(position);
            if (p >= 0) return inner.getView(p, convertView, parent);
            int h = headerCells();
            int items = itemCells();
            if (position < h) {
                FullWidthLayout row = headers.get(position / columns);
                return position % columns == 0 ? row : new Placeholder(getContext(), row);
            }
            if (position < h + items) {
                // empty cell closing the last items row
                return new Placeholder(getContext(), null);
            }
            int f = position - h - items;
            FullWidthLayout row = footers.get(f / columns);
            return f % columns == 0 ? row : new Placeholder(getContext(), row);
        }
    }
}
