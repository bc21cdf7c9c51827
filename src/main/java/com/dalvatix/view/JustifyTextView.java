/*
 * Replaces TextView's text drawing. onDraw walks the lines of the existing Layout, so the wrapping
 * stays TextView's and only the horizontal placement of words changes. Each line is trimmed of
 * trailing whitespace, then either drawn as is or passed to drawJustifiedLine, which spreads the
 * leftover width over the spaces or between code points.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text fully justified: every line except the last line of a paragraph
 * is spread to the full width, at the spaces between words, or between the characters when the
 * line has no space. The last line of a paragraph stays left-aligned.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            // Before the first layout pass there are no lines to place, so the normal drawing is
            // used.
            super.onDraw(canvas);
            return;
        }

        TextPaint paint = getPaint();
        // The paint is set up by hand because super.onDraw is not called on this path.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        CharSequence text = getText();
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        // Width available to the text, between the compound paddings; lines are stretched to this.
        float viewWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.subSequence(lineStart, lineEnd).toString();
            float baseline = top + layout.getLineBaseline(i);

            // A line ending in a newline closes a paragraph, as does the last line of the text.
            boolean isParagraphEnd = (i == lineCount - 1) || line.endsWith("\n");
            // Trailing whitespace is dropped, so the space or newline at a wrap point takes no
            // part in the stretching.
            String drawn = stripTrailing(line);

            // Single-character lines are drawn as is, since there is nothing to spread between.
            if (isParagraphEnd || drawn.length() < 2) {
                canvas.drawText(drawn, left, baseline, paint);
            } else {
                drawJustifiedLine(canvas, drawn, left, baseline, viewWidth, paint);
            }
        }
    }

    private static String stripTrailing(String line) {
        int end = line.length();
        while (end > 0 && Character.isWhitespace(line.charAt(end - 1))) {
            end--;
        }
        return line.substring(0, end);
    }

    private void drawJustifiedLine(Canvas canvas, String line, float left, float baseline, float viewWidth, TextPaint paint) {
        // Leftover width to share out; a line already as wide as the view, or wider, is drawn
        // unchanged.
        float extra = viewWidth - paint.measureText(line);
        if (extra <= 0) {
            canvas.drawText(line, left, baseline, paint);
            return;
        }

        int spaces = 0;
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == ' ') {
                spaces++;
            }
        }

        float x = left;
        // Each space gets an equal share: a width of 300 pixels, a line of 240 pixels and 3 spaces
        // give 20 extra pixels per space.
        if (spaces > 0) {
            // 단어 사이 공백에 나누어 배분
            float gap = extra / spaces;
            int wordStart = 0;
            for (int i = 0; i <= line.length(); i++) {
                if (i == line.length() || line.charAt(i) == ' ') {
                    // Consecutive spaces yield empty words, so each of those spaces still gets its
                    // gap.
                    String word = line.substring(wordStart, i);
                    canvas.drawText(word, x, baseline, paint);
                    x += paint.measureText(word);
                    if (i < line.length()) {
                        x += paint.measureText(" ") + gap;
                    }
                    wordStart = i + 1;
                }
            }
        } else {
            // 공백이 없으면 글자 사이에 배분
            int count = line.codePointCount(0, line.length());
            // count is in code points, not chars, so a surrogate pair is never split; fewer than
            // two leaves nothing to spread between.
            if (count < 2) {
                canvas.drawText(line, left, baseline, paint);
                return;
            }
            // The gaps sit between characters: 5 characters with 40 extra pixels give 4 gaps of 10
            // pixels.
            float gap = extra / (count - 1);
            for (int i = 0; i < line.length(); ) {
                int next = line.offsetByCodePoints(i, 1);
                String c = line.substring(i, next);
                canvas.drawText(c, x, baseline, paint);
                x += paint.measureText(c) + gap;
                i = next;
            }
        }
    }
}
