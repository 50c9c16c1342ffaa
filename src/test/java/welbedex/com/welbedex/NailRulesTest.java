/*
 * Tests the nail editor's drawing rules through AppTestCase's activity and helpers. A nail is
 * opened by index, then strokes, touches and dialog picks drive its NailArea, and assertions read
 * back pixels, sticker transforms and image counts. The decode test calls ImageHelper directly
 * with no nail open.
 */
package welbedex.com.welbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import welbedex.com.welbedex.customComponents.NailArea;
import welbedex.com.welbedex.helpers.ImageHelper;

public class NailRulesTest extends AppTestCase {

    @Test
    public void theMaskHidesPaintOutsideTheNailShape() {
        openNail(2);
        stroke(activity.nailArea, 0, 4, 150, 4);
        // The NailArea's own bitmap has paint at (3, 4), but its parent's bitmap is transparent
        // there and still opaque at (75, 14). So the shape is cut at the parent layout, not in the
        // area's drawing.
        assertTrue(Color.alpha(activity.getViewBitmap(activity.nailArea).getPixel(3, 4)) > 0);
        Bitmap masked = activity.getViewBitmap((View) activity.nailArea.getParent());
        assertEquals(0, Color.alpha(masked.getPixel(3, 4)));
        assertTrue(Color.alpha(masked.getPixel(75, 14)) > 0);
    }

    @Test
    public void aStickerIsKeptOnTheNailAndWithinItsScaleBounds() {
        openNail(2);
        clickRow(open(activity.option3), R.id.dialogGridView, 0);
        NailArea area = activity.nailArea;
        NailArea.Img sticker = area.getLastImageByType(0);
        float x = sticker.getCenterX(), y = sticker.getCenterY(), scale = sticker.getScaleX();
        touch(area, MotionEvent.ACTION_DOWN, x, y);
        // A 400 px drag leaves the centre exactly where it was, with zero tolerance, so the move
        // is refused, not shortened.
        touch(area, MotionEvent.ACTION_MOVE, x + 400, y);
        assertEquals(x, sticker.getCenterX(), 0f);
        // The second finger lands 10 px from the first, which sets the pinch baseline.
        touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 10, y);
        // 40 px over the 10 px baseline asks for 4x, which is past the upper bound, so the scale
        // is unchanged.
        touch(area, MotionEvent.ACTION_MOVE, x, y, x + 40, y);
        assertEquals(scale, sticker.getScaleX(), 0f);
        // 1 px over 10 px asks for 0.1x, which is below the lower bound, so the scale is again
        // unchanged.
        touch(area, MotionEvent.ACTION_MOVE, x, y, x + 1, y);
        assertEquals(scale, sticker.getScaleX(), 0f);
        // 20 px over the first 10 px baseline gives 2x. The refused moves did not shift the
        // baseline.
        touch(area, MotionEvent.ACTION_MOVE, x, y, x + 20, y);
        assertEquals(scale * 2, sticker.getScaleX(), 0.01f);
    }

    @Test
    public void imagesDecodeAtThePowerOfTwoThatStillFills() {
        // Traced by width: a request of 161 keeps sample 1 (320 px), because sample 2 would give
        // only 160. A request of 160 takes sample 2 (160 px). A request of 80 takes sample 4 (80
        // px).
        Bitmap full = ImageHelper.decodeSampledBitmapFromResource(activity.getResources(), drawable("hand1"), 161, 161);
        assertEquals(320, full.getWidth());
        Bitmap half = ImageHelper.decodeSampledBitmapFromResource(activity.getResources(), drawable("hand1"), 160, 100);
        assertEquals(160, half.getWidth());
        Bitmap quarter = ImageHelper.decodeSampledBitmapFromResource(activity.getResources(), drawable("hand1"), 80, 10);
        assertEquals(80, quarter.getWidth());
    }

    @Test
    public void removeAllImagesEmptiesTheNail() {
        openNail(2);
        clickRow(open(activity.option3), R.id.dialogGridView, 0);
        clickRow(open(activity.option3), R.id.dialogGridView, 1);
        // The count falls to zero even though an opened nail already holds one type-1 image, so
        // the base image goes too.
        activity.nailArea.removeAllImages();
        assertEquals(0, activity.nailArea.getNumOfImages());
    }

    @Test
    public void aCopyKeepsImagesLoadedFromABitmapOrAFile() throws Exception {
        openNail(2);
        NailArea area = activity.nailArea;
        // A blank 40×30 picture is written to the cache as PNG so the same picture can also be
        // loaded by path.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        area.addImage(picture, 0, null);
        area.addImage(file.getPath(), 1, null);
        NailArea copy = new NailArea(activity);
        copy.copyFrom(area);
        // There are three images: the one an opened nail starts with, plus the bitmap and the file
        // added above.
        assertEquals(3, copy.getNumOfImages());
        for (int i = 0; i < 3; i++) {
            // Each copied image has its bitmap loaded and the same width as its source.
            assertNotNull(copy.getImage(i).b);
            assertEquals(area.getImage(i).getWidth(), copy.getImage(i).getWidth());
        }
    }
}
