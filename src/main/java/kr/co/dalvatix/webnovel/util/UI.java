/*
 * Static helpers that bind a BookItemData to the views of a book card: cover, title, badges,
 * discount circle, price line and writer-level tag. The two setBookCard variants fill a
 * discounted-price card and a serial-info card, and both end by calling setWriterFamous.
 * getDiscountBackground supplies the circle drawable and uses the same 50 and 20 percent
 * thresholds that setBookCard uses for the percent colour. Every branch sets a view's visibility
 * explicitly, so no state left by an earlier bind carries over.
 */
package kr.co.dalvatix.webnovel.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundTextView;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;

public class UI {

    /**
     * Builds layout params sized to the section cover, for a view laid over it; without a context
     * it falls back to 78 by 116 dp.
     */
    public static RelativeLayout.LayoutParams getDiscountParam(Context context, int coverType){
        int coverWidth = 78;
        int coverHeight = 116;
        if(context != null) {
            // getDimension returns pixels, so dividing by density turns the value back into dp
            // before Util.getDptoPx converts it again; for example, a 156 px width at density 2
            // becomes 78.
            coverWidth = (int) (context.getResources().getDimension(R.dimen.section_cover_width) / context.getResources().getDisplayMetrics().density);
            coverHeight = (int) (context.getResources().getDimension(R.dimen.section_cover_height) / context.getResources().getDisplayMetrics().density);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Util.getDptoPx(context, coverWidth), Util.getDptoPx(context, coverHeight));


        param.setMargins(Util.getDptoPx(context, 8), Util.getDptoPx(context, 10), 0, 0);

        return param;
    }

    /**
     * Fills a price-focused card, working out the discount percentage, sale count and original
     * count from two sources before any view shows them.
     */
    public static void setBookCard(final Context context, RelativeLayout layout, TextView discount_txt, ImageView giftbox, ImageView cover, TextView title, TextView subtitle, RoundTextView genre, ImageView adult, ImageView mark, TextView desc, TextView percent, RoundTextView writer_fam, TextView ext_txt, BookItemData data) {
        Util.setDefaultImage(context,data.getCover(),cover,data.is_adult());

        title.setText(data.getTitle());
        subtitle.setText(data.getWr_name());
        subtitle.setTextColor(Color.parseColor("#9C9C9C"));

        genre.getDelegate().setBackgroundColor(ContextCompat.getColor(context,android.R.color.white));
        genre.getDelegate().setStrokeColor(ContextCompat.getColor(context,R.color.font_ranking_num_none));
        genre.getDelegate().setStrokeWidth(.7f);
        genre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(context, 10));
        genre.setTextColor(Color.parseColor("#545454"));

        genre.setText(data.getSubjectGenre());
        genre.setPadding(Util.getDptoPx(context,3),0,Util.getDptoPx(context,3),Util.getDptoPx(context,1));

        if (data.is_adult()) {
            adult.setVisibility(View.VISIBLE);
        } else {
            adult.setVisibility(View.GONE);
        }

