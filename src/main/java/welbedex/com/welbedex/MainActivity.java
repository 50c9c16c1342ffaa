/*
 * Runs the main screen of a nail-design app: a hand with five nails, where tapping a nail slides
 * the hand away and opens one finger for painting and stickers, and going back slides the hand in
 * again. onCreate parses the shape, skin, coat, colour and nail data, binds the views and shows
 * the hand. onWindowFocusChanged then lays out the top coats once the hand has a measured width.
 * animate drives both transitions, switching currentState between 0 (hand) and 1 (finger) after a
 * 600 ms slide, and on return copies the working NailArea into the chosen Nail and saves a
 * snapshot of it as currentLook. State is shared through the WelbeDex singleton and NailArea's
 * static DRAW_MODE, while CMSMain callbacks gate ads and the DIALOG_OPEN flag.
 */
package welbedex.com.welbedex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;

import java.util.ArrayList;
import java.util.List;

import welbedex.com.welbedex.customComponents.CaptureDialog;
import welbedex.com.welbedex.customComponents.CustomDialog;
import welbedex.com.welbedex.customComponents.NailArea;
import welbedex.com.welbedex.helpers.MaskableFrameLayout;
import welbedex.com.welbedex.helpers.Nail;
import welbedex.com.welbedex.helpers.WelbeDex;
import welbedex.com.welbedex.parsers.ShapesParser;

public class MainActivity extends CMSActivity implements View.OnClickListener {
    // Middle part
    public static int coatHeight;
    /**
     * coatHeight and coatWidth are static and overwritten on each setTopCoat call, so after
     * initCoats they hold the size of the coat for nail index 4, the last one placed.
     */
    public static int coatWidth;
    /**
     * Gates the start interstitial in startInterstitialAvaiableForActionID. onCreate sets it true,
     * and opening a dialog, the capture screen or a slide sets it false; nothing in this class
     * sets it back to true.
     */
    public static boolean IN_MAIN_ACTIVITY = false;
    /**
     * Keeps a second dialog from opening while one is up. It is cleared on dismiss unless an
     * interstitial is shown, in which case fullScreenADclosedForActionID clears it when that ad
     * closes.
     */
    public static boolean DIALOG_OPEN = false;
    /**
     * Four option buttons whose meaning comes from their tag: setHand tags them hand, polish,
     * cutter and background, and setFinger retags them nail polish, brush, sticker and clean.
     */
    public ImageView option1;
    public ImageView option2;
    public ImageView option3;
    public ImageView option4;
    public RelativeLayout hand;
    public RelativeLayout captureContainer;
    LinearLayout footer;
    public RelativeLayout handContainer;
    public RelativeLayout finger;
    public RelativeLayout fingerContainer;
    public RelativeLayout topCoatContainer;
    /**
     * The working NailArea shown on the open finger. setFinger replaces it each time a finger
     * opens, and its content is copied into the Nail when the slide returns to the hand.
     */
    public NailArea nailArea;
    public MediaPlayer click6;
    public MediaPlayer skljoc2;
    public RelativeLayout adView;
    public RelativeLayout itemsContainer;


    /**
     * The Nail being edited. onCreate points it at index 2, animate switches it to the tapped nail
     * when the finger opens, and on return its nailArea receives a copy of the working nailArea.
     */
    public Nail currentNail;


    int screenHeight;

    int screenWidth;


    /**
     * 0 while the hand with five nails is shown, 1 while a single finger is open. animate,
     * onBackPressed, onClick and bannerAvaiableForActionID all branch on it.
     */
    public int currentState;


    public ImageView footerImageView;

    /**
     * Top-right button: it opens photo capture on the hand view and offers copy-to-all on the
     * finger view.
     */
    public ImageView upRight;
    public ImageView buttonBack;

    // Bottom part

    public ImageView firstElement;
    /**
     * secondElement shows the polish bottle tinted with the current brush colour, and it is set to
     * GONE in sticker mode.
     */
    public ImageView secondElement;
    /**
     * upperImage acts as undo and downImage as redo; each is dimmed to half alpha when it has
     * nothing to act on.
     */
    public ImageView upperImage;
    public ImageView downImage;
    LinearLayout preview;
    LinearLayout optionMenu;
    /**
     * Nail-shaped clip that holds the working NailArea. Snapshots of it become each nail's
     * currentLook.
     */
    MaskableFrameLayout maskableFrameLayout;
    LinearLayout undoRedoDelete;

    /**
     * Left/top of each view, recorded just before it slides off screen, so the second phase of
     * animate can slide it back to the same place.
     */
    Pair<Integer, Integer> captureImageViewPosition;
    Pair<Integer, Integer> footerImageViewPosition;
    Pair<Integer, Integer> handPosition;
    Pair<Integer, Integer> footerPosition;
    Pair<Integer, Integer> buttonBackPosition;

    Pair<Integer, Integer> fingerPosition;
    Pair<Integer, Integer> previewPosition;

    // Sticker

    public boolean stickerSelected = false;

    /**
     * Holds the tag of the dialog most recently opened through onClickOpenDialog.
     */
    int currentTag = 0;

