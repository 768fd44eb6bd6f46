/*
 * Runs a greeting-card editor. A background image fills the card, and the user layers stickers on
 * top of it. Static image and text stickers go into a StickerView1, while animated GIF stickers
 * and cropped photos go into GifStickerView children of gifStickerLayout. Bottom-bar buttons open
 * a background strip, the gallery, a GIF grid, a sticker grid and a text dialog; their picks come
 * back through the adapter callbacks this class implements and through onActivityResult request
 * codes 5, 6, 100 and 200. Saving draws the card into a bitmap and writes it off the main thread,
 * as a JPEG when no GIF sticker exists, otherwise as a six-frame GIF mixing that bitmap with each
 * GIF sticker's frames, then opens the share screen. At most one GIF sticker is in edit at a time,
 * tracked in activeSticker, and most listeners are static nested classes that hold the activity
 * and reach its package-level fields directly.
 */
package com.ralrodor.photo.editor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.DiscreteSeekBar;
import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.GifEncoder;
import com.ralrodor.photo.editor.ImageHolder;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.OptionListAdapter;
import com.ralrodor.photo.editor.adapters.FrameAdapter;
import com.ralrodor.photo.editor.model.GifItem;
import com.ralrodor.photo.editor.new_sticker_view.ImageSticker;
import com.ralrodor.photo.editor.new_sticker_view.Sticker;
import com.ralrodor.photo.editor.new_sticker_view.StickerView1;
import com.ralrodor.photo.editor.new_sticker_view.TextSticker;
import com.ralrodor.photo.editor.progressBar.CircleProgressBar;
import com.ralrodor.photo.editor.views.GifStickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Implements six adapter listener interfaces. FrameAdapter reports background and sticker picks as
 * positions in FrameIds arrays. OptionListAdapter reports font, shadow-colour, text-background and
 * text-colour picks as indexes into the arrays this class hands to each list in setupTextDialog.
 */
