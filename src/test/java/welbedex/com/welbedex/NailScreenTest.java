/*
 * Screen-level tests of the nail editor. Each opens a nail through AppTestCase and drives it by
 * clicking option buttons, dialog rows and touches. It then checks activity fields, the NailArea's
 * paths and images, and the WelbeDex singleton with its static brush settings. Alert dialogs are
 * read back through ShadowAlertDialog and confirmed with their positive button. Some steps set a
 * WelbeDex static and later steps rely on it, so the order of steps inside a test matters.
 */
package welbedex.com.welbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import welbedex.com.welbedex.customComponents.CustomDialog;
import welbedex.com.welbedex.customComponents.NailArea;
import welbedex.com.welbedex.helpers.MaskableFrameLayout;
import welbedex.com.welbedex.helpers.Nail;
import welbedex.com.welbedex.helpers.WelbeDex;

public class NailScreenTest extends AppTestCase {

    /**
     * Type 0 is the kind of image the sticker dialog adds; countImagesByType(0) rises to 1 after
     * addSticker.
     */
    private NailArea.Img lastSticker() {
        return activity.nailArea.getLastImageByType(0);
    }

    /** Opens the polish colours, which learn the used-colours row's capacity on window focus. */
    private Dialog openPolish() {
        Dialog dialog = open(activity.option1);
        dialog.onWindowFocusChanged(true);
        return dialog;
    }

    private void addSticker() {
        // Each call opens a fresh sticker dialog from option3 and picks grid row 1.
        clickRow(open(activity.option3), R.id.dialogGridView, 1);
    }

    @Test
    public void tapOnANailOpensItMaskedOnItsFinger() {
        openNail(3);
        // State 1 is the open-nail view; the back test sees it return to 0.
        assertEquals(1, activity.currentState);
        assertSame(WelbeDex.getInstance().nails.get(3), activity.currentNail);
        assertEquals(View.VISIBLE, activity.fingerContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.handContainer.getVisibility());
        assertEquals(drawable("finger_skin1"), resourceOf(activity.finger.getBackground()));
        assertTrue(activity.nailArea.getParent() instanceof MaskableFrameLayout);
        assertEquals(activity.finger.getWidth(), activity.nailArea.getWidth());
        // An opened nail already holds one type-1 image. Cleaning and sticker deletion keep it.
        assertEquals(1, activity.nailArea.countImagesByType(1));
        assertEquals(drawable("nail_polish_icon"), resourceOf(activity.option1.getDrawable()));
        assertEquals(drawable("clean_icon"), resourceOf(activity.option4.getDrawable()));
        assertEquals(drawable("copy_to_all"), resourceOf(activity.upRight.getDrawable()));
        assertEquals(drawable("brush1"), resourceOf(activity.firstElement.getDrawable()));
        assertEquals(View.VISIBLE, activity.undoRedoDelete.getVisibility());
    }

