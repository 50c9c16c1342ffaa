/*
 * Base class for the Robolectric UI tests. Before each test it resets the app's static selections,
 * launches MainActivity with window focus and drains the main looper. Its helpers drive the screen
 * the way a user would: tapping a nail, pressing Back, opening a picker, clicking a row and
 * sending synthetic touches and strokes. Each helper advances the paused main looper by a fixed
 * time so that delayed work has finished before the test asserts.
 */
package welbedex.com.welbedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import welbedex.com.welbedex.customComponents.NailArea;
import welbedex.com.welbedex.helpers.WelbeDex;

/**
 * Starts the app as WelbeDexStart does, after putting back the selections that the app keeps in
 * static fields, so each test begins on a fresh hand screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected MainActivity activity;

    @Before
    public void startApp() {
        // These are static fields, so without this reset they would keep whatever a previous test
        // left in the same process.
        WelbeDex.CURRENT_SKIN = 1;
        WelbeDex.CURRENT_COAT = 1;
        WelbeDex.CURRENT_CUTTER = 1;
        WelbeDex.CURRENT_NAIL_MASK = -1;
        WelbeDex.CURRENT_NAIL_GROUP = -1;
        WelbeDex.CURRENT_BRUSH_SIZE = 1;
        // The brush starts red, and the top-coat test checks the redrawn design for red.
        WelbeDex.CURRENT_BRUSH_COLOR = Color.RED;
        WelbeDex.getInstance().usedColors.clear();
        MainActivity.DIALOG_OPEN = false;
        NailArea.DRAW_MODE = false;
        // Gives every media source a 100 ms duration with no preparation delay, so the app's
        // sounds can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup() takes the activity through create, start and resume and makes it visible; window
        // focus is then delivered as a device would deliver it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // Runs the main-looper tasks that are already due, without moving the clock.
        idle(0);
    }

    protected void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a nail on the hand and waits out the slide to the nail screen. */
    protected void openNail(int position) {
        activity.topCoatContainer.getChildAt(position).performClick();
        idle(1300);
    }

    protected void back() {
        activity.onBackPressed();
        idle(1300);
    }

    protected Dialog open(View option) {
        option.performClick();
        idle(0);
        // Returns the newest dialog, which is an older one if the click opened none.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a row of a picker's list or grid the way a user does: on the row's panel. */
    protected void clickRow(Dialog dialog, int listId, int row) {
        // getChildAt counts only rows that have been laid out, so the row must be visible in the
        // list.
        View item = ((AbsListView) dialog.findViewById(listId)).getChildAt(row);
        View preview = item.findViewById(R.id.previewImageView);
        (preview != null ? (View) preview.getParent() : item).performClick();
        idle(600);
    }

    protected void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // xy holds x,y pairs, one pair per pointer; for example, four values make two pointers
        // with ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The action is used exactly as given, so a second finger's POINTER_DOWN or POINTER_UP
        // needs its pointer index encoded by the caller.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    protected void stroke(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The extra move at the midpoint gives the stroke two move events, so the path has a
        // segment between the two ends.
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        idle(0);
    }

    protected static int resourceOf(Drawable drawable) {
        // Returns the resource id that Robolectric recorded when the drawable was loaded, so tests
        // can compare images by resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    protected int drawable(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }
}
