/*
 * Shrinks the text size until the text fits the view's content box. A text change or a size change
 * sets needsResize. onLayout then calls resizeText, which steps down from maxTextSize in 1px
 * steps. It tests each size with fits on a throwaway StaticLayout and applies the first size that
 * fits.
 */
package azur.mobile.gpmonaco;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that lowers its text size, from the size it was given, until its text fits its bounds
 * (width, height and maxLines).
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * This is the only place maxTextSize is set, so every resize starts from this size again, and
     * text that gets shorter grows back toward it.
     */
    private float maxTextSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        needsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsResize = needsResize || w != oldw || h != oldh;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // The content box is the bounds minus compound padding. Resizing before super.onLayout
            // lets this layout pass use the new size.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: with maxTextSize 40px and minSize 16px it tries 40, 39, 38 and so on. It stops
        // at the first size that fits, or once size is no longer above minSize, so a fractional
        // start may end up to 1px under it.
        while (size > minSize && !fits(text, paint, size, width, height)) {
            size -= 1;
        }
        // Cleared before setTextSize, so the layout that setTextSize requests does not measure
        // again unless the text or the bounds change.
        needsResize = false;
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        int maxLines = getMaxLines();
        // getMaxLines is negative when no line limit is set, and then only the height decides.
        return layout.getHeight() <= height && (maxLines < 0 || layout.getLineCount() <= maxLines);
    }
}
