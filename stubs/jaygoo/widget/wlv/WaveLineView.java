/*
 * A plain View that redraws itself on every animation frame while running, unlike the library's
 * WaveLineView, which renders its waves on a SurfaceView from its own drawing thread.
 */
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the WaveLineView library: only the members this app calls.
 * A View that draws a horizontal line; between startAnim and stopAnim the line moves as a
 * running sine wave.
 */
public class WaveLineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mRunning;
    private float mPhase;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#2196F3"));
    }

    public void startAnim() {
        mRunning = true;
        invalidate();
    }

    public void stopAnim() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        if (!mRunning) {
            canvas.drawLine(0, middle, width, middle, mPaint);
            return;
        }
        float amplitude = getHeight() / 3f;
        mPath.reset();
        mPath.moveTo(0, middle);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (2.0 * x / Math.max(1, width)) + mPhase;
            mPath.lineTo(x, middle + (float) (amplitude * Math.sin(angle)));
        }
        canvas.drawPath(mPath, mPaint);
        mPhase += 0.15f;
        postInvalidateOnAnimation();
    }
}
