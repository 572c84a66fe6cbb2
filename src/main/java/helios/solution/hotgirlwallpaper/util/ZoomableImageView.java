/*
 * Scales the whole view, both axes alike, as a ScaleGestureDetector reports pinch steps; every
 * touch goes to the detector and is consumed.
 */
package helios.solution.hotgirlwallpaper.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that two fingers zoom in and out. */
public class ZoomableImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Multiplies the current scale by this step's factor and clamps it to
                        // 1..MAX_SCALE: at 2, a factor of 3 gives 6, held at 4; a factor of 0.25
                        // gives 0.5, raised to 1.
                        float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), MAX_SCALE));
                        setScaleX(scale);
                        setScaleY(scale);
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return true;
    }
}