    /**
     * Shared by the option buttons, the tool buttons and the preview, and each view's tag picks
     * the action. The share tag starts a text share. Any other tag opens a full-screen
     * CustomDialog built with that tag, unless DIALOG_OPEN shows that a dialog is already up.
     */
    View.OnClickListener onClickOpenDialog = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (v.getTag() == Integer.valueOf(WelbeDex.SHARE)) {
                shareVia("facebook", getString(R.string.ShareText));
            } else {
                if (DIALOG_OPEN == false) {
                    IN_MAIN_ACTIVITY = false;
                    currentTag = (Integer) v.getTag();
                    final CustomDialog dialog = new CustomDialog(MainActivity.this, (Integer) v.getTag());
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {


                            // When an interstitial does show, DIALOG_OPEN stays true until
                            // fullScreenADclosedForActionID reports the popUpAndBack ad closed, so
                            // no dialog can open behind the ad.
                            if (!CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_popUpAndBack))) {
                                DIALOG_OPEN = false;
                            }
                        }
                    });
                    DIALOG_OPEN = true;
                    // Stretches the dialog window to the whole screen and hides the status bar
                    // over it.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    click6.start();

                    // Besides opening the dialog, the tag switches the tool strip. Polish and
                    // brush both show the brush-size image and the bottle, enter draw mode and set
                    // undo/redo alpha from the path stacks; stickers show a single tool and leave
                    // draw mode.
                    if ((Integer) v.getTag() == WelbeDex.NAIL_POLISH) {

                        firstElement.setVisibility(View.VISIBLE);
                        secondElement.setVisibility(View.VISIBLE);

                        // The brush drawable is looked up by name: CURRENT_BRUSH_SIZE 3 selects
                        // the resource named brush3. getIdentifier returns 0 when no such resource
                        // exists.
                        firstElement.setImageResource(getResources().getIdentifier("brush" + WelbeDex.CURRENT_BRUSH_SIZE, "drawable", getPackageName()));
                        firstElement.setTag(Integer.valueOf(WelbeDex.BRUSH));
                        secondElement.setImageResource(getResources().getIdentifier("bottle_big", "drawable", getPackageName()));

                        // Only the polish branch recolours the bottle with the current brush
                        // colour; the brush branch keeps whatever background the bottle already
                        // had.
                        paintSecondElement(WelbeDex.CURRENT_BRUSH_COLOR);

                        secondElement.setTag(Integer.valueOf(WelbeDex.NAIL_POLISH));
                        stickerSelected = false;

                        NailArea.DRAW_MODE = true;

                        // Undo is dimmed when there is no drawn path to undo, and redo when no
                        // undone path is left to redo.
                        if (nailArea.paths.size() == 0) {
                            upperImage.setAlpha(.5f);
                        } else {
                            upperImage.setAlpha(1f);
                        }
                        if (nailArea.undonePaths.size() == 0) {
                            downImage.setAlpha(.5f);
                        } else {
                            downImage.setAlpha(1f);
                        }
                    } else if ((Integer) v.getTag() == WelbeDex.BRUSH) {

                        firstElement.setVisibility(View.VISIBLE);
                        secondElement.setVisibility(View.VISIBLE);

                        firstElement.setImageResource(getResources().getIdentifier("brush" + WelbeDex.CURRENT_BRUSH_SIZE, "drawable", getPackageName()));
                        firstElement.setTag(Integer.valueOf(WelbeDex.BRUSH));
                        secondElement.setImageResource(getResources().getIdentifier("bottle_big", "drawable", getPackageName()));
                        secondElement.setTag(Integer.valueOf(WelbeDex.NAIL_POLISH));

                        stickerSelected = false;

                        NailArea.DRAW_MODE = true;

                        if (nailArea.paths.size() == 0) {
                            upperImage.setAlpha(.5f);
                        } else {
                            upperImage.setAlpha(1f);
                        }
                        if (nailArea.undonePaths.size() == 0) {
                            downImage.setAlpha(.5f);
                        } else {
                            downImage.setAlpha(1f);
                        }
                    } else if ((Integer) v.getTag() == WelbeDex.STICKER) {
                        firstElement.setVisibility(View.VISIBLE);
                        firstElement.setImageResource(getResources().getIdentifier("stickers_tool", "drawable", getPackageName()));
                        firstElement.setTag(Integer.valueOf(WelbeDex.STICKER));
                        secondElement.setVisibility(View.GONE);
                        stickerSelected = true;
                        NailArea.DRAW_MODE = false;
                        // In sticker mode the undo button removes stickers, so its alpha follows
                        // the count of type-0 images instead of the path stack. The
                        // stickerSelected flag set here is read again when a finger reopens.
                        if (nailArea.countImagesByType(0) == 0) {
                            upperImage.setAlpha(.5f);
                        } else {
                            upperImage.setAlpha(1f);
                        }

                    }
                }
            }


        }
    };

    /**
     * Scratch bitmaps kept in fields so that onDestroy can recycle any that are still held;
     * paintSecondElement, setTopCoat, setFinger and setFinger2 reassign them on each call.
     */
    Bitmap mask = null;
    Bitmap pomBM = null;
    Bitmap image = null;

    /**
     * True until the first window focus, when views finally have measured sizes. setHand skips
     * initCoats while it is true because hand.getWidth() would still be 0 and every coat would be
     * sized 0.
     */
    public boolean firstInit = true;
    Bitmap bmp = null;
    /**
     * Shrink factor that setFinger applies to the finger and nail so they fit inside
     * itemsContainer. It is also passed to the coat image added there.
     */
    public float scale = 1.0f;
    Bitmap bmp2 = null;


    /**
     * Asks for confirmation only if there is something to clear: a sticker, a drawn path or an
     * undone path. Otherwise the tap does nothing.
     */
    View.OnClickListener onCleanPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nailArea.countImagesByType(0) != 0 || nailArea.undonePaths.size() != 0 || nailArea.paths.size() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(getString(R.string.CleanNailMessage)).setPositiveButton(getString(R.string.YesButton), dialogClickListener)
                        .setNegativeButton(getString(R.string.NoButton), dialogClickListener).setTitle(getString(R.string.CleanNailTitle)).show();
            }
        }
    };

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Clearing empties the whole area, so both undo and redo are dimmed without
                    // recounting.
                    nailArea.clearWorkArea();
                    nailArea.invalidate();
                    upperImage.setAlpha(.5f);
                    downImage.setAlpha(.5f);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };


    /**
     * One list reused by both phases of the slide and cleared before each phase is filled.
     */
    ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

    View.OnClickListener onClickStartAnimation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animate(v);
        }
    };
    /**
     * Set once back on the hand view was not consumed by the CMS. After that, the exit ad closing
     * or a later consumed back press finishes the activity.
     */
    boolean cmsShouldExit = false;

    /**
     * Stops a second slide from starting while one is running. The click sound in animate still
     * plays when the slide is blocked.
     */
    boolean ANIMATION_IN_PROGRESS = false;
    Bitmap cacheBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IN_MAIN_ACTIVITY = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A string resource decides the flag passed to CMSMain.startCMS: YES in any letter case
        // passes true, and anything else passes false.
        if(getString(R.string.CMSfromServer).equalsIgnoreCase("YES")){
            CMSMain.startCMS(true);
        }else{
            CMSMain.startCMS(false);
        }

        // Order matters here. The data must be parsed before setHand reads WelbeDex, and init must
        // bind the views setHand uses. The default currentNail at index 2 needs loadNails to have
        // produced at least three nails, or get throws.
        currentState = 0;
        loadXML();
        init();
        setHand();
        currentNail = WelbeDex.getInstance().nails.get(2);
        darkSoftKey();
    }

    /**
     * Dims the system bars with low-profile mode on API levels above HONEYCOMB_MR2.
     * onWindowFocusChanged calls it again on every focus change.
     */
    public void darkSoftKey() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            View decorView = getWindow().getDecorView();
            // Dim the system bars.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Loads the data through ShapesParser in a fixed order. An exception from any loader skips the
     * loaders after it and is then ignored, so the later lists can stay empty.
     */
    public void loadXML() {
        ShapesParser parser = new ShapesParser(getApplicationContext());
        try {
            parser.loadShapes();
            parser.loadSkins();
            parser.loadTopCoats();
            parser.loadColors();
            parser.loadNails();
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views and listeners used everywhere else, so it must run before setHand. option4
     * gets its listener later, from setHand or setFinger, because its role changes with the view.
     */
    public void init() {
        adView = (RelativeLayout) findViewById(R.id.adView);
        itemsContainer = (RelativeLayout) findViewById(R.id.itemsContainer);
        footer = (LinearLayout) findViewById(R.id.footer);
        upRight = (ImageView) findViewById(R.id.upRight);
        upRight.setOnClickListener(this);
        footerImageView = (ImageView) findViewById(R.id.footerImageView);
        buttonBack = (ImageView) findViewById(R.id.buttonBack);
        option1 = (ImageView) findViewById(R.id.option1);
        option1.setOnClickListener(onClickOpenDialog);
        option2 = (ImageView) findViewById(R.id.option2);
        option2.setOnClickListener(onClickOpenDialog);
        option3 = (ImageView) findViewById(R.id.option3);
        option3.setOnClickListener(onClickOpenDialog);
        option4 = (ImageView) findViewById(R.id.option4);
        hand = (RelativeLayout) findViewById(R.id.hand);
        handContainer = (RelativeLayout) findViewById(R.id.handContainer);
        topCoatContainer = (RelativeLayout) findViewById(R.id.topCoatContainer);
        captureContainer = (RelativeLayout) findViewById(R.id.captureContainer);
        fingerContainer = (RelativeLayout) findViewById(R.id.fingerContainer);
        finger = (RelativeLayout) findViewById(R.id.finger);
        buttonBack.setOnClickListener(onClickStartAnimation);
        firstElement = (ImageView) findViewById(R.id.firstElement);
        firstElement.setOnClickListener(onClickOpenDialog);
        secondElement = (ImageView) findViewById(R.id.secondElement);
        secondElement.setOnClickListener(onClickOpenDialog);
        preview = (LinearLayout) findViewById(R.id.preview);
        optionMenu = (LinearLayout) findViewById(R.id.optionMenu);
        undoRedoDelete = (LinearLayout) findViewById(R.id.undoRedoDelete);
        upperImage = (ImageView) findViewById(R.id.upperImage);
        upperImage.setOnClickListener(this);
        downImage = (ImageView) findViewById(R.id.downImage);
        downImage.setOnClickListener(this);

        // Sound players are created once and reused for every click; onDestroy releases them.
        click6 = MediaPlayer.create(this, R.raw.click6);

        skljoc2 = MediaPlayer.create(this, R.raw.skljoc2);

    }


    /**
     * Builds one ACTION_SEND text intent for each installed activity whose lower-cased package or
     * class name contains nameApp, and offers them in a chooser. The first match becomes the
     * chooser's main intent and the others are added as initial intents, so two matches give one
     * main intent plus one extra. With no matches, or no senders at all, nothing is started.
     */
    public void shareVia(String nameApp, String text) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm
                .queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(
                        android.content.Intent.ACTION_SEND);
                targetedShare.setType("text/plain");
                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                        info.activityInfo.name.toLowerCase().contains(nameApp)) {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            // No installed app matches the requested name
            if (targetedShareIntents.isEmpty()) {
                return;
            }
            Intent chooserIntent = Intent.createChooser(
                    targetedShareIntents.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            this.startActivityForResult(chooserIntent, 100);

        }
    }

    /**
     * Tints the bottle by filling a colour through its mask. The mask is drawn into a new bitmap,
     * then a solid 120×120 bitmap of the colour is scaled to the mask size and drawn with SRC_IN,
     * which keeps the colour only where the mask has alpha. The result becomes secondElement's
     * background, behind its bottle image.
     */
    public void paintSecondElement(int color) {
        mask = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("bottle_big_mask", "drawable", getPackageName()));
        pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(pomBM);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(mask, matrix, paint);
        Matrix matrix2 = new Matrix();
        image = Bitmap.createBitmap(120,
                120, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        // The scale factors stretch the 120-pixel square to the mask: a 240×360 mask gives 2.0
        // across and 3.0 down.
        matrix2.postScale(((float) mask.getWidth()) / ((float) image.getWidth()),
                ((float) mask.getHeight()) / ((float) image.getHeight()));
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(image, matrix2, paint);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), pomBM);
        secondElement.setBackgroundDrawable(bitmapDrawable);
        // Only the colour source is recycled here. pomBM must stay alive because the background
        // drawable draws from it.
        image.recycle();
        image = null;
    }


    /**
     * Applies CURRENT_SKIN to the hand background and the option1 icon by resource name: skin 2
     * selects hand2 and skin2_icon.
     */
    public void setSkin() {
        hand.setBackgroundResource(getResources().getIdentifier("hand" + WelbeDex.CURRENT_SKIN, "drawable", getPackageName()));
        hand.invalidate();
        option1.setImageResource(getResources().getIdentifier("skin" + WelbeDex.CURRENT_SKIN + "_icon", "drawable", getPackageName()));
        option1.setTag(WelbeDex.HAND);
        option1.invalidate();
    }


    /**
     * Uses the resource id stored in CURRENT_BACKGROUND_RESOURCE directly, without a name lookup.
     */
    public void setBackground() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        container.setBackgroundResource(WelbeDex.CURRENT_BACKGROUND_RESOURCE);
    }

    /**
     * Adds the sticker as a type-0 image, the type that undo and clean count, and leaves draw
     * mode. Undo is enabled because at least one sticker now exists.
     */
    public void addSticker(final int resSticker) {
        NailArea.DRAW_MODE = false;
        nailArea.addImage(resSticker, 0, null);
        WelbeDex.CURRENT_STICKER_RESOURCE = resSticker;
        upperImage.setAlpha(1f);
    }


    // Setiraj ruku

    public void setHand() {

        // Switches the screen to the hand view. It shows the hand, hides the finger and back
        // button, and retags the controls so the options open hand-level dialogs and the logo and
        // first element start a share. Coats are rebuilt only after the first focus, because
        // before then the hand has no width.
        handContainer.setVisibility(View.VISIBLE);
        hand.setBackgroundResource(getResources().getIdentifier("hand" + WelbeDex.CURRENT_SKIN, "drawable", getPackageName()));
        hand.invalidate();
        fingerContainer.setVisibility(View.INVISIBLE);
        buttonBack.setVisibility(View.INVISIBLE);

        upRight.setImageResource(R.drawable.photo_btn);

        preview.setBackgroundResource(R.drawable.logo);
        preview.setTag(Integer.valueOf(WelbeDex.SHARE));
        preview.setOnClickListener(onClickOpenDialog);
        firstElement.setTag(Integer.valueOf(WelbeDex.SHARE));
        firstElement.setOnClickListener(onClickOpenDialog);

        option1.setImageResource(getResources().getIdentifier("skin" + WelbeDex.CURRENT_SKIN + "_icon", "drawable", getPackageName()));
        option1.setTag(Integer.valueOf(WelbeDex.HAND));
        option2.setImageResource(R.drawable.top_coat_icon);
        option2.setTag(Integer.valueOf(WelbeDex.POLISH));
        option3.setImageResource(R.drawable.nailcutter);
        option3.setTag(Integer.valueOf(WelbeDex.CUTTER));
        option4.setImageResource(R.drawable.backgrounds);
        // Only option4 needs a new listener here, because setFinger points it at the clean
        // handler; options 1 to 3 keep onClickOpenDialog and change only their tag.
        option4.setOnClickListener(onClickOpenDialog);
        option4.setTag(Integer.valueOf(WelbeDex.BACKGROUND));

        if (firstInit == false) {
            initCoats();
        }
    }

    /**
     * On the first focus, when views have been measured, makes the hand square at its width and
     * reads the screen size that animate uses as its off-screen target. Later focus changes only
     * dim the system bars again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        darkSoftKey();
        if (firstInit && hasFocus) {

            // Height is set equal to width, so a hand 1080 pixels wide becomes 1080 by 1080,
            // aligned to the bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hand.getWidth(), hand.getWidth());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hand.setLayoutParams(params);
            hand.requestLayout();

            captureContainer.requestLayout();
            captureContainer.requestFocus();


            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();


            display.getSize(size);

            screenWidth = size.x;
            screenHeight = size.y;

            initCoats();
            firstInit = false;
        }
    }


    /**
     * Rebuilds the top-coat images for nail indices 0 to 4, removing the old ones first so that
     * repeated calls from setHand do not stack them.
     */
    public void initCoats() {

        topCoatContainer.removeAllViews();

        ImageView nail1 = new ImageView(getApplicationContext());
        setTopCoat(nail1, 0);
        ImageView nail2 = new ImageView(getApplicationContext());
        setTopCoat(nail2, 1);
        ImageView nail3 = new ImageView(getApplicationContext());
        setTopCoat(nail3, 2);
        ImageView nail4 = new ImageView(getApplicationContext());
        setTopCoat(nail4, 3);
        ImageView nail5 = new ImageView(getApplicationContext());
        setTopCoat(nail5, 4);

    }


    /**
     * Positions one top-coat image from the nail's stored geometry. That geometry is in hand-image
     * units and is scaled by hand width over WelbeDex.handWidth.
     */
    public void setTopCoat(ImageView image, int position) {

        // -1 means no shape has been chosen yet, and the first use defaults to the resource named
        // shape1mask. setFinger and setFinger2 apply the same default.
        if (WelbeDex.CURRENT_NAIL_MASK == -1) {
            WelbeDex.CURRENT_NAIL_MASK = getResources().getIdentifier("shape1mask", "drawable", getPackageName());
        }

        bmp = BitmapFactory.decodeResource(getResources(),
                WelbeDex.CURRENT_NAIL_MASK);
        // Integer math: nail width 100, reference handWidth 400 and a 1000-pixel hand give 250,
        // and the height keeps the mask's aspect ratio, so a 200×300 mask gives 375.
        int realWidth = WelbeDex.getInstance().nails.get(position).width * hand.getWidth() / WelbeDex.handWidth;
        int realHeight = realWidth * bmp.getHeight() / bmp.getWidth();


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidth, realHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin multiplies by hand width but divides by handHeight. Once the hand has
        // been laid out square this equals setNailsToPosition, which uses the hand's height.
        params.setMargins(WelbeDex.getInstance().nails.get(position).marginLeft * hand.getWidth() / WelbeDex.handWidth
                , 0, 0, WelbeDex.getInstance().nails.get(position).marginBottom * hand.getWidth() / WelbeDex.handHeight);


        coatHeight = realHeight;
        coatWidth = realWidth;

        // The coat drawable is chosen by coat and cutter: coat 2 with cutter 3 selects tc2s3.
        image.setImageResource(getResources().getIdentifier("tc" + WelbeDex.CURRENT_COAT + "s" + WelbeDex.CURRENT_CUTTER, "drawable", getPackageName()));
        image.setLayoutParams(params);
        image.setTag(Integer.valueOf(position));
        image.setRotation(WelbeDex.getInstance().nails.get(position).angle);
        image.setOnClickListener(onClickStartAnimation);
        topCoatContainer.addView(image);

        // A nail that already has a saved look is shown by its snapshot in handContainer, so its
        // plain coat is hidden and only the snapshot shows.
        if (WelbeDex.getInstance().nails.get(position).currentLook != null) {
            image.setVisibility(View.INVISIBLE);
        }

    }


    // Finger
    public void setFinger(int fingerPosition) {
        // Builds the single-finger editor for nail fingerPosition: a new working NailArea, filled
        // from the nail's saved area if it has one, inside a MaskableFrameLayout cut to the nail
        // shape and placed over the finger image. The finger and nail shrink together until they
        // fit, the current top coat is added again, and the chrome and option tags switch to
        // painting tools.
        fingerContainer.setVisibility(View.VISIBLE);
        fingerContainer.removeAllViews();
        fingerContainer.addView(finger);
        finger.setBackgroundResource(getResources().getIdentifier("finger_skin" + WelbeDex.CURRENT_SKIN, "drawable", getPackageName()));
        finger.invalidate();

        if (WelbeDex.CURRENT_NAIL_MASK == -1) {
            WelbeDex.CURRENT_NAIL_MASK = getResources().getIdentifier("shape1mask", "drawable", getPackageName());
        }

        maskableFrameLayout = new MaskableFrameLayout(getApplicationContext());
        maskableFrameLayout.setMask(WelbeDex.CURRENT_NAIL_MASK);

        // The working area is a new view in both branches. When the nail has a saved area its
        // content is copied in, so edits stay off the saved copy until the slide back copies them
        // over.
        if (WelbeDex.getInstance().nails.get(fingerPosition).nailArea == null) {
            nailArea = new NailArea(this);
        } else {
            nailArea = new NailArea(this);
            nailArea.copyFrom(WelbeDex.getInstance().nails.get(fingerPosition).nailArea);

        }

        if (nailArea.getParent() != null) {
            ((ViewGroup) nailArea.getParent()).removeView(nailArea);
        }

        bmp = BitmapFactory.decodeResource(getResources(),
                WelbeDex.CURRENT_NAIL_MASK);

        // The nail's bottom offset is a design value scaled to the finger's real height: margin 50
        // on a 500-unit finger drawn 1000 pixels tall gives 100. The nail height keeps the mask's
        // aspect ratio at the finger's width.
        int bottomMargin = Integer.valueOf(getString(R.string.nail_bottom_margin)) * finger.getHeight() / Integer.valueOf(getString(R.string.finger_height));
        int nailHeight = (finger.getWidth() * bmp.getHeight()) / bmp.getWidth();
        int fingerWidth = finger.getWidth();

        scale = 1.0f;

        // Shrinks in 0.05 steps until the nail plus its margin is shorter than itemsContainer
        // minus 10 pixels. For example, 1200 pixels of content in a 1000-pixel container stops at
        // scale 0.8, which gives 960.
        while (itemsContainer.getHeight() - 10 <= ((bottomMargin+nailHeight)*scale)) {
            scale -= 0.05;
        }
        // finger.getWidth() and getHeight() still return the unscaled size here, because the new
        // params take effect only at the next layout; fingerWidth was saved above for the same
        // reason.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (finger.getWidth() * scale), (int) (finger.getHeight() * scale));
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        finger.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (fingerWidth * scale), (int) (nailHeight * scale));
        nailArea.setLayoutParams(params2);

        maskableFrameLayout.addView(nailArea);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (fingerWidth * scale), (int) (nailHeight * scale));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.setMargins(0, 0, 0, (int) (bottomMargin*scale));


        maskableFrameLayout.setLayoutParams(params);

        fingerContainer.addView(maskableFrameLayout);


        // Type 1 is the top-coat layer. The previous coat is removed before the drawable for the
        // current coat and cutter is added, so reopening a finger replaces the coat instead of
        // adding a second one.
        if (nailArea.countImagesByType(1) >= 1) {
            nailArea.removeLastImageByType(1);
        }

        int coatResource = getResources().getIdentifier("tc" + WelbeDex.CURRENT_COAT + "s" + WelbeDex.CURRENT_CUTTER, "drawable", getPackageName());
        nailArea.addImage(coatResource, 1, scale);
        nailArea.invalidate();


        // With the finger built, the rest switches the chrome: the hand is hidden, back is shown,
        // the top-right button becomes copy-to-all, and the options are retagged for polish,
        // brush, stickers and clean.
        handContainer.setVisibility(View.INVISIBLE);

        buttonBack.setVisibility(View.VISIBLE);
        upRight.setImageResource(R.drawable.copy_to_all);

        preview.setBackgroundResource(R.drawable.sel_tool_bgd);
        preview.setOnClickListener(null);

        // The tool images are blanked here; animate's runnable fills them right after this call
        // according to stickerSelected.
        firstElement.setImageResource(0);
        firstElement.setOnClickListener(onClickOpenDialog);
        secondElement.setImageResource(0);
        secondElement.setOnClickListener(onClickOpenDialog);

        option1.setImageResource(R.drawable.nail_polish_icon);
        option1.setTag(Integer.valueOf(WelbeDex.NAIL_POLISH));
        option2.setImageResource(R.drawable.brush_icon);
        option2.setTag(Integer.valueOf(WelbeDex.BRUSH));
        option3.setImageResource(R.drawable.stickers_icon);
        option3.setTag(Integer.valueOf(WelbeDex.STICKER));
        option4.setImageResource(R.drawable.clean_icon);
        option4.setOnClickListener(onCleanPressed);
        option4.setTag(Integer.valueOf(WelbeDex.CLEAN));

    }


    // Finger
    public void setFinger2(int fingerPosition) {


        // Renders nail fingerPosition into maskableFrameLayout at the unscaled finger width, adds
        // the current top coat again, and stores a snapshot as the nail's currentLook. Unlike
        // setFinger it works on the nail's own nailArea rather than a fresh copy, which is why
        // redrawNail swaps areas around the call.
        currentNail = WelbeDex.getInstance().nails.get(fingerPosition);

        if (WelbeDex.CURRENT_NAIL_MASK == -1) {
            WelbeDex.CURRENT_NAIL_MASK = getResources().getIdentifier("shape1mask", "drawable", getPackageName());
        }

        if (maskableFrameLayout == null) {
            maskableFrameLayout = new MaskableFrameLayout(getApplicationContext());
        }
        maskableFrameLayout.removeAllViews();
        maskableFrameLayout.setMask(WelbeDex.CURRENT_NAIL_MASK);

        if (currentNail.nailArea == null) {
            currentNail.nailArea = new NailArea(this);
        } else {

            currentNail.nailArea.copyFrom(WelbeDex.getInstance().nails.get(fingerPosition).nailArea);
        }

        if (currentNail.nailArea.getParent() != null) {
            ((ViewGroup) currentNail.nailArea.getParent()).removeAllViews();
        }

        bmp2 = BitmapFactory.decodeResource(getResources(),
                WelbeDex.CURRENT_NAIL_MASK);

        // Both params use the finger width and the mask's aspect ratio with no scale factor: a
        // 300-pixel finger with a 200×300 mask gives a 300×450 nail.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(finger.getWidth(), finger.getWidth() * bmp2.getHeight() / bmp2.getWidth());
        currentNail.nailArea.setLayoutParams(params2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finger.getWidth(), finger.getWidth() * bmp2.getHeight() / bmp2.getWidth());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, Integer.valueOf(getString(R.string.nail_bottom_margin)) * finger.getHeight() / Integer.valueOf(getString(R.string.finger_height)));
        maskableFrameLayout.setLayoutParams(params);

        maskableFrameLayout.addView(currentNail.nailArea);

        maskableFrameLayout.requestLayout();


        if (currentNail.nailArea.countImagesByType(1) >= 1) {
            currentNail.nailArea.removeLastImageByType(1);
        }

        int coatResource = getResources().getIdentifier("tc" + WelbeDex.CURRENT_COAT + "s" + WelbeDex.CURRENT_CUTTER, "drawable", getPackageName());
        currentNail.nailArea.addImage(coatResource, 1, null);
        currentNail.nailArea.invalidate();

        currentNail.nailArea.requestFocus();

        maskableFrameLayout.requestLayout();
        // If the drawing cache cannot be built, getViewBitmap returns null. currentLook is then
        // null, so setNailsToPosition shows no snapshot for this nail and setTopCoat leaves its
        // plain coat visible.
        currentNail.currentLook = getViewBitmap(maskableFrameLayout);
        bmp2.recycle();
        bmp2 = null;

    }


    /**
     * On the finger view, back runs the slide home. On the hand view the CMS gets the first say:
     * if it consumes back, the activity finishes only when an exit was already requested;
     * otherwise the exit interstitial is tried, and if none shows the activity finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (currentState == 1) {
            animate(null);
        } else {
            if (CMSMain.onBackPressed()) {
                if (cmsShouldExit) {
                    finish();
                }
            } else {
                cmsShouldExit = true;
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_appExit))) {
                    finish();
                }
            }
            // The nails are cleared only when back closes the activity; if the CMS consumes back
            // or shows an exit interstitial, the hand stays usable.
            if (isFinishing()) {
                WelbeDex.getInstance().nails.clear();
            }

        }
    }


    /**
     * Called when a full-screen ad closes. It finishes after the exit ad if an exit was requested,
     * and clears DIALOG_OPEN after the finish ad from the capture dialog or the popUpAndBack ad
     * from the option dialogs.
     */
    @Override
    public void fullScreenADclosedForActionID(String cms_actionID) {
        if (cms_actionID.equalsIgnoreCase(getString(R.string.cms_appExit)) && cmsShouldExit) {
            finish();
        } else if (cms_actionID.equalsIgnoreCase(getString(R.string.cms_finish))) {
            DIALOG_OPEN = false;
        }else if (cms_actionID.equalsIgnoreCase(getString(R.string.cms_popUpAndBack))) {
            DIALOG_OPEN = false;
        }

    }

    /**
     * Runs a two-phase transition. First the chrome views slide off screen over 600 ms; then a
     * runnable posted for the same 600 ms swaps between hand and finger content and slides
     * everything back to its recorded place. v is the tapped nail, tagged with its index, and it
     * is read only when leaving the hand; the back key passes null and takes the other branch.
     */
    public void animate(final View v) {
        IN_MAIN_ACTIVITY = false;
        click6.start();
        if(!ANIMATION_IN_PROGRESS) {
            ANIMATION_IN_PROGRESS = true;

            animators.clear();

            // Each target lies past the screen edge: with screenHeight 1920 and a 200-pixel
            // footer, the footer slides to Y 2120. The view's left/top is saved next to its
            // animator so the return phase can put it back.
            ObjectAnimator anim = ObjectAnimator.ofFloat(footer, "Y", screenHeight + footer.getHeight());
            footerPosition = new Pair<Integer, Integer>(footer.getLeft(), footer.getTop());

            animators.add(anim);


            ObjectAnimator anim2 = ObjectAnimator.ofFloat(footerImageView, "Y", screenHeight + footerImageView.getHeight());
            footerImageViewPosition = new Pair<Integer, Integer>(footerImageView.getLeft(), footerImageView.getTop());


            animators.add(anim2);

            ObjectAnimator anim4 = ObjectAnimator.ofFloat(handContainer, "Y", screenHeight + handContainer.getHeight());

            // The top coats move with the hand and are later returned to the hand's recorded Y,
            // because both use handPosition.
            ObjectAnimator anim5 = ObjectAnimator.ofFloat(topCoatContainer, "Y", screenHeight + topCoatContainer.getHeight());
            handPosition = new Pair<Integer, Integer>(handContainer.getLeft(), handContainer.getTop());

            ObjectAnimator anim6 = ObjectAnimator.ofFloat(fingerContainer, "Y", screenHeight + fingerContainer.getHeight());
            fingerPosition = new Pair<Integer, Integer>(fingerContainer.getLeft(), fingerContainer.getTop());

            animators.add(anim4);
            animators.add(anim6);
            animators.add(anim5);


            ObjectAnimator anim7 = ObjectAnimator.ofFloat(preview, "X", -preview.getWidth());
            animators.add(anim7);
            ObjectAnimator anim8 = ObjectAnimator.ofFloat(preview, "Y", screenHeight + preview.getHeight());
            previewPosition = new Pair<Integer, Integer>(preview.getLeft(), preview.getTop());
            animators.add(anim8);


            ObjectAnimator anim9 = ObjectAnimator.ofFloat(upRight, "Y", -upRight.getWidth());
            animators.add(anim9);
            ObjectAnimator anim10 = ObjectAnimator.ofFloat(upRight, "X", screenHeight + upRight.getHeight());
            captureImageViewPosition = new Pair<Integer, Integer>(upRight.getLeft(), upRight.getTop());
            animators.add(anim10);

            ObjectAnimator anim11 = ObjectAnimator.ofFloat(buttonBack, "X", -buttonBack.getWidth());
            buttonBackPosition = new Pair<Integer, Integer>(buttonBack.getLeft(), buttonBack.getTop());
            animators.add(anim11);

            ObjectAnimator anim12 = ObjectAnimator.ofFloat(undoRedoDelete, "X", -undoRedoDelete.getWidth());
            buttonBackPosition = new Pair<Integer, Integer>(buttonBack.getLeft(), buttonBack.getTop());
            animators.add(anim12);

            ObjectAnimator[] objectAnimators = animators.toArray(new ObjectAnimator[animators.size()]);
            AnimatorSet animation = new AnimatorSet();
            animation.playTogether(objectAnimators);
            animation.setDuration(600);
            animation.start();

            // The runnable fires after the same 600 ms as the slide, so the content swap happens
            // while everything is off screen.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    // Back during the slide may have finished the activity and cleared the nails.
                    if (isFinishing()) {
                        return;
                    }
                    // From the hand: open the tapped nail's finger, make it currentNail and enter
                    // state 1, then restore the tools of the mode last chosen, as recorded in
                    // stickerSelected.
                    if (currentState == 0) {
                        setFinger((Integer) v.getTag());
                        currentNail = WelbeDex.getInstance().nails.get((Integer) v.getTag());
                        currentState = 1;

                        topCoatContainer.setVisibility(View.INVISIBLE);
                        undoRedoDelete.setVisibility(View.VISIBLE);

                        firstElement.setVisibility(View.VISIBLE);
                        secondElement.setVisibility(View.VISIBLE);

                        if (stickerSelected == true) {
                            firstElement.setVisibility(View.VISIBLE);
                            firstElement.setImageResource(getResources().getIdentifier("stickers_tool", "drawable", getPackageName()));
                            firstElement.setTag(Integer.valueOf(WelbeDex.STICKER));
                            secondElement.setVisibility(View.GONE);

                            if (nailArea.countImagesByType(0) == 0) {
                                upperImage.setAlpha(.5f);
                            } else {
                                upperImage.setAlpha(1f);
                            }

                        } else {

                            nailArea.setDraw();

                            firstElement.setVisibility(View.VISIBLE);
                            secondElement.setVisibility(View.VISIBLE);

                            firstElement.setImageResource(getResources().getIdentifier("brush" + WelbeDex.CURRENT_BRUSH_SIZE, "drawable", getPackageName()));
                            firstElement.setTag(Integer.valueOf(WelbeDex.BRUSH));
                            secondElement.setImageResource(getResources().getIdentifier("bottle_big", "drawable", getPackageName()));
                            paintSecondElement(WelbeDex.CURRENT_BRUSH_COLOR);
                            secondElement.setTag(Integer.valueOf(WelbeDex.NAIL_POLISH));

                            if (nailArea.undonePaths.size() == 0) {
                                downImage.setAlpha(.5f);
                            } else {
                                downImage.setAlpha(1f);
                            }

                            if (nailArea.paths.size() == 0) {
                                upperImage.setAlpha(.5f);
                            } else {
                                upperImage.setAlpha(1f);
                            }
                        }
                    } else {


                        // From the finger: offer the popUpAndBack interstitial, hide the finger
                        // tools, save the working area into currentNail with a snapshot, then
                        // rebuild the hand with the new looks and return to state 0.
                        CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_popUpAndBack));


                        firstElement.setVisibility(View.GONE);
                        secondElement.setVisibility(View.GONE);
                        undoRedoDelete.setVisibility(View.INVISIBLE);
                        topCoatContainer.setVisibility(View.VISIBLE);

                        if (currentNail.nailArea == null) {
                            currentNail.nailArea = new NailArea(MainActivity.this);
                        }

                        // copyFrom keeps the nail's area a separate view from the working
                        // nailArea, which setFinger replaces when a finger next opens.
                        currentNail.nailArea.copyFrom(nailArea);

                        // The snapshot is taken while maskableFrameLayout still holds the finished
                        // nail; setHand below changes the chrome but not that layout.
                        currentNail.currentLook = getViewBitmap(maskableFrameLayout);

                        setNailsToPosition();

                        setHand();

                        currentState = 0;

                        // If no banner is shown yet, the stored banner is attached 2 seconds
                        // later, because bannerAvaiableForActionID may have held it back while the
                        // finger view was up.
                        if (adView != null && adView.getChildCount()==0) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (adView != null) {
                                        adView.removeAllViews();
                                        if (banner != null) {
                                            adView.addView(banner);
                                        }
                                    }
                                }
                            }, 2000);
                        }

                    }

                    // Return phase: each view animates back to the left/top recorded before it
                    // left.
                    animators.clear();
                    ObjectAnimator anim = ObjectAnimator.ofFloat(footer, "Y", footerPosition.second);
                    animators.add(anim);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(footerImageView, "Y", footerImageViewPosition.second);
                    animators.add(anim2);

                    ObjectAnimator anim4 = ObjectAnimator.ofFloat(handContainer, "Y", handPosition.second);
                    ObjectAnimator anim5 = ObjectAnimator.ofFloat(topCoatContainer, "Y", handPosition.second);
                    ObjectAnimator anim6 = ObjectAnimator.ofFloat(fingerContainer, "Y", fingerPosition.second);
                    animators.add(anim4);
                    animators.add(anim6);
                    animators.add(anim5);

                    ObjectAnimator anim7 = ObjectAnimator.ofFloat(preview, "X", previewPosition.first);
                    animators.add(anim7);
                    ObjectAnimator anim8 = ObjectAnimator.ofFloat(preview, "Y", previewPosition.second);
                    animators.add(anim8);
                    ObjectAnimator anim9 = ObjectAnimator.ofFloat(upRight, "Y", captureImageViewPosition.second);
                    animators.add(anim9);
                    ObjectAnimator anim10 = ObjectAnimator.ofFloat(upRight, "X", captureImageViewPosition.first);
                    animators.add(anim10);

                    ObjectAnimator anim11 = ObjectAnimator.ofFloat(buttonBack, "X", buttonBackPosition.first);
                    animators.add(anim11);

                    ObjectAnimator anim12 = ObjectAnimator.ofFloat(undoRedoDelete, "X", buttonBackPosition.first);
                    animators.add(anim12);


                    ObjectAnimator[] objectAnimators = animators.toArray(new ObjectAnimator[animators.size()]);
                    AnimatorSet animation = new AnimatorSet();
                    animation.playTogether(objectAnimators);
                    animation.setDuration(600);
                    animation.start();

                    setNailsToPosition();
                    // The flag clears as soon as the slide back starts, so a new tap can begin
                    // during those 600 ms.
                    ANIMATION_IN_PROGRESS = false;
                }
            }, 600);

        }
    }


    /**
     * Rebuilds handContainer as the hand plus one ImageView for each nail that has a snapshot,
     * sized, placed and rotated by the same scaling as setTopCoat. Each view is tagged with its
     * nail index so a tap reopens that nail. Old snapshot views have their backgrounds cleared
     * before they are removed.
     */
    public void setNailsToPosition() {

        for (int j = 0; j < handContainer.getChildCount(); j++) {
            if (handContainer.getChildAt(j) != hand) {
                handContainer.getChildAt(j).setBackgroundDrawable(null);
            }
        }

        handContainer.removeAllViews();

        handContainer.addView(hand);
        // Indices 0 to 4 are read, so nails must hold at least five entries.
        for (int i = 0; i < 5; i++) {
            Nail nail = WelbeDex.getInstance().nails.get(i);
            ImageView imageView = new ImageView(getApplicationContext());

            if (nail.currentLook != null) {

                imageView.setImageBitmap(nail.currentLook);
                int realWidth = nail.width * hand.getWidth() / WelbeDex.handWidth;
                // Height follows the snapshot's aspect ratio rather than the mask's: realWidth 250
                // with a 300×450 snapshot gives 375.
                int realHeight = realWidth * nail.currentLook.getHeight() / nail.currentLook.getWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidth, realHeight);

                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(nail.marginLeft * hand.getWidth() / WelbeDex.handWidth
                        , 0, 0, nail.marginBottom * hand.getHeight() / WelbeDex.handHeight);
                imageView.setLayoutParams(params);
                imageView.setRotation(nail.angle);
                imageView.setOnClickListener(onClickStartAnimation);
                imageView.setTag(Integer.valueOf(i));
                handContainer.addView(imageView);

            }
        }

    }


    /**
     * Produces a bitmap of what a view draws by building its drawing cache on a transparent
     * background and creating a bitmap from it. Afterwards the view's caching flag and background
     * colour are restored. Returns null when no cache bitmap is produced.
     */
    public Bitmap getViewBitmap(View v) {

        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A non-zero old background colour means an existing cache was drawn with that colour, so
        // the cache is dropped to force a rebuild on transparent.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * On yes, gives all five nails a new NailArea copied from the working area, keeping an old
     * area's layout params when it had any. Each nail's look is a snapshot of the current
     * maskableFrameLayout, so every nail shows the picture of the nail being edited.
     */
    DialogInterface.OnClickListener dialogClickCopyListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    copyToAll = true;
                    for (int i = 0; i < 5; i++) {

                        Nail nail = WelbeDex.getInstance().nails.get(i);
                        if (nail.nailArea != null) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nail.nailArea.getLayoutParams();
                            nail.nailArea = new NailArea(MainActivity.this);
                            nail.nailArea.copyFrom(nailArea);
                            if (params != null) {
                                nail.nailArea.setLayoutParams(params);
                            }
                        } else {
                            nail.nailArea = new NailArea(MainActivity.this);
                            nail.nailArea.copyFrom(nailArea);
                        }

                        nail.nailArea.invalidate();
                        nail.currentLook = getViewBitmap(maskableFrameLayout);
                        WelbeDex.getInstance().nails.set(i, nail);


                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    public boolean copyToAll = true;


    /**
     * Handles the three buttons bound to the activity itself, top-right, undo and redo, and tells
     * them apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.upRight:
                // On the finger view the top-right button asks whether to copy this nail to all.
                // On the hand view it opens the full-screen capture dialog, guarded by DIALOG_OPEN
                // like the other dialogs.
                if (currentState == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getString(R.string.CopyNailMessage)).setPositiveButton(getString(R.string.YesButton), dialogClickCopyListener)
                            .setNegativeButton(getString(R.string.NoButton), dialogClickCopyListener).setTitle(getString(R.string.CopyNailTitle)).show();
                    click6.start();
                } else {
                    IN_MAIN_ACTIVITY = false;

                    if (DIALOG_OPEN == false) {
                        final CaptureDialog dialogCaptureScreen = new CaptureDialog(this, 0);
                        dialogCaptureScreen.show();
                        DIALOG_OPEN = true;
                        dialogCaptureScreen.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {


                                if (!CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_finish))) {
                                    DIALOG_OPEN = false;
                                }
                            }
                        });
                        dialogCaptureScreen.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        dialogCaptureScreen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        skljoc2.start();

                    }
                }
                break;

            case R.id.upperImage:
                click6.start();
                // Undo depends on the mode: in draw mode it undoes a path; otherwise it removes
                // the newest sticker and dims itself when none remain.
                if (NailArea.DRAW_MODE == true) {
                    nailArea.onClickUndo();
                } else {
                    nailArea.removeLastImageByType(0);
                    if (nailArea.countImagesByType(0) == 0) {
                        upperImage.setAlpha(.5f);

                    } else {
                        upperImage.setAlpha(1f);
                    }
                }
                break;

            case R.id.downImage:
                click6.start();
                // Redo acts on paths in either mode.
                nailArea.onClickRedo();
                break;

        }
    }


    /**
     * Makes nail fingerPosition's stored area the working one, renders its snapshot through
     * setFinger2, then gives the nail its own copy back. It resets to the hand state.
     */
    public void redrawNail(int fingerPosition) {
        currentNail = WelbeDex.getInstance().nails.get(fingerPosition);
        // nailArea must already exist, so a finger must have been opened once. The working area
        // first receives the nail's content so that setFinger2, which edits currentNail.nailArea,
        // draws into the working view. Afterwards the nail gets a separate copy, so later edits to
        // nailArea leave it unchanged.
        nailArea.copyFrom(currentNail.nailArea);
        currentNail.nailArea = nailArea;
        setFinger2(fingerPosition);
        currentNail.nailArea = new NailArea(this);
        currentNail.nailArea.copyFrom(nailArea);
        currentState = 0;
    }


    /**
     * Recycles only the bitmaps still held in fields, and releases both media players. currentLook
     * snapshots are left alone.
     */
    @Override
    protected void onDestroy() {
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
        if (pomBM != null) {
            pomBM.recycle();
            pomBM = null;
        }

        if (image != null) {
            image.recycle();
            image = null;
        }
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }

        if (bmp2 != null) {
            bmp2.recycle();
            bmp2 = null;
        }
        if (click6 != null) {
            click6.release();
            click6 = null;
        }
        if (skljoc2 != null) {
            skljoc2.release();
            skljoc2 = null;
        }

        super.onDestroy();
    }


    @Override
    public void startInterstitialAvaiableForActionID(String cms_actionID) {
        // The start interstitial shows only while IN_MAIN_ACTIVITY is still true, that is, before
        // a dialog or a slide has been opened.
        if (IN_MAIN_ACTIVITY) {
            CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_appStart));
        }
    }

    @Override
    public void stickeezAvaiableForActionID(String cms_actionID) {
        // Any exception thrown while showing the stickee is ignored.
        try {
            CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
        } catch (Exception e) {

        }
    }

    /**
     * True until the first layout change after a banner arrives. While it is true a new banner is
     * attached only on the hand view; after that it is attached on either view.
     */
    boolean flagBanner = true;
    ViewGroup banner = null;

    @Override
    public void bannerAvaiableForActionID(String cms_actionID) {
        // The latest banner is kept in a field so that the return slide in animate can attach it
        // later if adView is empty.
        banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

        if (banner != null) {
            if(!flagBanner || currentState == 0) {
                adView.removeAllViews();
                adView.addView(banner);
            }

            adView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // flagBanner makes the listener act only once, on the first layout change
                    // after registration. Each listener then removes itself, so repeated calls
                    // do not pile listeners up.
                    if (flagBanner) {
                        if (currentState == 0) {
                            adView.removeAllViews();
                            adView.addView(banner);
                        }
                        flagBanner = false;
                    }
                    v.removeOnLayoutChangeListener(this);
                }
            });


        }
    }
}
