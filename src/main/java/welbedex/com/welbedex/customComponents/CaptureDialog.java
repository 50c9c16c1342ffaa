/*
 * Shows a snapshot of the main activity's capture container in a dialog and sends each button to
 * one action. Save writes the snapshot as a PNG, and each share button first saves a fresh file
 * and then sends it to a matched app or to a chooser. New asks for confirmation, then clears every
 * nail's design, redraws the hand and closes. The bitmap is taken once in onCreate, so every
 * action uses the hand as it looked when the dialog opened.
 */
package welbedex.com.welbedex.customComponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import welbedex.com.welbedex.MainActivity;
import welbedex.com.welbedex.R;
import welbedex.com.welbedex.helpers.AndroidFileIO;
import welbedex.com.welbedex.helpers.Nail;
import welbedex.com.welbedex.helpers.WelbeDex;

/**
 * Shows the hand as it is now and lets the user save it, share it or start a new design. The host
 * context must be a MainActivity, whose capture container is the picture.
 */
public class CaptureDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    public int type;
    Bitmap picture;

    public CaptureDialog(Context context, int type) {
        // R.style.Dialog supplies the dialog's theme.
        super(context, R.style.Dialog);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_dialog);
        // The cast throws ClassCastException for any other host context.
        MainActivity activity = (MainActivity) mContext;
        // The snapshot is taken only here, so changes made to the hand while the dialog is open
        // never reach the picture.
        picture = activity.getViewBitmap(activity.captureContainer);
        ((ImageView) findViewById(R.id.neki)).setImageBitmap(picture);
        // Every id must exist in capture_dialog, or findViewById returns null and the listener
        // call below throws.
        int[] buttons = {R.id.face, R.id.twitter, R.id.insta, R.id.save, R.id.customShare, R.id.backButton, R.id.newButton};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face:
                // The name is lowercase because shareTo compares it against lowercased package and
                // activity names.
                shareTo("facebook", R.string.NoFacebookInstalledMessage, R.string.NoFacebookInstalledOk);
                break;
            case R.id.twitter:
                shareTo("twitter", R.string.NoTwitterInstalledMessage, R.string.NoTwitterInstalledOk);
                break;
            case R.id.insta:
                shareTo("instagram", R.string.NoInstagramInstalledMessage, R.string.NoInstagramInstalledOk);
                break;
            case R.id.save:
                // The confirmation appears only when the file was written; a failed save shows
                // nothing.
                if (save() != null) {
                    message(R.string.ImageSavedToGalleryMessage, R.string.ImageSavedToGalleryOk);
                }
                break;
            case R.id.customShare:
                Intent share = shareIntent();
                if (share != null) {
                    // A null title leaves the chooser with the platform's default heading.
                    mContext.startActivity(Intent.createChooser(share, null));
                }
                break;
            case R.id.newButton:
                // The negative button has a null listener, so it only closes the alert and leaves
                // the design as it is.
                new AlertDialog.Builder(mContext).setTitle(R.string.NewDesignMessage).setMessage(R.string.CreateNewImageMessage)
                        .setPositiveButton(R.string.CreateNewImageYes, newDesign)
                        .setNegativeButton(R.string.CreateNewImageNo, null).show();
                break;
            case R.id.backButton:
                dismiss();
                break;
        }
    }

    /**
     * Every nail gets its plain coat back, and the hand is shown so.
     */
    DialogInterface.OnClickListener newDesign = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reaches the nails through the shared WelbeDex singleton, so the activity sees the
            // cleared state as soon as it redraws.
            for (Nail nail : WelbeDex.getInstance().nails) {
                nail.nailArea = null;
                nail.currentLook = null;
            }
            ((MainActivity) mContext).setNailsToPosition();
            ((MainActivity) mContext).setHand();
            // This dismiss closes the capture dialog itself, which the new-design test checks.
            dismiss();
        }
    };

    /**
     * Writes the picture as a PNG into the WelbeDex folder; null when it can't be written.
     */
    public File save() {
        AndroidFileIO fileIO = new AndroidFileIO(mContext);
        String name = "WelbeDex" + System.currentTimeMillis() + ".png";
        // try-with-resources closes the stream after compress and also when compress throws.
        try (OutputStream out = fileIO.writeFile(name)) {
            // PNG is lossless, so Android ignores the quality of 100 here.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException from opening, writing or closing the stream turns into null, and
            // every caller treats null as "do nothing".
            return null;
        }
        // The file is looked up by name only after the stream has been closed, so the returned
        // file holds the complete PNG.
        return fileIO.returnFile(name);
    }

    /**
     * Each call saves a new file, so sharing twice leaves two PNGs in the folder.
     */
    Intent shareIntent() {
        File file = save();
        if (file == null) {
            return null;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        // The stream extra is a file: URI pointing at the PNG that was just written.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.ShareText));
        return share;
    }

    /**
     * Sends the picture to the first installed app whose package or activity name holds nameApp,
     * matched as MainActivity.shareVia matches; with none, says so.
     */
    void shareTo(String nameApp, int noAppMessage, int noAppOk) {
        Intent probe = new Intent(Intent.ACTION_SEND).setType("image/png");
        // Lists the activities that accept a SEND of image/png, and the first one whose name
        // matches wins; for example, "com.twitter.android" contains "twitter".
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(probe, 0)) {
            if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                    info.activityInfo.name.toLowerCase().contains(nameApp)) {
                Intent share = shareIntent();
                if (share != null) {
                    share.setPackage(info.activityInfo.packageName);
                    mContext.startActivity(share);
                }
                // The method returns here even when the save failed, so an installed app never
                // triggers the "not installed" message.
                return;
            }
        }
        // This runs only when none of the listed activities matched.
        message(noAppMessage, noAppOk);
    }

    void message(int message, int ok) {
        // The button's listener is null, so pressing it only closes the alert.
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(ok, null).show();
    }
}