        if (data.is_mark_new()) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.ic_book_new);
        } else if (data.is_mark_up()){
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.ic_book_up);
        } else {
            mark.setVisibility(View.GONE);
        }
        int discount = 0; // 할인율
        int count_sale = 0; // 할인 금액
        int count_origin = 0; // 정가

        // Discount info is read first. With its status on, it gives the percentage and the coupon
        // sales count; otherwise the plain coupon count becomes the sale count. In both cases the
        // coupon count is the original count.
        if(data.getDiscountinfo() != null) {
            if(data.getDiscountinfo().isStatus()) {
                discount = Util.getInteger(data.getDiscountinfo().getDiscount());
                count_sale = Util.getInteger(data.getDiscountinfo().getCoupon_sales());
            }else {
                count_sale = Util.getInteger(data.getDiscountinfo().getCoupon());
            }
            count_origin = Util.getInteger(data.getDiscountinfo().getCoupon());
        }

        // A discount with a non-empty end-date text overrides the values above. With discount
        // "30", count_sale "7" and count_origin "10", the card shows 7개 ← 10개 and (▼30%). With
        // discount 0, the sale count becomes the original count and the percentage set from the
        // discount info is left as is.
        if (data.getDiscount() != null) {
            if (!TextUtils.isEmpty(data.getDiscount().getEnd_date_text())) {
                if (Util.getInteger(data.getDiscount().getDiscount()) > 0) {
                    discount = Util.getInteger(data.getDiscount().getDiscount());
                    count_sale = Util.getInteger(data.getDiscount().getCount_sale());
                } else {
                    count_sale = Util.getInteger(data.getDiscount().getCount_origin());
                }

                count_origin = Util.getInteger(data.getDiscount().getCount_origin());
            }
        }

        desc.setTypeface(desc.getTypeface(), Typeface.BOLD);

        desc.setPadding(0, Util.getDptoPx(context, 4),0 , 0);


        // The circle appears for any discount or a gift box; a gift box swaps the percentage text
        // for the gift icon and forces the red background.
        if (discount > 0 || data.is_giftbox()) {
            layout.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(getDiscountBackground(discount, data.is_giftbox()));
            discount_txt.setText(discount +"%");
            giftbox.setVisibility(data.is_giftbox() ? View.VISIBLE : View.GONE);
            discount_txt.setVisibility(data.is_giftbox()? View.GONE : View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        // Only a positive discount shows the original count after an arrow; otherwise just the
        // sale count is shown.
        if (discount > 0) {
            desc.setText(Util.fromHtml("<big><font color='#2d2d2d'>"
                    + count_sale
                    + "개</font> ← </big>"
                    + count_origin + "개 "));
        } else {
            desc.setText(Util.fromHtml("<big><font color='#2d2d2d'>"
                    + count_sale + "개</font>"));
        }

        percent.setVisibility(View.VISIBLE);

        if (discount > 0) {
            percent.setText("(▼" + discount + "%)");
            // Colours follow the same bands as getDiscountBackground: 50 and above is red, 21 to
            // 49 is purple and 1 to 20 is green, so 30 gives purple.
            if (discount >= 50) {
                percent.setTextColor(Color.parseColor("#F63F55"));
            } else if (discount > 20 ) {
                percent.setTextColor(Color.parseColor("#6c63c1"));
            } else {
                percent.setTextColor(Color.parseColor("#32a3b0"));
            }

        } else {
            // The view stays visible but is blanked, so no percentage from an earlier bind
            // remains.
            percent.setText("");
        }

        ext_txt.setVisibility(View.GONE);
        setWriterFamous(context, writer_fam, data.getWr_level());
    }

    /**
     * Fills a serial-info card with the subject line, new and finished status, chapter total and
     * free-chapter count.
     */
    public static void setBookCard(final Context context, ImageView cover, TextView title, TextView subtitle, TextView desc, ImageView adult, ImageView mark, TextView chapter, TextView scheduled, RoundTextView writer_fam, TextView ext_txt, BookItemData data) {
        Util.setDefaultImage(context,data.getCover(),cover,data.is_adult());

        title.setText(data.getTitle());
        subtitle.setText(data.getWr_name());
        desc.setText(Util.fromHtml("· " + data.getSubject()));

        if (data.is_adult()) {
            adult.setVisibility(View.VISIBLE);
        } else {
            adult.setVisibility(View.GONE);
        }

        if (data.is_mark_new()) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.ic_book_new);
        } else if (data.is_mark_up()){
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.ic_book_up);
        } else {
            mark.setVisibility(View.GONE);
        }

        // Builds the status line step by step; a new, ongoing book with 52 chapters sets the
        // chapter view to "· 신작 | 연재 | 총52화 | ".
        String txt = data.is_new() ? "· 신작 | ":"· ";
        txt = data.is_finished() ? txt+"완결 | " : txt + "연재 | ";

        txt = txt + "총" + data.getChapter_count() + "화";

        chapter.setText(txt + " | ");

        // Shown only when a free-chapter count is present; hidden otherwise.
        if (!TextUtils.isEmpty(data.getChapter_count_free())) {
            scheduled.setVisibility(View.VISIBLE);
            scheduled.setText(data.getChapter_count_free() + "화 무료");
        } else {
            scheduled.setVisibility(View.GONE);
        }

        ext_txt.setVisibility(View.GONE);

        setWriterFamous(context, writer_fam, data.getWr_level());
    }

    /**
     * Shows the tag only when level is non-empty, is not "0" and is mapped by
     * Util.getWriterLevelRes to a colour resource of 0 or above. The same colour drives both the
     * outline and the text.
     */
    public static void setWriterFamous(Context context, RoundTextView writer_fam, String level){
        if(TextUtils.isEmpty(level) || (!TextUtils.isEmpty(level) && level.equals("0"))){
            writer_fam.setVisibility(View.GONE);
        }else{
            int colorRes;
            colorRes = Util.getWriterLevelRes(level);

            if(colorRes > -1){
                writer_fam.getDelegate().setStrokeColor(ContextCompat.getColor(context,colorRes));
                writer_fam.setTextColor(ContextCompat.getColor(context,colorRes));
                writer_fam.setText(Util.getWriterLevelString(level));
                writer_fam.setVisibility(View.VISIBLE);
            }else{
                writer_fam.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one cover badge in a fixed priority: contest "5001", serials, free start, free end,
     * free live, genre free, then monopoly. Only when none of these apply does a non-zero gong
     * with a zone show the festa layer instead.
     */
    public static void setCoverBottomRight(LinearLayout layout, ImageView badge, ImageView festa, BookItemData data) {
        // The festa layer is hidden first and shown again only for the romance, fantasy or bl
        // zones.
        layout.setVisibility(View.GONE);
        if(data.getContest().equals("5001")){
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_horror);
        }else if (data.is_serials()) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_serials);
        } else if (data.is_free_start()) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_free_prev);
        } else if (data.is_free_end()) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_free_next);
        } else if (data.is_free_live()) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_free_txt);
        } else if (!TextUtils.isEmpty(data.getGenre_free())) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_free_txt);
        } else if (data.is_monopoly()) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.ic_mnpoly);
        } else if (!TextUtils.isEmpty(data.getGong()) && !data.getGong().equals("0") && !TextUtils.isEmpty(data.getZone())) {
            // In the festa case the badge is hidden, and for any other zone the layer stays hidden
            // as well.
            badge.setVisibility(View.GONE);
            if (data.getZone().equals("romance")) {
                layout.setVisibility(View.VISIBLE);
                festa.setImageResource(R.drawable.ic_festa_rom);
            } else if (data.getZone().equals("fantasy")) {
                layout.setVisibility(View.VISIBLE);
                festa.setImageResource(R.drawable.ic_festa_fan);
            } else if (data.getZone().equals("bl")) {
                layout.setVisibility(View.VISIBLE);
                festa.setImageResource(R.drawable.ic_festa_bl);
            } else {
                layout.setVisibility(View.GONE);
            }

        } else {
            badge.setVisibility(View.GONE);
        }
    }

    public static void setCoverTopLeft(LinearLayout layer_top_left, BookItemData data) {
        if (data.is_monopoly_dalvatix()) {
            layer_top_left.setVisibility(View.VISIBLE);
        } else {
            layer_top_left.setVisibility(View.GONE);
        }
    }

    /**
     * A gift box always gets the red circle whatever the discount. Otherwise 50 and up is red, 21
     * to 49 is purple, and anything lower, zero or negative included, is green.
     */
    public static int getDiscountBackground(int discount, boolean is_giftbox) {
        if (is_giftbox) {
            return R.drawable.circle_full_red_line;
        }
        if( discount >= 50) {
            return R.drawable.circle_full_red_line;
        } else if (discount > 20) {
            return R.drawable.circle_full_purble_line;
        } else {
            return R.drawable.circle_full_grean_line;
        }
    }
}
