package azur.mobile.gpmonaco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn on a filled circle with a stroke, e.g. a driver's number badge.
 */
public class CircularTextView extends TextView {

    private float strokeWidth;
    private int strokeColor = Color.BLACK;
    private int solidColor = Color.WHITE;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        // The stroke is the outer ring, the solid colour fills what lies inside it
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(solidColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, paint);

        super.onDraw(canvas);
    }

    // Width in dp
    public void setStrokeWidth(int dp) {
        strokeWidth = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    // Colours as "#RRGGBB"
    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
        invalidate();
    }
}
