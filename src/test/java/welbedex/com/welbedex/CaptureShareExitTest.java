/*
 * Tests the capture dialog's save, share and new-design buttons, the logo's share to Facebook and
 * the Back button's exit paths. Fake share targets are registered with Robolectric's package
 * manager through install, and each check reads the result from the activity's next started intent
 * or from the latest alert's message. The last test shadows the ad library's static Back handler
 * so that it claims the key.
 */
package welbedex.com.welbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.kovacnicaCmsLibrary.CMSMain;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import welbedex.com.welbedex.helpers.Nail;
import welbedex.com.welbedex.helpers.WelbeDex;

public class CaptureShareExitTest extends AppTestCase {

    /**
     * The activity name is built from the package name, so both fields that shareTo searches
     * contain the app name.
     */
    private void install(String packageName, String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        // The type must match what the app queries: image/png for the capture shares, text/plain
        // for the logo share.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    private Dialog capture() {
        // The top-right button opens the capture dialog.
        return open(activity.upRight);
    }

    private String lastMessage() {
        // The latest alert is the success or "not installed" message raised by the click just
        // before.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void saveWritesTheCapturedHandIntoTheWelbeDexFolder() {
        Dialog dialog = capture();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.save).performClick();
        // listFiles returns null when the folder does not exist, and the next line would then fail
        // with an exception.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "WelbeDex").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved PNG has exactly the container's pixel size, so the capture is neither scaled
        // nor cropped.
        assertEquals(activity.captureContainer.getWidth(), picture.getWidth());
        assertEquals(activity.captureContainer.getHeight(), picture.getHeight());
        assertEquals(activity.getString(R.string.ImageSavedToGalleryMessage), lastMessage());
    }

    @Test
    public void shareSendsThePictureToTheMatchingAppOrSaysNoneIsThere() {
        install("com.twitter.android", "image/png");
        Dialog dialog = capture();
        dialog.findViewById(R.id.twitter).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals(activity.getString(R.string.ShareText), sent.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI's path leads to a file that really exists on disk.
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        dialog.findViewById(R.id.insta).performClick();
        // Instagram was never installed, so nothing is started and the test expects the "not
        // installed" alert instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.NoInstagramInstalledMessage), lastMessage());
    }

    @Test
    public void newDesignGivesEveryNailItsPlainCoatBack() {
        openNail(2);
        // Drawing a stroke on nail 2 gives it a design, so the reset below has something to clear.
        stroke(activity.nailArea, 20, 100, 130, 100);
        back();
        Dialog dialog = capture();
        dialog.findViewById(R.id.newButton).performClick();
        // Presses "yes" on the confirmation that the new button raised.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        for (Nail nail : WelbeDex.getInstance().nails) {
            assertNull(nail.nailArea);
            assertNull(nail.currentLook);
        }
        assertEquals(1, activity.handContainer.getChildCount());
        // Nail 2's plain image is visible again; while the nail carried a design it was hidden.
        assertEquals(View.VISIBLE, activity.topCoatContainer.getChildAt(2).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoSharesToFacebookOnlyWhenItIsInstalled() {
        activity.findViewById(R.id.preview).performClick();
        // With no Facebook target registered, the logo starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.facebook.katana", "text/plain");
        activity.findViewById(R.id.preview).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The logo share goes through a chooser that wraps an intent already locked to Facebook's
        // package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(activity.getString(R.string.ShareText), share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnTheHandClearsTheNailsAndFinishes() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving the app empties the shared nail list.
        assertTrue(WelbeDex.getInstance().nails.isEmpty());
    }

    @Test
    public void backDuringTheSlideToANailFinishesWithoutOpeningIt() {
        activity.topCoatContainer.getChildAt(2).performClick();
        // Back is pressed while the slide to the nail is still running, and idle then lets the
        // 1300 ms pass.
        activity.onBackPressed();
        idle(1300);
        assertTrue(activity.isFinishing());
        // The test expects state 0 afterwards, where 1 means a nail screen is open.
        assertEquals(0, activity.currentState);
    }

    /** The ad service taking Back for itself, as it may after an exit ad. */
    @Implements(CMSMain.class)
    public static class ShadowCMSMainTakingBack {
        @Implementation
        protected static boolean onBackPressed() {
            // Returning true claims the Back key, so the activity is expected not to finish.
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowCMSMainTakingBack.class, instrumentedPackages = "com.kovacnicaCmsLibrary")
    public void backThatTheAdServiceTakesLeavesTheHandWorking() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        openNail(2);
        // The nail still opens normally, so the hand screen keeps working after the ad library
        // took Back.
        assertEquals(1, activity.currentState);
    }
}
