/*
 * Tests the hand screen right after launch and the four option pickers: skin, top coat, shape and
 * background. Each test reads the shared WelbeDex singleton and the activity's views, and compares
 * images by the resource ids of their drawables.
 */
package welbedex.com.welbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import welbedex.com.welbedex.helpers.Nail;
import welbedex.com.welbedex.helpers.WelbeDex;

public class HandScreenTest extends AppTestCase {

    @Test
    public void startShowsTheHandWithFiveNailsFromTheCatalogs() {
        WelbeDex data = WelbeDex.getInstance();
        assertEquals(17, data.shapes.size());
        assertEquals(12, data.skins.size());
        assertEquals(5, data.coats.size());
        assertEquals(4, data.groups.size());
        assertEquals(5, data.nails.size());
        // The hand view is square.
        assertEquals(activity.hand.getWidth(), activity.hand.getHeight());
        assertEquals(drawable("hand1"), resourceOf(activity.hand.getBackground()));
        assertEquals(5, activity.topCoatContainer.getChildCount());
        for (int i = 0; i < 5; i++) {
            ImageView nail = (ImageView) activity.topCoatContainer.getChildAt(i);
            Nail geometry = data.nails.get(i);
            // A nail's catalog width is scaled by the hand's pixel width over WelbeDex.handWidth
            // with integer division; for example, width 40 with a 300-pixel hand and a handWidth
            // of 600 gives 20.
            assertEquals(geometry.width * activity.hand.getWidth() / WelbeDex.handWidth, nail.getWidth());
            // Nails are 160:120 tall to wide; for example, a 30-pixel-wide nail is 40 tall.
            assertEquals(nail.getWidth() * 160 / 120, nail.getHeight());
            assertEquals(geometry.angle, nail.getRotation(), 0f);
            // tc1s1 is the plain look for coat 1 on shape 1, the values reset before each test.
            assertEquals(drawable("tc1s1"), resourceOf(nail.getDrawable()));
        }
        assertEquals(drawable("skin1_icon"), resourceOf(activity.option1.getDrawable()));
        // Nail 2, the middle one of the five, is selected at start.
        assertEquals(data.nails.get(2), activity.currentNail);
    }

    @Test
    public void skinPickChangesTheHandAndItsOption() {
        // Grid row 2 is the third skin, so CURRENT_SKIN becomes 3.
        clickRow(open(activity.option1), R.id.dialogGridView, 2);
        assertEquals(3, WelbeDex.CURRENT_SKIN);
        assertEquals(drawable("hand3"), resourceOf(activity.hand.getBackground()));
        assertEquals(drawable("skin3_icon"), resourceOf(activity.option1.getDrawable()));
    }

    @Test
    public void topCoatPickRedrawsPlainAndDesignedNails() {
        openNail(2);
        stroke(activity.nailArea, 20, 60, 120, 80);
        back();
        Nail designed = WelbeDex.getInstance().nails.get(2);
        Object oldLook = designed.currentLook;
        clickRow(open(activity.option2), R.id.firstListView, 1);
        assertEquals(2, WelbeDex.CURRENT_COAT);
        ImageView plain = (ImageView) activity.topCoatContainer.getChildAt(0);
        assertEquals(drawable("tc2s1"), resourceOf(plain.getDrawable()));
        // Changing the coat rebuilds the designed nail's bitmap instead of keeping the old one.
        assertNotSame(oldLook, designed.currentLook);
        int center = designed.currentLook.getPixel(designed.currentLook.getWidth() / 2, designed.currentLook.getHeight() * 3 / 4);
        // The test expects red to dominate the sampled pixel, coming from the red brush set in
        // AppTestCase.
        assertTrue(android.graphics.Color.red(center) > 2 * android.graphics.Color.green(center));
        assertEquals(1, designed.nailArea.paths.size());
        // The designed nail's plain image stays hidden, because its design bitmap is shown in its
        // place.
        assertEquals(View.INVISIBLE, activity.topCoatContainer.getChildAt(2).getVisibility());
    }

    @Test
    public void shapePickChangesMaskAndCoatOfEveryNail() {
        // Row 4 is the fifth shape, so every nail takes coat 1 on shape 5, tc1s5.
        clickRow(open(activity.option3), R.id.firstListView, 4);
        assertEquals(5, WelbeDex.CURRENT_CUTTER);
        assertEquals(drawable("shape5mask"), WelbeDex.CURRENT_NAIL_MASK);
        for (int i = 0; i < 5; i++) {
            assertEquals(drawable("tc1s5"), resourceOf(((ImageView) activity.topCoatContainer.getChildAt(i)).getDrawable()));
        }
    }

    @Test
    public void backgroundPickSetsTheScreensBackground() {
        Dialog dialog = open(activity.option4);
        clickRow(dialog, R.id.dialogGridView, 3);
        // Row 3 is the fourth background, bg004; picking it also closes the picker.
        assertEquals(drawable("bg004"), resourceOf(activity.findViewById(R.id.container).getBackground()));
        assertTrue(!dialog.isShowing());
    }
}
