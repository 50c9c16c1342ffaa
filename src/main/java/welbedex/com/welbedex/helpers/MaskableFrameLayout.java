package welbedex.com.welbedex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where its mask, stretched to the view, is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {
    private Bitmap mask;
    /**
     * Bitmap filtering smooths the mask where it is stretched to the view's size.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskableFrameLayout(Context context) {
        super(context);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawable) {
        // setMask must run before the view is first drawn, because dispatchDraw draws the mask
        // every time.
        mask = BitmapFactory.decodeResource(getResources(), drawable);
        invalidate();
    }

    /**
     * The children are drawn into a layer, which the mask then cuts: DST_IN keeps each pixel only
     * as far as the mask covers it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines DST_IN to the children. Without it the mask would also cut
        // whatever the canvas already held underneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        // Restoring the layer composites the masked children onto the canvas.
        canvas.restoreToCount(layer);
    }
}
