/*
 * Runs the collage editor screen. onCreate resets the shared static lists, looks up the views,
 * optionally loads a banner ad and attaches every click listener. Rendering is left to abstract
 * hooks that subclasses implement, one for each background kind. Choosing a background takes two
 * steps. First, a BackgroundAdapter option opens a sub-list, and a click in that list sets
 * flagIndex, flagPrefix, selectedIndex and an index field, then previews the result through the
 * matching hook. Second, colorButton turns that state into a flag string and an item index and
 * stores them in shared preferences. flagButton and onBackPressed read the stored flag back and
 * call the same hook, so the preference keys and the in-memory fields must change together.
 * onBackPressed closes one panel level per press, and only when nothing is open does it reset the
 * stored background and leave the screen.
 */
package com.ralrodor.photo.editor.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ralrodor.photo.editor.PhotoCollageApplication;
import com.ralrodor.photo.editor.textStickerView.StickerViewString;

import app.filter.adapters.AbstractAdapter;
import app.filter.adapters.ArtisticAdapter;
import app.filter.adapters.AspectRatioAdapter;
import app.filter.adapters.BackgroundAdapter;
import app.filter.adapters.ColorAdapter;
import app.filter.adapters.DotAdapter;
import app.filter.adapters.EmojiAdapter;
import app.filter.adapters.FrameAdapter;
import app.filter.adapters.FruitAdapter;
import app.filter.adapters.GradientAdapter;
import app.filter.adapters.HalloweenAdapter;
import app.filter.adapters.LovePatternAdapter;
import app.filter.adapters.PatternAdapter;
import app.filter.adapters.TextureAdapter;
import app.filter.adapters.ThanksgivingAdapter;
import app.filter.adapters.TransformAdapter;
import app.filter.adapters.UnicornAdapter;
import app.filter.adapters.XmasAdapter;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StorageUtils;
import app.res.StyleIds;
import app.res.ViewIds;

import app.image.BitmapCache;
import app.image.CollageLayout;
import app.image.DoubleClickHelper;
import app.image.FrameGroup;
import app.image.FrameItem;
import app.image.ImageUtils;
import app.image.CollageTemplates;

import app.core.BitmapDecoder;

import com.ralrodor.photo.editor.utils.ConnectionChecker;

import app.widget.EditImageView;

import app.listeners.OnBackgroundClickListener;
import app.listener.OnDoubleClickListener;
import app.listeners.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base screen for the collage editor. Subclasses supply the layout, the image picker and the
 * renderers for every background kind. The chosen background is kept in the preferences file named
 * by prefsName under "flag", "colorPosition", "backgroundpost" and "previousFlagString".
 */
public abstract class EditorBaseActivity extends AppCompatActivity implements FrameAdapter.ItemClickListener, OnDoubleClickListener, OnItemClickListener {

    /**
     * Static and mutable, so every instance of this screen and any other class that reads it share
     * one preferences file name; onCreate opens the file by the value it holds at that moment.
     */
    public static String prefsName = "collage_editor";
    /**
     * Static and shared with other code through the class. onCreate replaces it with an empty
     * list, and loadAllLayouts then assigns it a new list of FrameGroup objects. Index 0 of that
     * list becomes the first active layout.
     */
    public static ArrayList<FrameGroup> layoutList = new ArrayList<>();
    /**
     * Paths of the images the user picked. onCreate replaces this with the "selectedImagePaths"
     * intent extra. Its size picks between the single-image and multi-image panel layouts
     * throughout this class, with a size of 1 meaning single-image mode.
     */
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Starts each onCreate as a new list filled with a copy of the selected paths.
     * getAllImagePaths hands out this same list object, not a copy.
     */
    public static ArrayList<String> allImagePaths = new ArrayList<>();
    protected ConstraintLayout bottomPanel;
    protected int[] abstractIds;
    protected RelativeLayout optionsLayout;
    protected RelativeLayout textLayout;
    /**
     * Holds the colorPosition value from before the latest colorButton commit in most branches.
     * The abstract branch compares the new position against it.
     */
    private int savedColorIndex;
    protected Dialog dialog;
    /**
     * Holds the backgroundPost value from before the latest commit, or the stored "backgroundpost"
     * value read when the gallery option is chosen.
     */
    protected int savedBackgroundPost;
    protected RelativeLayout extraLayout;
    /**
     * The flag string that was stored before the current commit. colorButton writes it under
     * "previousFlagString".
     */
    protected String previousFlagString;
    /**
     * Set to true when the crop tab listener switches the screen back to the main panel with the
     * color options showing.
     */
    protected boolean returnedToMain;
    /**
     * Starts as null. Each sub-list click sets it to a prefix such as "flag3 ", and colorButton
     * appends the kind name to it to build the stored flag: "flag3 " plus "pattern" gives "flag3
     * pattern".
     */
    private String flagPrefix;
    protected View contentView;
    protected RelativeLayout stickerLayout;
    /**
     * Index of the chosen item within the current background kind, stored under "colorPosition".
     * onBackPressed and flagButton pass this in-memory value, not the stored one, to the apply
     * hooks.
     */
    private int colorPosition;
    protected StickerViewString stickerView;
    protected FrameLayout adContainer;
    /**
     * The BackgroundAdapter option (0 to 16) behind the current preview. The sub-list clicks set
     * it from the option their listener captured, and colorButton copies it into backgroundPost
     * when it commits.
     */
    protected int selectedIndex;
    protected Button drawButton;
    private AdView adView;
    /**
     * The value stored under "backgroundpost". It is 2 for plain white at position 0, 1 for blur
     * at position 0, -1 while a gallery pick is pending, and otherwise the BackgroundAdapter
     * option that was committed.
     */
    protected int backgroundPost;
    protected ImageView previewImage;
    Context appContext;
    protected PaintDrawable[] gradientDrawables;
    protected ProgressDialog progressDialog;
    protected String imagePath;
    protected AspectRatioAdapter aspectRatioAdapter;
    /**
     * colorButton sets this by kind: 0 for white, 10 for a solid color, 20 for a gradient and 30
     * for every image-based kind. The blur branch leaves it unchanged.
     */
    protected int blendLevel;
    private File filterDir;
    protected CollageLayout collageLayout;
    protected View colorPanelView;
    protected SharedPreferences.Editor prefsEditor;
    private File cropDir;
    protected RelativeLayout mainLayout;
    protected View gradientPanelView;
    protected TransformAdapter transformAdapter;
    private String filterDirPath;
    protected RelativeLayout canvasContainer;
    protected View filterPanelView;
    protected RelativeLayout optionsBarLayout;
    private String cropDirPath;
    protected RelativeLayout imageContainer;
    protected View patternPanelView;
    protected RelativeLayout stickerToolLayout;
    protected int requestCode;
    protected ImageView photoView;
    protected RecyclerView subOptionsList;
    protected RelativeLayout cropLayout;
    protected int resultCode;
    protected RecyclerView frameRecycler;
    protected RecyclerView transformList;
    protected RelativeLayout rightLayout;
    protected RecyclerView layoutRecycler;
    protected RecyclerView bottomList;
    protected RelativeLayout leftLayout;
    /**
     * Set to true by the aspect ratio click when exactly one image is selected. Nothing in this
     * class sets it back to false.
     */
    protected boolean singleImageMode;
    protected DoubleClickHelper doubleClickHelper;
    protected ImageView toolIcon;
    protected RelativeLayout bottomRowLayout;
    protected Animation fadeInAnimation;
    protected Button confirmButton;
    protected TextView titleText;
    protected BackgroundAdapter backgroundAdapter;
    protected ImageView doneIcon;
    protected FrameAdapter frameAdapter;
    protected GradientAdapter gradientAdapter;
    protected RelativeLayout stickerBarLayout;
    /**
     * The position of the last aspect ratio item clicked. It is recorded before applyLayout runs
     * again.
     */
    protected int clickedIndex;
    protected ColorAdapter colorAdapter;
    protected RelativeLayout borderLayout;
    ImageView flagButton;
    protected PatternAdapter patternAdapter;
    protected SeekBar opacitySeek;
    ImageView colorButton;
    protected LovePatternAdapter lovelyAdapter;
    protected SeekBar blurSeek;
    RelativeLayout actionLayout;
    protected ThanksgivingAdapter thanksgivingAdapter;
    protected RelativeLayout shadowLayout;
    protected Bitmap originalBitmap;
    protected FruitAdapter fruitAdapter;
    protected ImageView sliderIcon;
    protected Bitmap blurBitmap;
    protected HalloweenAdapter halloweenAdapter;
    protected ImageView blurIcon;
    protected XmasAdapter xmasAdapter;
    protected Bitmap shadowBitmap;
    protected ArtisticAdapter artisticAdapter;
    protected RecyclerView bottomList2;
    protected EmojiAdapter emojiAdapter;
    protected Button doneButton;
    RelativeLayout colorTabLayout;
    protected DotAdapter dotAdapter;
    protected ImageButton closeButton;
    RelativeLayout borderTabLayout;
    protected TextureAdapter textureAdapter;
    protected Button actionButton;
    RelativeLayout stickerTabLayout;
    protected UnicornAdapter unicornAdapter;
    protected RelativeLayout aspectTabLayout;
    RelativeLayout emojiTabLayout;
    protected AbstractAdapter abstractAdapter;
    protected RelativeLayout frameTabLayout;
    ImageButton backButton;
    TextView subtitleText;
    protected ImageButton moreButton;
    protected RelativeLayout gradientTabLayout;
    private RecyclerView aspectRatioList;
    protected RelativeLayout dotOptionsLayout;
    protected int[] colorValues;
    private RecyclerView backgroundList;
    protected RelativeLayout blurOptionsLayout;
    protected TabLayout tabLayout;
    protected RelativeLayout secondaryLayout;
    protected ViewPager viewPager;
    protected RelativeLayout controlsLayout;
    protected int[] patternIds;
    protected TabLayout secondTabLayout;
    protected RelativeLayout cropTabLayout;
    protected int[] loveIds;
    protected ViewPager secondViewPager;
    protected RelativeLayout textureOptionsLayout;
    protected int[] thanksgivingIds;
    ConstraintLayout overlayLayout;
    protected RelativeLayout subOptionsLayout;
    protected int[] fruitIds;
    ImageButton dismissButton;
    protected RelativeLayout stickerPanel;
    protected int[] halloweenIds;
    protected ConstraintLayout previewPanel;
    protected RelativeLayout shadowOptionsLayout;
    protected int[] xmasIds;
    protected RelativeLayout overlayToolLayout;
    protected int[] artisticIds;
    protected ConstraintLayout mainPanel;
    protected int[] unicornIds;
    ImageView backArrow;
    protected ConstraintLayout frameOptionsPanel;
    protected int[] emojiIds;
    protected ConstraintLayout textPanel;
    protected int[] textureIds;
    private SharedPreferences prefs;
    protected ConstraintLayout optionsPanel;
    protected int[] dotIds;
    protected Bitmap cachedBitmap;
    /**
     * Replaced once by ImageUtils.calculateOutputScaleFactor in the first global layout callback,
     * using the real width and height of canvasContainer. It stays 1.0 until that callback runs.
     */
    protected float scale = 1.0f;
    /**
     * The active layout. onCreate replaces this placeholder with layoutList.get(0), and
     * onItemClick swaps it for the layout the user taps, keeping exactly one group marked active.
     */
    protected FrameGroup currentGroup = new FrameGroup();
    /**
     * The radius passed to applyBlurBackground whenever a stored "blur image" flag is applied
     * again. No code here changes it.
     */
    protected int blurRadius = 4;
    protected boolean isAdjusting = false;
    /**
     * Cleared on every colorButton commit (except blur) and on every white or artistic apply. This
     * class never sets it to true.
     */
    protected boolean applied = false;
    protected boolean keyboardVisible = false;
    protected ArrayList itemList = new ArrayList<>();
    /**
     * Position in colorValues of the last color clicked. It stays -1 until the color list is used,
     * so a commit with flagIndex 1 before that stores colorPosition -1.
     */
    protected int colorIndex = -1;
    /**
     * A copy of colorIndex taken during a solid-color commit. That copy becomes the new
     * colorPosition.
     */
    private int colorIndexBackup = 0;
    /**
     * The working flag string. Several listeners overwrite it from the stored "flag" value,
     * colorButton rebuilds it before storing it, and gallery option 0 sets it to "gallery image"
     * without storing it.
     */
    String currentFlag = "color white";
    /**
     * One index shared by every image-based kind from pattern to abstract, so it holds the last
     * position clicked in whichever of those lists was open most recently.
     */
    protected int patternIndex = -1;
    /**
     * The last position clicked in the gradient list. It stays -1 until that list is used.
     */
    private int gradientIndex = -1;
    private int savedPatternIndex = 0;
    private int savedGradientIndex = 0;
    /**
     * Tells colorButton which branch to commit: 0 for white, 1 for solid color, 2 for gradient, 3
     * to 14 for the image kinds whose prefix is "flag" plus the same number, and 15 for blur. For
     * options 3 to 16 of the sub-list clicks, this value equals the option minus 2.
     */
    protected int flagIndex = 0;
    protected int lastFlagIndex = 0;
    /**
     * Set to true when BackgroundAdapter option 0 opens the image picker.
     */
    protected boolean galleryOpened = false;
    protected ArrayList allImages = new ArrayList<>();
    protected boolean enableAutoLayout = true;
    protected boolean ready = false;
    protected boolean showSelection = true;

