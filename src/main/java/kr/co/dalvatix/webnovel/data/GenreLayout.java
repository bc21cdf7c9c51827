/*
 * Pairs a View with a RoundTextView in public fields so both travel as one object.
 */
package kr.co.dalvatix.webnovel.data;

import android.view.View;

import com.dalvatix.view.RoundTextView;

public class GenreLayout {
    public View view;
    public RoundTextView tv;
    public GenreLayout(View view, RoundTextView tv) {
        this.view = view;
        this.tv = tv;
    }
}
