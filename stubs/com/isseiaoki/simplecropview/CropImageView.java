/*
 * The library view lets the user move and resize the crop frame by touch. This stub handles no
 * touches, so getCroppedBitmap always cuts the same frame, and the handles are only drawn.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Small replacement for the crop view library, which no registry serves: it shows a bitmap with a
 * fixed crop frame, the largest centred rectangle of the custom ratio that fits the bitmap, and
 * crops to that frame.
 */
public class CropImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int ratioX = 1, ratioY = 1;
    private int overlayColor, frameColor, handleColor, guideColor;
    private float handleSize;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    public void setFrameColor(int color) {
        frameColor = color;
    }

    public void setHandleColor(int color) {
        handleColor = color;
    }

    public void setGuideColor(int color) {
        guideColor = color;
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The crop frame in bitmap pixels. */
    private Rect getFrame() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int fw = Math.min(w, h * ratioX / ratioY), fh = fw * ratioY / ratioX;
        return new Rect((w - fw) / 2, (h - fh) / 2, (w - fw) / 2 + fw, (h - fh) / 2 + fh);
    }

    public Bitmap getCroppedBitmap() {
        Rect f = getFrame();
        return Bitmap.createBitmap(bitmap, f.left, f.top, f.width(), f.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF f = new RectF(getFrame());
        // The image matrix maps the drawable's scaled size; bitmap pixels are scaled to it first.
        Matrix m = new Matrix(getImageMatrix());
        float s = (float) getDrawable().getIntrinsicWidth() / bitmap.getWidth();
        m.preScale(s, s);
        m.mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.bottom, w, h, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, w, f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(guideColor);
        for (int i = 1; i < 3; i++) {
            float x = f.left + f.width() * i / 3, y = f.top + f.height() * i / 3;
            canvas.drawLine(x, f.top, x, f.bottom, paint);
            canvas.drawLine(f.left, y, f.right, y, paint);
        }
        paint.setColor(frameColor);
        canvas.drawRect(f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        for (float x : new float[] {f.left, f.right}) {
            for (float y : new float[] {f.top, f.bottom}) {
                canvas.drawCircle(x, y, handleSize / 2, paint);
            }
        }
    }
}
