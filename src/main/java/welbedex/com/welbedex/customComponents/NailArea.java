/*
 * Implements a drawing surface that layers freehand strokes over movable, scalable and rotatable
 * bitmap images. Strokes are drawn into an offscreen bitmap through mCanvas, and each finished
 * stroke's Path and a snapshot of its Paint are stored at the same index in parallel lists, so
 * undo and redo can rebuild the bitmap by replaying them. Images are Img objects that hold a
 * drawable, a transform and an axis-aligned bounding box. MultiTouchController moves them through
 * this view's callbacks: hit-test, select, read the transform, then write it back. Touches go to
 * the stroke handlers when DRAW_MODE is set, and are then passed to the controller in every case.
 * Several static fields (DRAW_MODE, the last* transform values, lookAtLastValues, firstInit) are
 * shared by all instances and Img loads.
 */
package welbedex.com.welbedex.customComponents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import welbedex.com.welbedex.MainActivity;
import welbedex.com.welbedex.R;
import welbedex.com.welbedex.helpers.ImageHelper;
import welbedex.com.welbedex.helpers.MultiTouchController;
import welbedex.com.welbedex.helpers.WelbeDex;

public class NailArea extends View implements MultiTouchController.MultiTouchObjectCanvas<NailArea.Img> {
    /**
     * Set to true by InitTask only when both a path list and a rez array are given; it switches
     * that task to grid placement and is reset at the end of each run.
     */
    public static boolean firstInit;
    /**
     * Together with centerContainerHeight, this must be set before init is called with a rez
     * array, because InitTask divides these sizes into grid cells.
     */
    public float centerContainerWidth;
    public float centerContainerHeight;
    /**
     * Draws into bitmap; it is recreated every time bitmap is replaced (clear, undo, redo, copy),
     * so it never points at a discarded bitmap.
     */
    public Canvas mCanvas;
    /**
     * Within each resource type, list order is draw order. Later entries appear on top and are
     * hit-tested first, which is why selectObject moves the selected image to the end.
     */
    public ArrayList<Img> images;
    /**
     * paths and paints are parallel: paints.get(i) styles paths.get(i). Undo and redo move the
     * last entry of both lists together, so their sizes stay equal.
     */
    public ArrayList<Path> paths;
    public ArrayList<Path> undonePaths;
    public ArrayList<Paint> paints;
    public ArrayList<Paint> undonePaints;
    public boolean touchUp;
    public Paint paint;
    public Paint bitmapPaint;
    public Path path;
    /**
     * Last point accepted into the current stroke; each smoothing segment uses it as the control
     * point.
     */
    public float mX, mY;
    /**
     * Static, so every NailArea instance shares it. While it is true, images cannot be picked or
     * selected.
     */
    public static boolean DRAW_MODE = false;
    public static boolean isImageSelected = false;
    public static float lastX;
    public static float lastY;
    public static float lastScaleX = 1f;
    public static float lastScaleY = 1f;
    public static float lastAngle = 0f;
    /**
     * One-shot flag read by Img.load. load(Resources) and load(Bitmap) then reuse the Img's own
     * transform fields, load(String) uses the static last* values, and each clears the flag after
     * use.
     */
    public static boolean lookAtLastValues = false;
    /**
     * Grid cell size computed by InitTask: the container size divided by the count in rez.
     */
    static float imageWidth;
    static float imageHeight;
    /**
     * Recomputed by setScale as widthPixels / 10 - 10 using integer division, for example 1080 px
     * wide gives 98. setPos rejects any box that would leave less than this much of the image
     * inside a view edge.
     */
    private static float SCREEN_MARGIN = 100;
    /**
     * A drawing stroke adds a segment only when the finger has moved at least this many pixels on
     * either axis; the eraser uses 2 instead.
     */
    private static final float TOUCH_TOLERANCE = 8f;
    /**
     * UIMode is a bit set: bit 1 enables rotation and bit 2 enables separate X/Y scaling.
     * trackballClicked cycles it through 0, 1 and 2, so both bits are never set together.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    boolean eraser;
    public Img frame;
    Context context;
    /**
     * -1 means no image is selected; otherwise this is the id of the selected Img.
     */
    int currentImageId = -1;
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private int UIMode = UI_MODE_ROTATE;
    private Paint linePaintTouchPointCircle = new Paint();
    /**
     * Incremented before each new Img in the addImage methods, so ids handed out there start at 1
     * and are unique within this view.
     */
    int nextImageID = 0;
    /**
     * Offscreen stroke layer. It is created by the first onSizeChanged, so clear, undo, redo and
     * copyFrom assume a laid-out view.
     */
    private Bitmap bitmap;
    OnSelectInterface listener;
    /**
     * Display density multiplied by the device-size factor from setScale. Img.load uses it to
     * choose the decode sample size.
     */
    float scale = 0;
    /**
     * Ensures the stroke bitmap is created only for the first size; later size changes keep the
     * existing bitmap and its strokes.
     */
    public boolean firstCanvasInit = true;
    public int realWidth = 0;
    public int realHeight = 0;
    /**
     * One-shot request for onDraw to replay every stored path into mCanvas. It is set after the
     * bitmap has been replaced with a blank or copied one.
     */
    public boolean drawAll = false;
    boolean toast = true;
    public NailArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context must be assigned before setScale, which reads display metrics through it.
        this.context = context;
        images = new ArrayList<Img>();
        setScale();
        frame = null;
        path = new Path();
        paint = new Paint();
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<Paint>();
        undonePaints = new ArrayList<Paint>();
    }
    /**
     * Delegates through the two-argument constructor to the three-argument one, then rebuilds the
     * fields and also creates bitmapPaint with dithering.
     */
    public NailArea(Context context) {
        this(context, null);
        images = new ArrayList<Img>();
        this.context = context;
        frame = null;
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<Paint>();
        undonePaints = new ArrayList<Paint>();
        paint = new Paint();
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }
    /**
     * Makes this view show the same strokes and images as na. ArrayList.clone copies the lists
     * shallowly, so the Path and Paint objects are shared with na. Images are rebuilt by
     * cloneImages, and the stroke bitmap is copied. na must already have a bitmap, meaning it has
     * been laid out.
     */
    public void copyFrom(NailArea na){
        paths = (ArrayList<Path>) na.paths.clone();
        undonePaths = (ArrayList<Path>) na.undonePaths.clone();
        paints = (ArrayList<Paint>) na.paints.clone();
        undonePaints = (ArrayList<Paint>) na.undonePaints.clone();
        cloneImages((ArrayList<Img>) na.images.clone());
        // The copied bitmap already holds na's strokes, and drawAll replays the cloned paths over
        // it on the next draw.
        drawAll = true;
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap.
        bitmap = na.bitmap.copy(na.bitmap.getConfig(),true);
        bitmapPaint = na.bitmapPaint;
        mCanvas = new Canvas(bitmap);
        invalidate();
    }
    /**
     * Replaces the image list with new Img objects carrying the source images' transforms and
     * types. The constructor's type 0 is overwritten by the copied resourceType before loading.
     */
    public void cloneImages(ArrayList<Img> imgs){
        images.clear();
        images =new ArrayList<Img>();
        for (int i=0;i<imgs.size();i++){
            Img tmp = imgs.get(i);
            // Each copy gets a fresh id and is reloaded from its resource or file, or from a copy
            // of its bitmap. lookAtLastValues makes load keep the copied centre, scale and angle
            // instead of the default position.
            Img newimg = new Img(++nextImageID ,tmp.path,tmp.resourceId,context.getResources(),0,null);
            newimg.centerX=tmp.centerX;
            newimg.centerY=tmp.centerY;
            newimg.scaleX=tmp.scaleX;
            newimg.scaleY=tmp.scaleY;
            newimg.angle=tmp.angle;
            newimg.minX=tmp.minX;
            newimg.maxX=tmp.maxX;
            newimg.minY=tmp.minY;
            newimg.maxY=tmp.maxY;
            newimg.resourceType=tmp.resourceType;
            // Set again for every image because each load call clears it after use.
            lookAtLastValues=true;
            images.add(newimg);
            // Images with resourceId 0 get a mutable copy of the source bitmap. Any other id goes
            // through load(Resources), which decodes a resource for ids above 0 and otherwise
            // decodes the stored file path.
            if (tmp.resourceId == 0) images.get(images.size()-1).load(tmp.b.copy(tmp.b.getConfig(), true));
            else images.get(images.size()-1).load(context.getResources());
        }
    }
    public void setListener(OnSelectInterface s) {
        listener = s;
    }
    /**
     * Device size in inches is the pixel diagonal divided by densityDpi. For example, 1080x1920 at
     * 480 dpi gives about 2203 / 480 ≈ 4.6 inches, so scale stays at the density (3.0). Above 9
     * inches the density is doubled, and above 6 inches it is multiplied by 1.5.
     */
    public void setScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.densityDpi;
        double diagonal =
                Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels));
        double deviceSize = diagonal / density;
        scale = context.getResources().getDisplayMetrics().density;
        if (deviceSize > 9) {
            scale = scale * 2.0f;
        } else if (deviceSize > 6) {
            scale = (float) (scale * 1.5);
        }
        SCREEN_MARGIN = metrics.widthPixels / 10 - 10;
    }
    public NailArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        images = new ArrayList<Img>();
        this.context = context;
        setScale();
        frame = null;
        path = new Path();
        paint = new Paint();
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<Paint>();
        undonePaints = new ArrayList<Paint>();
    }

    /**
     * Removes every image except type 1, unloading the removed ones, and replaces the stroke
     * bitmap with a blank one of the same size. It also drops all stroke and redo history. It does
     * not call invalidate, so the screen updates only on the next redraw.
     */
    public void clearWorkArea() {
        unloadImages();
        bitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(bitmap);
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        System.gc();
    }
    public void setCenterContainerWidth(float centerContainerWidth){
        this.centerContainerWidth = centerContainerWidth;
    }
    public void setCenterContainerHeight(float centerContainerHeight){
        this.centerContainerHeight = centerContainerHeight;
    }
    /**
     * Loads images on a background AsyncTask. From Honeycomb on it uses the thread-pool executor
     * so the task runs alongside other AsyncTasks instead of queuing behind them.
     */
    public void init(ArrayList<String> imagesPath, int[] rez) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new InitTask(imagesPath, rez).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
        else
            new InitTask(imagesPath, rez).execute();
    }
    public void loadImages(int[] rez){
    }
    public int getNumOfImages() {
        return images.size();
    }
    public boolean noImages() {
        return images.size() == 0;
    }
    public NailArea.Img getImage(int position) {
        return images.get(position);
    }
    /**
     * The replaced image is returned without being unloaded, so the caller decides what happens to
     * its bitmap.
     */
    public NailArea.Img changeImageAt(int position, NailArea.Img image) {
        NailArea.Img oldImage = images.get(position);
        images.set(position, image);
        return oldImage;
    }
    /**
     * Walks backwards so that removing an entry does not shift the indices still to be visited.
     * Type 1 images are kept loaded.
     */
    public void unloadImages() {
        for (int i = images.size() - 1; i > -1; i--) {
            if (images.get(i).resourceType != 1) {
                images.get(i).unload();
                images.remove(i);
            }
        }
    }
    /**
     * Adds one type 1 Img per path, each with resourceId -1 so load decodes it from the file. It
     * then loads the images off the UI thread and finally invalidates on the UI thread.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<String> imagesPath;
        int[] rez;
        public InitTask(ArrayList<String> imagesPath, int[] rez) {
            super();
            this.imagesPath = imagesPath;
            this.rez = rez;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Resources res = context.getResources();
            if (imagesPath != null) {
                // Ids are taken consecutively from the pre-incremented counter; for example, with
                // nextImageID at 0 and three paths, the ids are 1, 2 and 3.
                ++nextImageID;
                if (rez != null) {
                    firstInit = true;
                }
                for (int i = 0; i < imagesPath.size(); i++) {
                    images.add(new Img(nextImageID, imagesPath.get(i), -1, res, 1, imagesPath.get(i)));
                    nextImageID++;
                }
                paint = new Paint();
                path = new Path();
                bitmapPaint = new Paint(Paint.DITHER_FLAG);
            }
            final int n = images.size();
            ArrayList<Pair<Integer, Integer>> position = new ArrayList<Pair<Integer, Integer>>();
            if (firstInit && rez != null) {
                // A count of zero or less means one cell spanning the whole dimension.
                imageWidth = rez[0] > 0 ? centerContainerWidth / rez[0] : centerContainerWidth;
                imageHeight = rez[1] > 0 ? centerContainerHeight / rez[1] : centerContainerHeight;
                // Columns are the outer loop, so positions are listed column by column. For
                // example, a 600x400 container with rez {2,1} gives 300x400 cells centred at
                // (150,200) and (450,200).
                for(int i=0 ; i < (rez[0] > 0 ? rez[0] : 1) ; i++)
                    for(int j=0 ; j < (rez[1] > 0 ? rez[1] : 1) ; j++)
                    {
                        Integer posX = (int) (imageWidth / 2f + i * imageWidth);
                        Integer posY = (int) (imageHeight / 2f + j * imageHeight);
                        position.add(new Pair<Integer, Integer>(posX, posY));
                    }
                lookAtLastValues = true;
                for (int i = 0; i < n; i++) {
                    // Only images whose index is below rez[0]*rez[1] are loaded in this branch;
                    // the rest keep a null drawable.
                    if(rez[0]*rez[1] > i)
                    {
                        lookAtLastValues = true;
                        NailArea.lastX = position.get(i).first;
                        NailArea.lastY = position.get(i).second;
                        images.get(i).load(res);
                    }
                }
            } else {
                for (int i = 0; i < n; i++) {
                    images.get(i).load(res);
                }
            }
            // Cleared so that a later init without rez takes the default-placement branch.
            firstInit = false;
            return true;
        }
        @Override
        protected void onCancelled() {
        }
        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread after loading, so the new images appear.
            invalidate();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Replays all stored strokes into the freshly replaced bitmap once, then shows it. The
        // in-progress path is not drawn on this pass.
        if(drawAll){
            for(int i=0;i<paths.size();i++){
                mCanvas.drawPath(paths.get(i),paints.get(i));
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            drawAll=false;
        }
        else {
            // Finished strokes are already in the bitmap, committed by touch_up. The stroke in
            // progress is drawn straight to the screen canvas and is not added to the bitmap
            // until touch_up.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            }
            // Eraser strokes are already applied directly to mCanvas during touch_start and
            // touch_move, so the CLEAR-mode path is not drawn on the screen canvas.
            if (!eraser) {
                canvas.drawPath(path, paint);
            }
        }
        // Type 1 images are drawn first as a base layer and type 0 images on top of them; images
        // of any other type are not drawn here.
        int n = images.size();
        for (int i = 0; i < n; i++) {
            if (images.get(i).resourceType == 1) {
                images.get(i).draw(canvas);
            }
        }
        for (int i = 0; i < n; i++) {
            if (images.get(i).resourceType == 0) {
                images.get(i).draw(canvas);
            }
        }
    }
    /**
     * Cycles UIMode 1 → 2 → 0 → 1. Mode 0 is uniform scale without rotation, 1 is uniform scale
     * with rotation, and 2 is separate X/Y scale without rotation.
     */
    public void trackballClicked() {
        UIMode = (UIMode + 1) % 3;
        invalidate();
    }
    /**
     * The context must be a MainActivity, and every touch clears its copyToAll. In draw mode the
     * event still reaches the controller, which finds no draggable image then, and the
     * controller's result is returned.
     */
    public boolean onTouchEvent(MotionEvent touchEvent) {
        ((MainActivity)context).copyToAll = false;
        if(DRAW_MODE) {
            float x = touchEvent.getX();
            float y = touchEvent.getY();
            switch (touchEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
        }
            return multiTouchController.onTouchEvent(touchEvent);
    }

    /**
     * Starting a stroke discards the redo history. The tiny quadTo segment gives a single tap a
     * visible dot. In eraser mode a filled circle of radius 10 is cleared at once, and the style
     * is put back to STROKE for the line segments that follow.
     */
    private void touch_start(float x, float y)
    {
        touchUp = false;
        undonePaths.clear();
        undonePaints.clear();
        path.reset();
        path.moveTo(x, y);
        path.quadTo(x, y, x + 1, y + 1);
        if(eraser){
            paint.setStyle(Paint.Style.FILL);
            mCanvas.drawCircle(x,y,10,paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        mX = x;
        mY = y;
    }

    /**
     * Smooths the stroke by using the previous point as the control point and the midpoint as the
     * end. For example, moving from (100,100) to (120,110) adds quadTo(100,100,110,105). The
     * eraser also clears a straight line on mCanvas immediately, so erasing is visible while the
     * finger moves.
     */
    private void touch_move(float x, float y)
    {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if(eraser)
        {
            if (dx >= 2 || dy >= 2) {
                mCanvas.drawLine(mX, mY, x, y, paint);
                path.quadTo(mX, mY, (mX + x)/2f, (mY + y)/2f);
                mX = x;
                mY = y;
            }
        }
        else {
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                path.quadTo(mX, mY, (mX + x)/2, (mY + y)/2);
                mX = x;
                mY = y;
            }
        }
    }
    private void touch_up()
    {
        touchUp = true;
        // Ends the stroke at the last accepted point, because the final midpoint segment stops
        // short of it.
        path.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(path, paint);
        paths.add(path);
        // The stored Paint is a snapshot because setErase changes paint in place; without it,
        // replayed strokes would take on later settings.
        Paint temp = new Paint();
        temp.setStyle(paint.getStyle());
        temp.setAntiAlias(true);
        temp.setDither(true);
        temp.setStrokeJoin(Paint.Join.ROUND);
        temp.setStrokeCap(Paint.Cap.ROUND);
        temp.setXfermode(paint.getXfermode());
        temp.setAlpha(paint.getAlpha());
        temp.setColor(paint.getColor());
        temp.setStrokeWidth(paint.getStrokeWidth());
        paints.add(temp);

        // A new Path is needed because the stored one would otherwise be reset by the next
        // touch_start.
        path = new Path();
        if(eraser)setErase();
        else setDraw();
        ((MainActivity)context).findViewById(R.id.upperImage).setAlpha(1f);
    }

    /**
     * Moves the last undone stroke back to the history and rebuilds the bitmap from scratch. The
     * control dims to half opacity when nothing is left to redo. Nothing changes if the redo list
     * is empty.
     */
    public void onClickRedo() {
        if(!eraser)setDraw();
        else setErase();
        if (undonePaths.size() > 0) {
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            if (undonePaths.size() == 0) {
                ((MainActivity) context).findViewById(R.id.downImage).setAlpha(0.5f);
            }
            ((MainActivity) context).findViewById(R.id.upperImage).setAlpha(1f);
            drawAll = true;
            invalidate();
        }
    }

    /**
     * Moves the last stroke to the redo lists, replaces the bitmap with a blank one of the same
     * size, and lets onDraw replay the remaining strokes. The undo control dims when no strokes
     * remain. The paint mode is re-applied even when there is nothing to undo.
     */
    public void onClickUndo() {
        if (paths.size() > 0) {
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            if (paths.size() == 0) {
                ((MainActivity) context).findViewById(R.id.upperImage).setAlpha(0.5f);
            }
            ((MainActivity) context).findViewById(R.id.downImage).setAlpha(1f);
            drawAll = true;
            invalidate();
        }
        if(!eraser)setDraw();
        else setErase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size creates the bitmap, so it stays at the view's initial dimensions.
        if(firstCanvasInit) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            firstCanvasInit = false;
        }
    }
    /**
     * Builds a new stroke Paint and enters drawing mode. The stroke width is brush size × 10 ×
     * scale; for example, size 1 on a phone with density 3 gives 30 px. The scale uses the same
     * size tiers as setScale. It also sets the undo icon and shows the redo control.
     */
    public void setDraw(){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.densityDpi;
        double diagonal =
                Math.sqrt((metrics.widthPixels*metrics.widthPixels)+(metrics.heightPixels*metrics.heightPixels));
        double deviceSize = diagonal/density;
        float scale = context.getResources().getDisplayMetrics().density;
        if (deviceSize > 9) {
            scale = scale*2.0f;
        } else if (deviceSize >= 6) {
            scale = (float) (scale * 1.5);
        }
        DRAW_MODE = true;
        eraser = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(WelbeDex.CURRENT_BRUSH_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(WelbeDex.CURRENT_BRUSH_SIZE * 10 * scale);
        paint.setXfermode(null);
        ((MainActivity) context).upperImage.setImageResource(R.drawable.undo);
        ((MainActivity) context).downImage.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the existing paint to the CLEAR transfer mode, so strokes turn bitmap pixels
     * transparent. The width is the raw brush size with no scale applied.
     */
    public void setErase(){
        DRAW_MODE = true;
        eraser = true;
        paint.setXfermode(null);
        paint.setAlpha(0);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(WelbeDex.CURRENT_BRUSH_SIZE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Searches from the end of the list so the topmost type 0 image under the point wins. The test
     * uses the unrotated bounding box, and nothing is returned in draw mode.
     */
    public NailArea.Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
        float x, y;
        x = pt.getX();
        y = pt.getY();
        int n = images.size();
        NailArea.Img img = null;
        if(!DRAW_MODE)
        {
            for (int i = n - 1; i >= 0; i--) {
                if (images.get(i).resourceType == 0) {
                    img = images.get(i);
                    if (img.containsPoint(x, y)) {
                        return img;
                    }
                }
            }
        }
        return null;
    }

    public int countImagesByType(int type) {
        int counter = 0, n = images.size();
        for (int i = n - 1; i >= 0; i--) {
            counter += images.get(i).resourceType == type ? 1 : 0;
        }
        return counter;
    }

    /**
     * Returns the static flag, which is shared across all instances.
     */
    public boolean isImageSelected(){
        return isImageSelected;
    }

    public NailArea.Img getSelectedImage() {
        for(NailArea.Img i : images){
            if(i.id==currentImageId){
                return i;
            }
        }
        return null;
    }



    /**
     * Type 1 and null images change nothing except a redraw. A selected image is moved to the end
     * of the list so it draws on top and is hit first. Its transform is stored in the static last*
     * fields, which load(String) reads when lookAtLastValues is set.
     */
    public void selectObject(NailArea.Img img, MultiTouchController.PointInfo touchPoint) {
        if(!DRAW_MODE) {
            currTouchPoint.set(touchPoint);
            if (img != null && img.resourceType != 1) {
                currentImageId = img.id;
                if (listener != null) listener.onSelectImage(currentImageId);
                images.remove(img);
                images.add(img);
                lastX = img.getCenterX();
                lastY = img.getCenterY();
                lastScaleX = img.getScaleX();
                lastScaleY = img.getScaleY();
                lastAngle = img.getAngle();
                isImageSelected = true;
            }
            invalidate();
        }
    }

    public NailArea.Img getLastImage() {
        return images.size() > 0 ? images.get(images.size() - 1) : null;
    }

    public NailArea.Img getLastImageByType(int type) {
        int n = images.size();
        for (int i = n - 1; i >= 0; i--) {
            if (images.get(i).resourceType == type) {
                return images.get(i);
            }
        }
        return null;
    }

    /**
     * Leaves at least one image in the list. A type 1 last image is removed without being
     * unloaded, so its bitmap is not recycled.
     */
    public void removeLastImage() {
        if(images.size() > 1 ) {
            if (images.get(images.size() - 1).resourceType != 1) {
                images.get(images.size() - 1).unload();
            }
            images.remove(images.size() - 1);
            invalidate();
        }
    }

    /**
     * Matches by identity, not equality. The caller must invalidate to update the screen.
     */
    public void removeImage(NailArea.Img image) {
        int n = images.size();
        for (int i = n - 1; i >= 0; i--) {
            if (images.get(i) == image) {
                images.get(i).unload();
                images.remove(i);
                break;
            }
        }
    }
    public void removeAllImages() {
        int n = images.size();
        for (int i = n - 1; i >= 0; i--) {
            images.get(i).unload();
            images.remove(i);
        }
        images.clear();
    }
    /**
     * Only the most recent image of the given type is removed. Type 4 images are removed without
     * unloading, so their bitmap is not recycled here.
     */
    public void removeLastImageByType(int type) {
        int n = images.size();
        for (int i = n - 1; i >= 0; i--) {
            if (images.get(i).resourceType == type) {
                if(type != 4) {
                    images.get(i).unload();
                }
                images.remove(i);
                invalidate();
                break;
            }
        }
    }
    /**
     * The uniform scale is reported as the mean of the two axes; for example, scaleX 1.2 and
     * scaleY 0.8 give 1.0. The mode bits decide whether uniform scale, per-axis scale or rotation
     * is offered.
     */
    public void getPositionAndScale(NailArea.Img obj,
                                    MultiTouchController.PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(obj.getCenterX(),
                obj.getCenterY(),
                (UIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (obj.getScaleX() + obj.getScaleY()) / 2,
                (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                obj.getScaleX(),
                obj.getScaleY(),
                (UIMode & UI_MODE_ROTATE) != 0,
                obj.getAngle());
    }
    /**
     * Redraws only when setPos accepts the new transform, and returns whether it did.
     */
    public boolean setPositionAndScale(NailArea.Img img,
                                       MultiTouchController.PositionAndScale newImgPosAndScale,
                                       MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }
    /**
     * Holds one image's bitmap, drawable, transform and axis-aligned bounds. resourceId above 0
     * means a drawable resource, -1 a file path, and 0 a bitmap supplied directly. Type 1 images
     * are pinned to the top-left and cannot be selected; type 0 images can be dragged.
     */
    public class Img {

        private Drawable drawable;
        public Bitmap b;
        public float centerX, centerY, scaleX, scaleY, angle;
        public float minX, maxX, minY, maxY;
        public int displayWidth, displayHeight;
        public String path;
        public Object characteristic;
        private int resourceId = -1;
        public int resourceType = 0;
        public int width;
        public int height;
        private int id;
        public int filterPosition=-1;
        /**
         * Makes every load overload act only once per Img.
         */
        private boolean firstLoad=true;
        public Img(int id , String path, int resId, Resources res, int type, Object characteristic) {
            this.id = id;
            this.path=path;
            this.resourceId = resId;
            this.resourceType = type;
            this.characteristic = characteristic;
            this.filterPosition=-1;
            getMetrics(res);
        }
        public Img(int id , Bitmap b , int resId, Resources res, int type, Object characteristic) {
            this.id = id;
            this.b = b;
            this.resourceId = resId;
            this.resourceType = type;
            this.characteristic = characteristic;
            this.filterPosition=-1;
            getMetrics(res);
        }

        /**
         * Reads the current view size, which is 0 before layout.
         */
        private void getMetrics(Resources res) {
            res.getDisplayMetrics();
            displayWidth = NailArea.this.getWidth();
            displayHeight = NailArea.this.getHeight();
        }
        /**
         * Decodes a resource at a target of 250 × scale px, or a file path at 125 × scale px; with
         * scale 3 that is 750 or 375. Type 1 images grow by 10% until they cover the view, then
         * shrink by 0.5% while both sides still exceed it. Wider type 0 images are scaled so their
         * width is a third of the view; for example, 540 px in a 1080 px view gives 0.667. By
         * default an image is centred horizontally at three quarters of the view height.
         */
        public void load(Resources res) {
            if(firstLoad) {
                getMetrics(res);
                if (resourceId > 0) {
                    b = ImageHelper.decodeSampledBitmapFromResource(res, resourceId, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
                } else {
                    b = ImageHelper.decodeSampledBitmapFromResource(path, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
                }
                drawable = new BitmapDrawable(NailArea.this.getResources(), b);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                float cx = NailArea.this.getWidth() / 2;
                float cy = NailArea.this.getHeight() * 3 / 4;
                float sx = 1;
                float sy = 1;
                float sc = 1f;
                if(resourceType==1){
                    while((sc*width<getWidth())||(sc*height<getHeight())){
                        sc*=1.1;
                    }
                    while((sc*width>getWidth())&&(sc*height>getHeight())){
                        sc-=0.005*sc;
                    }
                }else if(width > (displayWidth / 3)) {
                    sx = (float) (displayWidth / 3) / (width);
                    sy = (float) (displayWidth / 3) / (width);
                    sc = sx;
                }
                sx=sc;
                sy=sc;
                firstLoad=false;
                // Reuses this Img's own centre, scale and angle, which cloneImages sets before
                // calling load.
                if(lookAtLastValues)
                {
                    setPos(centerX, centerY, scaleX, scaleY, angle);
                    lookAtLastValues = false;
                }
                else
                    setPos(cx , cy , sx , sy , 0f);
            }
        }
        /**
         * Uses bmp as it is. The default centre is (1,1) at scale 1, subject to setPos's margin
         * check. If setPos rejects, the transform fields keep their previous values.
         */
        public void load(Bitmap bmp) {
            if(firstLoad) {
                b = bmp;
                drawable = new BitmapDrawable(NailArea.this.getResources(), b);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                float cx = 1;
                float cy = 1;
                float sx = 1;
                float sy = 1;
                float sc = 1f;
                firstLoad=false;
                if(lookAtLastValues)
                {
                    setPos(centerX, centerY, scaleX, scaleY, angle);
                    lookAtLastValues = false;
                }
                else
                    setPos(cx , cy , sx , sy , 0f);
            }
        }
        /**
         * Decodes the whole file without sampling. With lookAtLastValues set, it takes the static
         * transform saved by selectObject.
         */
        public void load(String path) {
            if(firstLoad) {
                b = BitmapFactory.decodeFile(path);
                drawable = new BitmapDrawable(NailArea.this.getResources(), b);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                float cx = 1;
                float cy = 1;
                float sx = 1;
                float sy = 1;
                float sc = 1f;
                firstLoad=false;
                if(lookAtLastValues)
                {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lookAtLastValues = false;
                }
                else
                    setPos(cx , cy , sx , sy , 0f);
            }
        }
        /**
         * Recycles the bitmap, so the image can no longer be drawn. firstLoad stays false, so
         * later load calls do nothing.
         */
        public void unload() {
            drawable = null;
            if (b != null) {
                b.recycle();
                b = null;
            }
            characteristic = null;
            System.gc();
        }
        /**
         * In anisotropic mode each axis gets its own scale; otherwise both axes get the uniform
         * scale.
         */
        public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
            return
                    setPos(newImgPosAndScale.getXOff(),
                            newImgPosAndScale.getYOff(),
                            (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ?
                                    newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                            (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ?
                                    newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                            newImgPosAndScale.getAngle());
        }
        /**
         * Bounds are the centre ± half the size × scale; for example, 200x100 at (500,400) with
         * scale 1.5 gives x 350..650 and y 325..475. A type 1 image is refitted to MainActivity's
         * finger view width and pinned top-left with no checks. Other images are rejected if they
         * would leave less than SCREEN_MARGIN on screen or scale outside 0.25–3.
         */
        private boolean setPos(float centerX, float centerY, float scaleX, float scaleY,
                               float angle) {
            float ws = (width / 2) * scaleX;
            float hs = (height / 2) * scaleY;
            float newMinX = centerX - ws;
            float newMinY = centerY - hs;
            float newMaxX = centerX + ws;
            float newMaxY = centerY + hs;
            displayWidth = NailArea.this.getWidth();
            displayHeight = NailArea.this.getHeight();
            if (resourceType == 1)// the image is a finger: fit it to the finger view's width
            {
                float scale = ((MainActivity) context).scale;
                // This local height shadows the field. For example, a finger width of 400, a
                // 800x1200 bitmap and scale 1 give 600, so the bounds are 0..400 by 0..600.
                int height = (int) (((MainActivity) context).finger.getWidth() * b.getHeight() / b.getWidth() * scale);
                centerX = ((MainActivity) context).finger.getWidth() / 2 * scale;
                centerY = height / 2;
                newMinX = 0;
                newMinY = 0;
                newMaxX = (int) (((MainActivity) context).finger.getWidth() * scale);
                newMaxY = (height);
                angle = 0;
            }
            else if (newMinX > displayWidth - SCREEN_MARGIN || newMaxX < SCREEN_MARGIN
                    || newMinY > displayHeight - SCREEN_MARGIN || newMaxY < SCREEN_MARGIN) {
                return false;
            } else if (scaleX > 3 || scaleY > 3 || scaleX < 0.25 || scaleY < 0.25) {
                return false;
            }
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
            this.minX = newMinX;
            this.minY = newMinY;
            this.maxX = newMaxX;
            this.maxY = newMaxY;
            return true;
        }
        /**
         * Rotation is ignored, so the test uses the unrotated box.
         */
        public boolean containsPoint(float scrnX, float scrnY) {
            return scrnX >= this.minX && scrnX <= this.maxX && scrnY >= this.minY && scrnY <= this.maxY;
        }
        /**
         * Rotates around the box centre. The angle is stored in radians and converted to degrees
         * for Canvas.rotate; for example, π/2 becomes 90.
         */
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();
                float dx = (maxX+minX)/2;
                float dy = (maxY+minY)/2;
                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
                canvas.translate(dx, dy);
                canvas.rotate(angle * 180 / (float) Math.PI);
                canvas.translate(-dx,-dy);
                drawable.draw(canvas);
                canvas.restore();
            } else
                Log.v("testLog", "drawable null");
        }
        public Drawable getDrawable(){
            return drawable;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }
        public float getCenterX() {
            return centerX;
        }
        public float getCenterY() {
            return centerY;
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
        public float getMinX() {
            return minX;
        }
        public float getMaxX() {
            return maxX;
        }
        public float getMinY() {
            return minY;
        }
        public float getMaxY() {
            return maxY;
        }
    }

    /**
     * Receives the selected image's id, or -1 when the selection is cleared.
     */
    public  interface OnSelectInterface {
        void onSelectImage(int id);
    }
    public void addImage(int resId, int resType, Object characteristic){
        nextImageID++;
        images.add(new Img(nextImageID,"",resId,context.getResources(),resType,characteristic));
        images.get(images.size()-1).load(context.getResources());
        invalidate();
    }
    /**
     * Always returns true. The bitmap is used without copying and gets resourceId 0, which
     * cloneImages uses to copy it.
     */
    public boolean addImage(Bitmap bmp, int resType, Object characteristic){
        toast = true;
        nextImageID++;
        images.add(new Img(nextImageID,bmp,0,context.getResources(),resType,characteristic));
        images.get(images.size()-1).load(bmp);
        invalidate();
        return true;
    }
    /**
     * Decodes the file through load(String), which takes the static last* transform if
     * lookAtLastValues was set beforehand.
     */
    public void addImage(String path, int resType, Object characteristic){
        nextImageID++;
        images.add(new Img(nextImageID,path,-1,context.getResources(),resType,characteristic));
        images.get(images.size()-1).load(path);
        invalidate();
    }
    /**
     * Unloads and removes the image whose id is currentImageId, then clears the selection. It does
     * nothing if no image matches.
     */
    public void removeSelected(){
        for(int i=0;i<images.size();i++){
            if(currentImageId==images.get(i).id){
                images.get(i).unload();
                images.remove(i);
                nothingSelected();
                break;
            }
        }
    }

    /**
     * Clears the selection and tells the listener with id -1.
     */
    public void nothingSelected() {
        currentImageId = -1;
        if (listener != null) listener.onSelectImage(currentImageId);
        isImageSelected = false;
        invalidate();
    }
}
