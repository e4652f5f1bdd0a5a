package com.caldazo.alch.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.caldazo.alch.manager.BitmapUtil;

/**
 * Shows one local image fitted to the view. A pinch zooms it, and a drag moves it while zoomed in;
 * onLeftSide and onRightSide tell GalleryViewPager when an edge of the image touches the view's.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float EDGE_SLOP = 1f;

    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float fitScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Kept between fitting the view and MAX_ZOOM times that.
                float scale = getScale();
                float factor = Math.max(fitScale / scale,
                        Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    /**
     * Decodes the file sampled down to about the screen's size.
     */
    public void setLocalPath(String path) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bitmap = BitmapUtil.decodeSampled(path, metrics.widthPixels, metrics.heightPixels);
        setImageBitmap(bitmap);
        resetScale();
    }

    public void freeBitmap() {
        setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void resetScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(fitScale, fitScale);
        fixTranslation();
    }

    /**
     * True while the image is not zoomed in.
     */
    public boolean pagerCanScroll() {
        return getScale() <= fitScale * 1.001f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && !pagerCanScroll()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        // Lets the view report clicks as well.
        super.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps an image larger than the view covering it and centres a smaller one, then notes which
     * of its side edges touch the view's.
     */
    private void fixTranslation() {
        if (bitmap == null) {
            return;
        }
        matrix.getValues(values);
        float width = bitmap.getWidth() * values[Matrix.MSCALE_X];
        float height = bitmap.getHeight() * values[Matrix.MSCALE_Y];
        float x = limit(values[Matrix.MTRANS_X], getWidth() - width);
        float y = limit(values[Matrix.MTRANS_Y], getHeight() - height);
        matrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        onLeftSide = x >= -EDGE_SLOP;
        onRightSide = x + width <= getWidth() + EDGE_SLOP;
        setImageMatrix(matrix);
    }

    /**
     * room is the view's size less the image's: where it is negative the offset stays within
     * [room, 0], else the image is centred.
     */
    private static float limit(float offset, float room) {
        return room >= 0 ? room / 2 : Math.max(room, Math.min(0, offset));
    }
}