    @Test
    public void polishColourSetsTheBrushTintsTheBottleAndIsRemembered() {
        openNail(2);
        Dialog dialog = open(activity.option1);
        // The first list chooses the colour group, kept in CURRENT_NAIL_GROUP. The second list's
        // row 0 in group 1 is #D81B60.
        clickRow(dialog, R.id.firstListView, 1);
        assertEquals(1, WelbeDex.CURRENT_NAIL_GROUP);
        clickRow(dialog, R.id.secondListView, 0);
        int fuchsia = Color.parseColor("#D81B60");
        assertEquals(fuchsia, WelbeDex.CURRENT_BRUSH_COLOR);
        assertEquals(fuchsia, activity.nailArea.paint.getColor());
        assertFalse(dialog.isShowing());
        Bitmap bottle = ((android.graphics.drawable.BitmapDrawable) activity.secondElement.getBackground()).getBitmap();
        // OR-ing in full alpha compares only RGB, so partial transparency in the tinted bottle
        // does not matter. The corner at (2, 2) stays clear, so the tint follows the bottle's
        // shape.
        assertEquals(fuchsia | 0xFF000000, bottle.getPixel(20, 40) | 0xFF000000);
        assertEquals(0, Color.alpha(bottle.getPixel(2, 2)));

        // The brush is set to red first so that the later check shows the used-colour click
        // restored fuchsia.
        WelbeDex.CURRENT_BRUSH_COLOR = Color.RED;
        dialog = open(activity.secondElement);
        LinearLayout usersColors = dialog.findViewById(R.id.usersColors);
        // There is one entry because only one colour has been picked in this test.
        assertEquals(1, usersColors.getChildCount());
        usersColors.getChildAt(0).performClick();
        assertEquals(fuchsia, WelbeDex.CURRENT_BRUSH_COLOR);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void usedColoursMoveToTheEndAndTheOldestDropsPastCapacity() {
        openNail(2);
        // Each pair is (group row, colour row). The repeat of {0, 0} moves that colour behind {0,
        // 1}, giving seven distinct colours. With capacity 5, only the last five picks, from {1,
        // 0} to {2, 1}, survive, so both group-0 colours drop.
        int[][] picks = {{0, 0}, {0, 1}, {0, 0}, {1, 0}, {1, 1}, {1, 2}, {2, 0}, {2, 1}};
        for (int[] pick : picks) {
            Dialog dialog = openPolish();
            clickRow(dialog, R.id.firstListView, pick[0]);
            clickRow(dialog, R.id.secondListView, pick[1]);
        }
        int capacity = ((CustomDialog) openPolish()).maxColorsInFooter;
        assertEquals(5, capacity);
        assertEquals(5, WelbeDex.getInstance().usedColors.size());
        String[] expected = {"#B71C1C", "#D81B60", "#F48FB1", "#F8BBD0", "#0D47A1", "#64B5F6"};
        for (int i = 0; i < 5; i++) {
            // Only expected[1..5] are compared, against the five kept colours in order of use.
            assertEquals(Color.parseColor(expected[i + 1]), (int) WelbeDex.getInstance().usedColors.get(i));
        }
    }

    @Test
    public void brushPickSetsTheSizeAndTheToolIcon() {
        openNail(2);
        // Row 3 selects size 4. That gives the brush4 icon and a stroke of 40 dp, which is 40
        // times the display density in pixels.
        clickRow(open(activity.option2), R.id.firstListView, 3);
        assertEquals(4, WelbeDex.CURRENT_BRUSH_SIZE);
        assertEquals(drawable("brush4"), resourceOf(activity.firstElement.getDrawable()));
        assertEquals(40f * activity.getResources().getDisplayMetrics().density, activity.nailArea.paint.getStrokeWidth(), 0.01f);
    }

    @Test
    public void strokesPaintTheNailAndUndoRedoMoveThem() {
        openNail(2);
        NailArea area = activity.nailArea;
        stroke(area, 20, 100, 130, 100);
        assertEquals(1, area.paths.size());
        // Alpha 1 marks undo as available and 0.5 marks it as unavailable, as the checks after the
        // click show.
        assertEquals(1f, activity.upperImage.getAlpha(), 0f);
        int painted = activity.getViewBitmap(area).getPixel(75, 100);
        int plain = activity.getViewBitmap(area).getPixel(75, 140);
        // The stroke at y = 100 leaves a pixel at least 40 lower in green than the unpainted pixel
        // at y = 140.
        assertTrue(Color.green(painted) < Color.green(plain) - 40);
        activity.upperImage.performClick();
        // Runs queued main-thread work so the redraw after undo happens before the pixel is read.
        idle(0);
        assertEquals(plain, activity.getViewBitmap(area).getPixel(75, 100));
        assertEquals(0, area.paths.size());
        assertEquals(1, area.undonePaths.size());
        assertEquals(0.5f, activity.upperImage.getAlpha(), 0f);
        assertEquals(1f, activity.downImage.getAlpha(), 0f);
        activity.downImage.performClick();
        idle(0);
        assertEquals(painted, activity.getViewBitmap(area).getPixel(75, 100));
        assertEquals(1, area.paths.size());
        assertEquals(0.5f, activity.downImage.getAlpha(), 0f);
    }

    @Test
    public void stickerLandsIsDraggedScaledAndUndone() {
        openNail(2);
        addSticker();
        NailArea area = activity.nailArea;
        assertEquals(1, area.countImagesByType(0));
        // With a sticker added, the upper button shows the delete icon instead of undo.
        assertEquals(drawable("delete"), resourceOf(activity.upperImage.getDrawable()));
        NailArea.Img sticker = lastSticker();
        float x = sticker.getCenterX(), y = sticker.getCenterY(), scale = sticker.getScaleX();
        touch(area, MotionEvent.ACTION_DOWN, x, y);
        // A drag of (-20, -30) moves the sticker centre by the same amount.
        touch(area, MotionEvent.ACTION_MOVE, x - 20, y - 30);
        touch(area, MotionEvent.ACTION_UP, x - 20, y - 30);
        assertEquals(x - 20, sticker.getCenterX(), 0.01f);
        assertEquals(y - 30, sticker.getCenterY(), 0.01f);

        x = sticker.getCenterX();
        y = sticker.getCenterY();
        touch(area, MotionEvent.ACTION_DOWN, x - 10, y);
        // Two fingers sit 20 px apart, at x ± 10.
        touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // Spreading to 30 px apart gives 30 / 20 = 1.5 times the starting scale.
        touch(area, MotionEvent.ACTION_MOVE, x - 15, y, x + 15, y + 0.0001f);
        assertEquals(scale * 1.5f, sticker.getScaleX(), 0.01f);
        // The fingers keep 30 px of spread but turn from horizontal to vertical, which sets the
        // angle to π/2.
        touch(area, MotionEvent.ACTION_MOVE, x, y - 15, x, y + 15);
        assertEquals(Math.PI / 2, sticker.getAngle(), 0.01);
        touch(area, MotionEvent.ACTION_UP, x, y + 15);

        // With the sticker selected, the upper button deletes it, and the base type-1 image stays.
        activity.upperImage.performClick();
        assertEquals(0, area.countImagesByType(0));
        assertEquals(1, area.countImagesByType(1));
    }

    @Test
    public void cleanAsksOnlyWithSomethingToCleanAndKeepsTheCoat() {
        openNail(2);
        activity.option4.performClick();
        // A nail holding only its base image raises no confirmation.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        stroke(activity.nailArea, 20, 100, 130, 100);
        addSticker();
        activity.option4.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CleanNailMessage), org.robolectric.Shadows.shadowOf(ask).getMessage());
        // Confirming removes all paths and stickers but keeps the type-1 image.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, activity.nailArea.paths.size());
        assertEquals(0, activity.nailArea.countImagesByType(0));
        assertEquals(1, activity.nailArea.countImagesByType(1));
    }

    @Test
    public void copyToAllGivesEveryNailThisDesign() {
        openNail(1);
        stroke(activity.nailArea, 20, 100, 130, 100);
        activity.upRight.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CopyNailTitle), org.robolectric.Shadows.shadowOf(ask).getTitle());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Every nail in WelbeDex gets the one path and a currentLook snapshot, including nails
        // that were never opened.
        for (Nail nail : WelbeDex.getInstance().nails) {
            assertEquals(1, nail.nailArea.paths.size());
            assertNotNull(nail.currentLook);
        }
    }

    @Test
    public void backSnapshotsTheDesignOntoTheHand() {
        openNail(2);
        stroke(activity.nailArea, 20, 100, 130, 100);
        activity.buttonBack.performClick();
        // Waits out the delayed return to the hand before checking the state.
        idle(1300);
        assertEquals(0, activity.currentState);
        Nail nail = WelbeDex.getInstance().nails.get(2);
        assertNotNull(nail.currentLook);
        assertEquals(1, nail.nailArea.paths.size());
        // The top-coat child for nail 2 is hidden while the hand shows the snapshot.
        assertEquals(View.INVISIBLE, activity.topCoatContainer.getChildAt(2).getVisibility());
        ImageView onHand = (ImageView) activity.handContainer.getChildAt(1);
        // The hand image shows the very bitmap stored as currentLook, not a copy, and is sized to
        // the top-coat slot.
        assertSame(nail.currentLook, ((android.graphics.drawable.BitmapDrawable) onHand.getDrawable()).getBitmap());
        assertEquals(activity.topCoatContainer.getChildAt(2).getWidth(), onHand.getWidth());
    }
}