public class GreetingsActivity extends Activity implements FrameAdapter.OnBackgroundSelectedListener,
        FrameAdapter.OnStickerSelectedListener, OptionListAdapter.OnFontSelectedListener,
        OptionListAdapter.OnShadowColorSelectedListener, OptionListAdapter.FrameTextLayoutListener,
        OptionListAdapter.OnTextColorSelectedListener {
    /**
     * The six bottom-bar buttons all start the same bounceAnimation on tap, and
     * ButtonBounceAnimationListener clears the animation from all six when it ends, whichever one
     * was tapped.
     */
    ImageButton galleryButton;
    ImageButton bgButton;
    ImageButton gifButton;
    ImageButton textButton;
    ImageButton stickerButton;
    ImageButton doneButton;

    /**
     * A single Animation instance shared by every bottom-bar button, so its end listener cannot
     * know which button ran it and clears them all.
     */
    Animation bounceAnimation;
    RelativeLayout mainLayout;
    /**
     * Holds the horizontal background strip; onBackPressed slides it out first whenever it is
     * visible.
     */
    RelativeLayout bgChangeLayout;
    /**
     * The bottom bar of buttons. It is hidden while the text dialog is open and shown again when
     * the dialog is dismissed or back is pressed.
     */
    RelativeLayout bottomLayout;
    /**
     * Hosts the StickerView1 built in onCreate, which carries static image stickers from the
     * sticker grid and text stickers from the text dialog.
     */
    private RelativeLayout stickerLayout;
    /**
     * Parent of every GifStickerView added by addStickerItem, GIF or bitmap alike; it is brought
     * to the front on each add so these stickers stay above the static layer.
     */
    RelativeLayout gifStickerLayout;
    private ImageView imageView;
    /**
     * The card itself. captureView draws it into a bitmap on save, and MidLayoutLayoutListener
     * copies its laid-out size into gifWidth and gifHeight.
     */
    RelativeLayout midLayout;
    /**
     * Full-screen loading cover shown while a GIF is encoded and while a shape-cropped photo is
     * trimmed.
     */
    RelativeLayout loadingLayout;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    String[] placeholderNames;
    int extraCount;
    int selectedOption;
    /**
     * The upright picked photo, set by HandCropCardClickListener just before the hand crop screen
     * starts for request 6. It is public and static, so that screen's class can reach it without
     * an intent extra.
     */
    public static Bitmap selectedBitmap;
    /**
     * The upright picked photo for the shape crop screen, set by ShapeCropCardClickListener just
     * before request 100 starts.
     */
    public static Bitmap photoBitmap;
    /**
     * Only GIF stickers enter this list, in addStickerItem's first branch. Its size chooses
     * between JPEG and GIF saving, it lists the layers createGif animates, and onDestroy walks it
     * to stop their frame handlers.
     */
    ArrayList<GifStickerView> stickerItems = new ArrayList<>();
    /**
     * The static sticker layer. onStickerSelected and addTextSticker add to it, and clearing its
     * selection before a capture or a GIF-sticker edit keeps one layer in edit at a time.
     */
    StickerView1 stickerView;
    /**
     * Display width and height in pixels, written in onCreate from the resources' display metrics;
     * being static, they keep the last activity's values.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The values 1 and 2 are the same numbers addStickerItem passes to setStickerType for GIF
     * stickers and resource stickers.
     */
    public final int textType = 1, stickerType = 2;
    /**
     * Replaced by a new Dialog on every setupTextDialog call, so it always refers to the most
     * recently opened text dialog.
     */
    Dialog textDialog;

    private boolean isEnabled = true;
    private int initialValue = 1;
    private int accentColor = -1;
    public int currentIndex = 0;

    private final int code1 = 4880, code2 = 4882, code3 = 4884, code4 = 4886,
            code5 = 4888, code6 = 4890;

    /**
     * Position in FrameIds.backgrounds of the card's current background. onCreate overwrites the
     * starting -1 with the intent's value, and onBackgroundSelected keeps it current.
     */
    private int greetingPosition = -1;
    private final int code7 = 5660, code8 = 5662;
    private RelativeLayout autofitLayout, addTextBgLayout;
    private ImageView textBgImage;
    /**
     * Shows the typed text laid over a chosen text background. While one is in use, the EditText
     * is shrunk to one pixel and only takes the typing.
     */
    AutofitTextView autofitTextView;
    InputMethodManager inputMethodManager;
    /**
     * Shadow settings shared by the three seek-bar listeners and onShadowColorSelected. Each
     * change reapplies all four values to both text views, so the last colour survives later
     * radius or offset moves.
     */
    int shadowRadius = 1, shadowDx = 1, shadowDy = 1, shadowColor = Color.BLACK;
    /**
     * True while a text background other than index 0 is chosen; TextBgTextWatcher copies typing
     * into autofitTextView only while it is set.
     */
    boolean hasTextBg = false;
    /**
     * Pixel size of the last decoded text background. Every box size and margin in
     * onFrameTextLayoutSelected is a fraction of these two numbers.
     */
    private int bitmapHeight, bitmapWidth;
    /**
     * The 28 font asset names under the assets fonts folder. onFontSelected indexes into them, and
     * updateTextSize has a case for each index from 0 to 27.
     */
    private String[] fontFiles = {
            "arial_font_dfalt.ttf",
            "times_font.ttf",
            "AlexBrush-Regular.ttf",
            "disco_type_2.ttf",
            "discol__type_3.ttf",
            "good_times_rg_4.ttf",
            "kenyan_coffee_bad_it_5.ttf",
            "kenyan_coffee_bad_6.ttf",
            "kenyan_coffee_rag_it_7.ttf",
            "kenyan_coffee_rag_8.ttf",
            "negative_space_9.ttf",
            "actionj.ttf",
            "barbatrick.ttf",
            "BRICK.TTF",
            "BroadcastTitling.ttf",
            "Casper.ttf",
            "chant.ttf",
            "CHLORINR.TTF",
            "ChopinScript.ttf",
            "DancingScript-Bold.otf",
            "earwig factory rg.ttf",
            "Eutemia.ttf",
            "glazkrak.ttf",
            "giant tigers.ttf",
            "HOMOARAK.TTF",
            "GreatVibes-Regular.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"
    };

    /**
     * The 140 colour resources shared by the text-colour and shadow-colour lists; both callbacks
     * resolve a picked index through ContextCompat.getColor.
     */
    private int[] colorIds = {
            R.color.color1,
            R.color.color2,
            R.color.color3,
            R.color.color4,
            R.color.color5,
            R.color.color6,
            R.color.color7,
            R.color.color8,
            R.color.color9,
            R.color.color10,
            R.color.color11,
            R.color.color12,
            R.color.color13,
            R.color.color14,
            R.color.color15,
            R.color.color16,
            R.color.color17,
            R.color.color18,
            R.color.color19,
            R.color.color20,
            R.color.color21,
            R.color.color22,
            R.color.color23,
            R.color.color24,
            R.color.color25,
            R.color.color26,
            R.color.color27,
            R.color.color28,
            R.color.color29,
            R.color.color30,
            R.color.color31,
            R.color.color32,
            R.color.color33,
            R.color.color34,
            R.color.color35,
            R.color.color36,
            R.color.color37,
            R.color.color38,
            R.color.color39,
            R.color.color40,
            R.color.color41,
            R.color.color42,
            R.color.color43,
            R.color.color44,
            R.color.color45,
            R.color.color46,
            R.color.color47,
            R.color.color48,
            R.color.color49,
            R.color.color50,
            R.color.color51,
            R.color.color52,
            R.color.color53,
            R.color.color54,
            R.color.color55,
            R.color.color56,
            R.color.color57,
            R.color.color58,
            R.color.color59,
            R.color.color60,
            R.color.color61,
            R.color.color62,
            R.color.color63,
            R.color.color64,
            R.color.color65,
            R.color.color66,
            R.color.color67,
            R.color.color68,
            R.color.color69,
            R.color.color70,
            R.color.color71,
            R.color.color72,
            R.color.color73,
            R.color.color74,
            R.color.color75,
            R.color.color76,
            R.color.color77,
            R.color.color78,
            R.color.color79,
            R.color.color80,
            R.color.color81,
            R.color.color82,
            R.color.color83,
            R.color.color84,
            R.color.color85,
            R.color.color86,
            R.color.color87,
            R.color.color88,
            R.color.color89,
            R.color.color90,
            R.color.color91,
            R.color.color92,
            R.color.color93,
            R.color.color94,
            R.color.color95,
            R.color.color96,
            R.color.color97,
            R.color.color98,
            R.color.color99,
            R.color.color100,
            R.color.color101,
            R.color.color102,
            R.color.color103,
            R.color.color104,
            R.color.color105,
            R.color.color106,
            R.color.color107,
            R.color.color108,
            R.color.color109,
            R.color.color110,
            R.color.color111,
            R.color.color112,
            R.color.color113,
            R.color.color114,
            R.color.color115,
            R.color.color116,
            R.color.color117,
            R.color.color118,
            R.color.color119,
            R.color.color120,
            R.color.color121,
            R.color.color122,
            R.color.color123,
            R.color.color124,
            R.color.color125,
            R.color.color126,
            R.color.color127,
            R.color.color128,
            R.color.color129,
            R.color.color130,
            R.color.color131,
            R.color.color132,
            R.color.color133,
            R.color.color134,
            R.color.color135,
            R.color.color136,
            R.color.color137,
            R.color.color138,
            R.color.color139,
            R.color.color140,
    };
    /**
     * Index 0 is the no-background entry handled by case 0 in onFrameTextLayoutSelected. Positions
     * line up with the switch cases there, so text_bg30 sits at index 29.
     */
    private int[] textBgIds = {
            R.drawable.no_text_bg,
            R.drawable.text_bg1,
            R.drawable.text_bg2,
            R.drawable.text_bg3,
            R.drawable.text_bg4,
            R.drawable.text_bg5,
            R.drawable.text_bg6,
            R.drawable.text_bg7,
            R.drawable.text_bg8,
            R.drawable.text_bg9,
            R.drawable.text_bg10,
            R.drawable.text_bg11,
            R.drawable.text_bg12,
            R.drawable.text_bg13,
            R.drawable.text_bg14,
            R.drawable.text_bg15,
            R.drawable.text_bg16,
            R.drawable.text_bg17,
            R.drawable.text_bg18,
            R.drawable.text_bg19,
            R.drawable.text_bg20,
            R.drawable.text_bg21,
            R.drawable.text_bg22,
            R.drawable.text_bg23,
            R.drawable.text_bg24,
            R.drawable.text_bg25,
            R.drawable.text_bg26,
            R.drawable.text_bg27,
            R.drawable.text_bg28,
            R.drawable.text_bg30
    };
    /**
     * A boxed copy of textBgIds for the "TEXTS" list. setupTextDialog clears it before refilling,
     * so repeated opens never duplicate entries.
     */
    private ArrayList<Integer> textBgList = new ArrayList<>();
    /**
     * Loaded anew in showHandCropDialog for the crop cards; CropDialogDismissListener cancels it
     * when that dialog closes.
     */
    Animation dialogBounceAnimation;
    /**
     * Created once in onCreate, and its content is replaced each time a photo comes back from the
     * gallery. Results for requests 6 and 100 dismiss it before adding the cropped sticker.
     */
    Dialog handCropDialog;
    CardView handCropCard, shapeCropCard;
    Animation stickerBounceAnimation;
    /**
     * Created once in onCreate; showStickerDialog sets its content anew on every open, and
     * StickerDialogAnimationListener dismisses it.
     */
    Dialog stickerDialog;
    /**
     * Tabs of the text dialog. Together with keyboardLayout and textBgLayout, showTextPanel paints
     * the chosen one black and the rest dark grey.
     */
    RelativeLayout fontLayout, colorLayout, bgColorLayout;
    /**
     * Panel views of the text dialog; showTextPanel shows at most one of them in place of the
     * keyboard.
     */
    RelativeLayout fontCardView;
    RelativeLayout colorCardView;
    RelativeLayout textBgLayout, textBgCardView;
    /**
     * The single GifStickerView in edit, or null. setActiveSticker takes the previous one out of
     * edit, and deleting the active sticker resets this to null.
     */
    GifStickerView activeSticker;
    /**
     * Rebound to the new dialog's EditText on each setupTextDialog. Its text, colour, typeface and
     * shadow are what addTextSticker copies into the sticker.
     */
    EditText textEditor;
    /**
     * Circle progress on the loading cover. Its maximum is the GIF frame count, and it advances
     * once per encoded frame.
     */
    CircleProgressBar progressBar;
    LinearLayout shadowColorView;
    /**
     * The last font picked. updateTextSize reads it to choose the maximum autofit size, and it
     * starts at 0, the first font.
     */
    private int fontIndex;
    RelativeLayout keyboardLayout;
    RelativeLayout editLayout;
    /**
     * Result of the last createGif call. It is reset at the start of each call, so a failed write
     * returns null rather than an older path.
     */
    String gifPath = null;
    /**
     * Size of each GIF frame, copied from midLayout after layout. Both stay 0 until the first
     * layout pass.
     */
    int gifWidth, gifHeight;
    Bitmap cachedBitmap;
    Bitmap placeholderBitmap;
    /**
     * Modal "Loading..." dialog used only by SaveImageTask; GIF saving shows loadingLayout
     * instead.
     */
    ProgressDialog loadingDialog;
    /**
     * Path of the last JPEG saved. SaveImageTask writes it before calling shareFile, which reads
     * it.
     */
    String sharePath;
    /**
     * File path of the last gallery pick, from request 5. The crop card listeners decode it.
     */
    String selectedImagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Request codes are 5 for the gallery pick, 6 for the hand crop, 100 for the shape crop
        // and 200 for the GIF grid. Other codes and cancelled results fall through with nothing
        // done.
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        // The returned content URI is queried for its DATA column to get a file
                        // path that BitmapFactory and ExifInterface can open.
                        Uri selectedImage = imageReturnedIntent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        // With no cursor, selectedImagePath keeps its previous value and the crop
                        // dialog still opens; decodeSelectedImage then shows a toast if that path
                        // gives no image.
                        if (cursor != null) {
                            // A single picked image gives one row, so only the first row is read.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            selectedImagePath = cursor.getString(columnIndex);
                            cursor.close();
                        }

                        // Offers the hand crop and the shape crop for the picked photo; each card
                        // then starts its own crop screen.
                        showHandCropDialog();
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    handCropDialog.dismiss();
                    // The cropped image is read from HandCropActivity's static field. A null
                    // GifItem and imgSource 0 select addStickerItem's bitmap branch, so it stays
                    // outside stickerItems.
                    addStickerItem(null, HandCropActivity.croppedResult, 0);
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    handCropDialog.dismiss();
                    // Trimming the shape crop's bitmap scans every pixel, so it runs in
                    // ShapeCropTask off the main thread.
                    new ShapeCropTask(this).execute();
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = imageReturnedIntent.getExtras();
                    // The GIF grid returns its choice as a serializable GifItem under "gif_obj".
                    // Only a non-null item adds an animated sticker.
                    GifItem gifItemData = (GifItem) bundle.getSerializable("gif_obj");
                    if (gifItemData != null) {
                        addStickerItem(gifItemData, null, 0);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press: first the background strip, then a hidden bottom bar,
        // and only after both does the activity close.
        if (bgChangeLayout.getVisibility() == View.VISIBLE) {
            bgChangeLayout.startAnimation(slideOutAnimation);
            // A parent still draws an invisible child while an animation is attached to it, so the
            // slide-out plays before the strip disappears.
            bgChangeLayout.setVisibility(View.INVISIBLE);
        } else if (bottomLayout.getVisibility() == View.INVISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the first layout pass is already
        // fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gif_lay);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");

        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);

        mainLayout = (RelativeLayout) findViewById(R.id.main_relative);
        bgChangeLayout = (RelativeLayout) findViewById(R.id.bg_change_rel);
        bottomLayout = (RelativeLayout) findViewById(R.id.greeting_bottom_rel);
        midLayout = (RelativeLayout) findViewById(R.id.midRelative);
        imageView = (ImageView) findViewById(R.id.imageView);
        stickerLayout = (RelativeLayout) findViewById(R.id.layout_for_stickers);
        gifStickerLayout = (RelativeLayout) findViewById(R.id.layoutForGifStickers);
        RecyclerView bgGrid = (RecyclerView) findViewById(R.id.bg_recyler);

        // The static sticker view is created in code and stretched to fill stickerLayout.
        stickerView = new StickerView1(this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        stickerLayout.addView(stickerView, layoutParams1);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
        // Setting even a null click listener makes the view clickable, so while the loading cover
        // is shown it takes taps that would otherwise reach the card and buttons below it.
        loadingLayout.setOnClickListener(null);
        galleryButton = (ImageButton) findViewById(R.id.img_btn_gretng_gallery);
        bgButton = (ImageButton) findViewById(R.id.img_btn_gretng_bgs);
        gifButton = (ImageButton) findViewById(R.id.img_btn_gretng_gifs);

        textButton = (ImageButton) findViewById(R.id.img_btn_gretng_text);
        stickerButton = (ImageButton) findViewById(R.id.img_btn_gretng_stickers);
        doneButton = (ImageButton) findViewById(R.id.img_btn_gretng_done);

        // gif_icon must be an animation-list drawable, or the cast to AnimationDrawable throws;
        // start() begins its frame loop.
        gifButton.setImageResource(R.drawable.gif_icon);
        ((AnimationDrawable) gifButton.getDrawable()).start();

        progressBar = (CircleProgressBar) findViewById(R.id.video_complition_seek);
        progressBar.setRadius(8);

        // Defaults to the first background. Bundle.getInt also gives 0 when the key is absent.
        int greeting_position_extra = 0;
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            greeting_position_extra = bd.getInt("greeting_position");
        }
        greetingPosition = greeting_position_extra;
        // The same index is passed to the background strip's adapter below as its initial
        // selection, so the strip and the card agree.
        imageView.setImageResource(FrameIds.backgrounds[greetingPosition]);
        stickerView.setOnStickerOperationListener(new StickerViewOperationListener(this));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        accentColor = Color.parseColor("#545252");

        // The listener stays registered and runs on every layout pass of the card, so gifWidth and
        // gifHeight follow any size change.
        ViewTreeObserver vto = midLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new MidLayoutLayoutListener(this));

        bgGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With CHANGE_BACKGROUNDS mode, the adapter reports picks to onBackgroundSelected with a
        // position in FrameIds.backgrounds.
        bgGrid.setAdapter(new FrameAdapter(this, FrameIds.backgrounds, greeting_position_extra,
                ImageHolder.Mode.CHANGE_BACKGROUNDS));

        galleryButton.setOnClickListener(new GalleryButtonClickListener(this));
        bgButton.setOnClickListener(new BackgroundsButtonClickListener(this));
        gifButton.setOnClickListener(new GifsButtonClickListener(this));
        textButton.setOnClickListener(new TextButtonClickListener(this));
        stickerButton.setOnClickListener(new StickersButtonClickListener(this));
        doneButton.setOnClickListener(new DoneButtonClickListener(this));

        // Every bottom-bar bounce ends in clearButtonAnimations.
        bounceAnimation.setAnimationListener(new ButtonBounceAnimationListener(this));

        // A tap on empty card space ends editing in both sticker layers.
        midLayout.setOnClickListener(new MidLayoutClickListener(this));


        // requestWindowFeature must run before a dialog gets content, which is why both dialogs
        // are built here and only filled later by showStickerDialog and showHandCropDialog.
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        handCropDialog = new Dialog(this);
        handCropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stickerItems.size() > 0) {
            for (int i = 0; i < stickerItems.size(); ++i) {
                stickerItems.get(i).frameHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    final void clearButtonAnimations() {
        // Clears all six buttons because bounceAnimation is shared and the end listener does not
        // know which one ran it.
        galleryButton.clearAnimation();
        bgButton.clearAnimation();
        gifButton.clearAnimation();
        textButton.clearAnimation();
        stickerButton.clearAnimation();
        doneButton.clearAnimation();
    }

    final void pickImage() {
        // The pick returns to onActivityResult as request 5, where the image URI becomes a file
        // path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 5);
    }

    @Override
    public void onBackgroundSelected(int index) {
        // index is a position in FrameIds.backgrounds and is kept in greetingPosition.
        greetingPosition = index;
        imageView.setImageResource(FrameIds.backgrounds[greetingPosition]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gifButton.setImageResource(R.drawable.gif_icon);
        ((AnimationDrawable) gifButton.getDrawable()).start();
    }

    final void saveAndShare() {
        // Drops the static layer's selection and redraws it before the card is drawn into a
        // bitmap.
        if (stickerView != null) {
            stickerView.clearSelection();
            stickerView.invalidate();
        }
        Bitmap bitmap;
        // Stickers built from a bitmap or a resource are not in stickerItems, so they stay visible
        // here and are baked into the still capture that every GIF frame starts from.
        if (stickerItems.size() > 0) {
            // Hide the animated stickers so only the static layer is captured; they are drawn per GIF frame.
            for (GifStickerView ps : stickerItems) {
                ps.setVisibility(View.INVISIBLE);
            }
            // The card is drawn while the GIF stickers are hidden, then they are shown again at
            // once; createGif later draws their frames over this bitmap.
            bitmap = captureView(midLayout);
            for (GifStickerView ps : stickerItems) {
                ps.setVisibility(View.VISIBLE);
            }
        } else {
            bitmap = captureView(midLayout);
        }
        // Six frames are encoded. Each frame takes every GIF sticker's next frame, so the saved
        // GIF holds six consecutive steps of each animation.
        if (stickerItems.size() > 0) {
            new GifSaveTask(6, bitmap).execute();
        } else {
            // With no GIF sticker, the single capture is written as a JPEG on a background thread.
            new SaveImageTask(this, bitmap).execute();
        }
    }

    final void refreshBackground() {
    }

    final void refreshStickers() {
    }

    private void showHandCropDialog() {
        // A fresh animation object for each dialog, so its listener below belongs to this dialog's
        // cards.
        dialogBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the dialog gets its size from the window attributes set below.
        View layout = inflater.inflate(R.layout.shape_hand_crop_dialog_layout, null);

        handCropDialog.setContentView(layout);

        if (handCropDialog.getWindow() != null) {
            // Window attributes are changed in place to fill the screen; a transparent background
            // leaves only the layout's own cards visible.
            handCropDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            handCropDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            handCropDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            handCropDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            handCropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        handCropDialog.setCancelable(true);
        // Touching outside the cards, or pressing back, cancels the crop choice; the picked path
        // stays in selectedImagePath.
        handCropDialog.setCanceledOnTouchOutside(true);

        handCropCard = (CardView) handCropDialog.findViewById(R.id.hand_crop_card);
        shapeCropCard = (CardView) handCropDialog.findViewById(R.id.shape_crop_card);

        // Each card decodes the picked photo upright and starts its crop screen, with request 6
        // for hand crop and 100 for shape crop.
        handCropCard.setOnClickListener(new HandCropCardClickListener(this));

        shapeCropCard.setOnClickListener(new ShapeCropCardClickListener(this));

        dialogBounceAnimation.setAnimationListener(new CropDialogAnimationListener(this));

        // Cancels a bounce still running when the dialog closes, whether closed by a crop result
        // or by the user.
        handCropDialog.setOnDismissListener(new CropDialogDismissListener(this));


        handCropDialog.show();
    }


    final void showStickerDialog() {
        // Content is set on every open, so the grid, back button and listeners below are new each
        // time.
        stickerDialog.setContentView(R.layout.stikcer_dialog_layout);
        if (stickerDialog.getWindow() != null) {
            stickerDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            stickerDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            stickerDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        RecyclerView stickersGridView = (RecyclerView) stickerDialog.findViewById(R.id.sticker_recycle);
        final ImageButton done = (ImageButton) stickerDialog.findViewById(R.id.img_btn_sticker_back);

        stickerBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        // The back button only bounces; StickerDialogAnimationListener closes the dialog when the
        // bounce ends.
        done.setOnClickListener(new StickerBackClickListener(this, done));

        stickerBounceAnimation.setAnimationListener(new StickerDialogAnimationListener(this));

        // Three stickers per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        stickersGridView.setLayoutManager(gridLayoutManager);
        // -1 marks no initial selection. With STICKERS mode, picks come back to onStickerSelected
        // as positions in FrameIds.stickers.
        stickersGridView.setAdapter(new FrameAdapter(this, FrameIds.stickers, -1, ImageHolder.Mode.STICKERS));
        stickerDialog.show();
    }

    // Maximum autofit text size for the selected font.
    private void updateTextSize() {
        // Values run from 20 to 30. Indexes outside 0 to 27 match no case and leave the previous
        // maximum, but with 28 fonts every valid pick has a case.
        switch (fontIndex) {
            case 0:
                autofitTextView.setMaxTextSize(23f);
                break;
            case 1:
                autofitTextView.setMaxTextSize(27f);
                break;
            case 2:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 3:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 4:
                autofitTextView.setMaxTextSize(27f);
                break;
            case 5:
                autofitTextView.setMaxTextSize(20f);
                break;
            case 6:
                autofitTextView.setMaxTextSize(25f);
                break;
            case 7:
                autofitTextView.setMaxTextSize(25f);
                break;
            case 8:
                autofitTextView.setMaxTextSize(27f);
                break;
            case 9:
                autofitTextView.setMaxTextSize(27f);
                break;
            case 10:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 11:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 12:
                autofitTextView.setMaxTextSize(23f);
                break;
            case 13:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 14:
                autofitTextView.setMaxTextSize(27f);
                break;
            case 15:
                autofitTextView.setMaxTextSize(23f);
                break;
            case 16:
                autofitTextView.setMaxTextSize(23f);
                break;
            case 17:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 18:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 19:
                autofitTextView.setMaxTextSize(25f);
                break;
            case 20:
                autofitTextView.setMaxTextSize(25f);
                break;
            case 21:
                autofitTextView.setMaxTextSize(20f);
                break;
            case 22:
                autofitTextView.setMaxTextSize(20f);
                break;
            case 23:
                autofitTextView.setMaxTextSize(25f);
                break;
            case 24:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 25:
                autofitTextView.setMaxTextSize(30f);
                break;
            case 26:
                autofitTextView.setMaxTextSize(20f);
                break;
            case 27:
                autofitTextView.setMaxTextSize(30f);
                break;
        }
    }

    @Override
    public void onStickerSelected(int index) {
        // index is a position in FrameIds.stickers. The decoded image goes into the StickerView1
        // layer as a static sticker, not into stickerItems, and then the dialog closes.
        ImageSticker ps = new ImageSticker(BitmapFactory.decodeResource(getResources(), FrameIds.stickers[index].intValue()));
        // Static stickers go into the StickerView1 layer and are captured in the still image, so
        // they never animate in a GIF.
        stickerView.addSticker(ps, "Show Text");
        // The dialog closes on the first pick, so only one sticker is added per opening.
        stickerDialog.dismiss();
    }


    @Override
    public void onShadowColorSelected(int index) {
        // index is a position in colorIds. The resolved colour is stored so that later radius and
        // offset changes keep it.
        this.shadowColor = ContextCompat.getColor(getApplicationContext(), colorIds[index]);
        // The editor and the autofit view are both updated, so the shadow shows whether or not a
        // text background is in use.
        textEditor.setShadowLayer(shadowRadius, shadowDx, shadowDy, this.shadowColor);
        autofitTextView.setShadowLayer(shadowRadius, shadowDx, shadowDy, this.shadowColor);

    }

    void setupTextDialog() {
        // Rebuilt from textBgIds on each open, because the list adapter takes a List of Integer
        // rather than an int array.
        textBgList.clear();
        for (int j = 0; j < textBgIds.length; j++) {
            textBgList.add(textBgIds[j]);
        }

        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new dialog on every open. The fields bound below point at this dialog's views, so
        // callbacks act on the dialog currently shown.
        textDialog = null;
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textDialogLayout = layoutInflater.inflate(R.layout.text, null);
        textDialog.setContentView(textDialogLayout);

        textDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, as tall as its content, anchored to the bottom of the screen above the
        // keyboard.
        textDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textDialog.getWindow().setGravity(Gravity.BOTTOM);
        // ALWAYS_VISIBLE opens the keyboard together with the dialog, and ADJUST_PAN pans the
        // window instead of resizing it, so TextDialogLayoutListener can measure the keyboard.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCancelable(true);
        // The dialog is shown before its views are looked up; findViewById only needs the content
        // set above.
        textDialog.show();

        textDialog.setOnDismissListener(new TextDialogDismissListener(this));
        // The bottom bar is hidden while text is edited; TextDialogDismissListener, addTextSticker
        // and back bring it back.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }

        // Root of the dialog, measured by TextDialogLayoutListener to find the keyboard's height.
        RelativeLayout rootLayout = (RelativeLayout) textDialog.findViewById(R.id.bottom_relative);

        keyboardLayout = (RelativeLayout) textDialog.findViewById(R.id.keyboard_layout);
        fontLayout = (RelativeLayout) textDialog.findViewById(R.id.font_layout);
        colorLayout = (RelativeLayout) textDialog.findViewById(R.id.color_layout);
        bgColorLayout = (RelativeLayout) textDialog.findViewById(R.id.bg_color_layout);
        fontCardView = (RelativeLayout) textDialog.findViewById(R.id.font_card_view);
        RecyclerView textBgRecyclerView = (RecyclerView) textDialog.findViewById(R.id.text_bg_recycler_view);
        textBgCardView = (RelativeLayout) textDialog.findViewById(R.id.text_bg_card_view);
        colorCardView = (RelativeLayout) textDialog.findViewById(R.id.color_card_view);
        autofitTextView = (AutofitTextView) textDialog.findViewById(R.id.tv_autofit);
        autofitLayout = (RelativeLayout) textDialog.findViewById(R.id.tv_auto_fit_layout);
        addTextBgLayout = (RelativeLayout) textDialog.findViewById(R.id.add_text_bg_layout);
        textBgImage = (ImageView) textDialog.findViewById(R.id.iv_text_bg);
        shadowColorView = (LinearLayout) textDialog.findViewById(R.id.shadow_color_view);
        editLayout = (RelativeLayout) textDialog.findViewById(R.id.edit_layout);
        RelativeLayout panelArea = (RelativeLayout) textDialog.findViewById(R.id.activity_my_tri_core_text);
        RelativeLayout doneBtn = (RelativeLayout) textDialog.findViewById(R.id.done);
        textBgLayout = (RelativeLayout) textDialog.findViewById(R.id.text_bg_layout);

        final RecyclerView fontRecyclerView = (RecyclerView) textDialog.findViewById(R.id.font_recycler_view);
        final RecyclerView colorRecyclerView = (RecyclerView) textDialog.findViewById(R.id.colors_recycle_view);
        final RecyclerView shadowColorRecyclerView = (RecyclerView) textDialog.findViewById(R.id.shadow_color_recycle_view);
        DiscreteSeekBar transparencySeekBar = (DiscreteSeekBar) textDialog.findViewById(R.id.seek_bar_intencity);
        DiscreteSeekBar xShadowSeekBar = (DiscreteSeekBar) textDialog.findViewById(R.id.seek_bar_x_shadow);
        DiscreteSeekBar yShadowSeekBar = (DiscreteSeekBar) textDialog.findViewById(R.id.seek_bar_y_shadow);
        textEditor = (EditText) textDialog.findViewById(R.id.et_text);
        // Focus lets the keyboard requested by the soft-input mode type straight into this field.
        textEditor.requestFocus();
        textEditor.setTextColor(Color.WHITE);
        // Starts at 40 sp in white; onTextColorSelected later changes the colour of the text and
        // hint together.
        textEditor.setTextSize(40);
        // The AND with the inverted flag clears only the underline bit and keeps every other paint
        // flag.
        autofitTextView.setPaintFlags(autofitTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        textEditor.setOnClickListener(new TextEditorClickListener(this));

        // The shadow radius bar runs from 0 to 25, starting at 0.
        transparencySeekBar.setMax(25);
        transparencySeekBar.setProgress(0);
        transparencySeekBar.setOnProgressChangeListener(new ShadowIntensityChangeListener(this));

        xShadowSeekBar.setMax(20);
        // The offset bars run from 0 to 20 and start at 10, which the offset listeners map to 0
        // through value minus 10; for example 3 gives an offset of -7.
        xShadowSeekBar.setProgress(10);
        xShadowSeekBar.setOnProgressChangeListener(new ShadowXChangeListener(this));

        yShadowSeekBar.setMax(20);
        yShadowSeekBar.setProgress(10);
        yShadowSeekBar.setOnProgressChangeListener(new ShadowYChangeListener(this));

        doneBtn.setOnClickListener(new TextDoneClickListener(this));

        // Grids of four fonts, five text backgrounds and ten colours per row.
        final GridLayoutManager fontLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        // Each callback indexes the same array handed to its list: onFontSelected into fontFiles,
        // onFrameTextLayoutSelected into textBgIds, and onTextColorSelected and
        // onShadowColorSelected into colorIds.
        fontRecyclerView.setAdapter(new OptionListAdapter(this, fontFiles, "FONTS"));

        final GridLayoutManager textBgLayoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        textBgRecyclerView.setLayoutManager(textBgLayoutManager);
        textBgRecyclerView.setAdapter(new OptionListAdapter(this, textBgList, "TEXTS"));

        final GridLayoutManager colorLayoutManager = new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorRecyclerView.setAdapter(new OptionListAdapter(this, colorIds, "COLOR LIST"));

        final GridLayoutManager shadowColorLayoutManager = new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false);
        shadowColorRecyclerView.setLayoutManager(shadowColorLayoutManager);
        shadowColorRecyclerView.setAdapter(new OptionListAdapter(this, colorIds, "BG LIST"));

        // The keyboard tab starts highlighted because the keyboard opens with the dialog.
        keyboardLayout.setBackgroundColor(Color.BLACK);
        keyboardLayout.setOnClickListener(new KeyboardTabClickListener(this));
        textBgLayout.setOnClickListener(new TextBgTabClickListener(this, panelArea));
        fontLayout.setOnClickListener(new FontTabClickListener(this, panelArea));
        colorLayout.setOnClickListener(new ColorTabClickListener(this, panelArea));
        bgColorLayout.setOnClickListener(new ShadowColorTabClickListener(this, panelArea));
        // Sizes the panel area to the keyboard's height once the keyboard shows, so switching to a
        // panel keeps the dialog the same height.
        panelArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new TextDialogLayoutListener(this, panelArea, rootLayout));

        // Both text views start in fontFiles[0], loaded from the assets fonts folder.
        textEditor.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFiles[0]));
        autofitTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFiles[0]));
        // Touching either text view switches back to the keyboard tab; both touch listeners return
        // false so the view's own handling still runs.
        textEditor.setOnTouchListener(new TextEditorTouchListener(this));
        autofitTextView.setOnTouchListener(new AutofitTextTouchListener(this));
    }


    @Override
    public void onTextColorSelected(int colorId) {
        System.out.println("FFFFFFFFFF  " + colorId);
        // The incoming index into colorIds is replaced by the resolved colour value, which then
        // sets the text, the autofit copy and the hint alike.
        colorId = ContextCompat.getColor(getApplicationContext(), colorIds[colorId]);
        textEditor.setTextColor(colorId);
        autofitTextView.setTextColor(colorId);
        textEditor.setHintTextColor(colorId);
        textEditor.invalidate();
        autofitTextView.invalidate();
    }

    @Override
    public void onFrameTextLayoutSelected(int position) {

        // Set first for every choice; case 0 below turns it off again, because index 0 is the
        // no-background entry.
        hasTextBg = true;
        addTextBgLayout.setVisibility(View.VISIBLE);
        autofitLayout.setVisibility(View.VISIBLE);
        autofitTextView.setVisibility(View.VISIBLE);
        // The full drawable is decoded only to read its size. decodeResource scales to screen
        // density, so these are on-screen pixels.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), textBgIds[position]);
        bitmapHeight = bmp.getHeight();
        bitmapWidth = bmp.getWidth();
        textBgImage.setImageResource(textBgIds[position]);
        // Text already typed is copied, with three spaces on each side, and the editor's shadow,
        // typeface and colour are carried over, so the overlay matches the editor at once.
        if (textEditor.getText().toString().trim().length() != 0) {
            autofitTextView.setText("   " + textEditor.getText() + "   ");
            int color = textEditor.getShadowColor();
            float dx = textEditor.getShadowDx();
            float dy = textEditor.getShadowDy();
            float radius = textEditor.getShadowRadius();
            autofitTextView.setShadowLayer(radius, dx, dy, color);
            autofitTextView.setTypeface(textEditor.getTypeface());
            autofitTextView.setTextColor(textEditor.getCurrentTextColor());
        }
        // The edit area takes the background's exact size and is centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        editLayout.setLayoutParams(layoutParams);
        // The editor shrinks to one pixel in the centre. It keeps focus and takes the typing,
        // while autofitTextView shows the text over the background.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(1, 1);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textEditor.setLayoutParams(layoutParams1);
        // From now on each edit is mirrored into the overlay while hasTextBg is true.
        textEditor.addTextChangedListener(new TextBgTextWatcher(this));


        // Each background places the text area at its own margins and rotation.
        switch (position) {
            case 0:
                // No background: the editor goes back to full width and wrapped height, the image
                // is cleared, both overlays are hidden, and the watcher stops copying.
                hasTextBg = false;
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                editLayout.setLayoutParams(layoutParams2);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                textEditor.setLayoutParams(layoutParams3);
                textBgImage.setImageResource(0);
                addTextBgLayout.setVisibility(View.GONE);
                autofitLayout.setVisibility(View.GONE);
                // Resets the autofit view to 10 sp, so a later background choice starts from a
                // small size.
                autofitTextView.setTextSize(10);
                break;
            case 1:
                // For a 600 by 400 background, the text box is 600 wide and 157 high (600 / 3.8 =
                // 157.9, truncated), with margins of 35 on the left (600 / 17), 51 on top (400 /
                // 7.8 = 51.3) and 42 on the right (600 / 14).
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 17, (int) ((double) bitmapHeight / 7.8), bitmapWidth / 14, 0);
                // Caps the autofit size for the current font before the box is resized.
                updateTextSize();
                autofitLayout.setPadding(5, 5, 5, 5);
                // The overlay box is reused for every choice, and cases 22 to 24 tilt it, so every
                // other case resets the rotation to 0.
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                // The text fills the box with 5-pixel margins and is centred in it.
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 2:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Differs from case 1 in its margins. For a 600 by 400 background the top margin
                // is 117 (400 / 3.4) and both sides are 35 (600 / 17).
                layoutParams4.setMargins(bitmapWidth / 17, (int) ((double) bitmapHeight / 3.4), bitmapWidth / 17, 0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 3:
                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Sides take one fifteenth of the width and the top 1 / 3.2 of the height; for 600
                // by 400 that is 40 and 125.
                layoutParams4.setMargins(bitmapWidth / 15, (int) ((double) bitmapHeight / 3.2), bitmapWidth / 15,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 4:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Wider side margins than the other cases: 66 on each side and 142 on top for a
                // 600 by 400 background (600 / 9 and 400 / 2.8).
                layoutParams4.setMargins(bitmapWidth / 9, (int) ((double) bitmapHeight / 2.8), bitmapWidth / 9,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 5:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Left and right margins differ (width / 10 and width / 9), placing the text
                // slightly left of centre on this background.
                layoutParams4.setMargins(bitmapWidth / 10, (int) ((double) bitmapHeight / 4), bitmapWidth / 9,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 6:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 15, (int) ((double) bitmapHeight / 3.5), bitmapWidth / 15,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 7:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The left margin is cast from a double division; for a 600-wide background that
                // is 42, with 66 on the right.
                layoutParams4.setMargins((int) ((double) bitmapWidth / 14), (int) ((double) bitmapHeight / 3.4),
                        bitmapWidth / 9,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 8:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The narrowest side margins, 20 each for a 600-wide background (600 / 30); the
                // top is 88 for a height of 400 (400 / 4.5).
                layoutParams4.setMargins(bitmapWidth / 30, (int) ((double) bitmapHeight / 4.5), bitmapWidth / 30,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 9:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The left margin is the width / 7.5 (80 for 600) against width / 30 on the right
                // (20), so the text sits right of centre.
                layoutParams4.setMargins((int) ((double) bitmapWidth / 7.5), (int) ((double) bitmapHeight / 3.8),
                        bitmapWidth / 30,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 10:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 20, (int) ((double) bitmapHeight / 3.5), bitmapWidth / 20, 0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 11:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin is one sixth of the height, so the text sits higher than in most
                // cases.
                layoutParams4.setMargins(bitmapWidth / 20, (int) ((double) bitmapHeight / 6), bitmapWidth / 20,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 12:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Like case 11 but one seventh from the top.
                layoutParams4.setMargins(bitmapWidth / 20, (int) ((double) bitmapHeight / 7), bitmapWidth / 20,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 13:
                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin is a third of the height; for 400 that is 133.
                layoutParams4.setMargins(bitmapWidth / 17, (int) ((double) bitmapHeight / 3), bitmapWidth / 17, 0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 14:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 15, (int) ((double) bitmapHeight / 3.6), bitmapWidth / 15,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 15:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The left margin is width / 15 and the right width / 14, so they differ by only a
                // few pixels.
                layoutParams4.setMargins(bitmapWidth / 15, (int) ((double) bitmapHeight / 4), bitmapWidth / 14,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                // Here the rotation is set after the layout params, and the order of these two
                // calls does not change the result.
                autofitLayout.setRotation(0f);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 16:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // A quarter of the width on the left (150 for 600) against a twentieth on the
                // right (30), so the text sits well to the right.
                layoutParams4.setMargins(bitmapWidth / 4, (int) ((double) bitmapHeight / 4), bitmapWidth / 20,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 17:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins((int) ((double) bitmapWidth / 18), (int) ((double) bitmapHeight / 3.5),
                        bitmapWidth / 18,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 18:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Margins of width / 13 on the left and width / 15 on the right; for 600 that is
                // 46 and 40.
                layoutParams4.setMargins((int) ((double) bitmapWidth / 13), (int) ((double) bitmapHeight / 4.5),
                        bitmapWidth / 15,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 19:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Equal side margins of width / 13, 46 for a 600-wide background.
                layoutParams4.setMargins((int) ((double) bitmapWidth / 13), (int) ((double) bitmapHeight / 3.5),
                        bitmapWidth / 13,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 20:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 15, (int) ((double) bitmapHeight / 4.5), bitmapWidth / 15,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 21:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The right margin (width / 18) is a little smaller than the left (width / 15).
                layoutParams4.setMargins(bitmapWidth / 15, (int) ((double) bitmapHeight / 4), bitmapWidth / 18,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 22:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin is only a ninth of the height (44 for 400), near the top of this
                // background.
                layoutParams4.setMargins(bitmapWidth / 12, (int) ((double) bitmapHeight / 9), bitmapWidth / 14,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setLayoutParams(layoutParams4);
                // A negative rotation turns the box 8 degrees anticlockwise, around its centre, to
                // follow this background's slant.
                autofitLayout.setRotation(-8f);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 23:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 7, (int) ((double) bitmapHeight / 4), bitmapWidth / 7,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                // Turned 9 degrees anticlockwise, the steepest tilt among the choices.
                autofitLayout.setRotation(-9f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 24:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.setMargins(bitmapWidth / 27, (int) ((double) bitmapHeight / 3.8), bitmapWidth / 27,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setLayoutParams(layoutParams4);
                // Turned 5 degrees anticlockwise.
                autofitLayout.setRotation(-5f);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 25:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Left margin width / 7 (85 for 600) and right margin width / 10 (60).
                layoutParams4.setMargins(bitmapWidth / 7, (int) ((double) bitmapHeight / 3.5), bitmapWidth / 10,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 26:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Both side margins come from width / 8.5, 70 for a 600-wide background.
                layoutParams4.setMargins((int) ((double) bitmapWidth / 8.5), (int) ((double) bitmapHeight / 3.3),
                        (int) ((double) bitmapWidth / 8.5), 0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

            case 27:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin uses integer division, so a height of 400 gives exactly 80.
                layoutParams4.setMargins((int) ((double) bitmapWidth / 7.5), bitmapHeight / 5, bitmapWidth / 20,
                        0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 28:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // All margins use integer division: 60 on each side and 133 on top for 600 by 400.
                layoutParams4.setMargins(bitmapWidth / 10, bitmapHeight / 3, bitmapWidth / 10, 0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;
            case 29:

                layoutParams4 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((double) bitmapWidth / 3.8));
                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The last entry of textBgIds, decoded from text_bg30.
                layoutParams4.setMargins(bitmapWidth / 17, (int) ((double) bitmapHeight / 2.8),
                        bitmapWidth / 19, 0);
                updateTextSize();

                autofitLayout.setPadding(5, 5, 5, 5);
                autofitLayout.setRotation(0f);
                autofitLayout.setLayoutParams(layoutParams4);
                layoutParams5.addRule(RelativeLayout.ALIGN_BASELINE);
                layoutParams5.setMargins(5, 5, 5, 5);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitTextView.setLayoutParams(layoutParams5);
                break;

        }


    }

    private int smallerOf(int first, int second) {
        return Math.min(first, second);
    }

    public int getImageRotation(String imagePath) {
        int rotation = 0;
        try {
            File imgFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            // Only the three pure rotations map to degrees. Flipped, transposed or missing
            // orientation values leave 0, so such photos are not turned.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            // An unreadable file or EXIF block also gives 0.
            e.printStackTrace();
        }
        return rotation;
    }

    private String createGif(int picCount, Bitmap selectedBitmap) {

        // Cleared first, so any failure below returns null rather than the previous GIF's path.
        gifPath = null;

        // The encoder writes into memory, so the whole GIF is built before any file is opened.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GifEncoder gifEncoder = new GifEncoder();
        gifEncoder.setDelay(100);
        gifEncoder.setRepeat(0);
        gifEncoder.setQuality(10);
        gifEncoder.start(bos);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // One frame is encoded per pass; picCount comes from GifSaveTask, which saveAndShare gives
        // 6.
        for (int i = 0; i < picCount; i++) {
            // Each frame has midLayout's laid-out size. The still capture has that same size, so
            // drawing it at 0,0 covers the whole frame.
            Bitmap b = Bitmap.createBitmap(gifWidth, gifHeight, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(b);
            // Black underneath means any transparent area of the capture comes out black in the
            // GIF.
            cv.drawColor(Color.BLACK);
            if (selectedBitmap != null) {
                cv.drawBitmap(selectedBitmap, 0, 0, paint);
            }
            for (GifStickerView ps : stickerItems) {
                // saveAndShare made every GIF sticker visible again, so in practice all of them
                // are drawn here.
                if (ps.getVisibility() == View.VISIBLE) {
                    // Each call takes the sticker's next frame, so the animations advance in step
                    // from one encoded frame to the next.
                    Bitmap ps_b = ps.getNext();
                    if (ps_b != null) {
                        // The sticker's image matrix places its frame where it sits on screen,
                        // with the user's move, scale and rotation.
                        cv.drawBitmap(ps_b, ps.getImageMatrix(), paint);
                    }
                }
            }
            gifEncoder.addFrame(b);
            try {
                // The frame is recycled only after addFrame has used its pixels.
                b.recycle();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Progress is pushed to the main thread after every frame, since this loop runs in
            // doInBackground.
            runOnUiThread(new GifProgressRunnable(this, i));
        }
        gifEncoder.finish();
        byte[] b = bos.toByteArray();

        File sGifFolder;

        String sGifFolderName = "New Year Fireworks 2020";
        try {
            // A fixed folder under the external storage root; mkdirs creates it when missing and
            // does nothing when it exists.
            String sAppFolder = String.format(Environment.getExternalStorageDirectory().toString() + "/%s", sGifFolderName);
            sGifFolder = new File(sAppFolder);
            sGifFolder.mkdirs();

            // Naming by the current time in milliseconds keeps successive saves apart; a
            // same-named file would be deleted first.
            String srcDate = String.valueOf(System.currentTimeMillis());
            String sGifName = srcDate + ".gif";
            File file = new File(sGifFolder, sGifName);
            if (file.exists()) {
                file.delete();
            }

            // try-with-resources closes the stream, and gifPath is set only after the write
            // succeeds.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(b);
                gifPath = file.getAbsolutePath();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifPath;
    }

    /**
     * Returns the saved file's path, or null on any failure. With a null bitmap, compress throws
     * inside the inner try, so the result is null and SaveImageTask shows its toast.
     */
    protected String saveBitmapAsJpeg(Bitmap bm) {
        File sSaveFolder;
        String sSaveFolderName = "New Year Fireworks 2020";
        String sSavedFilePath = null;
        try {
            String sAppFolder = String.format(Environment.getExternalStorageDirectory().toString() + "/%s", sSaveFolderName);
            sSaveFolder = new File(sAppFolder);
            sSaveFolder.mkdirs();
            String srcDate = String.valueOf(System.currentTimeMillis());
            // Named by the current time in milliseconds with "image.jpg" appended, in the same
            // folder createGif uses.
            String sSaveName = srcDate + "image.jpg";
            File file = new File(sSaveFolder, sSaveName);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 90; any transparency in the capture is lost in this format.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                sSavedFilePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSavedFilePath;
    }

    public Bitmap captureView(View v) {
        // The active GIF sticker leaves edit mode before the card is drawn.
        resetStickerEdit();
        Bitmap screenshot = null;
        if (v != null) {
            try {
                // A view not yet laid out has width or height 0, which makes createBitmap throw;
                // the catch logs it and the method returns null.
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                // draw renders the view and all its children at their current state into the
                // bitmap.
                v.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return screenshot;
    }

    public void resetStickerEdit() {
        // Does nothing when no sticker is active.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Three kinds of sticker. A GifItem gives type 1 and joins stickerItems; a nonzero imgSource
     * gives type 2 from a resource; otherwise the bitmap is shown as it is. Only the first kind is
     * animated in a saved GIF, since the others are captured with the still card.
     */
    public void addStickerItem(GifItem gifObject, Bitmap b, int imgSource) {
        GifStickerView stickerItem = new GifStickerView(this);
        if (gifObject != null) {
            stickerItem.setStickerType(1);
            stickerItems.add(stickerItem);
            // Marked as animated and given the GIF's frame list, which it steps through with
            // getNext.
            stickerItem.isStatic = false;
            stickerItem.setFrameIds(gifObject.getFrameIds());
        } else if (imgSource != 0) {
            stickerItem.setStickerType(2);
            stickerItem.setImageResource(imgSource);
        } else {
            stickerItem.setBitmap(b);
        }
        // The listener removes the sticker on its delete mark and makes it the active one when
        // touched.
        stickerItem.setOperationListener(new GifStickerOperationListener(this, stickerItem));

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        gifStickerLayout.addView(stickerItem, layoutParams1);
        gifStickerLayout.invalidate();
        // The GIF layer is raised above its siblings on each add, so new stickers stay above the
        // static layer.
        gifStickerLayout.bringToFront();
        stickerItem.invalidate();
        // A newly added sticker is put in edit straight away, and the previous one leaves it.
        setActiveSticker(stickerItem);
    }

    private void setActiveSticker(GifStickerView stickerItem) {
        // Keeps at most one GIF sticker in edit.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerItem;
        activeSticker.setInEdit(true);
    }

    public void addTextSticker() {
        try {
            // Only an exactly empty field is refused; text made only of spaces passes.
            if (textEditor.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            } else {
                TextSticker ps = new TextSticker(getApplicationContext());
                // The editor's text and its current shadow, typeface and colour are copied, so the
                // sticker looks like the edited text.
                ps.setText(textEditor.getText());
                int color = textEditor.getShadowColor();
                float dx = textEditor.getShadowDx();
                float dy = textEditor.getShadowDy();
                float radius = textEditor.getShadowRadius();
                ps.setShadowLayer(radius, dx, dy, color);
                ps.setTypeface(textEditor.getTypeface());
                ps.setTextColor(textEditor.getCurrentTextColor());
                stickerView.setEditMode(true);
                // The alpha is applied to the whole static layer, not to this one sticker.
                stickerView.setAlpha(textEditor.getAlpha());
                ps.resizeText();
                stickerView.addSticker(ps, "Normal Text");
                // The layer is unlocked so the new sticker can be moved at once.
                stickerView.setLocked(false);

                // Dismissing also runs TextDialogDismissListener, which shows the bottom bar
                // again.
                textDialog.dismiss();
                if (bottomLayout.getVisibility() == View.INVISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFontSelected(int pos) {
        // Stored first, so updateTextSize reads the new font's limit.
        fontIndex = pos;
        updateTextSize();
        // pos is an index into fontFiles; each pick loads a new Typeface from the assets for both
        // views.
        textEditor.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFiles[pos]));
        autofitTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFiles[pos]));
        // getTextSize returns pixels, so the size is set back with the pixel unit; passing it in
        // sp would scale it again by the font scale.
        float textSize = autofitTextView.getTextSize();
        autofitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    private void shareFile(String path) {
        // The file sent is the one in sharePath, which SaveImageTask sets just before this call.
        Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
        intent.putExtra("share_path", sharePath);
        // The "isPng" extra is added for paths ending in "jpg", which every path from
        // saveBitmapAsJpeg does.
        if (sharePath != null && sharePath.endsWith("jpg")) {
            intent.putExtra("isPng", true);
        }
        startActivity(intent);
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it is fully transparent.
    private Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Start values lie outside the pixel range: top and left at the far edge, bottom and right
        // at -1. Any found pixel then replaces them.
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {

                // The top byte of the pixel is its alpha, so any pixel that is not fully
                // transparent counts as content.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {

                    if (x < left) {

                        left = x;
                    }


                    if (x > right) {

                        right = x;
                    }

                    if (y < top) {

                        top = y;
                    }

                    if (y > bottom) {

                        bottom = y;
                    }
                }
            }
        }

        // For a 4 by 3 bitmap whose only opaque pixels are (1,0) and (2,2), left is 1, right 2,
        // top 0 and bottom 2, giving a 2 by 3 crop at (1,0). With no opaque pixel, right stays -1
        // below left and null is returned.
        if (right >= left && bottom >= top) {
            return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
        }

        return null;
    }

    /**
     * An inner class, so it can call createGif and create the inner runnables on the outer
     * activity directly.
     */
    class GifSaveTask extends AsyncTask<String, Integer, String> {
        final int frameCount;
        private final Bitmap bitmap;

        GifSaveTask(int frameCount, Bitmap bitmap) {
            this.frameCount = frameCount;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            // The loading cover is shown before work starts; onPreExecute already runs on the main
            // thread.
            GreetingsActivity.this.runOnUiThread(new GifTaskStartRunnable(this));
        }

        @Override
        protected String doInBackground(String... strings) {
            String path = null;
            try {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                // Only a frame count above 1 encodes anything; otherwise null is returned and
                // onPostExecute opens nothing.
                if (frameCount > 1) {
                    GreetingsActivity.this.runOnUiThread(new GifTaskProgressRunnable(this));
                    // createGif runs on this background thread and returns the file path, or null.
                    path = GreetingsActivity.this.createGif(frameCount, bitmap);
                    shareIntent.setType("image/gif");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            // The loading cover is hidden whether or not the GIF was saved.
            GreetingsActivity.this.runOnUiThread(new GifTaskEndRunnable(this));
            if (path != null) {
                Intent intent = new Intent(GreetingsActivity.this.getApplicationContext(), MyShareActivity.class);
                intent.putExtra("share_path", path);
                // A GIF path ends in ".gif", so the jpg check below never adds "isPng" here.
                intent.putExtra("isFrom", false);
                if (path.endsWith("jpg")) {
                    intent.putExtra("isPng", true);
                }
                GreetingsActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Marks tab as the text dialog's chosen tab and shows panel in place of the keyboard; a null
     * panel brings the keyboard back instead.
     */
    void showTextPanel(View tab, View panel) {
        // The five tabs in order; the one passed in is painted black and the rest dark grey.
        for (View view : new View[]{keyboardLayout, textBgLayout, fontLayout, colorLayout, bgColorLayout}) {
            view.setBackgroundColor(view == tab ? Color.BLACK : Color.DKGRAY);
        }
        // Only the matching panel is shown; a null panel or any other view hides all four.
        for (View view : new View[]{fontCardView, textBgCardView, colorCardView, shadowColorView}) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
        if (panel == null) {
            // With no panel, the keyboard is asked back for the editor; with a panel, it is hidden
            // so the panel takes its place.
            inputMethodManager.showSoftInput(textEditor, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        }
    }

    /** The picked photo, turned upright from its EXIF tag, for the crop screens; null if it gives no image. */
    Bitmap decodeSelectedImage() {
        Bitmap photo = BitmapFactory.decodeFile(selectedImagePath);
        if (photo == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            return null;
        }
        Matrix rotation = new Matrix();
        rotation.setRotate(getImageRotation(selectedImagePath));
        // The rotation matrix turns the photo upright, and filtering smooths the result. A photo
        // with rotation 0 keeps its orientation.
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), rotation, true);
    }

    /** A static sticker touched takes the GIF sticker out of edit: one sticker edits at a time. */
    static class StickerViewOperationListener implements StickerView1.OnStickerOperationListener {
        private final GreetingsActivity activity;

        StickerViewOperationListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStickerTouched(Sticker sticker) {
            // Touching a static sticker ends the GIF sticker's edit, so only one layer is in edit.
            activity.resetStickerEdit();
        }
    }

    /** The card's size is the size of a saved GIF's frames. */
    static class MidLayoutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final GreetingsActivity activity;

        MidLayoutLayoutListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            // Runs after every layout pass; the values stay 0 until the card is first laid out.
            activity.gifWidth = activity.midLayout.getWidth();
            activity.gifHeight = activity.midLayout.getHeight();
        }
    }

    /** A tap on the card beside every sticker ends sticker editing. */
    static class MidLayoutClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        MidLayoutClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Both layers leave edit mode: the static layer's selection and the active GIF
            // sticker's edit.
            activity.stickerView.clearSelection();
            activity.resetStickerEdit();
        }
    }

    /** Bounces the button and opens the gallery for a photo to crop. */
    static class GalleryButtonClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        GalleryButtonClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Starting the shared bounce on this button; its end listener clears all buttons.
            view.startAnimation(activity.bounceAnimation);
            // The gallery's pick returns as request 5 to onActivityResult.
            activity.pickImage();
        }
    }

    /** Bounces the button and slides in the list of backgrounds; back slides it out. */
    static class BackgroundsButtonClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        BackgroundsButtonClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // The strip is made visible before the slide starts so the animation is seen.
            activity.bgChangeLayout.setVisibility(View.VISIBLE);
            activity.bgChangeLayout.startAnimation(activity.slideInAnimation);
        }
    }

    /** Bounces the button and opens the GIF grid, whose choice comes back for request 200. */
    static class GifsButtonClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        GifsButtonClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // The GIF grid's choice returns as request 200 with a GifItem extra.
            activity.startActivityForResult(new Intent(activity, GifGridActivity.class), 200);
        }
    }

    /** Bounces the button and opens the text dialog. */
    static class TextButtonClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        TextButtonClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // Builds a new text dialog each time and hides the bottom bar.
            activity.setupTextDialog();
        }
    }

    /** Bounces the button and opens the sticker grid. */
    static class StickersButtonClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        StickersButtonClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // Sticker picks come back through onStickerSelected.
            activity.showStickerDialog();
        }
    }

    /** Bounces the button and saves the card, then opens the share screen on it. */
    static class DoneButtonClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        DoneButtonClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // Chooses JPEG or GIF output by whether any GIF sticker exists.
            activity.saveAndShare();
        }
    }

    /** Clears the bottom bar's bounce when it ends. */
    static class ButtonBounceAnimationListener implements Animation.AnimationListener {
        private final GreetingsActivity activity;

        ButtonBounceAnimationListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clears every bottom-bar button, because the shared animation may have run on any of
            // them.
            activity.clearButtonAnimations();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Bounces the card and opens the hand crop on the picked photo (request 6). */
    static class HandCropCardClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        HandCropCardClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.dialogBounceAnimation);
            // A null result means the photo could not be decoded; a toast was shown and the crop
            // screen does not start.
            selectedBitmap = activity.decodeSelectedImage();
            if (selectedBitmap == null) return;
            activity.startActivityForResult(new Intent(activity, HandCropActivity.class), 6);
        }
    }

    /** Bounces the card and opens the shape crop on the picked photo (request 100). */
    static class ShapeCropCardClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        ShapeCropCardClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.dialogBounceAnimation);
            // The shape crop screen gets the upright photo through this static field.
            photoBitmap = activity.decodeSelectedImage();
            if (photoBitmap == null) return;
            activity.startActivityForResult(new Intent(activity, CropWithShapeActivity.class), 100);
        }
    }

    /** Clears the crop cards' bounce when it ends. */
    static class CropDialogAnimationListener implements Animation.AnimationListener {
        private final GreetingsActivity activity;

        CropDialogAnimationListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both cards share dialogBounceAnimation, so both are cleared when it ends.
            activity.handCropCard.clearAnimation();
            activity.shapeCropCard.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** A closed crop dialog stops its cards' bounce. */
    static class CropDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GreetingsActivity activity;

        CropDialogDismissListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Stops a bounce still running on a card of the closed dialog.
            activity.dialogBounceAnimation.cancel();
        }
    }

    /** Bounces the sticker grid's back button; StickerDialogAnimationListener then closes it. */
    static class StickerBackClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;
        private final ImageButton button;

        StickerBackClickListener(GreetingsActivity activity, ImageButton button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // Only starts the bounce; the dialog closes when it ends.
            button.startAnimation(activity.stickerBounceAnimation);
        }
    }

    /**
     * Closes the sticker dialog when the back button's bounce ends, so the bounce plays out before
     * the grid goes away.
     */
    static class StickerDialogAnimationListener implements Animation.AnimationListener {
        private final GreetingsActivity activity;

        StickerDialogAnimationListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.stickerDialog.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Shows the bottom bar again when the text dialog closes. */
    static class TextDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GreetingsActivity activity;

        TextDialogDismissListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs for every way the text dialog closes: Done, back or a tap outside.
            activity.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /** A tap on the text field brings the keyboard back. */
    static class TextEditorClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        TextEditorClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Passes the keyboard tab and no panel, so every panel hides and the keyboard is shown
            // again.
            activity.showTextPanel(activity.keyboardLayout, null);
        }
    }

    /** The shadow radius, 0 to 25. */
    static class ShadowIntensityChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        private final GreetingsActivity activity;

        ShadowIntensityChangeListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The bar value is the radius as it is, 0 to 25; the stored offsets and colour are
            // reapplied with it.
            activity.shadowRadius = value;
            activity.textEditor.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
            activity.autofitTextView.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /** The shadow's x offset: the bar's 0 to 20 is -10 to 10. */
    static class ShadowXChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        private final GreetingsActivity activity;

        ShadowXChangeListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The bar's 0 to 20 maps to -10 to 10; a value of 15 moves the shadow 5 pixels right.
            activity.shadowDx = value - 10;
            activity.textEditor.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
            activity.autofitTextView.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /** The shadow's y offset: the bar's 0 to 20 is -10 to 10. */
    static class ShadowYChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        private final GreetingsActivity activity;

        ShadowYChangeListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The same mapping as the x bar; a value of 4 moves the shadow 6 pixels up.
            activity.shadowDy = value - 10;
            activity.textEditor.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
            activity.autofitTextView.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /** The text dialog's Done: adds the text as a sticker. */
    static class TextDoneClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        TextDoneClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Refuses empty text with a toast; otherwise adds the sticker and closes the dialog.
            activity.addTextSticker();
        }
    }

    /**
     * The keyboard tab: highlights itself, hides all panels and shows the keyboard.
     */
    static class KeyboardTabClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;

        KeyboardTabClickListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.showTextPanel(view, null);
        }
    }

    /**
     * The text-background tab. The panel area is made visible before its grid panel is shown.
     */
    static class TextBgTabClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;
        private final RelativeLayout mid;

        TextBgTabClickListener(GreetingsActivity activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            // The panel area may have been hidden, so it is shown before the panel inside it.
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.textBgCardView);
        }
    }

    /**
     * The font tab; shows the font grid in the panel area.
     */
    static class FontTabClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;
        private final RelativeLayout mid;

        FontTabClickListener(GreetingsActivity activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.fontCardView);
        }
    }

    /**
     * The text-colour tab; shows the colour grid in the panel area.
     */
    static class ColorTabClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;
        private final RelativeLayout mid;

        ColorTabClickListener(GreetingsActivity activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.colorCardView);
        }
    }

    /** The shadow tab: shadow colours and the radius and offset bars. */
    static class ShadowColorTabClickListener implements View.OnClickListener {
        private final GreetingsActivity activity;
        private final RelativeLayout mid;

        ShadowColorTabClickListener(GreetingsActivity activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            // The panel area is shown before the shadow panel, as with the other tabs.
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.shadowColorView);
        }
    }

    /** Gives the text dialog's panel area the keyboard's height, so a panel takes its place. */
    static class TextDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final GreetingsActivity activity;
        private final RelativeLayout mid;
        private final RelativeLayout root;

        TextDialogLayoutListener(GreetingsActivity activity, RelativeLayout mid, RelativeLayout root) {
            this.activity = activity;
            this.mid = mid;
            this.root = root;
        }

        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // The keyboard's height is the part of the root view below the visible window frame.
            int keyboardHeight = root.getRootView().getHeight() - visible.bottom;
            // Only a gap over a fifth of the screen counts as a keyboard. For a root 2000 high
            // with the visible frame ending at 1200, 800 is above 400, so the panel area becomes
            // 800 high; with the keyboard closed the gap is near 0 and nothing changes.
            if (keyboardHeight > root.getRootView().getHeight() / 5 && mid.getLayoutParams().height != keyboardHeight) {
                // The height is changed only when it differs, so requestLayout does not retrigger
                // this listener endlessly.
                mid.getLayoutParams().height = keyboardHeight;
                mid.requestLayout();
            }
        }
    }

    /** A touch on the text field brings the keyboard back. */
    static class TextEditorTouchListener implements View.OnTouchListener {
        private final GreetingsActivity activity;

        TextEditorTouchListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the EditText still handle the touch, placing the cursor and
            // taking focus.
            activity.showTextPanel(activity.keyboardLayout, null);
            return false;
        }
    }

    /** A touch on the text shown on its background brings the keyboard back. */
    static class AutofitTextTouchListener implements View.OnTouchListener {
        private final GreetingsActivity activity;

        AutofitTextTouchListener(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            activity.showTextPanel(activity.keyboardLayout, null);
            return false;
        }
    }

    /** Copies the typed text onto the chosen text background while one is in use. */
    static class TextBgTextWatcher implements TextWatcher {
        private final GreetingsActivity activity;

        TextBgTextWatcher(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing is mirrored only while a text background is chosen; case 0 of
            // onFrameTextLayoutSelected turns it off.
            if (activity.hasTextBg) {
                // The same three-space padding as onFrameTextLayoutSelected, so the overlay text
                // keeps the same spacing while it is typed.
                activity.autofitTextView.setText("   " + s + "   ");
            }
        }
    }

    /** Saves the card as a JPEG off the main thread, then opens the share screen on it. */
    static class SaveImageTask extends AsyncTask<Void, Void, String> {
        private final GreetingsActivity activity;
        private final Bitmap bitmap;

        SaveImageTask(GreetingsActivity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            // A modal dialog covers the screen while the JPEG is written.
            activity.loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // File writing runs on the background thread; a null result means the save failed.
            return activity.saveBitmapAsJpeg(bitmap);
        }

        @Override
        protected void onPostExecute(String path) {
            activity.loadingDialog.dismiss();
            if (path == null) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
            } else {
                // Stored before shareFile runs, because shareFile sends the field.
                activity.sharePath = path;
                activity.shareFile(path);
            }
        }
    }

    /**
     * Trims the shaped photo of the shape crop screen to its content and adds it to the card as
     * a sticker, with the loading view shown while it works.
     */
    static class ShapeCropTask extends AsyncTask<Void, Void, Bitmap> {
        private final GreetingsActivity activity;

        ShapeCropTask(GreetingsActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            activity.loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Reads the shape crop screen's static bitmap and trims it to its opaque pixels on the
            // background thread.
            return activity.cropToContent(CropWithShapeActivity.sharedBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap shaped) {
            activity.loadingLayout.setVisibility(View.GONE);
            // A fully transparent shape gives null, and no sticker is added.
            if (shaped != null) {
                activity.addStickerItem(null, shaped, 0);
            }
        }
    }

    /** A GIF sticker's delete mark removes it; a touch on it makes it the one in edit. */
    static class GifStickerOperationListener implements GifStickerView.OperationListener {
        private final GreetingsActivity activity;
        private final GifStickerView sticker;

        GifStickerOperationListener(GreetingsActivity activity, GifStickerView sticker) {
            this.activity = activity;
            this.sticker = sticker;
        }

        @Override
        public void onDeleteClick() {
            // Removing from stickerItems does nothing for bitmap or resource stickers, which were
            // never added; the view is removed from the layout in every case.
            activity.stickerItems.remove(sticker);
            activity.gifStickerLayout.removeView(sticker);
            if (activity.activeSticker == sticker) {
                // A deleted active sticker must not stay referenced, or resetStickerEdit would act
                // on a removed view.
                activity.activeSticker = null;
            }
        }

        @Override
        public void onEdit(GifStickerView sticker) {
            // Clearing the static layer's selection keeps only one layer in edit.
            activity.stickerView.clearSelection();
            activity.setActiveSticker(sticker);
        }
    }

    /** Shows how many of the GIF's frames are drawn. */
    static class GifProgressRunnable implements Runnable {
        private final GreetingsActivity activity;
        private final int frame;

        GifProgressRunnable(GreetingsActivity activity, int frame) {
            this.activity = activity;
            this.frame = frame;
        }

        @Override
        public void run() {
            // Frames count from 0, so adding 1 makes the last of six frames reach the maximum of
            // 6.
            activity.progressBar.setProgress(frame + 1);
        }
    }

    /** The loading view covers the screen while the GIF is saved. */
    class GifTaskStartRunnable implements Runnable {
        GifTaskStartRunnable(GifSaveTask task) {
        }

        @Override
        public void run() {
            // Shown before encoding starts; GifTaskEndRunnable hides it again.
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The circle progress counts the task's frames from none. */
    class GifTaskProgressRunnable implements Runnable {
        private final GifSaveTask task;

        GifTaskProgressRunnable(GifSaveTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The maximum is the task's frame count and progress starts at 0; GifProgressRunnable
            // then advances it per frame.
            progressBar.setMax(task.frameCount);
            progressBar.setProgress(0);
        }
    }

    /**
     * Hides the loading cover once the GIF save has finished, whether or not a file was written.
     */
    class GifTaskEndRunnable implements Runnable {
        GifTaskEndRunnable(GifSaveTask task) {
        }

        @Override
        public void run() {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
