package welbedex.com.welbedex.helpers;

import android.view.MotionEvent;

/**
 * Turns touches into moves of an object of a canvas. The first finger down picks the object under
 * it; one finger then drags it, and two fingers move it with their midpoint, scale it with their
 * distance and, where the object allows it, turn it with the angle between them. Every change is
 * measured from where the current fingers came down, so the canvas may refuse one and the next
 * starts from the same place.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {
        /**
         * May return null. Nothing is then held, and move() is skipped until the next first touch.
         */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /**
         * The result is ignored. The next move is still measured from the anchored start, so a
         * refused change leaves no offset behind.
         */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * Where the fingers are: one finger's point, or two fingers' midpoint with their spread.
     */
    public static class PointInfo {
        private int count;
        private float x, y, spanX, spanY;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(PointInfo other) {
            count = other.count;
            x = other.x;
            y = other.y;
            spanX = other.spanX;
            spanY = other.spanY;
        }

        /**
         * Reads the first two pointers of the event, leaving out the one at index skip (a finger
         * that is being lifted) when it is not -1.
         */
        void set(MotionEvent event, int skip) {
            float[] xs = new float[2];
            float[] ys = new float[2];
            count = 0;
            // At most two fingers are read; a third or later finger has no effect.
            for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
                if (i != skip) {
                    xs[count] = event.getX(i);
                    ys[count] = event.getY(i);
                    count++;
                }
            }
            // With one finger, xs[1] and ys[1] stay 0, so the spans are meaningless. move() reads
            // spans only when both the current and start counts are 2.
            x = count == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
            y = count == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
            // The span runs from the first finger to the second, and its sign sets the angle's
            // direction.
            spanX = xs[1] - xs[0];
            spanY = ys[1] - ys[0];
        }

        float distance() {
            return (float) Math.hypot(spanX, spanY);
        }

        float angle() {
            // Radians, in the range -π to π.
            return (float) Math.atan2(spanY, spanX);
        }
    }

    /**
     * An object's centre, its scale (uniform, or per axis) and its angle in radians, with which of
     * them the object lets the fingers change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo current = new PointInfo();
    private final PointInfo start = new PointInfo();
    private final PositionAndScale startPosAndScale = new PositionAndScale();
    private final PositionAndScale newPosAndScale = new PositionAndScale();
    private T selected;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    /**
     * Always takes the touch, so the canvas keeps getting the gesture whether or not an object is
     * held.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event. It is skipped, so the
        // anchor that follows uses only the fingers that stay down.
        current.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The object is chosen only on the first finger down. A second finger joining
                // later keeps the same object.
                selected = objectCanvas.getDraggableObjectAtPoint(current);
                objectCanvas.selectObject(selected, current);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The start is re-anchored whenever the finger count changes. The one-finger point
                // and the two-finger midpoint differ, and measuring from the old start would make
                // the object jump.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger, or a cancel, releases the object and tells the canvas
                // with null.
                selected = null;
                objectCanvas.selectObject(null, current);
                break;
        }
        return true;
    }

    private void anchor() {
        start.set(current);
        if (selected != null) {
            // With nothing held, startPosAndScale keeps older values, which move() never reads
            // because it needs an object.
            objectCanvas.getPositionAndScale(selected, startPosAndScale);
        }
    }

    private void move() {
        PositionAndScale from = startPosAndScale;
        float ratio = 1, ratioX = 1, ratioY = 1, turn = 0;
        if (current.count == 2 && start.count == 2) {
            // Example: fingers that came down 100 apart and are now 150 apart give 1.5 times the
            // starting scale.
            ratio = current.distance() / start.distance();
            // A start span of 0 on an axis leaves that axis's scale unchanged. abs keeps the ratio
            // positive when the fingers cross on that axis.
            ratioX = start.spanX == 0 ? 1 : Math.abs(current.spanX / start.spanX);
            ratioY = start.spanY == 0 ? 1 : Math.abs(current.spanY / start.spanY);
            turn = current.angle() - start.angle();
        }
        // Example: an object anchored at x 200, with the fingers' point moved from 50 to 80, goes
        // to 230. Each scale and the angle change only when its flag is set, and the flags are
        // passed on as they were.
        newPosAndScale.set(from.xOff + current.x - start.x, from.yOff + current.y - start.y,
                from.updateScale, from.updateScale ? from.scale * ratio : from.scale,
                from.updateScaleXY, from.updateScaleXY ? from.scaleX * ratioX : from.scaleX,
                from.updateScaleXY ? from.scaleY * ratioY : from.scaleY,
                from.updateAngle, from.updateAngle ? from.angle + turn : from.angle);
        objectCanvas.setPositionAndScale(selected, newPosAndScale, current);
    }
}
