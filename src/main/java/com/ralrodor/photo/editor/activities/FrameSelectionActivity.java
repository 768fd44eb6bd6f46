/*
 * Shows a two-column grid of frame or greeting images, chosen by the "from_frames_greetings"
 * extra, with two ad cells placed at list positions 10 and 19. The items list is shared by
 * onCreate, the adapter and the ad loading code; it holds the Integer ids from FrameIds and, in
 * the ad slots, an ad object, or null until one arrives. openImagePicker, the entry the listener
 * classes use, calls pickImage, and the picked file comes back to onActivityResult under request
 * code 1589. That file is decoded at a reduced sample size, rotated upright from its EXIF
 * orientation and stored in the static ImageHolder.bitmap, after which loadInterstitial starts an
 * ad load whose callback depends on source.
 */
package com.ralrodor.photo.editor.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.ImageHolder;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.ads.AdManager;
import com.ralrodor.photo.editor.utils.AdLoader;
import com.ralrodor.photo.editor.utils.ConnectionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FrameSelectionActivity extends AppCompatActivity {

    /**
     * Either "year_frames" or "year_greetings" in the shown branches; it picks the image set, the
     * card shape, the descriptions and the interstitial callback, so onCreate must set it before
     * the adapter binds.
     */
    String source;
    /**
     * Integer drawable ids from FrameIds; the grid shows them in this order, and imageIndex looks
     * positions up in it.
     */
    Integer[] frameImages;

    /**
     * Filesystem path read from the picker result's DATA column; loadSelectedImage decodes it
     * twice, once for bounds and once for pixels.
     */
    private String imagePath;

    Animation buttonAnimation;
    ImageButton backButton;

    Animation bounceAnimation;

    FrameAdapter adapter;
    /**
     * Built once in onCreate at 250 dp high and full width, then shared by every ad container the
     * adapter binds.
     */
    private RelativeLayout.LayoutParams adLayoutParams;

    private int screenWidth;
    private int screenHeight;
    /**
     * Reused for every picked image; setRotate replaces the previous rotation rather than adding
     * to it, so loads do not accumulate turns.
     */
    private Matrix rotationMatrix = new Matrix();



    int selectedIndex = -1;

    /**
     * Adapter data: Integer image ids plus, at the two ad positions, an ad object, -1 or null;
     * only Integer entries are bound as image cards.
     */
    ArrayList<Object> items = new ArrayList<>();

    /**
     * Positions in the final list, not in frameImages: inserting at 10 shifts later images by one,
     * so 19 falls between image indexes 17 and 18.
     */
    int firstAdIndex = 10;
    int secondAdIndex = 19;



    /**
     * Taken from the last entry of AdManager.sharedAds in onCreate; when non-null, getItemViewType
     * marks positions 10 and 19 as ad cells by position alone.
     */
    private j nativeAd;

    private AdManager adManager = AdManager.getInstance();

    /**
     * Handles the picker result; request code 1589 must match the one pickImage uses, and any
     * other code, a cancelled pick or missing data shows the "haven't picked" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1589 && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = null;
                if (selectedImage != null) {
                    cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);

                    // A null Uri or null cursor ends here silently, with no toast and no image
                    // load.
                    if (cursor != null) {
                        try {
                            // On an empty cursor, moveToFirst fails and getString throws; finally
                            // still closes the cursor and the outer catch shows the error toast.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imagePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        // Runs only after the cursor is closed, so decoding never holds the query
                        // open.
                        loadSelectedImage();
                    }
                }
            } else {
                Toast.makeText(FrameSelectionActivity.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Catches anything thrown while reading the path or decoding, including from
            // loadSelectedImage, and reports it as a single generic toast.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.photo_frames);

        // Example: densityDpi 480 gives 480/160 = 3, so the ad cells are 750 px tall.
        int adHeight = dpToPx(250, getApplicationContext());
        adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);

        buttonAnimation = AnimationUtils.loadAnimation(this,R.anim.button_anim);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Intent intent = getIntent();
        // With no extras, source stays null and the source.equals checks below are reached with
        // that value.
        if (intent.getExtras() != null) {
            source = intent.getExtras().getString("from_frames_greetings", null);
        }

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);


        backButton = (ImageButton) findViewById(R.id.img_btn_sel_back);
        backButton.setOnClickListener(new BackButtonClickListener(this));

        bounceAnimation.setAnimationListener(new BounceAnimationListener(this));


        TextView actTitle = (TextView) findViewById(R.id.tv_act_title);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.frame_greeting_recycle);


        if (source.equals("year_frames")) {

            frameImages = FrameIds.frames;
            actTitle.setText("Select Your New Year Frame ");

        } else if (source.equals("year_greetings")) {

            frameImages = FrameIds.greetings;
            actTitle.setText("Greetings ");

        }

        // Clears the shared list before refilling so the positions 10 and 19 line up with a fresh
        // image list.
        items.clear();
        adapter = new FrameAdapter();
        // Uses the most recently added cached ad, so a cell can appear without waiting for a
        // network load.
        if (AdManager.sharedAds != null && AdManager.sharedAds.size() > 0) nativeAd = AdManager.sharedAds.get(AdManager.sharedAds.size() - 1);
        // Requires at least 18 images: add at 10 needs size 10, and add at 19 then needs size 19.
        Collections.addAll(items, frameImages);

        if (nativeAd != null) {
            // The -1 placeholders only reserve the slots; placeAdAt replaces both with the cached
            // ad straight away, before the adapter is attached.
            items.add(firstAdIndex, -1);
            items.add(secondAdIndex, -1);
            placeAdAt(firstAdIndex);
            placeAdAt(secondAdIndex);
            // New ads are still requested even with a cached one, so the listener can replace the
            // cells at these positions when they load.
            loadNativeAd(firstAdIndex);
            loadNativeAd(secondAdIndex);
        } else {
            // Offline, no slots are added here; getItemViewType adds them later if the device
            // comes online while the grid is shown.
            if (ConnectionChecker.isConnected(FrameSelectionActivity.this)) {
                items.add(firstAdIndex, null);
                items.add(secondAdIndex, null);
                loadNativeAd(firstAdIndex);
                loadNativeAd(secondAdIndex);
            }
        }

        recyclerView.setHasFixedSize(true);
        // Two columns; FrameSpanSizeLookup decides how wide each cell is, including the ad cells.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new FrameSpanSizeLookup(this));

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Decodes imagePath into ImageHolder.bitmap at a reduced size, rotates it by the EXIF angle,
     * and then starts the interstitial load for source.
     */
    public void loadSelectedImage() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions so the sample size can be chosen before any pixels
        // are allocated.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        // A path that gives no image keeps the previous picture.
        if (imageWidth <= 0) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            return;
        }

        // Picks inSampleSize so the long side divided by it is at most 1000: 2500 px gives 2, then
        // 1250 > 1000 bumps it to 3; 2000 px gives 2 with no bump. The decoder may round the value
        // down to a power of two.
        if (Math.max(imageWidth, imageHeight) > 1000) {
            options.inSampleSize = Math.max(imageWidth, imageHeight) / 1000;
            if (Math.max(imageWidth, imageHeight) / options.inSampleSize > 1000) {
                options.inSampleSize++;
            }
        } else {
            options.inSampleSize = 1;
        }

        // The previous shared bitmap is recycled before the new decode so two full images are not
        // held at once; finally clears the reference even when recycle throws.
        if (ImageHolder.bitmap != null) {
            try {
                ImageHolder.bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                // finish only schedules the activity to close; execution carries on to decode the
                // new image below.
                finish();
            } finally {
                ImageHolder.bitmap = null;
            }

        }
        ImageHolder.bitmap = BitmapFactory.decodeFile(imagePath, options);
        int exifRotation = getExifRotation(imagePath);

        // Angle 0 makes the matrix identity, so createBitmap below then only copies the image.
        rotationMatrix.setRotate(exifRotation);

        // The filter flag smooths the pixels when rotating by 90 or 270, which also swaps width
        // and height.
        ImageHolder.bitmap = Bitmap.createBitmap(ImageHolder.bitmap, 0, 0, ImageHolder.bitmap.getWidth(), ImageHolder.bitmap.getHeight(), rotationMatrix, true);

        loadInterstitial(source);
    }

    /**
     * Starts one ad request for a list position; the NativeAdLoadedListener gets the activity and
     * that index, so each loaded ad is tied to its own slot.
     */
    private void loadNativeAd(int adIndex) {
        c_2.a_2 builder = new c_2.a_2(getApplicationContext(), getString(R.string.frames_native_id));
        builder.a(new NativeAdLoadedListener(FrameSelectionActivity.this, adIndex));

        c_2 adLoader = builder
                .a();

        d_2.a_2 options = new d_2.a_2()
                .b(true);
        adLoader.a(options.a());
    }

    /**
     * Writes the cached ad into a slot and tells the adapter to rebind that position; does nothing
     * while nativeAd is null.
     */
    private void placeAdAt(int index) {
        if (nativeAd != null) {
            items.set(index, nativeAd);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Uses densityDpi over the 160 baseline and truncates, unlike dpToPxRounded, which rounds.
     */
    public int dpToPx(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * The index in frameImages of the image at an adapter position, which counts the ad cells
     * before it too.
     */
    int imageIndex(int position) {
        // Compares Integer values, so an ad slot (an ad object, -1 or null) gives -1, which
        // matches no description case; duplicate ids would all map to the first index.
        return Arrays.asList(frameImages).indexOf(items.get(position));
    }

    // Entry points used by the listener classes of this package.
    static void openImagePicker(FrameSelectionActivity activity, CardView cardView) {
        activity.pickImage(cardView);
    }

    static void showInterstitial(FrameSelectionActivity activity, String source) {
        activity.loadInterstitial(source);
    }

    /**
     * Sets the accessibility description for frame images 0 to 29; any other index leaves whatever
     * description the recycled card already had.
     */
    private void setFrameDescription(CardView cardView, int index) {
        switch (index) {
            case 0:
                cardView.setContentDescription("balloon decorated frame");
                break;
            case 1:
                cardView.setContentDescription("balloon gift bow frame");
                break;
            case 2:
                cardView.setContentDescription("blue background balloon frame");
                break;
            case 3:
                cardView.setContentDescription("blue lighting background frame");
                break;
            case 4:
                cardView.setContentDescription("blue sky with crakers frame");
                break;
            case 5:
                cardView.setContentDescription("bokeh background frame");
                break;
            case 6:
                cardView.setContentDescription("cake background frame");
                break;
            case 7:
                cardView.setContentDescription("colorful balloon frame");
                break;
            case 8:
                cardView.setContentDescription("colorful disco frame");
                break;
            case 9:
                cardView.setContentDescription("colorful vector frame");
                break;
            case 10:
                cardView.setContentDescription("crakers in sky frame");
                break;
            case 11:
                cardView.setContentDescription("denim cloth frame");
                break;
            case 12:
                cardView.setContentDescription("fire works int the sky frame");
                break;
            case 13:
                cardView.setContentDescription("glowing colorful frame");
                break;
            case 14:
                cardView.setContentDescription("golden background frame");
                break;
            case 15:
                cardView.setContentDescription("golden ribbon frame");
                break;
            case 16:
                cardView.setContentDescription("golden sparkle frame");
                break;
            case 17:
                cardView.setContentDescription("golden sparkles frame");
                break;
            case 18:
                cardView.setContentDescription("orange vector bottle frame");
                break;
            case 19:
                cardView.setContentDescription("pink and yellow bokeh frame");
                break;
            case 20:
                cardView.setContentDescription("pinkish background_frame");
                break;
            case 21:
                cardView.setContentDescription("purple background sparkle frame");
                break;
            case 22:
                cardView.setContentDescription("purple sparkles with golden frame");
                break;
            case 23:
                cardView.setContentDescription("red background golden frame");
                break;
            case 24:
                cardView.setContentDescription("red balls frame");
                break;
            case 25:
                cardView.setContentDescription("red curtain frame");
                break;
            case 26:
                cardView.setContentDescription("shampane bottle frame");
                break;
            case 27:
                cardView.setContentDescription("sky lanterns frame");
                break;
            case 28:
                cardView.setContentDescription("vector crakers frame");
                break;
            case 29:
                cardView.setContentDescription("wishes with sparkle frame");
                break;
        }
    }

    /**
     * Same mapping for greeting images; the bind path calls it after setFrameDescription, so these
     * texts are the ones that stay.
     */
    private void setGreetingDescription(CardView cardView, int index) {
        switch (index) {
            case 0:
                cardView.setContentDescription("blue balloon gift greeting");
                break;
            case 1:
                cardView.setContentDescription("blue bokeh celebration greeting");
                break;
            case 2:
                cardView.setContentDescription("blue bokeh flower greeting");
                break;
            case 3:
                cardView.setContentDescription("blue bokeh greeting");
                break;
            case 4:
                cardView.setContentDescription("blue celebration greeting");
                break;
            case 5:
                cardView.setContentDescription("blue pinkish rangoli greeting");
                break;
            case 6:
                cardView.setContentDescription("blue rays balloon celebration greeting");
                break;
            case 7:
                cardView.setContentDescription("bluish green bokeh greeting");
                break;
            case 8:
                cardView.setContentDescription("chinese lights greeting");
                break;
            case 9:
                cardView.setContentDescription("colorful bokeh balloon greeting");
                break;
            case 10:
                cardView.setContentDescription("colorful ribbon balloon greeting");
                break;
            case 11:
                cardView.setContentDescription("floral blue bokeh greeting");
                break;
            case 12:
                cardView.setContentDescription("green bokeh celebration greeting");
                break;
            case 13:
                cardView.setContentDescription("green bokeh leafs greeting");
                break;
            case 14:
                cardView.setContentDescription("light green bokeh greeting");
                break;
            case 15:
                cardView.setContentDescription("new year decoration greeting");
                break;
            case 16:
                cardView.setContentDescription("pink balloon greeting");
                break;
            case 17:
                cardView.setContentDescription("pink bokeh celebration greeting");
                break;
            case 18:
                cardView.setContentDescription("pink rays bokeh greeting");
                break;
            case 19:
                cardView.setContentDescription("purple love decoration greeting");
                break;
            case 20:
                cardView.setContentDescription("purple balloon celebration greeting");
                break;
            case 21:
                cardView.setContentDescription("purple bokeh balloon celebration greeting");
                break;
            case 22:
                cardView.setContentDescription("purple bokeh greeting");
                break;
            case 23:
                cardView.setContentDescription("purple celebration greetings");
                break;
            case 24:
                cardView.setContentDescription("purple golden lines greeting");
                break;
            case 25:
                cardView.setContentDescription("purple wishes greeting");
                break;
            case 26:
                cardView.setContentDescription("red fire works greeting");
                break;
            case 27:
                cardView.setContentDescription("red sparkles celebration greeting");
                break;
            case 28:
                cardView.setContentDescription("star blue greeting");
                break;
            case 29:
                cardView.setContentDescription("vector balloon dotted background greeting");
                break;
        }
    }
    /**
     * Stops the card's animation before leaving the screen, then opens the system gallery picker;
     * the result returns to onActivityResult.
     */
    private void pickImage(CardView cardView) {

        cardView.clearAnimation();

        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(pickImageIntent, 1589);

    }



    /**
     * Returns the clockwise angle needed to show the image upright: 90, 180 or 270 for the
     * matching EXIF tags, 0 otherwise.
     */
    public int getExifRotation(String imgPath) {
        int rotate = 0;
        try {
            File imageFile = new File(imgPath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Flipped and transposed orientations fall through to 0, so mirrored images are not
            // corrected.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

            }

        } catch (Exception e) {

            // A missing file or unreadable EXIF is logged and treated as no rotation, so the
            // decode still goes ahead.
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * "year_frames" gets FrameAdCallback with 1; every other value, "year_greetings" included,
     * gets GreetingAdCallback with 2.
     */
    private void loadInterstitial(String source) {
        if (source.equals("year_frames")) {
            AdLoader.loadAd(getApplicationContext(), new FrameAdCallback(this), 1);
        } else {
            AdLoader.loadAd(getApplicationContext(), new GreetingAdCallback(this), 2);
        }
    }

    /**
     * Binds the shared items list: Integer entries become image cards and, depending on ad state,
     * the slots at 10 and 19 become ad cells.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_VIEW = 0;
        private static final int AD_VIEW = 1;

        /**
         * Holds the card that is sized and clicked, and the ImageView that Glide fills with the
         * frame image.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {

            CardView cardView;
            private ImageView newTag;
            FrameViewHolder(View itemView) {
                super(itemView);

                newTag = itemView.findViewById(R.id.newtag);
                cardView = itemView.findViewById(R.id.frame_greeting_item_card);

            }
        }

        /**
         * The FrameLayout receives a freshly inflated ad view on each bind, replacing whatever it
         * held before.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            private FrameLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = (FrameLayout) itemView.findViewById(R.id.popup_adplaceholder);
            }
        }

        /**
         * Rounds half up: density 2.75 and 2 dp give 5.5 + 0.5 = 6 px.
         */
        public int dpToPxRounded(float dp) {
            return (int) (dp * FrameSelectionActivity.this.getResources().getDisplayMetrics().density + 0.5f);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;

            if (viewType == AD_VIEW) {
                // Inflated with no parent, so the root's layout params from XML are dropped; the
                // bind step sets adLayoutParams on the container instead.
                View adView = LayoutInflater.from(FrameSelectionActivity.this).inflate(R.layout.grid_ad_view, null);
                holder = new AdViewHolder(adView);
            } else {
                View itemView = LayoutInflater.from(FrameSelectionActivity.this).inflate(R.layout.gridview_row, parent, false);
                holder = new FrameViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (getItemViewType(position) == AD_VIEW) {

                try {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    // A new ad layout is inflated on every bind rather than reused from the
                    // holder.
                    View adView = getLayoutInflater().inflate(R.layout.unified_native_recylerview_layout, null);
                    UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.ad);
                    // A null slot, an ad not yet loaded, binds an empty container; the cell fills
                    // in when the slot is set and rebound.
                    if (items.get(position) != null) {
                        try {
                            j ad = (j) items.get(position);
                            if (ad != null) {
                                adManager.populateNativeAdView(ad, nativeAdView);
                                adHolder.adContainer.removeAllViews();
                                adHolder.adContainer.addView(adView);
                                // Applies the shared 250 dp height only once an ad is shown, so an
                                // empty slot keeps the layout's own size.
                                adHolder.adContainer.setLayoutParams(adLayoutParams);
                                adHolder.adContainer.invalidate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                final FrameViewHolder frameHolder = (FrameViewHolder) holder;

                if (source.equals("year_frames")) {

                    // Dividing by 2.06 instead of 2 leaves room for the 2 dp margins; the height
                    // keeps a 480:800 ratio. Example: 1080 px wide gives 524 by 873.
                    int w = (int) (FrameSelectionActivity.this.getResources().getDisplayMetrics().widthPixels / 2.06f);
                    int h = (int) (w / 480f * 800f);

                    RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(w, h);
                    cardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    cardViewParams.setMargins(dpToPxRounded(2.0f), dpToPxRounded(2.0f), dpToPxRounded(2.0f),
                            dpToPxRounded(2.0f));
                    frameHolder.cardView.setLayoutParams(cardViewParams);
                    setFrameDescription(frameHolder.cardView, imageIndex(position));

                    FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeLayoutParams.gravity = Gravity.CENTER;
                    holder.itemView.setLayoutParams(relativeLayoutParams);

                } else if (source.equals("year_greetings")) {

                    int w = (int) (FrameSelectionActivity.this.getResources().getDisplayMetrics().widthPixels / 2.06f);
                    // Greeting cards are square, using the same width as frame cards.
                    int h = w;

                    RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(w, h);
                    cardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    cardViewParams.setMargins(dpToPxRounded(2.0f), dpToPxRounded(2.0f), dpToPxRounded(2.0f),
                            dpToPxRounded(2.0f));
                    frameHolder.cardView.setLayoutParams(cardViewParams);
                    setFrameDescription(frameHolder.cardView, imageIndex(position));

                    FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeLayoutParams.gravity = Gravity.CENTER;
                    holder.itemView.setLayoutParams(relativeLayoutParams);

                    // Overwrites the frame description set just above, for images 0–29.
                    setGreetingDescription(frameHolder.cardView, imageIndex(position));
                }

                // items at this position is an Integer drawable id here, since getItemViewType
                // only sends Integer entries to this branch while ads are pending.
                RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(items.get(position));
                requestBuilder.skipMemoryCache(false);
                // A 10% sized version is requested alongside so the cell shows something before
                // the full image decodes.
                requestBuilder.thumbnail(0.1f);
                requestBuilder.into(frameHolder.newTag);

                // The position is captured at bind time; if ad slots are inserted later,
                // RecyclerView rebinds the shifted cells and they get new listeners.
                frameHolder.cardView.setOnClickListener(new FrameCardClickListener(this, frameHolder, position));

            }


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The ad slots are fixed at positions 10 and 19. With no cached ad and the device online,
         * this also adds the two null slots (after the layout pass that asks, telling the grid) and
         * requests ads the first time the item count still equals the bare image count, so slots
         * added after going online mid-session still appear.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            // With a cached ad the slots hold either the ad or -1, so the choice is made by
            // position.
            if (nativeAd != null) {
                if (position == firstAdIndex || position == secondAdIndex) {
                    viewType = AD_VIEW;
                } else {
                    viewType = ITEM_VIEW;
                }
            } else {
                if (ConnectionChecker.isConnected(getApplicationContext())) {
                    if (getItemCount() == frameImages.length) {
                        // Posted to the decor view because the list cannot change while the
                        // RecyclerView is asking for a view type during layout.
                        getWindow().getDecorView().post(() -> {
                            // Rechecks the count because several layout calls can queue this task
                            // before the first one runs; only the first inserts the slots.
                            if (getItemCount() != frameImages.length) return;
                            items.add(firstAdIndex, null);
                            items.add(secondAdIndex, null);
                            notifyItemInserted(firstAdIndex);
                            notifyItemInserted(secondAdIndex);
                            loadNativeAd(firstAdIndex);
                            loadNativeAd(secondAdIndex);
                        });
                    }
                    // Ad slots (positions 10 and 19 once added) count as ad cells even while still null.
                    viewType = items.get(position) instanceof Integer ? ITEM_VIEW : AD_VIEW;
                } else {
                    // Offline with no cached ad, the list holds only Integer ids, so every
                    // position is an image card.
                    viewType = ITEM_VIEW;
                }
            }
            return viewType;
        }
    }


}