    /**
     * Prepares the panels when a BackgroundAdapter option from 3 to 16 opens a sub-list. In
     * single-image mode it shows mainPanel, anchors imageContainer below it and hides the frame
     * tab and the control rows. With several images it hides only the control rows and leaves the
     * imageContainer anchor as it was. In both cases subOptionsLayout ends up visible.
     */
    private void setupSingleImageLayout() {
        try {
            // A size of 1 switches to single-image mode. Any other size, including 0, takes the
            // multi-image branch.
            if (selectedImagePaths.size() == 1) {
                mainPanel.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                params.topToBottom = mainPanel.getId();
                imageContainer.setLayoutParams(params);
                frameTabLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                // Only a GONE list is shown again. A list that is already VISIBLE or INVISIBLE
                // keeps its state.
                if (subOptionsLayout.getVisibility() == View.GONE) {
                    subOptionsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The multi-image branch leaves frameTabLayout and mainPanel alone. It only hides
                // the three control rows that would otherwise sit beside the sub-list.
                controlsLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                if (subOptionsLayout.getVisibility() == View.GONE) {
                    subOptionsLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, so the contents of a directory go before the directory itself;
     * File.delete refuses to remove a directory that is not empty. A null argument throws inside
     * the try and is only printed. This is why onDestroy can pass the folder fields even when
     * onCreate never set them.
     */
    void deleteRecursively(File fileOrDirectory) {
        try {
            // listFiles returns null for a plain file or on an I/O error. The null check turns
            // both cases into a plain delete of the path itself.
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
            // The boolean that delete returns is ignored, so a file that cannot be removed is left
            // in place without any sign.
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token, so it works no matter which
     * view has focus.
     */
    public void hideKeyboard() {
        try {
            // The flag is cleared before the system call. If getting the input method service
            // throws, keyboardVisible still reads false.
            keyboardVisible = false;
            // getSystemService with INPUT_METHOD_SERVICE returns the InputMethodManager of the
            // framework.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at path and turns it upright. Only an OutOfMemoryError from the first
     * decode is caught. It triggers one retry with BitmapDecoder.sampleSize set to 400, and any
     * other exception from the first decode reaches the caller. The result is null when the retry
     * also fails. A decoded bitmap is then rotated by the degrees that BitmapDecoder.getRotation
     * reports for the file.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap;
        try {
            // A successful decode here leaves BitmapDecoder.sampleSize untouched. That value is
            // static, so it is shared with every other caller of BitmapDecoder.
            bitmap = BitmapDecoder.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // Retry with a smaller decode size
                BitmapDecoder.sampleSize = 400;
                bitmap = BitmapDecoder.decodeFile(path);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapDecoder.sampleSize = 512;
                bitmap = null;
            } catch (Exception e3) {
                e3.printStackTrace();
                BitmapDecoder.sampleSize = 512;
                bitmap = null;
            }
            // Runs after the retry whatever its outcome, so later decodes go back to 512 even when
            // the 400 retry succeeded.
            BitmapDecoder.sampleSize = 512;
        }

        // A null bitmap skips rotation and is returned as null.
        if (bitmap != null) {
            // Only 90, 180 and 270 trigger a rotation; 0 or any other value returns the decoded
            // bitmap as it is. For example, a 4000x3000 bitmap reported at 90 degrees becomes
            // 3000x4000, because createBitmap applies the rotation matrix, and the filter flag
            // smooths the resampling.
            int degrees = BitmapDecoder.getRotation(path);
            if (degrees == 270 || degrees == 180 || degrees == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                try {
                    // createBitmap returns a new bitmap. The reference to the decoded one is
                    // simply replaced here, not recycled.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e22) {
                    e22.printStackTrace();
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e222) {
                        e222.printStackTrace();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }

        // The caller must handle a null result, which comes back when both decode attempts ran out
        // of memory.
        return bitmap;
    }

    /**
     * Only layoutList is replaced, by a new list of the layouts for the selected images;
     * allImagePaths is left unchanged.
     */
    public void loadAllLayouts() {
        try {
            // CollageTemplates.create(this) builds the layout groups. If it throws, the exception
            // fires before the assignment below, so layoutList keeps whatever list it held before.
            ArrayList layouts = new ArrayList<>();
            layouts.addAll(CollageTemplates.create(this));
            // A new list is assigned rather than the old one being cleared, so an adapter built
            // earlier from the old layoutList reference keeps showing the old entries.
            layoutList = new ArrayList<>();
            layoutList.addAll(layouts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes one level of the editor per press, checking states in a fixed order. The order is: a
     * selection in the first collage cell, panels left INVISIBLE, the overlay, a selected text
     * sticker, the preview panel, the background sub-list, the bottom panel, the option
     * sub-panels, the aspect tab and the frame tab. The first match handles the press and returns.
     * Only when none match does it reset the stored background, clear the caches and finish. Any
     * exception is printed and the press is then ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            // Only the cell at index 0 of CollageLayout.stickerViews is checked here. Clearing its
            // selection and calling invalidate redraws it without the highlight.
            if (((EditImageView) CollageLayout.stickerViews.get(0)).imageSelected) {
                ((EditImageView) CollageLayout.stickerViews.get(0)).setImageSelected(false);
                ((EditImageView) CollageLayout.stickerViews.get(0)).invalidate();
                // Brings back any panel that was made INVISIBLE before the single-image text panel
                // check below runs.
                restoreLayoutState();
                // In single-image mode an open text panel is swapped for the options panel and
                // bar, and imageContainer is anchored below optionsBarLayout again.
                if (selectedImagePaths.size() == 1 && textPanel.getVisibility() == View.VISIBLE) {
                    textPanel.setVisibility(View.GONE);
                    optionsPanel.setVisibility(View.VISIBLE);
                    optionsBarLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = optionsBarLayout.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                }
                return;
            }

            // INVISIBLE, as opposed to GONE, is the state that restoreLayoutState looks for. If
            // any of these three panels is INVISIBLE, every cell is deselected and redrawn and the
            // panels are restored.
            if (frameOptionsPanel.getVisibility() == View.INVISIBLE || mainPanel.getVisibility() == View.INVISIBLE || bottomPanel.getVisibility() == View.INVISIBLE) {
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (((EditImageView) CollageLayout.stickerViews.get(i)).imageSelected) {
                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                    }
                    ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
                }
                restoreLayoutState();
                return;
            }

            // The overlay is closed on its own, and the press goes no further.
            if (overlayLayout.getVisibility() == View.VISIBLE) {
                overlayLayout.setVisibility(View.GONE);
                return;
            }

            // A selected text sticker is deselected in both branches. The sticker bar is hidden
            // only when the sticker is not locked, so a locked sticker leaves that bar as it was.
            if (stickerView.getCurrentSticker() != null) {
                if (stickerView.getCurrentSticker().locked) {
                    stickerView.deselectSticker();
                    stickerView.invalidate();
                } else {
                    stickerView.deselectSticker();
                    stickerBarLayout.setVisibility(View.GONE);
                    stickerView.invalidate();
                }
                return;
            }

            // Leaving the preview panel shows a different panel depending on how many cells the
            // collage has, not on how many images were selected.
            if (previewPanel.getVisibility() == View.VISIBLE) {
                previewPanel.setVisibility(View.GONE);
                // With one cell, the crop title decides the anchor. When the title is the crop
                // title, the photo goes back to CENTER_CROP under optionsPanel; otherwise the
                // options bar is shown and imageContainer is anchored below it.
                if (CollageLayout.stickerViews.size() == 1) {
                    optionsPanel.setVisibility(View.VISIBLE);
                    if (titleText.getText().toString().equals(getString(StyleIds.cropTitle))) {
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = optionsPanel.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                    } else {
                        optionsBarLayout.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = optionsBarLayout.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                    }
                } else {
                    frameOptionsPanel.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = frameOptionsPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                }
                // Steps that run whatever the cell count: hide mainPanel, deselect every cell,
                // restore the INVISIBLE panels and bring the sticker view back without a
                // selection.
                mainPanel.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (((EditImageView) CollageLayout.stickerViews.get(i)).imageSelected) {
                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                    }
                    ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
                }
                restoreLayoutState();
                stickerView.setVisibility(View.VISIBLE);
                stickerView.deselectSticker();
                return;
            }

            if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                // Reapply the saved background when leaving the sub options
                currentFlag = prefs.getString("flag", "");

                // An empty string means no "flag" key has been stored yet, so the default white
                // background is applied. The checks that follow are separate if statements, but
                // the strings differ from each other, so at most one hook runs. A stored value
                // that matches none of them leaves the background unchanged.
                if (currentFlag.equals("")) {
                    applyColorWhite(colorPosition);
                }
                // Option 1 copied originalBitmap into blurBitmap when blur was chosen. Putting
                // that copy back before blurring means the blur is rebuilt from that bitmap, not
                // from whatever originalBitmap holds now.
                if (currentFlag.equals("blur image")) {
                    originalBitmap = blurBitmap;
                    applyBlurBackground(originalBitmap, blurRadius);
                }
                if (currentFlag.equals("color white")) {
                    applyColorWhite(colorPosition);
                }
                if (currentFlag.equals("flag1 color")) {
                    flagPrefix = "flag1 ";
                    applyFlag1Color(colorPosition);
                }
                if (currentFlag.equals("flag3 pattern")) {
                    applyFlag3Pattern(colorPosition);
                    flagPrefix = "flag3 ";
                }
                if (currentFlag.equals("flag2 gradient")) {
                    flagPrefix = "flag2 ";
                    applyFlag2Gradient(colorPosition);
                }
                if (currentFlag.equals("flag4 lovepattern")) {
                    applyFlag4LovePattern(colorPosition);
                    flagPrefix = "flag4 ";
                }
                if (currentFlag.equals("flag5 thanksgiving")) {
                    applyFlag5Thanksgiving(colorPosition);
                    flagPrefix = "flag5 ";
                }
                if (currentFlag.equals("flag6 fruit")) {
                    applyFlag6Fruit(colorPosition);
                    flagPrefix = "flag6 ";
                }
                if (currentFlag.equals("flag7 halloween")) {
                    applyFlag7Halloween(colorPosition);
                    flagPrefix = "flag7 ";
                }
                if (currentFlag.equals("flag8 xmas")) {
                    applyFlag8Xmas(colorPosition);
                    flagPrefix = "flag8 ";
                }
                if (currentFlag.equals("flag9 artistic")) {
                    applyFlag9Artistic(colorPosition);
                    flagPrefix = "flag9 ";
                    // Of the image kinds, only the artistic one clears applied when applied again.
                    applied = false;
                }
                if (currentFlag.equals("flag10 dot")) {
                    applyFlag10Dot(colorPosition);
                    flagPrefix = "flag10 ";
                }
                if (currentFlag.equals("flag11 emoji")) {
                    applyFlag11Emoji(colorPosition);
                    flagPrefix = "flag11 ";
                }
                if (currentFlag.equals("flag12 texture")) {
                    applyFlag12Texture(colorPosition);
                    flagPrefix = "flag12 ";
                }
                if (currentFlag.equals("flag13 unicorn")) {
                    applyFlag13Unicorn(colorPosition);
                    flagPrefix = "flag13 ";
                }
                if (currentFlag.equals("flag14 abstract")) {
                    applyFlag14Abstract(colorPosition);
                    flagPrefix = "flag14 ";
                }

                // Refreshes the option list so its bound items are drawn again after the
                // background is applied.
                backgroundAdapter.notifyDataSetChanged();
                // In single-image mode, leaving the sub-list shows the frame tab under mainPanel.
                // With several images, the control rows and action row come back instead.
                if (selectedImagePaths.size() == 1) {
                    subOptionsLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.GONE);
                    mainPanel.setVisibility(View.VISIBLE);
                    secondaryLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.GONE);
                    frameTabLayout.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = mainPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                } else {
                    subOptionsLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    mainPanel.setVisibility(View.VISIBLE);
                    secondaryLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Hiding the bottom panel brings back the frame tab in single-image mode, or the three
            // control rows with several images.
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                if (selectedImagePaths.size() == 1) {
                    frameTabLayout.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = mainPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                    bottomPanel.setVisibility(View.GONE);
                } else {
                    bottomPanel.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    secondaryLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                }
                return;
            }

            // If any option sub-panel or the text panel is open, the screen drops back to the
            // frame options panel. Every sub-panel is hidden, the cells are deselected, and the
            // stored background is reset to white.
            if (dotOptionsLayout.getVisibility() == View.VISIBLE || gradientTabLayout.getVisibility() == View.VISIBLE || blurOptionsLayout.getVisibility() == View.VISIBLE || textureOptionsLayout.getVisibility() == View.VISIBLE || textPanel.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                imageLayoutParams.topToBottom = frameOptionsPanel.getId();
                imageContainer.setLayoutParams(imageLayoutParams);

                optionsLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.GONE);
                frameOptionsPanel.setVisibility(View.VISIBLE);
                dotOptionsLayout.setVisibility(View.GONE);
                gradientTabLayout.setVisibility(View.GONE);
                blurOptionsLayout.setVisibility(View.GONE);
                colorPanelView.setVisibility(View.GONE);
                filterPanelView.setVisibility(View.GONE);
                patternPanelView.setVisibility(View.GONE);
                textureOptionsLayout.setVisibility(View.GONE);
                gradientPanelView.setVisibility(View.GONE);
                mainPanel.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                // Hides the handles of the sticker view so that no text sticker still looks
                // editable once the panels close.
                stickerView.setControlsVisible(false);
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (((EditImageView) CollageLayout.stickerViews.get(i)).imageSelected) {
                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                    }
                    ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
                }
                restoreLayoutState();

                // Resets only the stored keys: "flag" becomes "color white", "colorPosition" is
                // removed and "backgroundpost" becomes 2. Fields such as colorPosition and
                // flagIndex keep their values in memory. commit writes to disk at once rather than
                // in the background.
                prefsEditor.putString("flag", "color white");
                prefsEditor.remove("colorPosition");
                prefsEditor.putInt("backgroundpost", 2);
                prefsEditor.commit();
                return;
            }

            // The aspect ratio tab closes back to the options panel and bar, and imageContainer is
            // anchored below optionsBarLayout.
            if (aspectTabLayout.getVisibility() == View.VISIBLE) {
                aspectTabLayout.setVisibility(View.GONE);
                mainPanel.setVisibility(View.GONE);
                optionsBarLayout.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                imageLayoutParams.topToBottom = optionsBarLayout.getId();
                imageContainer.setLayoutParams(imageLayoutParams);
                optionsPanel.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.VISIBLE);
                return;
            }

            // The frame tab closes to the same options panel and bar state as the aspect tab
            // branch.
            if (frameTabLayout.getVisibility() == View.VISIBLE) {
                frameTabLayout.setVisibility(View.GONE);
                mainPanel.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.VISIBLE);
                optionsBarLayout.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                imageLayoutParams.topToBottom = optionsBarLayout.getId();
                imageContainer.setLayoutParams(imageLayoutParams);
                return;
            }

            // Nothing is left open, so the screen is about to close. The stored background is
            // reset to white first so the next session starts from the default.
            prefsEditor.putString("flag", "color white");
            prefsEditor.remove("colorPosition");
            prefsEditor.putInt("backgroundpost", 2);
            prefsEditor.commit();
            // Clears the shared bitmap cache and the list of cell views. Both are static, so
            // entries kept in them would otherwise outlive this activity.
            BitmapCache.getInstance().clear();
            if (CollageLayout.stickerViews != null) {
                CollageLayout.stickerViews.clear();
            }
            // System.gc is only a request; the runtime may ignore it.
            System.gc();
            // The default back handling finishes the activity. This runs only when every branch
            // above fell through.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds all of the screen's state. It resets the shared static lists, prepares the temporary
     * folders and the palettes, reads the intent, finds every view and wires every listener. One
     * try block wraps everything, so the first exception skips all of the setup that follows it
     * and the screen stays partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the subclass and must be set before any findViewById call below. A
        // layout missing one of the ViewIds gives a null field and a later exception.
        setContentView(getLayoutResId());

        try {
            // Both folders live under StorageUtils.getStoragePath, inside a "Photos Collage"
            // directory. Their names start with a dot.
            filterDirPath = StorageUtils.getStoragePath(getApplicationContext()) + "/Photos Collage/.filter";
            cropDirPath = StorageUtils.getStoragePath(getApplicationContext()) + "/Photos Collage/.crop";
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            // These static maps and lists are replaced by fresh ones, so entries left by an
            // earlier editor instance are not carried into this one.
            FrameDetailActivity.deletedIndexes = new HashMap<>();
            FrameDetailActivity.resourceMap = new HashMap<>();
            CollageLayout.stickerViews = new ArrayList<>();
            // allImagePaths starts empty here and is filled from the intent extra further down.
            allImagePaths = new ArrayList<>();
            layoutList = new ArrayList<>();
            selectedImagePaths = new ArrayList<>();
            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.fadeIn);
            filterDir = new File(filterDirPath);
            // mkdirs creates any missing parent folders. Its boolean result is ignored.
            if (!filterDir.exists()) {
                filterDir.mkdirs();
            }
            cropDir = new File(cropDirPath);
            if (!cropDir.exists()) {
                cropDir.mkdirs();
            }
            // Clear leftovers from a previous session
            deleteRecursively(filterDir);
            // Removes the folder itself as well as its contents, so both folders are gone again by
            // the end of this step.
            deleteRecursively(cropDir);
            // The application context outlives this activity. Adapters built in the listeners
            // below receive it.
            appContext = getApplicationContext();
            this.backArrow = findViewById(ViewIds.backArrow);
            this.previewImage = findViewById(ViewIds.previewImage);
            // Thirty-six palette colors as ARGB ints. A click in the color list gives a position
            // into this array, and that position becomes colorIndex.
            colorValues = new int[]{
                    getResources().getColor(ColorIds.paletteColor1),
                    getResources().getColor(ColorIds.paletteColor2),
                    getResources().getColor(ColorIds.paletteColor3),
                    getResources().getColor(ColorIds.paletteColor4),
                    getResources().getColor(ColorIds.paletteColor5),
                    getResources().getColor(ColorIds.paletteColor6),
                    getResources().getColor(ColorIds.paletteColor7),
                    getResources().getColor(ColorIds.paletteColor8),
                    getResources().getColor(ColorIds.paletteColor9),
                    getResources().getColor(ColorIds.paletteColor10),
                    getResources().getColor(ColorIds.paletteColor11),
                    getResources().getColor(ColorIds.paletteColor12),
                    getResources().getColor(ColorIds.paletteColor13),
                    getResources().getColor(ColorIds.paletteColor14),
                    getResources().getColor(ColorIds.paletteColor15),
                    getResources().getColor(ColorIds.paletteColor16),
                    getResources().getColor(ColorIds.paletteColor17),
                    getResources().getColor(ColorIds.paletteColor18),
                    getResources().getColor(ColorIds.paletteColor19),
                    getResources().getColor(ColorIds.paletteColor20),
                    getResources().getColor(ColorIds.paletteColor21),
                    getResources().getColor(ColorIds.paletteColor22),
                    getResources().getColor(ColorIds.paletteColor23),
                    getResources().getColor(ColorIds.paletteColor24),
                    getResources().getColor(ColorIds.paletteColor25),
                    getResources().getColor(ColorIds.paletteColor26),
                    getResources().getColor(ColorIds.paletteColor27),
                    getResources().getColor(ColorIds.paletteColor28),
                    getResources().getColor(ColorIds.paletteColor29),
                    getResources().getColor(ColorIds.paletteColor30),
                    getResources().getColor(ColorIds.paletteColor31),
                    getResources().getColor(ColorIds.paletteColor32),
                    getResources().getColor(ColorIds.paletteColor33),
                    getResources().getColor(ColorIds.paletteColor34),
                    getResources().getColor(ColorIds.paletteColor35),
                    getResources().getColor(ColorIds.paletteColor36)
            };

            // Ten drawable ids for each image kind. The sub-list adapters receive these arrays,
            // and the position clicked (0 to 9) is passed to the matching apply hook.
            patternIds = new int[]{DrawableIds.pattern1, DrawableIds.pattern2, DrawableIds.pattern3, DrawableIds.pattern4, DrawableIds.pattern5, DrawableIds.pattern6, DrawableIds.pattern7, DrawableIds.pattern8, DrawableIds.pattern9, DrawableIds.pattern10};
            loveIds = new int[]{DrawableIds.love1, DrawableIds.love2, DrawableIds.love3, DrawableIds.love4, DrawableIds.love5, DrawableIds.love6, DrawableIds.love7, DrawableIds.love8, DrawableIds.love9, DrawableIds.love10};
            thanksgivingIds = new int[]{DrawableIds.thanksgiving1, DrawableIds.thanksgiving2, DrawableIds.thanksgiving3, DrawableIds.thanksgiving4, DrawableIds.thanksgiving5, DrawableIds.thanksgiving6, DrawableIds.thanksgiving7, DrawableIds.thanksgiving8, DrawableIds.thanksgiving9, DrawableIds.thanksgiving10};
            fruitIds = new int[]{DrawableIds.fruit1, DrawableIds.fruit2, DrawableIds.fruit3, DrawableIds.fruit4, DrawableIds.fruit5, DrawableIds.fruit6, DrawableIds.fruit7, DrawableIds.fruit8, DrawableIds.fruit9, DrawableIds.fruit10};
            halloweenIds = new int[]{DrawableIds.halloween1, DrawableIds.halloween2, DrawableIds.halloween3, DrawableIds.halloween4, DrawableIds.halloween5, DrawableIds.halloween6, DrawableIds.halloween7, DrawableIds.halloween8, DrawableIds.halloween9, DrawableIds.halloween10};
            xmasIds = new int[]{DrawableIds.xmas1, DrawableIds.xmas2, DrawableIds.xmas3, DrawableIds.xmas4, DrawableIds.xmas5, DrawableIds.xmas6, DrawableIds.xmas7, DrawableIds.xmas8, DrawableIds.xmas9, DrawableIds.xmas10};
            artisticIds = new int[]{DrawableIds.artistic1, DrawableIds.artistic2, DrawableIds.artistic3, DrawableIds.artistic4, DrawableIds.artistic5, DrawableIds.artistic6, DrawableIds.artistic7, DrawableIds.artistic8, DrawableIds.artistic9, DrawableIds.artistic10};
            emojiIds = new int[]{DrawableIds.emoji1, DrawableIds.emoji2, DrawableIds.emoji3, DrawableIds.emoji4, DrawableIds.emoji5, DrawableIds.emoji6, DrawableIds.emoji7, DrawableIds.emoji8, DrawableIds.emoji9, DrawableIds.emoji10};
            dotIds = new int[]{DrawableIds.dot1, DrawableIds.dot2, DrawableIds.dot3, DrawableIds.dot4, DrawableIds.dot5, DrawableIds.dot6, DrawableIds.dot7, DrawableIds.dot8, DrawableIds.dot9, DrawableIds.dot10};
            textureIds = new int[]{DrawableIds.texture1, DrawableIds.texture2, DrawableIds.texture3, DrawableIds.texture4, DrawableIds.texture5, DrawableIds.texture6, DrawableIds.texture7, DrawableIds.texture8, DrawableIds.texture9, DrawableIds.texture10};
            unicornIds = new int[]{DrawableIds.unicorn1, DrawableIds.unicorn2, DrawableIds.unicorn3, DrawableIds.unicorn4, DrawableIds.unicorn5, DrawableIds.unicorn6, DrawableIds.unicorn7, DrawableIds.unicorn8, DrawableIds.unicorn9, DrawableIds.unicorn10};
            abstractIds = new int[]{DrawableIds.abstract1, DrawableIds.abstract2, DrawableIds.abstract3, DrawableIds.abstract4, DrawableIds.abstract5, DrawableIds.abstract6, DrawableIds.abstract7, DrawableIds.abstract8, DrawableIds.abstract9, DrawableIds.abstract10};
            // 59 gradients, each built from four color strings, in GradientAdapter's order.
            gradientDrawables = new PaintDrawable[]{
                    GradientAdapter.createGradient("#231557", "#44107A", "#FF1361", "#FFF800"),
                    GradientAdapter.createGradient("#EACCF8", "#6654F1", "#EACCF8", "#FF4081"),
                    GradientAdapter.createGradient("#eea2a2", "#fee140", "#ff8c7f", "#f99185"),
                    GradientAdapter.createGradient("#16d9e3", "#30c7ec", "#46aef7", "#b12a5b"),
                    GradientAdapter.createGradient("#4facfe", "#38f9d7", "#43e97b", "#00f2fe"),
                    GradientAdapter.createGradient("#f093fb", "#f5576c", "#084a8c", "#46aef7"),
                    GradientAdapter.createGradient("#69ef0a0e", "#13ec13", "#fd868c", "#FF4081"),
                    GradientAdapter.createGradient("#0ce3f2", "#4d43ed", "#7b5fac", "#f12020"),
                    GradientAdapter.createGradient("#035546", "#f18271", "#f3a469", "#3cba92"),
                    GradientAdapter.createGradient("#fcd304", "#e313cb", "#b8235a", "#801357"),
                    GradientAdapter.createGradient("#44c489", "#28a9ae", "#6c4f63", "#432c39"),
                    GradientAdapter.createGradient("#05b9f0", "#fa7383", "#801357", "#1c1a27"),
                    GradientAdapter.createGradient("#3d1635", "#6b82f6", "#88d3ce", "#6e45e2"),
                    GradientAdapter.createGradient("#0a13ef", "#fcd838", "#7474b0", "#c00df6"),
                    GradientAdapter.createGradient("#13547a", "#f18a14", "#80d0c7", "#6360fe"),
                    GradientAdapter.createGradient("#c79081", "#dfa579", "#f77062", "#f98b98"),
                    GradientAdapter.createGradient("#16a085", "#f4d03f", "#ff5858", "#f09819"),
                    GradientAdapter.createGradient("#00cdac", "#874da2", "#8ddad5", "#c43a30"),
                    GradientAdapter.createGradient("#fb4f4f", "#0b9af2", "#000000", "#c06464"),
                    GradientAdapter.createGradient("#3b41c5", "#a981bb", "#f67d39", "#e8198b"),
                    GradientAdapter.createGradient("#0fd850", "#f9f047", "#209cff", "#68e0cf"),
                    GradientAdapter.createGradient("#cc208e", "#fc6076", "#ff9a44", "#6713d2"),
                    GradientAdapter.createGradient("#ed6ea0", "#ec8c69", "#9be15d", "#00e3ae"),
                    GradientAdapter.createGradient("#cc208e", "#6713d2", "#b3ffab", "#12fff7"),
                    GradientAdapter.createGradient("#00dbde", "#FF6B95", "#fc00ff", "#ffafbd"),
                    GradientAdapter.createGradient("#616161", "#1a2a6c", "#fdbb2d", "#b21f1f"),
                    GradientAdapter.createGradient("#f83600", "#485563", "#fe8c00", "#ffafbd"),
                    GradientAdapter.createGradient("#00dbde", "#fc00ff", "#f9d423", "#ff4e50"),
                    GradientAdapter.createGradient("#0acffe", "#616161", "#495aff", "#9bc5c3"),
                    GradientAdapter.createGradient("#c31432", "#2b76b9", "#2cacd1", "#240b36"),
                    GradientAdapter.createGradient("#159957", "#155799", "#ed6ea0", "#ec8c69"),
                    GradientAdapter.createGradient("#884D80", "#6B8DD6", "#8E37D7", "#ec8c69"),
                    GradientAdapter.createGradient("#ff4b1f", "#ff9068", "#16bffd", "#cb3066"),
                    GradientAdapter.createGradient("#0099f7", "#f11712", "#5614b0", "#dbd65c"),
                    GradientAdapter.createGradient("#4da0b0", "#d39d38", "#fd746c", "#ff9068"),
                    GradientAdapter.createGradient("#7742B2", "#7742B2", "#F180FF", "#FD8BD9"),
                    GradientAdapter.createGradient("#A445B2", "#D41872", "#A445B2", "#FF0066"),
                    GradientAdapter.createGradient("#FF057C", "#7C64D5", "#4CC3FF", "#FFE6FA"),
                    GradientAdapter.createGradient("#f85032", "#fceabb", "#e73827", "#f8b500"),
                    GradientAdapter.createGradient("#dd1d23", "#3da40e", "#FF4081", "#8d06e1"),
                    GradientAdapter.createGradient("#ffa69e", "#5d4954", "#7C98B3", "#637081"),
                    GradientAdapter.createGradient("#A40606", "#380036", "#0CBABA", "#D98324"),
                    GradientAdapter.createGradient("#9890e3", "#0ba360", "#d09693", "#3cba92"),
                    GradientAdapter.createGradient("#ef5858", "#f4a858", "#ac46ec", "#4ce07e"),
                    GradientAdapter.createGradient("#aa4b6b", "#6b6b83", "#e73827", "#3b8d99"),
                    GradientAdapter.createGradient("#FF8C00", "#40E0D0", "#3b8d99", "#f8b500"),
                    GradientAdapter.createGradient("#00F260", "#0575E6", "#20002c", "#cbb4d4"),
                    GradientAdapter.createGradient("#7b4397", "#24FE41", "#FDFC47", "#dc2430"),
                    GradientAdapter.createGradient("#d53369", "#cbad6d", "#ffcc33", "#ffb347"),
                    GradientAdapter.createGradient("#00c6ff", "#0072ff", "#52c234", "#061700"),
                    GradientAdapter.createGradient("#8E0E00", "#BE5869", "#1F1C18", "#403A3E"),
                    GradientAdapter.createGradient("#56ab2f", "#DC281E", "#a8e063", "#F00000"),
                    GradientAdapter.createGradient("#fd1d1d", "#833ab4", "#fd1d1d", "#fcb045"),
                    GradientAdapter.createGradient("#12c2e9", "#c471ed", "#f64f59", "#f8b500"),
                    GradientAdapter.createGradient("#642B73", "#C6426E", "#06beb6", "#48b1bf"),
                    GradientAdapter.createGradient("#FFAFBD", "#4568DC", "#ffc3a0", "#4568DC"),
                    GradientAdapter.createGradient("#ee0979", "#4ca2cd", "#ff6a00", "#67B26F"),
                    GradientAdapter.createGradient("#666600", "#999966", "#50C9C3", "#96DEDA"),
                    GradientAdapter.createGradient("#00416A", "#799F0C", "#e73827", "#FFE000")
            };

            // prefsName names the preferences file; every
            // stored background key lives in this file.
            prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // This one editor handles every preference write in the class. Some writes use commit,
            // which is synchronous, and colorButton uses apply, which is asynchronous.
            prefsEditor = prefs.edit();
            // The launching intent must carry the "selectedImagePaths" extra. Without it the value
            // is null, addAll throws, and the outer catch skips the rest of the setup.
            selectedImagePaths = getIntent().getStringArrayListExtra("selectedImagePaths");
            allImagePaths.addAll(selectedImagePaths);
            canvasContainer = findViewById(ViewIds.canvasContainer);
            photoView = findViewById(ViewIds.photoView);
            mainLayout = findViewById(ViewIds.mainLayout);
            contentView = findViewById(ViewIds.contentView);
            imageContainer = findViewById(ViewIds.imageContainer);
            frameRecycler = findViewById(ViewIds.frameRecycler);
            layoutRecycler = findViewById(ViewIds.layoutRecycler);
            // The helper reports double taps back to this activity, which implements
            // OnDoubleClickListener.
            doubleClickHelper = new DoubleClickHelper(this);
            doubleClickHelper.setOnDoubleClickListener(this);
            aspectRatioAdapter = new AspectRatioAdapter(this);
            backgroundAdapter = new BackgroundAdapter(this);
            colorTabLayout = findViewById(ViewIds.colorTabLayout);
            borderTabLayout = findViewById(ViewIds.borderTabLayout);
            emojiTabLayout = findViewById(ViewIds.emojiTabLayout);
            backButton = findViewById(ViewIds.backButton);
            cropTabLayout = findViewById(ViewIds.cropTabLayout);
            stickerPanel = findViewById(ViewIds.stickerPanel);
            overlayToolLayout = findViewById(ViewIds.overlayToolLayout);
            shadowOptionsLayout = findViewById(ViewIds.shadowOptionsLayout);
            gradientTabLayout = findViewById(ViewIds.gradientTabLayout);
            dotOptionsLayout = findViewById(ViewIds.dotOptionsLayout);
            blurOptionsLayout = findViewById(ViewIds.blurOptionsLayout);
            mainPanel = findViewById(ViewIds.mainPanel);
            controlsLayout = findViewById(ViewIds.controlsLayout);
            frameOptionsPanel = findViewById(ViewIds.frameOptionsPanel);
            secondaryLayout = findViewById(ViewIds.secondaryLayout);
            textureOptionsLayout = findViewById(ViewIds.textureOptionsLayout);
            subOptionsLayout = findViewById(ViewIds.subOptionsLayout);
            subOptionsList = findViewById(ViewIds.subOptionsList);
            transformList = findViewById(ViewIds.transformList);
            adContainer = findViewById(ViewIds.adContainer);
            // The banner is built only when ads are enabled in the settings and ConnectionChecker
            // reports a connection. Otherwise the container is set to GONE so it takes up no
            // space.
            if (PhotoCollageApplication.getInstance().getSettings().isAdEnabled()) {
                if (ConnectionChecker.isOnline(getApplicationContext())) {
                    // View.post defers the work to the UI thread's queue. The ad is set up after
                    // onCreate returns.
                    adContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // Without an ad size from the ad manager, no banner is requested and
                            // the container is hidden.
                            if (PhotoCollageApplication.getInstance().getAdManager().getAdSize() != null) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
                                // The container's height is set to the banner height in pixels
                                // before the ad loads, so the layout does not jump when the banner
                                // appears.
                                params.height = PhotoCollageApplication.getInstance().getAdManager().getAdSize().getHeightInPixels(getApplicationContext());
                                adContainer.setLayoutParams(params);
                                adContainer.setBackgroundColor(getResources().getColor(ColorIds.adBackground));
                                adView = new AdView(EditorBaseActivity.this);
                                adView.setAdUnitId(getString(StyleIds.bannerAdUnitId));
                                adView.setAdSize(PhotoCollageApplication.getInstance().getAdManager().getAdSize());
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // The load callback can arrive after the user has left.
                                        // The banner is attached only while the activity is not
                                        // finishing, not changing configuration and not destroyed.
                                        if (!EditorBaseActivity.this.isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                            adContainer.removeAllViews();
                                            // The view is added while GONE, then the enter
                                            // animation starts and the view is made VISIBLE. The
                                            // banner appears through the animation instead of
                                            // popping in.
                                            adView.setVisibility(View.GONE);
                                            adContainer.addView(adView);
                                            Animation animation = AnimationUtils.loadAnimation(getBaseContext(), AnimIds.adEnter);
                                            animation.setStartOffset(0);
                                            adView.startAnimation(animation);
                                            adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Bundle extras = new Bundle();
                                // The "collapsible" network extra set to "bottom" asks AdMob for a
                                // collapsible banner anchored at the bottom edge.
                                extras.putString("collapsible", "bottom");
                                // The extras bundle is attached for the AdMob adapter class, which
                                // is the adapter that reads it.
                                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                                adView.loadAd(adRequest);
                            } else {
                                adContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
            actionLayout = findViewById(ViewIds.actionLayout);
            flagButton = findViewById(ViewIds.flagButton);
            colorButton = findViewById(ViewIds.colorButton);
            subtitleText = findViewById(ViewIds.subtitleText);
            stickerTabLayout = findViewById(ViewIds.stickerTabLayout);
            optionsLayout = findViewById(ViewIds.optionsLayout);
            colorPanelView = findViewById(ViewIds.colorPanelView);
            gradientPanelView = findViewById(ViewIds.gradientPanelView);
            filterPanelView = findViewById(ViewIds.filterPanelView);
            patternPanelView = findViewById(ViewIds.patternPanelView);
            textPanel = findViewById(ViewIds.textPanel);
            bottomList = findViewById(ViewIds.bottomList);
            confirmButton = findViewById(ViewIds.confirmButton);
            toolIcon = findViewById(ViewIds.toolIcon);
            previewPanel = findViewById(ViewIds.previewPanel);
            optionsPanel = findViewById(ViewIds.optionsPanel);
            stickerToolLayout = findViewById(ViewIds.stickerToolLayout);
            borderLayout = findViewById(ViewIds.borderLayout);
            extraLayout = findViewById(ViewIds.extraLayout);
            optionsBarLayout = findViewById(ViewIds.optionsBarLayout);
            doneButton = findViewById(ViewIds.doneButton);
            closeButton = findViewById(ViewIds.closeButton);
            aspectTabLayout = findViewById(ViewIds.aspectTabLayout);
            aspectRatioList = findViewById(ViewIds.aspectRatioList);
            tabLayout = findViewById(ViewIds.tabLayout);
            viewPager = findViewById(ViewIds.viewPager);
            actionButton = findViewById(ViewIds.actionButton);
            frameTabLayout = findViewById(ViewIds.frameTabLayout);
            moreButton = findViewById(ViewIds.moreButton);
            backgroundList = findViewById(ViewIds.backgroundList);
            cropLayout = findViewById(ViewIds.cropLayout);
            titleText = findViewById(ViewIds.titleText);
            doneIcon = findViewById(ViewIds.doneIcon);
            rightLayout = findViewById(ViewIds.rightLayout);
            leftLayout = findViewById(ViewIds.leftLayout);
            bottomRowLayout = findViewById(ViewIds.bottomRowLayout);
            stickerBarLayout = findViewById(ViewIds.stickerBarLayout);
            opacitySeek = findViewById(ViewIds.opacitySeek);
            shadowLayout = findViewById(ViewIds.shadowLayout);
            bottomPanel = findViewById(ViewIds.bottomPanel);
            sliderIcon = findViewById(ViewIds.sliderIcon);
            blurIcon = findViewById(ViewIds.blurIcon);
            blurSeek = findViewById(ViewIds.blurSeek);
            // The blur seek bar runs from 0 to 20.
            blurSeek.setMax(20);
            bottomList2 = findViewById(ViewIds.bottomList2);
            stickerLayout = findViewById(ViewIds.stickerLayout);
            secondTabLayout = findViewById(ViewIds.secondTabLayout);
            secondViewPager = findViewById(ViewIds.secondViewPager);
            overlayLayout = findViewById(ViewIds.overlayLayout);
            dismissButton = findViewById(ViewIds.dismissButton);
            stickerView = findViewById(ViewIds.stickerView);
            drawButton = findViewById(ViewIds.drawButton);
            textLayout = findViewById(ViewIds.textLayout);
            // The crop tab switches to the main panel with the dot options and color panel
            // showing. It anchors imageContainer below mainPanel, hides the other option panels
            // and the sub-list, and deselects any text sticker.
            cropTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = mainPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                    if (stickerBarLayout.getVisibility() == View.VISIBLE) {
                        ConstraintLayout.LayoutParams stickerBarLayoutParams = (ConstraintLayout.LayoutParams) stickerBarLayout.getLayoutParams();
                        imageLayoutParams.topToBottom = mainPanel.getId();
                        stickerBarLayout.setLayoutParams(stickerBarLayoutParams);
                    }
                    if (stickerBarLayout.getVisibility() == View.VISIBLE) {
                        stickerBarLayout.setVisibility(View.GONE);
                    }
                    if (stickerView != null) {
                        stickerView.setControlsVisible(false);
                        stickerView.deselectSticker();
                        stickerBarLayout.setVisibility(View.GONE);
                        stickerView.invalidate();
                    }

                    // Set before the panels change. In this class only this listener sets it.
                    returnedToMain = true;
                    secondaryLayout.setVisibility(View.VISIBLE);
                    frameOptionsPanel.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.GONE);
                    mainPanel.setVisibility(View.VISIBLE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    textPanel.setVisibility(View.GONE);
                    dotOptionsLayout.setVisibility(View.VISIBLE);
                    colorPanelView.setVisibility(View.VISIBLE);
                    blurOptionsLayout.setVisibility(View.GONE);
                    textureOptionsLayout.setVisibility(View.GONE);
                    gradientPanelView.setVisibility(View.GONE);
                    filterPanelView.setVisibility(View.GONE);
                    gradientTabLayout.setVisibility(View.GONE);
                    patternPanelView.setVisibility(View.GONE);
                    if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                        subOptionsLayout.setVisibility(View.GONE);
                    }
                }
            });
            // The back arrow opens the subclass's image picker instead of leaving the screen.
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePicker();
                }
            });

