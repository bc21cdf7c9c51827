/*
 * Supplies a list of story characters. Rows whose type is "header" show a sentence built from a
 * count, and every other row shows one character's name, age, description, like count, sex and
 * image. getView inflates a new row on every call and never reuses convertView, so each ViewHolder
 * is built fresh and only attached as a tag. Tapping a character row's more area opens
 * SubNativeActivity for that character, looking the item up by the row position stored in the
 * view's tag.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.util.Util;

public class ViewCharactersAdapter extends BaseAdapter
{
    private LayoutInflater mInflater = null;
    private List<CategoryCharactersItemData> arrData = null;
    private Context mContext;

    public ViewCharactersAdapter(Context c, List<CategoryCharactersItemData> d) {
        mInflater = LayoutInflater.from(c);
        arrData = d;
        mContext = c;
    }

    /**
     * Defers to BaseAdapter, which reports a single view type; header and character rows can still
     * differ because getView never recycles views.
     */
    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * A null list counts as empty, but getItem and getView index the list directly and expect it
     * to be non-null.
     */
    @Override
    public int getCount() {
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tvHeaderTitle;
        TextView tvName;
        TextView tvAge;
        TextView tvInfo;
        TextView tvLike;
        TextView tvSex;
        ImageView ivImg;
        LinearLayout llMore;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        final ViewHolder holder = new ViewHolder();

        // Row kind is chosen by an exact, case-sensitive match on "header"; a null type would
        // throw here, and the same test is repeated below for binding.
        if (arrData.get(position).getType().equals("header")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_category_title_notmargin, null);

            holder.tvHeaderTitle = view.findViewById(R.id.tv_options_category_title);
            holder.tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_viewcharacters, null);

            holder.tvName = view.findViewById(R.id.tv_viewcharacters_name);
            holder.tvAge = view.findViewById(R.id.tv_viewcharacters_age);
            holder.tvInfo = view.findViewById(R.id.tv_viewcharacters_info);
            holder.tvLike = view.findViewById(R.id.tv_viewcharacters_like);
            holder.tvSex = view.findViewById(R.id.tv_viewcharacters_sex);
            holder.ivImg = view.findViewById(R.id.iv_viewcharacters_img);
            holder.llMore = view.findViewById(R.id.ll_viewcharacters_more);
        }

        view.setTag(holder);

        if (arrData.get(position).getType().equals("header")) {
            // Builds the header sentence around the item's count, so a count of 4 puts 4 into the
            // message.
            holder.tvHeaderTitle.setText("작품의 등장인물 정보가 " + arrData.get(position).getCount() + "개 있습니다.");
        } else {
            holder.tvName.setText(arrData.get(position).getName());
            // Appends a Korean age unit to the value, so an age of 17 shows as 17 followed by that
            // unit.
            holder.tvAge.setText(arrData.get(position).getAge() + "살");
            holder.tvInfo.setText(arrData.get(position).getInfo());
            holder.tvLike.setText(arrData.get(position).getLike_count());
            holder.tvSex.setText(arrData.get(position).getSex());

            Util.setDefaultImage(mContext, arrData.get(position).getImage(), holder.ivImg);

            // The position travels in the tag so the click listener can find the tapped item
            // without capturing a variable.
            holder.llMore.setTag(position);

            holder.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();

                    // An empty or null id makes the tap do nothing; otherwise the character home
                    // screen is requested with that id under the "id" extra.
                    if (!TextUtils.isEmpty(arrData.get(tag).getId())) {
                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                        intent.putExtra("native_subtitle", "characterhome");
                        intent.putExtra("id", arrData.get(tag).getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return view;
    }
}
