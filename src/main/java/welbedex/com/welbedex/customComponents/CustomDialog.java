/*
 * Shows a full-screen picker whose content depends on the type code given to the constructor.
 * Hand, background and sticker types use a grid. Polish, cutter, brush and nail-polish types use a
 * list. onCreate inflates the layout, configures the image loader and calls init(), which builds
 * adapters whose click callbacks write the choice into static WelbeDex fields, call MainActivity
 * to redraw, and dismiss. For nail polish, tapping a group slides a second list of colours in with
 * animate(true), and a footer row offers recently used colours. onWindowFocusChanged sizes that
 * footer once the views have been measured.
 */
package welbedex.com.welbedex.customComponents;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import welbedex.com.welbedex.MainActivity;
import welbedex.com.welbedex.R;
import welbedex.com.welbedex.adapters.CustomDialogAdapter;
import welbedex.com.welbedex.helpers.WelbeDex;

public class CustomDialog extends Dialog{
    /**
     * Preference file name; sharedpreferences below is never assigned in this class, so it must be
     * set elsewhere before shared() is called.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static SharedPreferences sharedpreferences;
    public LinearLayout usersColors;
    /**
     * How many used-colour swatches fit in the footer, set once in onWindowFocusChanged; while it
     * is 0 the colour callback does not trim usedColors.
     */
    public int maxColorsInFooter;
    public int colorWidth;
    public interface DialogInterface{
        boolean onDismiss();
    }
    DialogInterface mDialogInterface;
    /**
     * Window focus can change many times, so the one-time layout work in onWindowFocusChanged is
     * guarded by this flag.
     */
    boolean firstInit = true;
    GridView gridDialog;
    ListView firstListView;
    ListView secondListView;
    /**
     * One of the WelbeDex type constants; init() and the click callbacks branch on it.
     */
    public int type;
    CustomDialogAdapter adapter;
    CustomDialogAdapter adapter2;
    /**
     * Last footer swatch added, kept only as a width sample; it stays null when there are no used
     * colours.
     */
    ImageView tmpImage;