            // Shows the dot options and the color panel under mainPanel. Every other option panel
            // and the background sub-list are hidden.
            colorTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPanel.setVisibility(View.VISIBLE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    dotOptionsLayout.setVisibility(View.VISIBLE);
                    colorPanelView.setVisibility(View.VISIBLE);
                    gradientTabLayout.setVisibility(View.GONE);
                    filterPanelView.setVisibility(View.GONE);
                    blurOptionsLayout.setVisibility(View.GONE);
                    gradientPanelView.setVisibility(View.GONE);
                    textureOptionsLayout.setVisibility(View.GONE);
                    patternPanelView.setVisibility(View.GONE);
                    filterPanelView.setVisibility(View.GONE);
                    patternPanelView.setVisibility(View.GONE);
                    if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                        subOptionsLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Shows the gradient tab and the filter panel under mainPanel and hides the other
            // option panels. The background sub-list is left as it is.
            borderTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPanel.setVisibility(View.VISIBLE);
                    gradientTabLayout.setVisibility(View.VISIBLE);
                    filterPanelView.setVisibility(View.VISIBLE);
                    dotOptionsLayout.setVisibility(View.GONE);
                    colorPanelView.setVisibility(View.GONE);
                    blurOptionsLayout.setVisibility(View.GONE);
                    gradientPanelView.setVisibility(View.GONE);
                    textureOptionsLayout.setVisibility(View.GONE);
                    patternPanelView.setVisibility(View.GONE);
                }
            });
            // Shows the texture options and the pattern panel under mainPanel and hides the
            // others. The background sub-list is left as it is.
            emojiTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPanel.setVisibility(View.VISIBLE);
                    textureOptionsLayout.setVisibility(View.VISIBLE);
                    patternPanelView.setVisibility(View.VISIBLE);
                    dotOptionsLayout.setVisibility(View.GONE);
                    gradientTabLayout.setVisibility(View.GONE);
                    blurOptionsLayout.setVisibility(View.GONE);
                    colorPanelView.setVisibility(View.GONE);
                    filterPanelView.setVisibility(View.GONE);
                    blurOptionsLayout.setVisibility(View.GONE);
                    gradientPanelView.setVisibility(View.GONE);
                }
            });
            // Restores the panels that the sub-list replaced, using the same single-image and
            // multi-image split as onBackPressed. It then applies the stored background again and
            // writes nothing to preferences.
            flagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedImagePaths.size() == 1) {
                        mainPanel.setVisibility(View.VISIBLE);
                        frameTabLayout.setVisibility(View.VISIBLE);
                        secondaryLayout.setVisibility(View.GONE);
                        actionLayout.setVisibility(View.GONE);
                        if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                            subOptionsLayout.setVisibility(View.GONE);
                        }
                        controlsLayout.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = mainPanel.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                    } else {
                        secondaryLayout.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                            subOptionsLayout.setVisibility(View.GONE);
                        }
                        controlsLayout.setVisibility(View.VISIBLE);
                        frameTabLayout.setVisibility(View.GONE);
                    }

                    // This reapply step matches the one in onBackPressed. The flag comes from
                    // preferences, but the index is the in-memory colorPosition, which colorButton
                    // keeps equal to the stored "colorPosition" value.
                    currentFlag = prefs.getString("flag", "");
                    if (currentFlag.equals("")) {
                        applyColorWhite(colorPosition);
                    }
                    if (currentFlag.equals("blur image")) {
                        originalBitmap = blurBitmap;
                        applyBlurBackground(originalBitmap, blurRadius);
                    }
                    if (currentFlag.equals("color white")) {
                        applyColorWhite(colorPosition);
                    }
                    if (currentFlag.equals("flag1 color")) {
                        flagPrefix = "flag1 ";
                        applyFlag1Color(colorPosition);
                    }
                    if (currentFlag.equals("flag3 pattern")) {
                        applyFlag3Pattern(colorPosition);
                        flagPrefix = "flag3 ";
                    }
                    if (currentFlag.equals("flag2 gradient")) {
                        flagPrefix = "flag2 ";
                        applyFlag2Gradient(colorPosition);
                    }
                    if (currentFlag.equals("flag4 lovepattern")) {
                        applyFlag4LovePattern(colorPosition);
                        flagPrefix = "flag4 ";
                    }
                    if (currentFlag.equals("flag5 thanksgiving")) {
                        applyFlag5Thanksgiving(colorPosition);
                        flagPrefix = "flag5 ";
                    }
                    if (currentFlag.equals("flag6 fruit")) {
                        applyFlag6Fruit(colorPosition);
                        flagPrefix = "flag6 ";
                    }
                    if (currentFlag.equals("flag7 halloween")) {
                        applyFlag7Halloween(colorPosition);
                        flagPrefix = "flag7 ";
                    }
                    if (currentFlag.equals("flag8 xmas")) {
                        applyFlag8Xmas(colorPosition);
                        flagPrefix = "flag8 ";
                    }
                    if (currentFlag.equals("flag9 artistic")) {
                        applyFlag9Artistic(colorPosition);
                        flagPrefix = "flag9 ";
                        applied = false;
                    }
                    if (currentFlag.equals("flag10 dot")) {
                        applyFlag10Dot(colorPosition);
                        flagPrefix = "flag10 ";
                    }
                    if (currentFlag.equals("flag11 emoji")) {
                        applyFlag11Emoji(colorPosition);
                        flagPrefix = "flag11 ";
                    }
                    if (currentFlag.equals("flag12 texture")) {
                        applyFlag12Texture(colorPosition);
                        flagPrefix = "flag12 ";
                    }
                    if (currentFlag.equals("flag13 unicorn")) {
                        applyFlag13Unicorn(colorPosition);
                        flagPrefix = "flag13 ";
                    }
                    if (currentFlag.equals("flag14 abstract")) {
                        applyFlag14Abstract(colorPosition);
                        flagPrefix = "flag14 ";
                    }
                }
            });

            // Shows the panels that sat behind the sub-list, then commits the previewed
            // background. flagIndex picks which index field becomes colorPosition and which flag
            // string is built. The result is written under "colorPosition", "backgroundpost",
            // "previousFlagString" and "flag", and the option list is refreshed.
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedImagePaths.size() == 1) {
                        mainPanel.setVisibility(View.VISIBLE);
                        frameTabLayout.setVisibility(View.VISIBLE);
                        secondaryLayout.setVisibility(View.GONE);
                        actionLayout.setVisibility(View.GONE);
                        if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                            subOptionsLayout.setVisibility(View.GONE);
                        }
                        controlsLayout.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = mainPanel.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                    } else {
                        secondaryLayout.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                            subOptionsLayout.setVisibility(View.GONE);
                        }
                        controlsLayout.setVisibility(View.VISIBLE);
                        frameTabLayout.setVisibility(View.GONE);
                    }

                    // Commit the background chosen in the sub options
                    currentFlag = prefs.getString("flag", "");
                    // White always uses the flag "color white". colorPosition is not changed here,
                    // so a stored white background keeps whatever index was stored before it.
                    if (flagIndex == 0) {
                        previousFlagString = currentFlag;
                        savedColorIndex = colorPosition;
                        currentFlag = "color white";
                        blendLevel = 0;
                        savedBackgroundPost = backgroundPost;
                        backgroundPost = selectedIndex;
                        applied = false;
                    }
                    // Example: clicking color 5 sets colorIndex to 5, then the commit sets
                    // colorPosition to 5, the flag to "flag1 color" and backgroundPost to 3, the
                    // option that opened the color list.
                    if (flagIndex == 1) {
                        previousFlagString = currentFlag;
                        savedColorIndex = colorPosition;
                        colorIndexBackup = colorIndex;
                        currentFlag = flagPrefix.concat("color");
                        savedBackgroundPost = backgroundPost;
                        // The check passes when flagPrefix is "flag1 ", which the color-list click
                        // sets together with flagIndex 1. With any other prefix, colorPosition and
                        // backgroundPost keep their old values.
                        if (currentFlag.equals("flag1 color")) {
                            colorPosition = colorIndexBackup;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 10;
                        applied = false;
                    }
                    // For a gradient, colorPosition comes from gradientIndex, the last gradient
                    // position clicked. It is -1 if none was clicked.
                    if (flagIndex == 2) {
                        previousFlagString = currentFlag;
                        savedColorIndex = colorPosition;
                        savedBackgroundPost = backgroundPost;
                        savedGradientIndex = gradientIndex;
                        currentFlag = flagPrefix.concat("gradient");
                        if (currentFlag.equals("flag2 gradient")) {
                            colorPosition = savedGradientIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 20;
                        applied = false;
                    }
                    // Branches 3 to 14 follow one pattern. They build "flagN kind" from
                    // flagPrefix, and when it matches their own kind they take patternIndex as
                    // colorPosition and selectedIndex as backgroundPost. Because patternIndex is
                    // shared, it holds the position from whichever image list was clicked last.
                    if (flagIndex == 3) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("pattern");
                        if (currentFlag.equals("flag3 pattern")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 4) {
                        previousFlagString = currentFlag;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("lovepattern");
                        savedBackgroundPost = backgroundPost;
                        if (currentFlag.equals("flag4 lovepattern")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 5) {
                        previousFlagString = currentFlag;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("thanksgiving");
                        savedBackgroundPost = backgroundPost;
                        if (currentFlag.equals("flag5 thanksgiving")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    // Unlike the pattern, lovely and thanksgiving branches, this branch also
                    // stores the old colorPosition in savedColorIndex.
                    if (flagIndex == 6) {
                        previousFlagString = currentFlag;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        savedBackgroundPost = backgroundPost;
                        currentFlag = flagPrefix.concat("fruit");
                        if (currentFlag.equals("flag6 fruit")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 7) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("halloween");
                        if (currentFlag.equals("flag7 halloween")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 8) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("xmas");
                        if (currentFlag.equals("flag8 xmas")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 9) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("artistic");
                        if (currentFlag.equals("flag9 artistic")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 10) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("dot");
                        if (currentFlag.equals("flag10 dot")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 11) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("emoji");
                        if (currentFlag.equals("flag11 emoji")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 12) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedColorIndex = colorPosition;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("texture");
                        if (currentFlag.equals("flag12 texture")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    // The unicorn branch does not update savedColorIndex.
                    if (flagIndex == 13) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("unicorn");
                        if (currentFlag.equals("flag13 unicorn")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    if (flagIndex == 14) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        savedPatternIndex = patternIndex;
                        currentFlag = flagPrefix.concat("abstract");
                        if (currentFlag.equals("flag14 abstract")) {
                            colorPosition = savedPatternIndex;
                            backgroundPost = selectedIndex;
                        }
                        // Compares against a savedColorIndex left by an earlier commit, because
                        // this branch does not update it. Example: savedColorIndex is 0 and
                        // abstract item 0 is committed. colorPosition becomes 0, matches, and
                        // backgroundPost goes back to the value it had before this commit.
                        if (colorPosition == savedColorIndex) {
                            backgroundPost = savedBackgroundPost;
                        }
                        blendLevel = 30;
                        applied = false;
                    }
                    // Blur always stores position 0. The rule below then turns backgroundPost into
                    // 1.
                    if (flagIndex == 15) {
                        previousFlagString = currentFlag;
                        savedBackgroundPost = backgroundPost;
                        currentFlag = "blur image";
                        colorPosition = 0;
                        backgroundPost = selectedIndex;
                    }

                    // The position-0 override applies only to white and blur. Committing item 0 of
                    // a pattern keeps backgroundPost equal to selectedIndex, for example 5 for the
                    // pattern list.
                    if (colorPosition == 0) {
                        if (currentFlag.equals("color white")) {
                            backgroundPost = 2;
                        } else if (currentFlag.equals("blur image")) {
                            backgroundPost = 1;
                        }
                    }

                    // apply queues an asynchronous write. The in-memory editor state changes at
                    // once, so the next getString on prefs already sees the new flag.
                    prefsEditor.putInt("colorPosition", colorPosition);
                    prefsEditor.putInt("backgroundpost", backgroundPost);
                    prefsEditor.putString("previousFlagString", previousFlagString);
                    prefsEditor.putString("flag", currentFlag);
                    prefsEditor.apply();
                    // Refreshes the option list so each bound item is drawn again against the
                    // newly committed state.
                    backgroundAdapter.notifyDataSetChanged();
                }
            });
            // Shows the blur options and the gradient panel, hides the other option panels, and
            // clears the text sticker selection and handles.
            stickerTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerView.setControlsVisible(false);
                    stickerView.deselectSticker();
                    blurOptionsLayout.setVisibility(View.VISIBLE);
                    gradientPanelView.setVisibility(View.VISIBLE);
                    gradientTabLayout.setVisibility(View.GONE);
                    filterPanelView.setVisibility(View.GONE);
                    colorPanelView.setVisibility(View.GONE);
                    dotOptionsLayout.setVisibility(View.GONE);
                    textureOptionsLayout.setVisibility(View.GONE);
                    patternPanelView.setVisibility(View.GONE);
                    if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                        subOptionsLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Opens the aspect ratio tab under mainPanel and hides the options rows. Each click
            // attaches a new horizontal layout manager and the shared aspectRatioAdapter to the
            // list.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerBarLayout.setVisibility(View.GONE);
                    stickerView.deselectSticker();
                    stickerView.invalidate();
                    mainPanel.setVisibility(View.VISIBLE);
                    aspectTabLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    secondaryLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.GONE);
                    optionsBarLayout.setVisibility(View.GONE);
                    optionsPanel.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = mainPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                    // setHasFixedSize tells the RecyclerView that adapter changes do not change
                    // its own size, so it can skip a full relayout.
                    aspectRatioList.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(EditorBaseActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    aspectRatioList.setLayoutManager(layoutManager);
                    aspectRatioList.setAdapter(aspectRatioAdapter);
                }
            });
            // Closes the aspect ratio tab back to the options panel and bar, with imageContainer
            // anchored below optionsBarLayout.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        stickerBarLayout.setVisibility(View.GONE);
                        stickerView.deselectSticker();
                        stickerView.invalidate();
                        aspectTabLayout.setVisibility(View.GONE);
                        optionsPanel.setVisibility(View.VISIBLE);
                        mainPanel.setVisibility(View.GONE);
                        optionsBarLayout.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = optionsBarLayout.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                        optionsLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the frame tab under mainPanel. It shows the background option list with a new
            // horizontal layout manager and the shared backgroundAdapter, which subOptionsList
            // also uses.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mainPanel.setVisibility(View.VISIBLE);
                        stickerBarLayout.setVisibility(View.GONE);
                        stickerView.deselectSticker();
                        stickerView.invalidate();
                        optionsLayout.setVisibility(View.GONE);
                        frameTabLayout.setVisibility(View.VISIBLE);
                        optionsPanel.setVisibility(View.GONE);
                        secondaryLayout.setVisibility(View.GONE);
                        actionLayout.setVisibility(View.GONE);
                        optionsBarLayout.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = mainPanel.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                        backgroundList.setHasFixedSize(true);
                        backgroundList.setLayoutManager(new LinearLayoutManager(EditorBaseActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        backgroundList.setAdapter(backgroundAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Closes the frame tab back to the options panel and bar. This is the same end state
            // as the frame tab branch of onBackPressed.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        stickerBarLayout.setVisibility(View.GONE);
                        stickerView.deselectSticker();
                        stickerView.invalidate();
                        frameTabLayout.setVisibility(View.GONE);
                        optionsPanel.setVisibility(View.VISIBLE);
                        optionsBarLayout.setVisibility(View.VISIBLE);
                        mainPanel.setVisibility(View.GONE);
                        optionsLayout.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = optionsBarLayout.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tapping the action row returns to the frame options panel. imageContainer is
            // anchored below it, mainPanel and every option sub-panel are hidden, and any text
            // sticker is deselected.
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                        imageLayoutParams.topToBottom = frameOptionsPanel.getId();
                        imageContainer.setLayoutParams(imageLayoutParams);
                        optionsLayout.setVisibility(View.VISIBLE);
                        mainPanel.setVisibility(View.GONE);
                        secondaryLayout.setVisibility(View.GONE);
                        dotOptionsLayout.setVisibility(View.GONE);
                        frameOptionsPanel.setVisibility(View.VISIBLE);
                        gradientTabLayout.setVisibility(View.GONE);
                        blurOptionsLayout.setVisibility(View.GONE);
                        textureOptionsLayout.setVisibility(View.GONE);
                        if (subOptionsLayout.getVisibility() == View.VISIBLE) {
                            subOptionsLayout.setVisibility(View.GONE);
                        }
                        controlsLayout.setVisibility(View.GONE);
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.deselectSticker();
                            stickerBarLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Leaves the screen straight away. It resets the stored background to white just as
            // the last branch of onBackPressed does, but it does not clear the bitmap cache or the
            // cell list; onDestroy clears those.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        prefsEditor.putString("flag", "color white");
                        prefsEditor.remove("colorPosition");
                        prefsEditor.putInt("backgroundpost", 2);
                        // commit finishes writing before finish is called, so the reset is stored
                        // even if the process ends soon after.
                        prefsEditor.commit();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The dismiss button hides the overlay. The null check means a layout without an
            // overlay view does nothing here.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                }
            });
            // loadAllLayouts must leave at least one FrameGroup in layoutList; index 0 becomes
            // the starting layout. If the scan fails, layoutList stays the empty list created
            // above, get(0) throws, and the outer catch skips all remaining setup.
            loadAllLayouts();
            // The group at index 0 becomes the active layout. Its cells receive image paths before
            // the adapter draws it.
            currentGroup = layoutList.get(0);
            currentGroup.setActive(true);
            if (selectedImagePaths != null) {
                // Cells are filled in order until either the images or the cells run out. Example:
                // three images and a two-cell layout give min(3, 2) = 2, so the third path is not
                // placed here.
                int imageLength = Math.min(selectedImagePaths.size(), currentGroup.getItems().size());
                for (int i = 0; i < imageLength; i++) {
                    currentGroup.getItems().get(i).imagePath = selectedImagePaths.get(i);
                }
            }
            // The adapter shows every layout in layoutList. This activity receives its item clicks
            // through onItemClick.
            frameAdapter = new FrameAdapter(layoutList, this, this);
            frameRecycler.setHasFixedSize(true);
            frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            frameRecycler.setAdapter(frameAdapter);
            // With a single image, the frame choice panel is hidden and the photo sits directly
            // under the options panel.
            if (selectedImagePaths.size() == 1) {
                frameOptionsPanel.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                imageLayoutParams.topToBottom = optionsPanel.getId();
                imageContainer.setLayoutParams(imageLayoutParams);
            }
            layoutRecycler.setHasFixedSize(true);
            layoutRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The same aspectRatioAdapter object is also attached to aspectRatioList by
            // doneButton, so both lists show the same items.
            layoutRecycler.setAdapter(aspectRatioAdapter);
            subOptionsList.setHasFixedSize(true);
            subOptionsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // subOptionsList and the list opened by actionButton share backgroundAdapter, so
            // notifyDataSetChanged refreshes both.
            subOptionsList.setAdapter(backgroundAdapter);
            transformAdapter = new TransformAdapter(this);
            bottomList.setHasFixedSize(true);
            bottomList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            bottomList.setAdapter(transformAdapter);
            // Before the first layout pass the container's size is 0. This listener waits for real
            // dimensions, computes scale, applies the starting layout and then removes itself so
            // later passes do not repeat the work.
            canvasContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The scale depends on the measured width and height of canvasContainer,
                        // and applyLayout runs after it is set.
                        scale = ImageUtils.calculateOutputScaleFactor(canvasContainer.getWidth(), canvasContainer.getHeight());
                        applyLayout(currentGroup);
                        // Removal happens only after applyLayout succeeds. If applyLayout throws,
                        // the listener stays registered and tries again on the next layout pass.
                        canvasContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // An aspect ratio click records the position and applies the current layout again. In
            // single-image mode it also sets singleImageMode first.
            aspectRatioAdapter.setOnItemClickListener(new OnBackgroundClickListener() {
                @Override
                public void onBackgroundClick(View view, int position) {
                    clickedIndex = position;
                    if (selectedImagePaths.size() == 1) {
                        singleImageMode = true;
                    }
                    applyLayout(currentGroup);
                }
            });
            // Options 0 to 2 act at once: 0 opens the gallery, 1 applies blur and 2 applies plain
            // white. Options 3 to 16 open a sub-list whose item click previews a background. Only
            // colorButton makes a previewed choice permanent. Values above 16 do nothing.
            backgroundAdapter.setOnBackgroundClickListener(new OnBackgroundClickListener() {
                @Override
                public void onBackgroundClick(View view, final int option) {
                    try {
                        // option is final, so each item listener created below captures the option
                        // that opened its list and copies it into selectedIndex when an item is
                        // clicked.
                        switch (option) {
                            case 0:
                                // Records the stored flag and backgroundpost before marking the
                                // gallery choice. The picker is opened before this bookkeeping
                                // runs.
                                galleryOpened = true;
                                openImagePicker();
                                previousFlagString = prefs.getString("flag", "");
                                savedBackgroundPost = prefs.getInt("backgroundpost", -1);
                                selectedIndex = option;
                                currentFlag = "gallery image";
                                backgroundPost = option;
                                // -1 is stored right away as the pending-gallery marker. The
                                // earlier value stays in savedBackgroundPost, and the stored
                                // "flag" is left unchanged.
                                prefsEditor.putInt("backgroundpost", -1).commit();
                                break;
                            case 1:
                                // Blur is applied and its flag stored straight away, without
                                // waiting for colorButton. flagIndex 15 makes a later commit keep
                                // blur with position 0.
                                applyBlurImage();
                                flagIndex = 15;
                                selectedIndex = option;
                                // Runs after applyBlurImage, so blurBitmap gets whatever
                                // originalBitmap refers to once the hook has finished.
                                blurBitmap = originalBitmap;
                                backgroundPost = option;
                                prefsEditor.putString("flag", "blur image").commit();
                                prefsEditor.putInt("backgroundpost", backgroundPost).commit();
                                break;
                            case 2:
                                // Unlike blur, plain white does not store "flag" here; only
                                // "backgroundpost" is written. The flag becomes "color white" only
                                // when colorButton commits with flagIndex 0.
                                flagIndex = 0;
                                applyColorWhite(colorPosition);
                                applied = false;
                                selectedIndex = option;
                                backgroundPost = option;
                                prefsEditor.putInt("backgroundpost", option).commit();
                                break;
                            case 3:
                                // Every sub-list option rebuilds its adapter and layout manager
                                // each time it is opened. This drops any scroll position from
                                // earlier visits and attaches a fresh item listener.
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                colorAdapter = new ColorAdapter(getApplicationContext(), colorValues);
                                transformList.setAdapter(colorAdapter);
                                subtitleText.setText("Colors");
                                // A color click sets colorIndex, the "flag1 " prefix and flagIndex
                                // 1 together and previews the color. colorButton needs all three
                                // in place to commit a solid color.
                                colorAdapter.setOnColorClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            colorIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag1 ";
                                            flagIndex = 1;
                                            applyFlag1Color(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            // The cases from here to 16 follow the color case with different data.
                            // Example: option 5 opens patternIds, and a click sets patternIndex,
                            // flagPrefix "flag3 " and flagIndex 3 (5 minus 2), then calls
                            // applyFlag3Pattern.
                            case 4:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                gradientAdapter = new GradientAdapter(getApplicationContext());
                                transformList.setAdapter(gradientAdapter);
                                subtitleText.setText("Gradient");
                                gradientAdapter.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            gradientIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag2 ";
                                            flagIndex = 2;
                                            applyFlag2Gradient(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 5:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                patternAdapter = new PatternAdapter(getApplicationContext(), patternIds);
                                transformList.setAdapter(patternAdapter);
                                subtitleText.setText("Patterns");
                                patternAdapter.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag3 ";
                                            flagIndex = 3;
                                            applyFlag3Pattern(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 6:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                lovelyAdapter = new LovePatternAdapter(getApplicationContext(), loveIds);
                                transformList.setAdapter(lovelyAdapter);
                                subtitleText.setText("Lovely");
                                lovelyAdapter.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag4 ";
                                            flagIndex = 4;
                                            applyFlag4LovePattern(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 7:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                thanksgivingAdapter = new ThanksgivingAdapter(getApplicationContext(), thanksgivingIds);
                                transformList.setAdapter(thanksgivingAdapter);
                                subtitleText.setText("Thanksgiving");
                                thanksgivingAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag5 ";
                                            flagIndex = 5;
                                            applyFlag5Thanksgiving(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 8:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                fruitAdapter = new FruitAdapter(getApplicationContext(), fruitIds);
                                transformList.setAdapter(fruitAdapter);
                                subtitleText.setText("Fruits");
                                fruitAdapter.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag6 ";
                                            flagIndex = 6;
                                            applyFlag6Fruit(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 9:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                halloweenAdapter = new HalloweenAdapter(getApplicationContext(), halloweenIds);
                                transformList.setAdapter(halloweenAdapter);
                                subtitleText.setText("Halloween");
                                halloweenAdapter.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag7 ";
                                            flagIndex = 7;
                                            applyFlag7Halloween(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 10:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                xmasAdapter = new XmasAdapter(getApplicationContext(), xmasIds);
                                transformList.setAdapter(xmasAdapter);
                                subtitleText.setText("Xmas");
                                xmasAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag8 ";
                                            flagIndex = 8;
                                            applyFlag8Xmas(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 11:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                artisticAdapter = new ArtisticAdapter(getApplicationContext(), artisticIds);
                                transformList.setAdapter(artisticAdapter);
                                subtitleText.setText("Artistic");
                                artisticAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag9 ";
                                            flagIndex = 9;
                                            applyFlag9Artistic(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 12:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                dotAdapter = new DotAdapter(getApplicationContext(), dotIds);
                                transformList.setAdapter(dotAdapter);
                                subtitleText.setText("Dot");
                                dotAdapter.setOnDotClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag10 ";
                                            flagIndex = 10;
                                            applyFlag10Dot(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 13:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                emojiAdapter = new EmojiAdapter(getApplicationContext(), emojiIds);
                                transformList.setAdapter(emojiAdapter);
                                subtitleText.setText("Emoji");
                                emojiAdapter.setOnEmojiClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag11 ";
                                            flagIndex = 11;
                                            applyFlag11Emoji(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 14:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                textureAdapter = new TextureAdapter(getApplicationContext(), textureIds);
                                transformList.setAdapter(textureAdapter);
                                subtitleText.setText("Texture");
                                textureAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag12 ";
                                            flagIndex = 12;
                                            applyFlag12Texture(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 15:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                unicornAdapter = new UnicornAdapter(getApplicationContext(), unicornIds);
                                transformList.setAdapter(unicornAdapter);
                                subtitleText.setText("Unicorn");
                                unicornAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag13 ";
                                            flagIndex = 13;
                                            applyFlag13Unicorn(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 16:
                                setupSingleImageLayout();
                                transformList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                                abstractAdapter = new AbstractAdapter(getApplicationContext(), abstractIds);
                                transformList.setAdapter(abstractAdapter);
                                subtitleText.setText("Abstract");
                                abstractAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        try {
                                            patternIndex = position;
                                            selectedIndex = option;
                                            flagPrefix = "flag14 ";
                                            flagIndex = 14;
                                            applyFlag14Abstract(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees what the screen held. It clears the shared bitmap cache, removes and destroys the
     * banner, empties the static cell list and deletes both temporary folders.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs outside the try, so an exception here would skip the rest of the cleanup.
        BitmapCache.getInstance().clear();

        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }

            // The banner is destroyed and the field set to null, so a second call does not reach
            // the same AdView.
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CollageLayout.stickerViews != null) {
            CollageLayout.stickerViews.clear();
        }
        // Both folder fields are still null if onCreate failed before setting them.
        // deleteRecursively catches the NullPointerException that results.
        deleteRecursively(filterDir);
        deleteRecursively(cropDir);
    }

    /**
     * Brings back panels left INVISIBLE, choosing by single-image or multi-image mode, then resets
     * the shared quick action menu. Panels that are GONE or VISIBLE are left as they are. In each
     * mode only the first matching branch runs.
     */
    protected void restoreLayoutState() {
        try {
            // In single-image mode mainPanel is checked before optionsPanel. When both are
            // INVISIBLE, only mainPanel comes back on this call.
            if (selectedImagePaths.size() == 1) {
                if (mainPanel.getVisibility() == View.INVISIBLE) {
                    mainPanel.setVisibility(View.VISIBLE);
                } else if (optionsPanel.getVisibility() == View.INVISIBLE) {
                    optionsPanel.setVisibility(View.VISIBLE);
                    if (optionsBarLayout.getVisibility() == View.INVISIBLE) {
                        optionsBarLayout.setVisibility(View.VISIBLE);
                    }
                    frameOptionsPanel.setVisibility(View.GONE);
                }
            } else {
                // In multi-image mode the frame options panel comes back with imageContainer
                // anchored below it and the bottom panel hidden. If instead mainPanel is
                // INVISIBLE, mainPanel comes back and the bottom panel is shown only if it was
                // INVISIBLE.
                if (frameOptionsPanel.getVisibility() == View.INVISIBLE) {
                    frameOptionsPanel.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = frameOptionsPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                    bottomPanel.setVisibility(View.GONE);
                } else if (mainPanel.getVisibility() == View.INVISIBLE) {
                    if (bottomPanel.getVisibility() == View.INVISIBLE) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    imageLayoutParams.topToBottom = mainPanel.getId();
                    imageContainer.setLayoutParams(imageLayoutParams);
                    optionsLayout.setVisibility(View.GONE);
                    mainPanel.setVisibility(View.VISIBLE);
                }
            }
            // quickActionMenu is a static member of CollageLayout. If it is null, the exception is
            // caught below and only printed.
            CollageLayout.quickActionMenu.setAnimStyle(4);
            CollageLayout.quickActionMenu.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the active layout to the group tapped in frameAdapter. It fills the group's empty
     * cells from selectedImagePaths by index, marks the old and new groups, refreshes the list and
     * applies the new layout.
     */
    @Override
    public void onItemClick(FrameGroup group) {
        try {
            // The previous group is marked inactive before the switch, so at most one group shows
            // as active in the adapter.
            currentGroup.setActive(false);
            int imageLength = Math.min(selectedImagePaths.size(), group.getItems().size());
            for (int i = 0; i < imageLength; i++) {
                FrameItem frameItem = group.getItems().get(i);
                // Only a null or empty path is filled. Cells that already have an image keep it,
                // such as one set on an earlier visit to this group. Example: cell 1 holds a path
                // and cell 0 is empty, so only cell 0 gets selectedImagePaths.get(0).
                if (frameItem.imagePath == null || frameItem.imagePath.length() < 1) {
                    frameItem.imagePath = selectedImagePaths.get(i);
                }
            }
            // currentGroup is updated before applyLayout, so the layout callbacks and later aspect
            // ratio clicks work on the newly chosen group.
            currentGroup = group;
            group.setActive(true);
            frameAdapter.notifyDataSetChanged();
            applyLayout(group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by background option 1 just before blurBitmap takes the value of originalBitmap.
     */
    protected abstract void applyBlurImage();

    /**
     * Called by the first layout callback, by every aspect ratio click and by onItemClick, always
     * with the group that is currently active.
     */
    protected abstract void applyLayout(FrameGroup group);

    /**
     * Receives a position in colorValues, either from a color click or from colorPosition when the
     * stored "flag1 color" background is applied again.
     */
    protected abstract void applyFlag1Color(int position);

    /**
     * Supplies the layout that onCreate sets as the content view. The layout must contain every
     * ViewIds entry that onCreate looks up.
     */
    protected abstract int getLayoutResId();

    /**
     * Returns the live static list, not a copy, so changes made by the caller are seen by every
     * user of allImagePaths.
     */
    public ArrayList getAllImagePaths() {
        return allImagePaths;
    }

    /**
     * Receives a position in abstractIds, from a click in the abstract list or from the stored
     * colorPosition.
     */
    protected abstract void applyFlag14Abstract(int position);

    protected abstract void applyFlag9Artistic(int position);

    /**
     * Used only when a stored "blur image" flag is applied again. It receives the restored
     * blurBitmap and blurRadius.
     */
    protected abstract void applyBlurBackground(Bitmap bitmap, int blurRadius);

    /**
     * Called with the current colorPosition when white is chosen and when white is applied again,
     * including when no flag has been stored yet.
     */
    protected abstract void applyColorWhite(int position);

    protected abstract void applyFlag10Dot(int position);

    protected abstract void applyFlag11Emoji(int position);

    protected abstract void applyFlag6Fruit(int position);

    /**
     * Receives the position clicked in the GradientAdapter list, or the stored colorPosition when
     * "flag2 gradient" is applied again.
     */
    protected abstract void applyFlag2Gradient(int position);

    protected abstract void applyFlag7Halloween(int position);

    protected abstract void applyFlag4LovePattern(int position);

    /**
     * Receives a position in patternIds, from a click in the pattern list or from the stored
     * colorPosition.
     */
    protected abstract void applyFlag3Pattern(int position);

    protected abstract void applyFlag12Texture(int position);

    protected abstract void applyFlag5Thanksgiving(int position);

    protected abstract void applyFlag13Unicorn(int position);

    protected abstract void applyFlag8Xmas(int position);

    /**
     * Called by the back arrow and by background option 0. In the option 0 case, the
     * pending-gallery bookkeeping runs after this call returns.
     */
    protected abstract void openImagePicker();
}