    /**
     * Shared by the cancel and back buttons: back slides the colour list out again with
     * animate(false), and any other view closes the dialog.
     */
    View.OnClickListener buttonClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.backButton) {
                animate(false);
            }else{
                CustomDialog.this.dismiss();
            }
        }
    };
    public boolean inNewThread = false;
    Handler handler;

    /**
     * Reused by animate(), which clears it first so animators from an earlier call are not
     * replayed.
     */
    ArrayList<ObjectAnimator> animators = new ArrayList<>();

    private ImageLoader imageLoader;
    Context mContext;

    public CustomDialog(Context context, int type) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.type = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), because init() finds every view by id in it.
        setContentView(R.layout.custom_dialog);
        // The loader must be configured before init() hands it to the adapters.
        initImageLoader();
        init();


        darkSoftKey();
    }

    /**
     * SDK_INT above HONEYCOMB_MR2 guards setSystemUiVisibility, which older levels lack.
     */
    public void darkSoftKey(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            View decorView = this.getWindow().getDecorView();
            // Low profile dims the navigation and status bar icons while the dialog is shown.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(firstInit){
            if(tmpImage != null){
                // Widths are real only after layout, which is why this runs on focus, not in
                // init(). Example: footer 600 px and swatch 100 px give 600 / 100 - 1 = 5; the
                // slot left free absorbs the 5 px side margins each swatch carries.
                maxColorsInFooter = usersColors.getWidth() / tmpImage.getWidth() - 1;
            }
            if(type == WelbeDex.NAIL_POLISH){
                // For nail polish, the list container is placed above the footer so the two do not
                // overlap, and its side and bottom padding are zeroed while its top padding is
                // kept.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewGroup)firstListView.getParent()).getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.usersColors);
                ((ViewGroup)firstListView.getParent()).setLayoutParams(params);
                ((ViewGroup)firstListView.getParent()).setPadding(0, ((ViewGroup)firstListView.getParent()).getPaddingTop(), 0,
                        0);
            }
            firstInit = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initImageLoader() {

        // RGB_565 uses 2 bytes per pixel instead of 4, and EXACTLY_STRETCHED scales images to the
        // target view size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton; once it has been initialised, a later init call
        // with another configuration is ignored by the library.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public void shared(String key, String value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // apply() writes in the background without blocking the caller.
        editor.apply();
    }

    /**
     * Sets the dialog title and loads font.ttf from assets again on every call.
     */
    public void setDescription(String text){
        ((TextView)findViewById(R.id.description)).setText(text);
        ((TextView)findViewById(R.id.description)).setTypeface(Typeface.createFromAsset(mContext.getAssets(),"font.ttf"));
    }

    private void init() {
        // The Handler binds to the thread running onCreate, the main thread.
        handler = new Handler();

        if(type == WelbeDex.HAND || type == WelbeDex.BACKGROUND || type == WelbeDex.STICKER)
        {

            gridDialog = (GridView) findViewById(R.id.dialogGridView);
            gridDialog.setFastScrollEnabled(false);
            gridDialog.setVisibility(View.VISIBLE);
            if(type == WelbeDex.HAND){
                setDescription(getContext().getString(R.string.skin_color));
            }else if(type == WelbeDex.BACKGROUND){
                setDescription(getContext().getString(R.string.background));
            }else if(type == WelbeDex.STICKER){
                setDescription(getContext().getString(R.string.stickers));
            }
            // Grid selection applies the pick at once, plays the click sound and closes the
            // dialog.
            adapter = new CustomDialogAdapter(mContext, imageLoader, new CustomDialogAdapter.CustomDialogInterface() {

                @Override
                public boolean onClick(CustomGridInfo v, View view, int position) {

                    if(type == WelbeDex.HAND){
                        // Skins are numbered from 1, so grid position 0 selects skin 1.
                        WelbeDex.CURRENT_SKIN = v.position+1;
                        ((MainActivity)mContext).setSkin();
                    }else if(type == WelbeDex.BACKGROUND){
                        // The drawable name is the item name cut at its first "icon": "sea_icon"
                        // gives "sea_" here, while the sticker branch cuts at "_icon" and gets
                        // "sea". getIdentifier returns 0 when no drawable has that name.
                        WelbeDex.CURRENT_BACKGROUND_RESOURCE = mContext.getResources().getIdentifier(v.resourceName.split("icon")[0], "drawable", mContext.getPackageName());
                        ((MainActivity)mContext).setBackground();
                    }else if(type == WelbeDex.STICKER){
                        int stickerResource = mContext.getResources().getIdentifier(v.resourceName.split("_icon")[0], "drawable", mContext.getPackageName());
                        ((MainActivity) mContext).addSticker(stickerResource);
                    }

                    ((MainActivity)mContext).click6.start();
                    CustomDialog.this.dismiss();
                    return true;
                }
            });
            gridDialog.setAdapter(adapter);
            adapter.addAll(type);
        }else if(type == WelbeDex.POLISH || type == WelbeDex.CUTTER || type == WelbeDex.BRUSH || type == WelbeDex.NAIL_POLISH){
            firstListView = (ListView) findViewById(R.id.firstListView);
            firstListView.setVisibility(View.VISIBLE);
            if(type == WelbeDex.POLISH) {
                setDescription(getContext().getString(R.string.skin_polish));
            }else if(type == WelbeDex.CUTTER) {
                setDescription(getContext().getString(R.string.nail_shape));
            }else if(type == WelbeDex.BRUSH){
                setDescription(getContext().getString(R.string.nail_brush));
            }else if(type == WelbeDex.NAIL_POLISH){
                // Nail polish alone shows the back button and the footer, which is emptied and
                // then given one swatch per entry in usedColors.
                findViewById(R.id.backButton).setVisibility(View.VISIBLE);
                usersColors = (LinearLayout)findViewById(R.id.usersColors);
                usersColors.setVisibility(View.VISIBLE);
                usersColors.removeAllViews();
                for (int i = 0; i < WelbeDex.getInstance().usedColors.size(); i++) {
                    ImageView image = new ImageView(mContext);
                    // The colour fills the background and color_holder is drawn over it as a
                    // frame; the tag keeps the colour int for choseColor.
                    image.setBackgroundColor(WelbeDex.getInstance().usedColors.get(i));
                    image.setImageResource(R.drawable.color_holder);
                    image.setTag(WelbeDex.getInstance().usedColors.get(i));
                    image.setOnClickListener(choseColor);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(5,0,5,0);
                    image.setLayoutParams(params);
                    tmpImage = image;
                    usersColors.addView(image);
                }
                setDescription(getContext().getString(R.string.nail_polish));
            }

            // List selection: coat, shape and brush apply and close, while a nail-polish group
            // opens the colour list instead.
            adapter = new CustomDialogAdapter(mContext, imageLoader, new CustomDialogAdapter.CustomDialogInterface() {

                @Override
                public boolean onClick(CustomGridInfo v, View view, int position) {

                    if(type == WelbeDex.POLISH){
                        // Coats are numbered from 1, like skins.
                        WelbeDex.CURRENT_COAT = v.position+1;
                        ((MainActivity)mContext).topCoatContainer.removeAllViews();
                        // Five nails are checked; only those with a nailArea are set up and
                        // redrawn, after topCoatContainer has been cleared.
                        for (int i = 0; i < 5; i++) {
                            if( WelbeDex.getInstance().nails.get(i).nailArea != null) {
                                ((MainActivity) mContext).setFinger2(i);
                                ((MainActivity) mContext).redrawNail(i);
                            }
                        }
                        ((MainActivity)mContext).setNailsToPosition();
                        ((MainActivity)mContext).setHand();
                    }else if(type == WelbeDex.CUTTER){

                        WelbeDex.CURRENT_CUTTER = v.position+1;
                        // The nail mask drawable is named from the 1-based shape number: position
                        // 2 gives "shape3mask".
                        WelbeDex.CURRENT_NAIL_MASK = mContext.getResources().getIdentifier("shape"+(v.position+1)+"mask", "drawable", mContext.getPackageName());
                        ((MainActivity)mContext).topCoatContainer.removeAllViews();
                        for (int i = 0; i < 5; i++) {
                            if( WelbeDex.getInstance().nails.get(i).nailArea != null) {
                                ((MainActivity) mContext).setFinger2(i);
                                ((MainActivity) mContext).redrawNail(i);
                            }
                        }
                        ((MainActivity)mContext).setNailsToPosition();
                        ((MainActivity)mContext).setHand();
                    }else if(type == WelbeDex.BRUSH){
                        WelbeDex.CURRENT_BRUSH_SIZE = v.position + 1;
                        ((MainActivity)mContext).nailArea.setDraw();
                        ((MainActivity)mContext).firstElement.setImageResource(mContext.getResources().getIdentifier("brush"+WelbeDex.CURRENT_BRUSH_SIZE, "drawable", mContext.getPackageName()));
                        ((MainActivity)mContext).secondElement.setImageResource(mContext.getResources().getIdentifier("bottle_big", "drawable", mContext.getPackageName()));
                    }else if(type == WelbeDex.NAIL_POLISH){
                        // A group tap does not dismiss. It fills the second list with that group's
                        // colours, slides it in and returns early.
                        secondListView.setVisibility(View.VISIBLE);
                        // Unlike the other choices, the group index stays 0-based.
                        WelbeDex.CURRENT_NAIL_GROUP = v.position;
                        // adapter2 is created further down in init(), so it exists by the time any
                        // tap can reach here.
                        adapter2.addAll(WelbeDex.NAIL_COLORS);
                        secondListView.setAdapter(adapter2);
                        animate(true);
                        ((MainActivity)mContext).click6.start();
                        return true;
                    }

                    ((MainActivity)mContext).click6.start();
                    CustomDialog.this.dismiss();
                    return true;
                }
            });
            firstListView.setAdapter(adapter);
            adapter.addAll(type);
            // secondListView and adapter2 are only set up for nail polish; other types never reach
            // code that uses them.
            if(type == WelbeDex.NAIL_POLISH){
                secondListView = (ListView) findViewById(R.id.secondListView);
                adapter2 = new CustomDialogAdapter(mContext, imageLoader, new CustomDialogAdapter.CustomDialogInterface() {

                    @Override
                    public boolean onClick(CustomGridInfo v, View view, int position) {
                        // A colour tap applies the colour to the brush and the bottle icon, then
                        // records it as most recently used.
                        WelbeDex.CURRENT_BRUSH_COLOR = v.color;
                        ((MainActivity)mContext).nailArea.setDraw();
                        ((MainActivity)mContext).firstElement.setImageResource(mContext.getResources().getIdentifier("brush"+WelbeDex.CURRENT_BRUSH_SIZE, "drawable", mContext.getPackageName()));
                        ((MainActivity)mContext).secondElement.setImageResource(mContext.getResources().getIdentifier("bottle_big", "drawable", mContext.getPackageName()));
                        ((MainActivity)mContext).paintSecondElement(v.color);
                        // Any earlier occurrence of the colour is removed and the colour is
                        // appended, so usedColors ends with the newest pick.
                        for (int i = 0; i < WelbeDex.getInstance().usedColors.size(); i++) {
                            if(WelbeDex.getInstance().usedColors.get(i) == v.color){
                                WelbeDex.getInstance().usedColors.remove(i);
                            }
                        }
                        WelbeDex.getInstance().usedColors.add(v.color);
                        // The oldest colour is dropped once the list outgrows the footer: with
                        // capacity 5, a sixth entry removes index 0.
                        if( maxColorsInFooter < WelbeDex.getInstance().usedColors.size() && maxColorsInFooter != 0){
                            WelbeDex.getInstance().usedColors.remove(0);
                        }
                        CustomDialog.this.dismiss();

                        return true;
                    }
                });

            }
        }

        // The back button is hidden for every type except nail polish, but both buttons get the
        // listener.
        findViewById(R.id.cancelButton).setOnClickListener(buttonClickListener);
        findViewById(R.id.backButton).setOnClickListener(buttonClickListener);
    }

    /**
     * A footer swatch reapplies its colour and closes the dialog, without reordering usedColors.
     */
    View.OnClickListener choseColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the colour stored when the swatch was built in init().
            int color = (int)v.getTag();
            WelbeDex.CURRENT_BRUSH_COLOR = color;
            ((MainActivity)mContext).nailArea.setDraw();
            ((MainActivity)mContext).firstElement.setImageResource(mContext.getResources().getIdentifier("brush"+WelbeDex.CURRENT_BRUSH_SIZE, "drawable", mContext.getPackageName()));
            ((MainActivity)mContext).secondElement.setImageResource(mContext.getResources().getIdentifier("bottle_big", "drawable", mContext.getPackageName()));
            ((MainActivity)mContext).paintSecondElement(color);
            CustomDialog.this.dismiss();
        }
    };

    CustomDialog parentDialog;
    public void setParentDialog(CustomDialog customDialog){
        this.parentDialog = customDialog;
    }

    @Override
    public void dismiss() {
        // Every way of closing passes here. Closing a sticker dialog while nailArea holds exactly
        // one image makes the upper image half transparent.
        if(((MainActivity)mContext).nailArea != null && ((MainActivity)mContext).nailArea.getNumOfImages() == 1 && type == WelbeDex.STICKER) {
            ((MainActivity) mContext).upperImage.setAlpha(0.5f);
        }
        super.dismiss();
    }

    /**
     * animate(true) slides the first list off to the left by its own width and brings the second
     * list in from the right. animate(false) reverses this.
     */
    public void animate(boolean leftToRight){
        animators.clear();
        // A zero-length set first snaps the second list to its start point: with a width of 480 it
        // jumps to X = 480 and then slides to 0, while the first list moves to -480.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondListView, "X", (leftToRight)? firstListView.getWidth(): 0);
        AnimatorSet set = new AnimatorSet();
        set.play(animator2);
        set.setDuration(0);
        set.start();

        ObjectAnimator animator = ObjectAnimator.ofFloat(firstListView, "X", (leftToRight) ? -firstListView.getWidth(): 0);
        animators.add(animator);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(secondListView, "X", (!leftToRight) ? firstListView.getWidth(): 0);
        animators.add(animator3);

        ObjectAnimator[] objAnimatorarray = animators.toArray(new ObjectAnimator[animators.size()]);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(objAnimatorarray);
        // Both lists move together over 500 ms.
        animSetXY.setDuration(500);
        animSetXY.start();
    }

    /**
     * The background step only returns true; the class mainly carries the bitmap sampling helpers
     * below.
     */
    public class InitTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean integer) {

        }

        @Override
        protected void onCancelled() {

        }


        public Bitmap decodeSampledBitmapFromResource( String pathName, int reqWidth, int reqHeight) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, and the
            // second pass decodes with the computed sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);

            // Calculate inSampleSize
           options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(pathName, options);
        }

        /**
         * Returns a power-of-two divisor. Example: a 4000x3000 image with an 800x800 request gives
         * reqHeight 600; the halves 2000 and 1500 stay above 800 and 600 at divisors 1 and 2, so
         * the result is 4 and the image decodes at 1000x750.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // The request is fitted to the image's aspect ratio: landscape keeps reqWidth, and
            // portrait or square keeps reqHeight.
            if(width > height){
                reqHeight = reqWidth * height / width;
            }else{
                reqWidth = reqHeight * width / height;
            }

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }
    }

}
