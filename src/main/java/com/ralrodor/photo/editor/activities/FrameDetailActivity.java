package com.ralrodor.photo.editor.activities;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ralrodor.photo.editor.DiscreteSeekBar;
import com.ralrodor.photo.editor.PhotoCollageApplication;
import com.ralrodor.photo.editor.cropAction.CropImage;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.handShapeCrop.Image_Selection_From_Gallery;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropImageActivity;
import com.ralrodor.photo.editor.sharing.ShareActivity;
import com.ralrodor.photo.editor.textStickerView.StickerViewString;

import app.picker.FourthGridFragment;
import app.picker.GalleryFragment;
import app.picker.GalleryFragmentFive;
import app.picker.GalleryFragmentFour;
import app.picker.GalleryFragmentSeven;
import app.picker.GalleryFragmentSix;
import app.picker.GalleryFragmentThree;
import app.picker.GalleryFragmentTwo;
import app.picker.OnItemClickListener;
import app.picker.SecondGridFragment;
import app.picker.SpacingDecoration;
import app.picker.ThirdGridFragment;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.ImageFiles;
import app.res.LayoutIds;
import app.res.PhotoRemoveListener;
import app.res.PickModeStore;
import app.res.StorageUtils;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import app.filter.adapters.BitmapAdapter;
import app.filter.adapters.FrameAdapter;
import app.filter.adapters.OptionAdapter;

import app.image.CollageLayout;
import app.image.FrameGroup;
import app.image.FrameItem;
import app.image.ImageUtils;
import app.image.PathUtils;
import app.listeners.OnBackgroundClickListener;
import app.widget.EditImageView;

import sticker.StickerItem;
import blend.BlendHelper;
import blend.BlendModes;
import blend.PixelBuffer;
import butterknife.ButterKnife;
import filters.FilterFactory;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import listeners.OnBitmapClickListener;
import model.MediaObject;
import overlay.OverlayTextView;
import quickaction.QuickActionMenu;
import shapes.ShapeImages;
import sticker.BitmapSticker;
import sticker.TextStickerEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener,
        EditImageView.OnImageClickListener, ShapeCropAdapter.OnShapeSelectedListener,
        OverlayTextView.OnTextEventListener, EditTextBackEvent.OnBackListener, EditImageView.OnImageActionListener,
        OnItemClickListener, OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener,
        OptionAdapter.BackgroundSelectListener {

    /**
     * These are the upper limits that border width and spacing are scaled against to fit the
     * 0..300 seek bars.
     * These four values are static, so every instance shares them. Each onCreate overwrites them.
     */
    private static float borderWidthMax;
    private static float borderSpacingMax;
    private static float borderWidthDefault;
    private static float borderSpacingDefault;
    /**
     * Written from the display metrics in onCreate and public static, so any reader sees the size
     * recorded by the most recently created instance.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static, so it is shared by every instance and kept across activity recreation for the life
     * of the process. The resourceMap values are matched as image paths in startCrop.
     * deletedIndexes and resourceMap are static, so they are shared by every instance of this
     * activity and outlive any one of them.
     */
    public static HashMap<Integer, Integer> deletedIndexes = new HashMap<>();
    /**
     * Key: an entry of allImagePaths; value: the file of its cropped or edited copy, put by
     * replacePhoto and the request-100 result. saveFramePhotos decodes the value instead of the
     * key, applyTexture passes it to the filter, and onDelete and onNewIntent remove the entry and
     * delete its file from cropDirPath.
     */
    public static HashMap<String, String> resourceMap = new HashMap<>();
    /**
     * Last bitmap decoded by one of the applyFlag* pattern methods; applyTool mode 30 and the
     * request-11 mask drawing reuse it, so it stays null until one of those methods has run.
     */
    Bitmap frameBitmap;
    OverlayTextView overlayView;
    /**
     * Set in onNewIntent when the intent carries FLAG_ACTIVITY_REORDER_TO_FRONT; finish then moves
     * this task back to the front.
     */
    private boolean bringToFrontOnFinish;
    /**
     * File names, without folders, that are kept while pruning the .filter or .crop folder; it is
     * rebuilt before each pruning pass.
     */
    private ArrayList selectedFileNames;
    /**
     * Fetched in onCreate and used by the text dialog's tabs to show and hide the keyboard, so
     * showTextDialog must not run before onCreate.
     */
    private InputMethodManager inputMethodManager;
    ImageButton applyButton;
    /**
     * Built from the measured keyboard height in the text dialog and applied to its preview area.
     */
    LinearLayout.LayoutParams keyboardLayoutParams;
    /**
     * Renderer handed to each PixelBuffer in applyFilter; created once in onCreate in Normal blend
     * mode and reused by every filter render.
     */
    private BlendHelper blendHelper;
    private boolean isTextEditing;
    /**
     * Last photo passed to onImageSelected; resetButton, cancelButton, onFilter and onEdit act on
     * it, so they need a photo tap first.
     */
    private EditImageView currentView;
    /**
     * Path of the blur candidate last drawn by applyBlurImage, or of a gallery pick for the
     * background.
     */
    private String currentPath;
    /**
     * Bitmap chosen at strip position 0 or picked from the gallery while blurMode is 0.
     */
    private Bitmap currentBitmap;
    /**
     * Position in selectedImagePaths of the photo being replaced or deleted; onNewIntent's
     * "replace" branch reads it.
     */
    private int photoIndex;
    /**
     * Position in selectedImagePaths that replacePhoto and saveFilteredPhoto remove and re-insert;
     * set by onCrop and cropButton.
     */
    private int photoListIndex;
    /**
     * blurBaseBitmaps size at the last blur Done; applyBlurImage compares it to the current size
     * to see whether candidates were added or lost.
     */
    private int previousCount;
    /**
     * blurBaseBitmaps size at the last blur Apply, compared the same way after an Apply.
     */
    private int lastCount;
    /**
     * blurLevel at the last blur Done; ColorAdapter's click handler also writes it with the
     * clicked swatch position.
     */
    private int lastIndex;
    /**
     * Bitmap tapped at a strip position other than 0, used while blurMode is 1.
     */
    private Bitmap adapterBitmap;
    /**
     * Photo view that filter, crop and replace act on.
     */
    private EditImageView selectedView;
    private SeekBar borderWidthSeekBar;
    private int flagCount;
    private SeekBar borderSpacingSeekBar;
    /**
     * Lock flag of the last touched or released sticker; onStickerReleased shows the sticker
     * controls only when it is false.
     */
    private boolean stickerLocked;
    private DisplayMetrics displayMetrics;
    /**
     * Filtered copy that is written to disk and shown.
     */
    private Bitmap previewBitmap;
    /**
     * Set by startCrop to the photo's position when the path was a filtered or edited copy; the
     * request-100 result reads it.
     */
    private int currentIndex;
    /**
     * Gradient drawable set by applyFlag2Gradient and drawn when blendLevel is 20.
     */
    private Drawable placeholderDrawable;
    private int imageCount;
    /**
     * First view chosen for a swap in onSwap; onPhotoTapped swaps the next tapped view with it.
     */
    private EditImageView currentImageView;
    private int selectedPosition;
    private Matrix currentMatrix;
    private int previousPosition;
    /**
     * Set when toggling from shape mode to preview mode; setupPhotoLayout's layout listener clears
     * it and resets the aspect choice.
     */
    private boolean isStickerMode;
    FrameGroup layoutInfo;
    /**
     * Uri of the image last saved by the share button; shareImage passes it to ShareActivity.
     */
    private Uri shareImageUri;
    /**
     * Hidden folders for filtered and cropped copies under the storage root; both are set in
     * onCreate.
     */
    private String filterDirPath;
    private String cropDirPath;
    /**
     * The sticker category fragments are created lazily by setupFrameTabs and kept in these
     * fields, so reopening the pager reuses the same instances.
     */
    ThirdGridFragment smileysFragment;
    private SpacingDecoration spacingDecoration;
    GalleryFragmentFive flowersFragment;
    GalleryFragmentSeven fruitsFragment;
    private TextView previewTextView;
    GalleryFragmentSix foodFragment;
    GalleryFragmentThree birdFragment;
    GalleryFragment animalsFragment;
    GalleryFragmentFour birthdaysFragment;
    SecondGridFragment loveFragment;
    FourthGridFragment weddingFragment;
    private EditText textInput;
    GalleryFragmentTwo appreciationFragment;
    /**
     * Decoded from a drawable resource in setupStickerTab, together with overlayView.
     */
    public Bitmap resultBitmap;
    /**
     * Set again from the static default in onCreate, once that default is known for this screen.
     */
    private float borderWidth = FrameDetailActivity.borderWidthDefault;
    /**
     * Initialised the same way as borderWidth.
     */
    private float borderSpacing = FrameDetailActivity.borderSpacingDefault;
    private int selectedColor = -1;
    /**
     * 1 while no photo is selected by tap, 2 once one is; onPhotoTapped and onImageSelected switch
     * it.
     */
    private int editMode = 1;
    /**
     * Decoded photos indexed like allImagePaths and the collage views; several handlers clear and
     * refill it from allImagePaths.
     */
    private ArrayList photoBitmaps = new ArrayList<>();
    private boolean hasSelection = false;
    /**
     * Index of the view being cropped, sent to CropImage as cropAppliedPosition.
     */
    private int lastFilterIndex = -1;
    public boolean isEditMode = false;
    public boolean isTextMode = false;
    /**
     * Set by onSwap; while it is true, the next onPhotoTapped performs the swap and clears it.
     */
    private boolean isCropMode = false;
    // Pairs of (colour id, drawable id)
    private int[] backgroundColors = {
            ColorIds.m2, DrawableIds.V1,
            ColorIds.x2, DrawableIds.W1,
            ColorIds.z2, DrawableIds.X1,
            ColorIds.A2, DrawableIds.Y1,
            ColorIds.B2, DrawableIds.Z1,
            ColorIds.C2, DrawableIds.a2,
            ColorIds.D2, DrawableIds.c2,
            ColorIds.E2, DrawableIds.Q1,
            ColorIds.F2, DrawableIds.b2,
            ColorIds.n2, DrawableIds.d2,
            ColorIds.o2, DrawableIds.f2,
            ColorIds.p2, DrawableIds.g2,
            ColorIds.q2, DrawableIds.h2,
            ColorIds.r2, DrawableIds.i2,
            ColorIds.s2, DrawableIds.j2,
            ColorIds.t2, DrawableIds.R1,
            ColorIds.u2, DrawableIds.e2,
            ColorIds.v2, DrawableIds.S1,
            ColorIds.w2, DrawableIds.T1,
            ColorIds.y2, DrawableIds.U1
    };
    /**
     * Index into blurBaseItems and blurBaseBitmaps of the current blur source.
     */
    private int blurLevel = 0;
    /**
     * Source of the blur: -1 none yet, 0 strip position 0 or a gallery pick, 1 another strip
     * position, 2 the background gallery image.
     */
    private int blurMode = -1;
    /**
     * Path of the extra image kept at index 0 of the blur candidates, or of the last gallery pick.
     */
    private String currentImagePath = "";
    private boolean isBackwardStep = false;
    public boolean isStickerSelected = false;
    private int currentFilterIndex = 0;
    private int alphaValue = 255;
    private boolean shadowEnabled = true;
    private float strokeWidth = 6.0F;
    private int rotationAngle = 0;
    private int flipState = 0;
    private boolean hasImageLoaded = false;
    /**
     * -1 means no font picked; showTextDialog resets it, onFontSelected sets it, and Done copies
     * it onto the sticker.
     */
    private int fontIndex = -1;
    /**
     * The shadow radius never drops below 1; the X and Y offsets range from -10 to 10 once their
     * seek bars move.
     */
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    /**
     * Shadow colour for the text dialog; onBackgroundSelected replaces it.
     */
    private int shadowColor = Color.BLACK;
    /**
     * File names under assets/fonts/; onFontSelected indexes this array with the grid position.
     */
    private String[] fontNames = {"font1.TTF", "font2.TTF", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf",
            "font7.TTF", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf",
            "font14.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf"};
    /**
     * Colour resource ids behind both the text colour grid and the shadow grid; positions from
     * either grid index this array.
     */
    private int[] colorResIds = {ColorIds.r, ColorIds.r0, ColorIds.C0, ColorIds.N0, ColorIds.Y0, ColorIds.j1,
            ColorIds.u1, ColorIds.F1, ColorIds.Q1, ColorIds.s, ColorIds.D, ColorIds.O, ColorIds.Z, ColorIds.k0,
            ColorIds.m0, ColorIds.n0, ColorIds.o0, ColorIds.p0, ColorIds.q0, ColorIds.s0, ColorIds.t0, ColorIds.u0,
            ColorIds.v0, ColorIds.w0, ColorIds.x0, ColorIds.y0, ColorIds.z0, ColorIds.A0, ColorIds.B0, ColorIds.D0,
            ColorIds.E0, ColorIds.F0, ColorIds.G0, ColorIds.H0, ColorIds.I0, ColorIds.J0, ColorIds.K0, ColorIds.L0,
            ColorIds.M0, ColorIds.O0, ColorIds.P0, ColorIds.Q0, ColorIds.R0, ColorIds.S0, ColorIds.T0, ColorIds.U0,
            ColorIds.V0, ColorIds.W0, ColorIds.X0, ColorIds.Z0, ColorIds.a1, ColorIds.b1, ColorIds.c1, ColorIds.d1,
            ColorIds.e1, ColorIds.f1, ColorIds.g1, ColorIds.h1, ColorIds.i1, ColorIds.k1, ColorIds.l1, ColorIds.m1,
            ColorIds.n1, ColorIds.o1, ColorIds.p1, ColorIds.q1, ColorIds.r1, ColorIds.s1, ColorIds.t1, ColorIds.v1,
            ColorIds.w1, ColorIds.x1, ColorIds.y1, ColorIds.z1, ColorIds.A1, ColorIds.B1, ColorIds.C1, ColorIds.D1,
            ColorIds.E1, ColorIds.G1, ColorIds.H1, ColorIds.I1, ColorIds.J1, ColorIds.K1, ColorIds.L1, ColorIds.M1,
            ColorIds.N1, ColorIds.O1, ColorIds.P1, ColorIds.R1, ColorIds.S1, ColorIds.T1, ColorIds.U1, ColorIds.V1,
            ColorIds.W1, ColorIds.X1, ColorIds.Y1, ColorIds.Z1, ColorIds.a2, ColorIds.t, ColorIds.u, ColorIds.v,
            ColorIds.w, ColorIds.x, ColorIds.y, ColorIds.z, ColorIds.A, ColorIds.B, ColorIds.C, ColorIds.E,
            ColorIds.F, ColorIds.G, ColorIds.H, ColorIds.I, ColorIds.J, ColorIds.K, ColorIds.L, ColorIds.M,
            ColorIds.N, ColorIds.P, ColorIds.Q, ColorIds.R, ColorIds.S, ColorIds.T, ColorIds.U, ColorIds.V,
            ColorIds.W, ColorIds.X, ColorIds.Y, ColorIds.a0, ColorIds.b0, ColorIds.c0, ColorIds.d0, ColorIds.e0,
            ColorIds.f0, ColorIds.g0, ColorIds.h0, ColorIds.i0, ColorIds.j0, ColorIds.l0};
    /**
     * Holds every filter subscription started by this activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    FourthGridFragment fourthGridFragment;
    ThirdGridFragment thirdGridFragment;
    SecondGridFragment secondGridFragment;
    GalleryFragment galleryFragment;
    GalleryFragmentTwo shapeProvider;
    GalleryFragmentFour galleryFragmentFour;
    GalleryFragmentFive memoryInfo;
    GalleryFragmentSix imageLoader;
    private boolean hasImageSelection;
    private Matrix matrix;
    /**
     * Opaque white, so a solid fill before any color is chosen still draws white.
     */
    private int colorValue = Color.WHITE;
    public boolean isModified = false;
    private int tabPosition = 0;
    /**
     * Ten tab icons, one per sticker category page, in page order.
     */
    private int[] thumbnailResIds = {DrawableIds.tab_icon_1, DrawableIds.tab_icon_2, DrawableIds.tab_icon_3,
            DrawableIds.tab_icon_4, DrawableIds.tab_icon_5, DrawableIds.tab_icon_6, DrawableIds.tab_icon_7,
            DrawableIds.tab_icon_8, DrawableIds.tab_icon_9, DrawableIds.tab_icon_10};
    public boolean isApplied = false;
    public boolean dragEnabled = false;
    private boolean isCropped = false;
    /**
     * Canvas size last computed by applyLayout; onNewIntent reuses it to fit a replaced single
     * photo.
     */
    private int canvasW, canvasH;
    /**
     * Index into ShapeImages.masks from the shape screen; every shape-mode background is cut with
     * this mask.
     */
    private int maskIndex;
    /**
     * Read and cleared in applyBlurImage; when set and the candidate count changed, blurLevel
     * steps back one entry, but not below 0.
     */
    private boolean isRewind = false;
    private int selectedOption = 0;
    private int selectionCount = 1;
    /**
     * Holds "custom gallery", "AdapterImage" or "selectedImageforblur", set by blurDoneButton from
     * blurMode; blurApplyButton chooses which bitmap to blur again by it.
     */
    private String lastSource = ""; // track last selected source
    /**
     * Opacity read from the released sticker to place the opacity slider.
     */
    private int currentOpacity;

    /**
     * Passed to ImageFiles.saveBitmap when sharing.
     */
    private WeakReference<Context> activityRef;
    private boolean hasCustomBlur = false;
    /**
     * Last sticker touched or released.
     */
    private StickerItem lastSticker;
    private Drawable backgroundDrawable;
    /**
     * Reset to 0, with the aspect adapter's selection, when setupPhotoLayout leaves sticker mode.
     */
    private int currentFrameIndex = 0;
    GalleryFragmentSix galleryFive;
    GalleryFragmentThree galleryThree;
    GalleryFragmentSeven firstGrid;
    SecondGridFragment secondGrid;
    ThirdGridFragment thirdGrid;
    GalleryFragmentFour galleryFour;
    /**
     * State of ColorAdapter: the selected position, whether it is even, and the preview background
     * alpha (0..255).
     */
    private boolean isEvenIndex = true;
    private int selectedIndex = 0;
    private int alpha = 255;
    private int currentPosition = 0;
    private String textValue = "";

    // Bound in bindViews. Some are aliases: ViewIds binds them to a view of EditorBaseActivity.
    ImageView mainImage, maskImageView, modeIcon, previewImageView, previewView,
            shapeMaskView, singleImageView;
    View previewOverlay;
    TextView modeTitle, titleView;
    RecyclerView bitmapRecyclerView, frameRecyclerView, layoutRecyclerView;
    SeekBar blurSeekBar, stickerOpacitySeekBar;
    ViewPager galleryPager, stickerPager;
    RelativeLayout collageContainer, editLayout;
    View addButton, addPhotoButton, blurApplyButton, adjustPanel, backgroundPanel, blendPanel, blurButton, blurDoneButton,
            bottomBar, bottomMenuLayout, bottomToolbar, cameraButton, cancelButton, canvasLayout, canvasView,
            clearButton, colorPanel, contentLayout, copyButton, cropButton, deselectView, doneButtonGroup,
            duplicateButton, editPanel, editorBackground, emptyStatePanel, extraView, filterButton,
            filterPanel, flipButton, footerBar, frameButton, frameContainer, gridContainer, hiddenLayout,
            imageEditLayout, layoutOptionsPanel, layoutPanel, leftAnchor, lockButton, lowerBar,
            mainMenuLayout, mainToolbar, maskContainer, multiFooterA, multiFooterB, multiFooterC,
            multiImageLayout, multiPhotoPanel, multiToolbar, opacityLabel, optionsMenu, pagerButton,
            pagerContainer, photoArea, photoContainer, photoPickButton, pickButton, pickerLayout,
            placeholderView, previewContainer, primaryButton, resetButton, rightAnchor, rotateButton,
            secondPagerButton, secondaryButton, secondaryToolbar, shapeButton, shapePanel, shareButton,
            singleImageContainer, singleImageLayout, singleImageOptions, singleImageToolbar,
            singlePhotoPanel, singleToolbar, stickerButton, stickerControls, stickerImageButton,
            stickerOptionsLayout, stickerToolbar, textButton, textCancelButton, toggleButton, toolPanel,
            toolsLayout, upperBar, workspaceLayout;
    /**
     * Blur candidates: paths and their decoded bitmaps, kept at the same indexes in both lists.
     */
    private ArrayList<String> blurBaseItems = new ArrayList<>();
    private ArrayList<Bitmap> blurBaseBitmaps = new ArrayList<>();
    /**
     * Adapter of the blur strip, created by setupBitmapAdapter; null before that.
     */
    private BitmapAdapter bitmapAdapter;
    /**
     * blurSourceBitmap is blurred again on slider release; galleryBitmap is the background picked
     * in the gallery (mode 40); processedBitmap is the last blurred result (mode 50); lastBitmap
     * is the source kept at Done.
     */
    private Bitmap blurSourceBitmap, galleryBitmap, lastBitmap, processedBitmap;
    /**
     * hasPendingBlur makes the next applyBlurImage use galleryBitmap; blurInitialized makes later
     * calls open the strip instead of drawing again.
     */
    private boolean blurInitialized, emptyImageMode, hasChanges, hasEdited, hasPendingBlur, hasPendingChanges;
    /**
     * needsAnimation forces fitToPhoto on the next applyLayout, needsRestore keeps the extra blur
     * image in the list, and resizePending asks applyLayout to refit a single photo.
     */
    private boolean isTextInputReset, needsAnimation, needsRestore, resizePending, stickerAdded, textActive;
    /**
     * File path of the last gallery pick (request 150).
     */
    private String pickedImagePath;
    /**
     * Fitted preview size kept by fitToPhoto, replacePhoto or a multi-photo layout; 0 until one of
     * them runs.
     */
    private int savedWidth, savedHeight;
    /**
     * The current text dialog; showTextDialog replaces it on each call.
     */
    private Dialog textDialog;

    /**
     * Opens the photo picker to add photos while fewer than 10 are selected; at 10 or more only a
     * toast appears. REORDER_TO_FRONT brings an already running picker forward instead of stacking
     * a new one. Because startActivity is used, nothing comes back through onActivityResult;
     * onNewIntent handles an intent whose fromWhich is "add".
     */
    private void addImage(View view) {
        if (EditorBaseActivity.selectedImagePaths.size() < 10) {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("replace_path", "");
            intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.ADD_IMAGES);
            startActivity(intent);
            return;
        }
        Toast.makeText(getApplicationContext(), "Maximum 10 Images only", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same picker launch as addImage but without the 10-photo check.
     */
    private void openPickerForAdd(View view) {
        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("replace_path", "");
        intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.ADD_IMAGES);
        startActivity(intent);
    }

    /**
     * File-name filter for the cropDirPath listing in onDelete. The directory argument is ignored
     * and the suffix test is case-sensitive, so a name ending in ".PNG" is left out.
     */
    private static boolean acceptPngFiles(File directory, String fileName) {
        return fileName.endsWith(".png");
    }

    /**
     * Filter for the cropDirPath listing in onActivityResult; same suffix rule as acceptPngFiles.
     */
    private static boolean acceptFilterPng(File directory, String fileName) {
        return fileName.endsWith(".png");
    }

    /**
     * Filter for the filterDirPath listing in startCrop; same suffix rule.
     */
    private static boolean acceptCropPng(File directory, String fileName) {
        return fileName.endsWith(".png");
    }

    /**
     * Switches the screen between the one-photo and many-photo toolbars, builds layouts for
     * imagePaths and applies the first one once photoArea has been measured.
     */
    private void setupPhotoLayout(ArrayList imagePaths) {
        // With one photo, photoContainer is anchored below singlePhotoPanel; otherwise the
        // per-photo tools (rotate, flip, filter, text) are hidden and it is anchored below
        // multiPhotoPanel. ConstraintLayout only applies the changed topToBottom because
        // setLayoutParams is called again with it.
        if (imagePaths.size() == 1) {
            multiPhotoPanel.setVisibility(View.GONE);
            singlePhotoPanel.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);
            emptyStatePanel.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
            layoutParams.topToBottom = singlePhotoPanel.getId();
            photoContainer.setLayoutParams(layoutParams);
        } else {
            mainImage.setVisibility(View.INVISIBLE);
            photoArea.setVisibility(View.VISIBLE);
            multiPhotoPanel.setVisibility(View.VISIBLE);
            emptyStatePanel.setVisibility(View.GONE);
            singlePhotoPanel.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.VISIBLE);
            singleImageView.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            flipButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            textButton.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
            layoutParams.topToBottom = multiPhotoPanel.getId();
            photoContainer.setLayoutParams(layoutParams);
        }
        // The first group of the rebuilt layoutList becomes current and is marked active before
        // the adapter is built over the same list.
        loadAllLayouts();
        currentGroup = EditorBaseActivity.layoutList.get(0);
        currentGroup.setActive(true);
        // Only as many slots as both lists have are filled: 5 paths into a 3-slot group fill slots
        // 0 to 2, while 2 paths into 3 slots leave slot 2 as it was.
        int visibleCount = Math.min(imagePaths.size(), currentGroup.getItems().size());
        for (int i = 0; i < visibleCount; i++) {
            currentGroup.getItems().get(i).imagePath = (String) imagePaths.get(i);
        }
        // A new adapter is built on each call over the static layoutList.
        frameAdapter = new FrameAdapter(EditorBaseActivity.layoutList, this, this);
        frameRecyclerView.setHasFixedSize(true);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameRecyclerView.setAdapter(frameAdapter);
        emptyStatePanel.setVisibility(View.GONE);
        frameAdapter.notifyDataSetChanged();
        // photoArea may have no size yet, so the scale and applyLayout wait for the next global
        // layout pass. The listener removes itself after one run, so later layout passes do not
        // rebuild the collage.
        ViewTreeObserver viewTreeObserver = photoArea.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener customLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The scale comes from photoArea's measured size, which is why it runs inside the
                // listener rather than at call time, when getWidth can still return 0.
                scale = ImageUtils.calculateOutputScaleFactor(photoArea.getWidth(), photoArea.getHeight());
                // Coming back from sticker (preview) mode resets the aspect choice to position 0
                // before the layout is applied.
                if (isStickerMode) {
                    isStickerMode = false;
                    currentFrameIndex = 0;
                    if (aspectRatioAdapter != null) {
                        aspectRatioAdapter.selectedPosition = 0;
                    }
                }
                applyLayout(currentGroup);
                photoArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(customLayoutListener);
    }

    /**
     * Sends path to CropImage with request code 100. If path names a file in the filter folder, or
     * is a value of resourceMap, it is first mapped back to the matching entry of allImagePaths
     * and its position is kept in currentIndex for the result. Filter_Applied tells CropImage
     * whether the photo carried a filter.
     */
    private void startCrop(String path) {
        boolean isFiltered;
        // The folder is created if missing, because File.list returns null for a directory that
        // does not exist.
        File directory = new File(filterDirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Only the file name after the last '/' is compared: "/sd/Photos
        // Collage/.filter/filterEffect17.png" is matched as "filterEffect17.png".
        String[] fileList = directory.list((dir, name) -> acceptCropPng(dir, name));
        if (fileList != null && fileList.length > 0) {
            int length = fileList.length;
            int i = 0;
            // Linear search: isFiltered becomes true on the first matching name and false once
            // every name has been checked.
            while (true) {
                if (i >= length) {
                    isFiltered = false;
                    break;
                } else if (fileList[i].equals(path.substring(path.lastIndexOf('/') + 1))) {
                    isFiltered = true;
                    break;
                } else {
                    i++;
                }
            }
            // A filtered path sits in selectedImagePaths at the same position as its source in
            // allImagePaths, so that index maps the filtered copy back to the original photo that
            // CropImage receives.
            if (isFiltered) {
                currentIndex = EditorBaseActivity.selectedImagePaths.indexOf(path);
                path = (String) EditorBaseActivity.allImagePaths.get(EditorBaseActivity.selectedImagePaths.indexOf(path));
            }
        } else {
            isFiltered = false;
        }
        // Second check: a path equal to a resourceMap value is an edited copy. It is mapped back
        // the same way, but isFiltered is reset afterwards, so CropImage gets Filter_Applied false
        // for it.
        if (!isFiltered) {
            if (resourceMap.containsValue(path)) {
                isFiltered = true;
            }
            if (isFiltered) {
                currentIndex = EditorBaseActivity.selectedImagePaths.indexOf(path);
                path = (String) EditorBaseActivity.allImagePaths.get(EditorBaseActivity.selectedImagePaths.indexOf(path));
                isFiltered = false;
            }
        }
        // scale true and aspectX and aspectY of 0 go as extras; cropAppliedPosition carries
        // lastFilterIndex, which onCrop and cropButton set to the view's index.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("Image_Uri", path);
        intent.putExtra("Filter_Applied", isFiltered);
        intent.putExtra("cropAppliedPosition", lastFilterIndex);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, 100);
    }

    // Writes the filtered bitmap to the hidden filter folder and points the image view at it
    private void saveFilterEffect(int index, Bitmap bitmap) {
        try {
            // Same root and folder as filterDirPath; mkdirs does nothing when the folder already
            // exists.
            File directory = new File(StorageUtils.getStoragePath(getApplicationContext()) + "/Photos Collage/.filter");
            directory.mkdirs();
            // The millisecond timestamp gives each write a new name, so the delete below only
            // matters if two writes land in the same millisecond.
            File outputFile = new File(directory, "filterEffect" + System.currentTimeMillis() + ".png");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            try {
                // If writing fails, the exception is caught before setImagePath runs, so the view
                // keeps its previous image.
                FileOutputStream stream = new FileOutputStream(outputFile);
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                ((EditImageView) CollageLayout.stickerViews.get(index)).setImagePath(outputFile.getAbsolutePath(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sticker pager with a single page, the OverlayTextView. The fragment and
     * resultBitmap are created on the first call only, so later calls put the same fragment into a
     * new adapter.
     */
    private void setupStickerTab() {
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        if (overlayView == null) {
            overlayView = OverlayTextView.newInstance();
            resultBitmap = BitmapFactory.decodeResource(appContext.getResources(), DrawableIds.Y0);
            // This activity receives the overlay's text events.
            overlayView.setListener(this);
        }
        // The page title comes from a string resource; TitledFragmentAdapter reports it as the
        // page title.
        adapter.addFragment(overlayView, getString(StyleIds.x));
        stickerPager.setAdapter(adapter);
    }

    /**
     * Fills galleryPager with ten sticker category pages and then gives their tabs thumbnail
     * icons. Each fragment is created only if its field is still null, so reopening the pager
     * reuses the same instances.
     */
    private void setupFrameTabs() {
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        if (smileysFragment == null) {
            smileysFragment = new ThirdGridFragment();
        }
        if (flowersFragment == null) {
            flowersFragment = new GalleryFragmentFive();
        }
        if (fruitsFragment == null) {
            fruitsFragment = new GalleryFragmentSeven();
        }
        if (foodFragment == null) {
            foodFragment = new GalleryFragmentSix();
        }
        if (birdFragment == null) {
            birdFragment = new GalleryFragmentThree();
        }
        if (animalsFragment == null) {
            animalsFragment = new GalleryFragment();
        }
        if (birthdaysFragment == null) {
            birthdaysFragment = new GalleryFragmentFour();
        }
        if (loveFragment == null) {
            loveFragment = new SecondGridFragment();
        }
        if (weddingFragment == null) {
            weddingFragment = new FourthGridFragment();
        }
        if (appreciationFragment == null) {
            appreciationFragment = new GalleryFragmentTwo();
        }
        // Page order decides which thumbnailResIds entry each tab gets: page i takes thumbnail i
        // in populateThumbnails. The titles are stored but FragmentListAdapter does not report
        // them; the tabs show the custom views populateThumbnails sets.
        adapter.addFragment(smileysFragment, "Smileys");
        adapter.addFragment(flowersFragment, "flowers");
        adapter.addFragment(fruitsFragment, "Fruits");
        adapter.addFragment(foodFragment, "Food");
        adapter.addFragment(birdFragment, "bird");
        adapter.addFragment(animalsFragment, "Animals");
        adapter.addFragment(birthdaysFragment, "Bitrhdays");
        adapter.addFragment(loveFragment, "Love");
        adapter.addFragment(weddingFragment, "Wedding");
        adapter.addFragment(appreciationFragment, "Appreciation");
        galleryPager.setAdapter(adapter);
        // Runs after setAdapter and needs tabLayout to hold at least ten tabs, since
        // populateThumbnails reads tabs 0 to 9.
        populateThumbnails();
    }

    /**
     * Resizes previewImage to previewTextView's last measured size. invalidate does not remeasure,
     * so the size is the one from the most recent layout pass; the swatch click calls this 100 ms
     * after changing the preview. Any failure is printed and ignored.
     */
    private void updatePreviewSize() {
        try {
            previewTextView.invalidate();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewTextView.getMeasuredWidth(),
                    previewTextView.getMeasuredHeight());
            previewImage.setLayoutParams(params);
            previewImage.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the blur-source strip: a horizontal list over blurBaseBitmaps with blurLevel marked as
     * selected. The adapter wraps the list object itself, so applyBlurImage and the request-150
     * result change the list and only need to notify the adapter.
     */
    private void setupBitmapAdapter() {
        try {
            footerBar.setVisibility(View.VISIBLE);
            // With one photo, the add button is hidden and photoContainer is anchored below
            // secondaryToolbar.
            if (EditorBaseActivity.selectedImagePaths.size() == 1) {
                if (addPhotoButton.getVisibility() == View.VISIBLE) {
                    addPhotoButton.setVisibility(View.GONE);
                }
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
                layoutParams.topToBottom = secondaryToolbar.getId();
                photoContainer.setLayoutParams(layoutParams);
            }
            // The seek bar is set from the current blurRadius, so the strip opens at the radius
            // last used.
            blurSeekBar.setProgress(blurRadius);
            opacityLabel.setVisibility(View.GONE);
            blendPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            bitmapRecyclerView.setHasFixedSize(true);
            bitmapRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            bitmapAdapter = new BitmapAdapter(appContext, blurBaseBitmaps);
            bitmapAdapter.setSelectedPosition(blurLevel);
            bitmapRecyclerView.setAdapter(bitmapAdapter);
            // A tap redraws the background from the tapped bitmap at once; blurDoneButton later
            // turns blurMode into lastSource and copies the matching bitmap into blurSourceBitmap.
            bitmapAdapter.setOnBitmapClickListener(new OnBitmapClickListener() {
                @Override
                public void onBitmapClick(View view, int position, Bitmap bitmap) {
                    try {
                        // Position 0 sets blurMode 0 and keeps the bitmap as currentBitmap. Any
                        // other position sets blurMode 1 and keeps it as adapterBitmap. Both
                        // redraw with blurRadius, which matches the seek bar reset above.
                        if (position == 0) {
                            blurMode = 0;
                            currentBitmap = bitmap;
                            blurSourceBitmap = bitmap;
                            applyBlurBackground(bitmap, blurRadius);
                        } else {
                            blurMode = 1;
                            blurSourceBitmap = bitmap;
                            adapterBitmap = bitmap;
                            applyBlurBackground(blurSourceBitmap, blurRadius);
                        }
                        bitmapAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies filterPosition to every photo on an IO thread (filterAllPhotos ends in
     * saveFramePhotos) and redraws on the main thread. The subscription is kept in disposables.
     */
    private void applyFilterFromGallery(final int filterPosition) {
        // subscribeOn moves the map step, and so all decoding, filtering and file writing, to an
        // IO thread; observeOn brings onNext back to the main thread for the view work in
        // onResult.
        disposables.add((Disposable) createLoadTask()
                .map(task -> filterAllPhotos(this, filterPosition, task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    // onStart runs on the subscribing thread before the work is scheduled, so the
                    // progress dialog shows while the filter runs.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    // The Boolean is not read: success and failure both redraw every collage view
                    // and dismiss the dialog.
                    public void onResult(Boolean result) {
                        try {
                            for (EditImageView sticker : CollageLayout.stickerViews) {
                                sticker.invalidate();
                            }
                            canvasView.invalidate();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object result) {
                        onResult((Boolean) result);
                    }

                    // Errors reuse the result path, so the progress dialog is dismissed either
                    // way.
                    @Override
                    public void onError(Throwable e) {
                        onResult(Boolean.FALSE);
                    }
                }));
    }

    /**
     * Same chain as applyFilterFromGallery but for one bitmap: filterBitmap ends in
     * saveFilteredPhoto, which writes the filtered copy to resultPath. The request-100 result uses
     * it after cropping a photo that already carried a filter.
     */
    private void applyFilterToPhoto(final int filterId, final Bitmap filteredBitmap, final String resultPath) {
        disposables.add((Disposable) createLoadTask()
                .map(task -> filterBitmap(this, filterId, filteredBitmap, resultPath, task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    public void onResult(Boolean result) {
                        try {
                            // With a single collage view, the main image is set directly when the
                            // title matches StyleIds.n. Otherwise needsAnimation is set before
                            // applyLayout, so the layout call sees it.
                            if (CollageLayout.stickerViews.size() == 1) {
                                if (titleText.getText().toString().equals(getString(StyleIds.n))) {
                                    mainImage.setImageBitmap(selectedView.getImage());
                                } else {
                                    needsAnimation = true;
                                    applyLayout(currentGroup);
                                }
                            }
                            for (EditImageView sticker : CollageLayout.stickerViews) {
                                sticker.invalidate();
                            }
                            canvasView.invalidate();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object result) {
                        onResult((Boolean) result);
                    }

                    // As above, an error still runs the result path and closes the dialog.
                    @Override
                    public void onError(Throwable e) {
                        onResult(Boolean.FALSE);
                    }
                }));
    }

    /**
     * A one-item source whose only job is to start one map step; the "LoadTask" string travels on
     * as the task argument, which the static entry points ignore.
     */
    private static Observable<String> createLoadTask() {
        return Observable.just("LoadTask");
    }

    /**
     * Runs the filter from FilterFactory.createFilter(index + 1) over the bitmap. Callers pass the
     * filter index minus 1, so filter 1 becomes createFilter(1). Returns null if any step throws.
     */
    private Bitmap applyFilter(int index, Bitmap bitmap) {
        Bitmap filtered = null;
        try {
            // The off-screen buffer matches the bitmap's size, so the rendered result has the same
            // dimensions.
            PixelBuffer pixelBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            // blendHelper is shared between calls; each call sets its own filter and image on it
            // before rendering.
            pixelBuffer.setRenderer(this.blendHelper);
            this.blendHelper.setFilter(FilterFactory.createFilter(index + 1));
            this.blendHelper.setImageBitmap(bitmap);
            pixelBuffer.render();
            filtered = pixelBuffer.getBitmap();
            pixelBuffer.destroy();
            this.blendHelper.deleteImage();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return filtered;
    }

    /**
     * Rebuilds the selected view's bitmap with the given filter; index 0 means no filter. A null
     * path takes the bitmap from photoBitmaps, indexed by the view id. Otherwise it decodes the
     * given file. Returns TRUE on both the normal path and the OutOfMemoryError path.
     */
    private Boolean saveSelectedPhoto(final int filterIndex, String path) {
        try {
            // The view's id is used as its position in photoBitmaps, CollageLayout.stickerViews
            // and selectedImagePaths, so view ids must equal those positions.
            int photoIndex = selectedView.getId();
            Bitmap tmp;
            if (path == null) {
                // photoBitmaps is filled from allImagePaths the first time it is needed; when
                // already filled it is used as is.
                if (photoBitmaps.isEmpty()) {
                    for (int i2 = 0; i2 < EditorBaseActivity.allImagePaths.size(); i2++) {
                        photoBitmaps.add(PathUtils.decodeBitmap(EditorBaseActivity.allImagePaths.get(i2)));
                    }
                }
                // A mutable copy is filtered, so the cached bitmap in photoBitmaps stays
                // unfiltered for the next filter choice.
                tmp = (Bitmap) photoBitmaps.get(photoIndex);
                originalBitmap = tmp.copy(tmp.getConfig(), true);
            } else {
                // A non-null path is the edited copy from resourceMap, decoded fresh so the filter
                // goes on top of the crop.
                tmp = BitmapFactory.decodeFile(path);
                originalBitmap = tmp.copy(tmp.getConfig(), true);
            }
            // Filter 0 leaves the copy as it is; filterIndex 3 calls applyFilter(2, ...), which
            // asks FilterFactory for filter 3.
            if (filterIndex > 0) {
                originalBitmap = applyFilter(filterIndex - 1, originalBitmap);
            }
            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            // Writes the PNG and points the view at it; the lines below read the path back from
            // the view for selectedImagePaths and the layouts.
            saveFilterEffect(photoIndex, previewBitmap);
            // Records the filter applied to this view id.
            deletedIndexes.put(selectedView.getId(), filterIndex);
            // Removing and re-adding at photoIndex replaces the entry in place, so
            // selectedImagePaths keeps its order and length.
            EditorBaseActivity.selectedImagePaths.remove(photoIndex);
            String photoPath = ((EditImageView) CollageLayout.stickerViews.get(photoIndex)).getPhotoItem().imagePath;
            EditorBaseActivity.selectedImagePaths.add(photoIndex, ((EditImageView) CollageLayout.stickerViews.get(photoIndex)).getPhotoItem().imagePath);
            // This runs on the IO thread, so the redraw is posted to the UI thread.
            runOnUiThread(() -> invalidateSticker(photoIndex));
            // Only the slot at photoIndex of each layout group is updated, so switching to another
            // layout shows the same filtered file at that position.
            for (int k = 0; k < EditorBaseActivity.layoutList.size(); k++) {
                List items = ((FrameGroup) EditorBaseActivity.layoutList.get(k)).getItems();
                for (int i2 = 0; i2 < items.size(); i2++) {
                    if (i2 == photoIndex) {
                        ((FrameItem) items.get(i2)).imagePath = photoPath;
                    }
                }
            }
            // File names of every selected path, without folders, form the keep-list for pruning
            // the filter folder below.
            if (selectedFileNames == null) {
                selectedFileNames = new ArrayList();
            } else {
                selectedFileNames.clear();
            }
            for (int i2 = 0; i2 < EditorBaseActivity.selectedImagePaths.size(); i2++) {
                selectedFileNames.add(EditorBaseActivity.selectedImagePaths.get(i2).substring(EditorBaseActivity.selectedImagePaths.get(i2).lastIndexOf('/') + 1));
            }
            File file = new File(filterDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Delete cached images that no selected photo refers to any more
            String[] list = file.list((dir, name) -> filterPngFilesForSelection(dir, name));
            if (list != null && list.length > 0) {
                int length = list.length;
                // A file is deleted unless its name is in the keep-list; the flag set by a match
                // is cleared in the same iteration, so each file is judged on its own. With
                // keep-list [a.png] and files [a.png, b.png], a.png is kept and b.png deleted.
                boolean equalFlag = false;
                for (int i2 = 0; i2 < length; i2++) {
                    String name = list[i2];
                    if (selectedFileNames.contains(name)) {
                        equalFlag = true;
                    }
                    if (!equalFlag) {
                        File file2 = new File(filterDirPath + "/" + name);
                        if (file2.exists()) {
                            try {
                                file2.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        equalFlag = false;
                    }
                }
            }
            return Boolean.TRUE;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            return Boolean.TRUE;
        }
    }

    private static boolean filterPngFilesForSelection(File directory, String name) {
        return name.endsWith(".png");
    }

    /**
     * Reloads every photo and applies one filter to all of them. A replacement recorded in
     * resourceMap for an original path is decoded instead of the original. Any exception is
     * printed and TRUE is still returned.
     */
    private Boolean saveFramePhotos(int filterIndex) {
        try {
            // The originals are decoded again so filters never stack: each call starts from the
            // unfiltered photo, or from its crop when resourceMap has one.
            photoBitmaps.clear();
            for (int i = 0; i < EditorBaseActivity.allImagePaths.size(); i++) {
                String allImagesPathName = (String) EditorBaseActivity.allImagePaths.get(i);
                if (resourceMap.get(allImagesPathName) != null) {
                    photoBitmaps.add(BitmapFactory.decodeFile(resourceMap.get(allImagesPathName)));
                } else {
                    photoBitmaps.add(PathUtils.decodeBitmap(allImagesPathName));
                }
            }
            // selectedImagePaths is cleared and rebuilt in collage-view order from the paths the
            // views hold after saveFilterEffect.
            EditorBaseActivity.selectedImagePaths.clear();
            // The loop runs over the collage views but reads photoBitmaps at the same index, so
            // there must be at least as many decoded photos as views.
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                originalBitmap = ((Bitmap) photoBitmaps.get(i)).copy(((Bitmap) photoBitmaps.get(i)).getConfig(), true);
                if (filterIndex > 0) {
                    originalBitmap = applyFilter(filterIndex - 1, originalBitmap);
                }
                previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                saveFilterEffect(i, previewBitmap);
                EditorBaseActivity.selectedImagePaths.add(((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath);
                // Every position records the same filter index, which the crop result later reads
                // to apply the filter again.
                deletedIndexes.put(i, filterIndex);
            }
            // Each group's item i2 takes selectedImagePaths.get(i2), so every layout points at the
            // filtered files by position.
            for (int i = 0; i < EditorBaseActivity.layoutList.size(); i++) {
                List items = ((FrameGroup) EditorBaseActivity.layoutList.get(i)).getItems();
                for (int i2 = 0; i2 < items.size(); i2++) {
                    ((FrameItem) items.get(i2)).imagePath = (String) EditorBaseActivity.selectedImagePaths.get(i2);
                }
            }
            if (selectedFileNames == null) {
                selectedFileNames = new ArrayList();
            } else {
                selectedFileNames.clear();
            }
            for (int i = 0; i < EditorBaseActivity.selectedImagePaths.size(); i++) {
                selectedFileNames.add(EditorBaseActivity.selectedImagePaths.get(i).substring(EditorBaseActivity.selectedImagePaths.get(i).lastIndexOf('/') + 1));
            }
            File file = new File(filterDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Delete cached images that no selected photo refers to any more
            String[] list = file.list((dir, name) -> filterPngFiles(dir, name));
            if (list != null && list.length > 0) {
                int length = list.length;
                // Same keep-list rule as saveSelectedPhoto: a file whose name is not in
                // selectedFileNames is deleted.
                boolean equalFlag = false;
                for (int i = 0; i < length; i++) {
                    String name = list[i];
                    if (selectedFileNames.contains(name)) {
                        equalFlag = true;
                    }
                    if (!equalFlag) {
                        File file3 = new File(filterDirPath + "/" + name);
                        if (file3.exists()) {
                            file3.delete();
                        }
                    } else {
                        equalFlag = false;
                    }
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // TRUE is returned even after an exception, so the caller's handler always redraws and
        // closes the dialog.
        return Boolean.TRUE;
    }

    private static boolean filterPngFiles(File directory, String name) {
        return name.endsWith(".png");
    }

    private static boolean acceptPngFile(File directory, String name) {
        return name.endsWith(".png");
    }

    /**
     * Applies the filter to a copy of the given bitmap and writes it as JPEG at quality 90 to
     * path. Every sticker that shared the selected view's old path is then pointed to the new file.
     */
    private Boolean saveFilteredPhoto(int filterIndex, Bitmap bitmap, String path) {
        try {
            // The caller's bitmap is copied, so the filter never alters it.
            originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (filterIndex > 0) {
                originalBitmap = applyFilter(filterIndex - 1, originalBitmap);
            }
            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            File file = new File(path);
            try {
                // The file at path is overwritten, so the views and lists can keep pointing at the
                // same path. If writing fails, the views are still repointed below.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                this.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path != null) {
                // photoListIndex must still point at this photo in selectedImagePaths; the entry
                // is removed here and added back after the views are updated.
                EditorBaseActivity.selectedImagePaths.remove(photoListIndex);
                String oldPath = selectedView.getPhotoItem().imagePath;
                // Every view showing the same old path is repointed, so duplicates of one photo
                // stay in step.
                for (int i2 = 0; i2 < CollageLayout.stickerViews.size(); i2++) {
                    if (CollageLayout.stickerViews.get(i2).getPhotoItem().imagePath.equals(oldPath)) {
                        CollageLayout.stickerViews.get(i2).getPhotoItem().imagePath = path;
                        selectedView.getPhotoItem().imagePath = path;
                    }
                }
                if (selectedView != null) {
                    // setImagePath is posted to the UI thread because this code runs on the IO
                    // thread.
                    runOnUiThread(() -> showImage(path));
                    EditorBaseActivity.selectedImagePaths.add(photoListIndex, selectedView.getPhotoItem().imagePath);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return Boolean.TRUE;
    }


    /**
     * Runs saveSelectedPhoto in the background with the filter and path. The loading dialog is
     * shown at subscription time, only if it is not already showing.
     */
    private void applyFilterAsync(int filterIndex, String path) {
        disposables.add((Disposable) createLoadTask().map(task ->
            filterSelectedPhoto(FrameDetailActivity.this, filterIndex, path, task)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
            @Override
            protected void onStart() {
                super.onStart();
                if (!(FrameDetailActivity.this.progressDialog == null || FrameDetailActivity.this.progressDialog.isShowing())) {
                    FrameDetailActivity.this.progressDialog.show();
                }
            }

            // Only a single-view collage whose title is the preview-mode string copies the
            // filtered image into previewImageView; every other case only redraws canvasLayout.
            public void handleResult(Boolean bool) {
                try {
                    if (CollageLayout.stickerViews.size() == 1 && FrameDetailActivity.this.titleView.getText().toString().equals(FrameDetailActivity.this.getString(StyleIds.previewModeTitle))) {
                        FrameDetailActivity.this.previewImageView.setImageBitmap(FrameDetailActivity.this.selectedView.getImage());
                    }
                    FrameDetailActivity.this.canvasLayout.invalidate();
                    if (!(FrameDetailActivity.this.progressDialog == null || !FrameDetailActivity.this.progressDialog.isShowing())) {
                        FrameDetailActivity.this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
            }

            // Errors take the same path, so the dialog closes.
            @Override
            public void onError(Throwable th) {
                handleResult(Boolean.FALSE);
            }

            @Override
            public void onNext(Object obj) {
                handleResult((Boolean) obj);
            }
        }));
    }

    /**
     * Puts the photo returned by the crop screen (str) in the selected photo's place: in
     * selectedImagePaths at photoListIndex, in every view sharing the old path, and in resourceMap
     * under the original path. A null str changes nothing.
     */
    protected void replacePhoto(String str) {
        if (str != null) {
            EditorBaseActivity.selectedImagePaths.remove(photoListIndex);
            // The original path from allImagePaths is the key, so later filters, crops and deletes
            // find this cropped copy.
            resourceMap.put((String) EditorBaseActivity.allImagePaths.get(photoListIndex), str);
            String oldPath = selectedView.getPhotoItem().imagePath;
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                if (CollageLayout.stickerViews.get(i).getPhotoItem().imagePath.equals(oldPath)) {
                    ((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath = str;
                    selectedView.getPhotoItem().imagePath = str;
                }
            }
            if (selectedView != null) {
                // Reloads the selected view from the new file, with the same true flag that
                // onNewIntent and showImage pass.
                selectedView.setImagePath(str, true);
                EditorBaseActivity.selectedImagePaths.add(photoListIndex, selectedView.getPhotoItem().imagePath);
            }
            // With one view, frameContainer is fitted to the new image's aspect in two delayed
            // passes, as fitToPhoto does for previewContainer; in layout mode the view stays
            // hidden until the second pass applies the layout again.
            if (CollageLayout.stickerViews.size() == 1) {
                if (titleView.getText().toString().equals(getString(StyleIds.layoutModeTitle))) {
                    CollageLayout.stickerViews.get(0).setVisibility(View.INVISIBLE);
                }
                // Resetting to MATCH_PARENT first lets the next measurement report the full space
                // available.
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                frameContainer.setLayoutParams(containerParams);
                new Handler().postDelayed(new Runnable() {
                    // Second pass: copies previewImageView's measured size to frameContainer and
                    // keeps it in savedWidth and savedHeight; in layout mode it shows the view
                    // again and applies the layout with needsAnimation set.
                    private void applyMeasuredSize() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
                        layoutParams.width = previewImageView.getMeasuredWidth();
                        int measuredHeight = previewImageView.getMeasuredHeight();
                        layoutParams.height = measuredHeight;
                        savedWidth = layoutParams.width;
                        savedHeight = measuredHeight;
                        frameContainer.setLayoutParams(layoutParams);
                        if (titleView.getText().toString().equals(getString(StyleIds.layoutModeTitle))) {
                            CollageLayout.stickerViews.get(0).setVisibility(View.VISIBLE);
                            needsAnimation = true;
                            applyLayout(currentGroup);
                        }
                    }

                    // First pass, 100 ms later: fits the image's aspect inside the container's
                    // measured size. For a 1000x800 container and a 1200x600 image (aspect 2),
                    // 800*2 = 1600 is at least 1000, so the size becomes 1000x500.
                    @Override
                    public void run() {
                        previewImageView.setImageBitmap(selectedView.getImage());
                        Bitmap image = selectedView.getImage();
                        float aspectRatio = ((float) image.getWidth()) / image.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
                        int measuredHeight = frameContainer.getMeasuredHeight();
                        int fittedWidth = (int) (measuredHeight * aspectRatio);
                        if (fittedWidth >= frameContainer.getMeasuredWidth()) {
                            fittedWidth = frameContainer.getMeasuredWidth();
                            measuredHeight = (int) (fittedWidth / aspectRatio);
                        }
                        layoutParams.width = fittedWidth;
                        layoutParams.height = measuredHeight;
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        // Portrait images get a 40 px margin on each side.
                        if (image.getHeight() > image.getWidth()) {
                            layoutParams.setMargins(40, 40, 40, 40);
                        }
                        frameContainer.setLayoutParams(layoutParams);
                        // Another 100 ms lets the new size be laid out before it is measured
                        // again.
                        new Handler().postDelayed(() -> applyMeasuredSize(), 100L);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Closes the text dialog and the progress dialog.
     */
    private void dismissDialogs() {
        textDialog.dismiss();
        dismissLoadingDialog();
    }

    /**
     * Failures while checking or dismissing the dialog are printed and ignored.
     */
    private void dismissLoadingDialog() {
        try {
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of bitmap scaled by scale and blurred with a stack blur of the given radius;
     * only the RGB channels are blurred and each pixel keeps its alpha. A radius below 1 returns
     * the input itself, unscaled. If an exception is thrown, the scaled copy (possibly not yet
     * blurred) or null is returned.
     */
    public Bitmap scaleAndBlur(Bitmap bitmap, float scale, int radius) {
        Bitmap bitmap2 = null;
        try {
            // Scaling first shrinks the work: scale 0.3 turns 1000x800 into 300x240, about 9% of
            // the pixels. The copy is made mutable so setPixels can write to it.
            bitmap2 = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true).copy(bitmap.getConfig(), true);
            if (radius < 1) {
                return bitmap;
            }
            int width = bitmap2.getWidth();
            int height = bitmap2.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap2.getPixels(pixels, 0, width, 0, 0, width, height);
            int widthMax = width - 1;
            int heightMax = height - 1;
            // div is the window size, 2*radius+1: radius 2 gives a 5-pixel window.
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            // minIndices caches, per column and later per row, where the pixel entering the window
            // is read, clamped to the last one.
            int[] minIndices = new int[Math.max(width, height)];
            // halfDiv is radius+1, and divSum = (radius+1)^2 is the total of the triangular
            // weights: for radius 2 they are 1, 2, 3, 2, 1, which sum to 9.
            int halfDiv = div + 1 >> 1;
            int divSum = halfDiv * halfDiv;
            int tableSize = divSum * 256;
            // divTable turns a weighted sum into its average by lookup; it covers sums up to
            // 255*divSum, the largest one channel can reach.
            int[] divTable = new int[tableSize];
            for (int value = 0; value < tableSize; value++) {
                divTable[value] = value / divSum;
            }
            // stack is a circular buffer holding the RGB of the div pixels currently inside the
            // window.
            int[][] stack = new int[div][3];
            int radiusPlusOne = radius + 1;
            int yIndex = 0;
            int rowStart = 0;
            // Stack blur: a horizontal pass into the channel arrays, then a vertical pass back into the pixels
            for (int y = 0; y < height; y++) {
                int greenSum = 0;
                int blueSum = 0;
                int redOutSum = 0;
                int redInSum = 0;
                int greenOutSum = 0;
                int greenInSum = 0;
                int blueOutSum = 0;
                int blueInSum = 0;
                int redSum = 0;
                // Primes the window for the row's first pixel: positions before the row start
                // repeat pixel 0, positions past the end repeat the last pixel, and each pixel
                // weighs radius+1 minus its distance. Pixels right of centre go to the in-sums,
                // the centre and left ones to the out-sums.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[yIndex + Math.min(widthMax, Math.max(i, 0))];
                    int[] stackEntry = stack[i + radius];
                    stackEntry[0] = (pixel & 0xff0000) >> 16;
                    stackEntry[1] = (pixel & 0xff00) >> 8;
                    stackEntry[2] = pixel & 0xff;
                    int weight = radiusPlusOne - Math.abs(i);
                    int red = stackEntry[0];
                    redSum += red * weight;
                    int green = stackEntry[1];
                    greenSum += green * weight;
                    int blue = stackEntry[2];
                    blueSum += weight * blue;
                    if (i > 0) {
                        redInSum += red;
                        greenInSum += green;
                        blueInSum += blue;
                    } else {
                        redOutSum += red;
                        greenOutSum += green;
                        blueOutSum += blue;
                    }
                }
                // The window sum is updated incrementally: each step writes the current average,
                // subtracts the out-sum, drops the oldest stack entry, reads the pixel entering on
                // the right and advances the stack pointer, so the cost per pixel does not grow
                // with the radius.
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    reds[yIndex] = divTable[redSum];
                    greens[yIndex] = divTable[greenSum];
                    blues[yIndex] = divTable[blueSum];
                    int nextRedSum = redSum - redOutSum;
                    int nextGreenSum = greenSum - greenOutSum;
                    int nextBlueSum = blueSum - blueOutSum;
                    int[] stackEntry = stack[(stackPointer - radius + div) % div];
                    int nextRedOut = redOutSum - stackEntry[0];
                    int nextGreenOut = greenOutSum - stackEntry[1];
                    int nextBlueOut = blueOutSum - stackEntry[2];
                    // The entering pixel's column is the same for every row, so it is computed on
                    // the first row only; with width 300 and radius 10, x = 295 reads column 299,
                    // not 306.
                    if (y == 0) {
                        minIndices[x] = Math.min(x + radius + 1, widthMax);
                    }
                    // rowStart is the first pixel of this row; yIndex also advances by width per
                    // row, so both equal y*width when a row begins.
                    int pixel = pixels[rowStart + minIndices[x]];
                    int red = stackEntry[0] = (pixel & 0xff0000) >> 16;
                    int green = stackEntry[1] = (pixel & 0xff00) >> 8;
                    int blue = stackEntry[2] = pixel & 0xff;
                    int nextRedIn = redInSum + red;
                    int nextGreenIn = greenInSum + green;
                    int nextBlueIn = blueInSum + blue;
                    redSum = nextRedSum + nextRedIn;
                    greenSum = nextGreenSum + nextGreenIn;
                    blueSum = nextBlueSum + nextBlueIn;
                    stackPointer++;
                    stackPointer %= div;
                    int[] nextEntry = stack[stackPointer % div];
                    int outRed = nextEntry[0];
                    redOutSum = nextRedOut + outRed;
                    int outGreen = nextEntry[1];
                    greenOutSum = nextGreenOut + outGreen;
                    int outBlue = nextEntry[2];
                    blueOutSum = nextBlueOut + outBlue;
                    redInSum = nextRedIn - outRed;
                    greenInSum = nextGreenIn - outGreen;
                    blueInSum = nextBlueIn - outBlue;
                    yIndex++;
                }
                rowStart += width;
            }
            // Vertical pass: reads the horizontally blurred channel arrays and writes the result
            // back into pixels, with the same sliding sums along each column.
            for (int x = 0; x < width; x++) {
                int i = -radius;
                int blueSum = 0;
                int redOutSum = 0;
                int redInSum = 0;
                int greenOutSum = 0;
                int greenInSum = 0;
                int blueOutSum = 0;
                int blueInSum = 0;
                int rowOffset = i * width;
                int redSum = 0;
                int greenSum = 0;
                // Rows above the top are clamped with Math.max, and rowOffset stops advancing once
                // i reaches heightMax, so an image shorter than the window repeats its last row.
                for (; i <= radius; i++) {
                    int index = Math.max(0, rowOffset) + x;
                    int[] stackEntry = stack[i + radius];
                    stackEntry[0] = reds[index];
                    stackEntry[1] = greens[index];
                    stackEntry[2] = blues[index];
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += reds[index] * weight;
                    greenSum += greens[index] * weight;
                    blueSum += blues[index] * weight;
                    if (i > 0) {
                        redInSum += stackEntry[0];
                        greenInSum += stackEntry[1];
                        blueInSum += stackEntry[2];
                    } else {
                        redOutSum += stackEntry[0];
                        greenOutSum += stackEntry[1];
                        blueOutSum += stackEntry[2];
                    }
                    if (i < heightMax) {
                        rowOffset += width;
                    }
                }
                int stackPointer = radius;
                int pixelIndex = x;
                for (int y = 0; y < height; y++) {
                    // The pixel's alpha byte is kept and only the RGB bytes are replaced.
                    pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    int nextRedSum = redSum - redOutSum;
                    int nextGreenSum = greenSum - greenOutSum;
                    int nextBlueSum = blueSum - blueOutSum;
                    int[] stackEntry = stack[(stackPointer - radius + div) % div];
                    int nextRedOut = redOutSum - stackEntry[0];
                    int nextGreenOut = greenOutSum - stackEntry[1];
                    int nextBlueOut = blueOutSum - stackEntry[2];
                    // Row offsets of the entering pixels are computed on the first column only and
                    // reused for the others.
                    if (x == 0) {
                        minIndices[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                    }
                    int index = minIndices[y] + x;
                    int red = stackEntry[0] = reds[index];
                    int green = stackEntry[1] = greens[index];
                    int blue = stackEntry[2] = blues[index];
                    int nextRedIn = redInSum + red;
                    int nextGreenIn = greenInSum + green;
                    int nextBlueIn = blueInSum + blue;
                    redSum = nextRedSum + nextRedIn;
                    greenSum = nextGreenSum + nextGreenIn;
                    blueSum = nextBlueSum + nextBlueIn;
                    stackPointer++;
                    stackPointer %= div;
                    int[] nextEntry = stack[stackPointer];
                    int outRed = nextEntry[0];
                    redOutSum = nextRedOut + outRed;
                    int outGreen = nextEntry[1];
                    greenOutSum = nextGreenOut + outGreen;
                    int outBlue = nextEntry[2];
                    blueOutSum = nextBlueOut + outBlue;
                    redInSum = nextRedIn - outRed;
                    greenInSum = nextGreenIn - outGreen;
                    blueInSum = nextBlueIn - outBlue;
                    pixelIndex += width;
                }
            }
            // The blurred pixels are written back into the scaled copy, which is returned.
            bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap2;
    }


    /**
     * First step of a swap: remembers this view in currentImageView and sets isCropMode, so the
     * next tap on a photo in onPhotoTapped exchanges the two. A selected view is deselected first
     * and the hidden toolbars are restored.
     */
    @Override
    public void onSwap(EditImageView editImageView) {
        Toast.makeText(this, "Select Photo to swap ", Toast.LENGTH_SHORT).show();
        if (editImageView.imageSelected) {
            editImageView.setImageSelected(false);
            restoreLayoutState();
        }
        isCropMode = true;
        currentImageView = editImageView;
    }

    /**
     * i is a position in colorResIds, the array the colour grid was built from.
     */
    @Override
    public void onColorSelected(int i) {
        // The text field keeps the colour; Done reads it back for the sticker.
        textInput.setTextColor(ContextCompat.getColor(getApplicationContext(), colorResIds[i]));
    }

    /**
     * The background grid drives the text shadow: the chosen colour becomes shadowColor and the
     * shadow is redrawn with the current radius and offsets, which the seek-bar listeners then
     * reuse.
     */
    @Override
    public void onBackgroundSelected(int index) {
        int color = ContextCompat.getColor(getApplicationContext(), colorResIds[index]);
        shadowColor = color;
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
    }

    /**
     * Mirrors the image top-to-bottom about the view's centre, records the resulting angle and
     * deselects the photo. The flip is added to the view's own matrix, so it combines with earlier
     * moves and zooms.
     */
    @Override
    public void onFlipVertical(EditImageView editImageView) {
        selectedView = editImageView;
        editImageView.getImageMatrix().postScale(1.0f, -1.0f, selectedView.getWidth() / 2, selectedView.getHeight() / 2);
        editImageView.setMatrix(editImageView.getImageMatrix());
        editImageView.invalidate();
        float[] array = new float[9];
        editImageView.getImageMatrix().getValues(array);
        // Angle = atan2(MSKEW_X, MSCALE_X) in degrees (57.2957... per radian), rounded. A vertical
        // flip of an unrotated image leaves MSKEW_X at 0 and MSCALE_X at 1, which gives 0.
        editImageView.setAngleOfRotation(Math.round(Math.atan2(array[Matrix.MSKEW_X], array[Matrix.MSCALE_X]) * 57.29577951308232d));
        // As after the other actions, the photo is let go and the toolbar the menu hid comes back.
        editImageView.setImageSelected(false);
        restoreLayoutState();
    }

    /**
     * Returns false, so the touch still reaches previewImageView after the options menu is hidden.
     */
    private boolean hideMenuOnTouch(View view, MotionEvent motionEvent) {
        if (optionsMenu.getVisibility() == View.VISIBLE) {
            optionsMenu.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * blendLevel picks what fills the collage background. Modes 0 and 10 both apply
     * colorValue, and any value other than 0, 10, 20, 30, 40 or 50 leaves the background
     * unchanged.
     */
    public void applyTool() {
        int mode = blendLevel;
        if (mode == 0) {
            collageLayout.setPlaceholderColor(colorValue);
        } else if (mode == 10) {
            collageLayout.setPlaceholderColor(colorValue);
        } else if (mode == 20) {
            // placeholderDrawable is set only by applyFlag2Gradient; mode 30 draws the last
            // decoded pattern bitmap, 40 the gallery pick and 50 the blurred bitmap, so each must
            // have been loaded before its mode is used.
            collageLayout.setPreviewDrawable(placeholderDrawable);
        } else if (mode == 30) {
            collageLayout.setPreviewBitmap(frameBitmap);
        } else if (mode == 40) {
            collageLayout.setPreviewBitmap(galleryBitmap);
        } else if (mode == 50) {
            collageLayout.setPreviewBitmap(processedBitmap);
        }
    }

    /**
     * Gives each of the first ten tabs a custom view showing its thumbnailResIds icon, loaded with
     * Glide. tabLayout must already hold at least ten tabs, since getTabAt returns null for a
     * missing one.
     */
    public void populateThumbnails() {
        // Each tab inflates its own view; its circlePhoto image receives the icon.
        View tabView = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView = (ImageView) tabView.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[0]).into(imageView);
        tabLayout.getTabAt(0).setCustomView(tabView);

        View tabView1 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView1 = (ImageView) tabView1.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[1]).into(imageView1);
        tabLayout.getTabAt(1).setCustomView(tabView1);

        View tabView2 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView2 = (ImageView) tabView2.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[2]).into(imageView2);
        tabLayout.getTabAt(2).setCustomView(tabView2);
        View tabView3 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView3 = (ImageView) tabView3.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[3]).into(imageView3);
        tabLayout.getTabAt(3).setCustomView(tabView3);
        View tabView4 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView4 = (ImageView) tabView4.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[4]).into(imageView4);
        tabLayout.getTabAt(4).setCustomView(tabView4);
        View tabView5 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView5 = (ImageView) tabView5.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[5]).into(imageView5);
        tabLayout.getTabAt(5).setCustomView(tabView5);
        View tabView6 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView6 = (ImageView) tabView6.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[6]).into(imageView6);
        tabLayout.getTabAt(6).setCustomView(tabView6);
        View tabView7 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView7 = (ImageView) tabView7.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[7]).into(imageView7);
        tabLayout.getTabAt(7).setCustomView(tabView7);
        View tabView8 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView8 = (ImageView) tabView8.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[8]).into(imageView8);
        tabLayout.getTabAt(8).setCustomView(tabView8);
        View tabView9 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView9 = (ImageView) tabView9.findViewById(ViewIds.circlePhoto);
        Glide.with(this).load(thumbnailResIds[9]).into(imageView9);
        tabLayout.getTabAt(9).setCustomView(tabView9);

    }

    /**
     * Mirrors the image left-to-right about the view's centre. The angle formula then gives 180
     * for an unrotated image, because MSCALE_X becomes -1 and atan2(0, -1) is pi.
     */
    @Override
    public void onFlipHorizontal(EditImageView editImageView) {
        selectedView = editImageView;
        editImageView.getImageMatrix().postScale(-1.0F, 1.0F, selectedView.getWidth() / 2, selectedView.getHeight() / 2);
        editImageView.setMatrix(editImageView.getImageMatrix());
        editImageView.invalidate();
        float[] values = new float[9];
        editImageView.getImageMatrix().getValues(values);
        editImageView.setAngleOfRotation(
                Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X])
                        * 57.29577951308232));
        editImageView.setImageSelected(false);
        restoreLayoutState();
    }

    /**
     * Builds a new bottom dialog for writing a text sticker: an EditText with tabs for text, font,
     * colour and shadow colour, plus three seek bars for the shadow. Done turns the styled
     * EditText into a TextStickerEditor on stickerView.
     */
    void showTextDialog() {
        // Each dialog starts with no font chosen, and the old dialog reference is dropped before a
        // new one is built.
        fontIndex = -1;
        textDialog = null;
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(LayoutIds.layout_sticker_edit, null);
        textDialog.setContentView(parent);
        // The window spans the full width, wraps its content's height and sits at the bottom of
        // the screen.
        textDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        textDialog.getWindow().setGravity(Gravity.BOTTOM);
        // ADJUST_PAN moves the window instead of resizing it, and STATE_ALWAYS_VISIBLE asks for
        // the keyboard whenever the window gets input focus.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCancelable(true);
        textDialog.show();

        final RelativeLayout layoutPreview = (RelativeLayout) textDialog.findViewById(ViewIds.container_preview);
        final RelativeLayout tabText = (RelativeLayout) textDialog.findViewById(ViewIds.tab_text);
        final RelativeLayout tabFont = (RelativeLayout) textDialog.findViewById(ViewIds.tab_font);
        final RelativeLayout tabFontColor = (RelativeLayout) textDialog.findViewById(ViewIds.tab_font_color);
        final RelativeLayout tabFontBg = (RelativeLayout) textDialog.findViewById(ViewIds.tab_font_bg);
        final RelativeLayout panelFont = (RelativeLayout) textDialog.findViewById(ViewIds.panel_font);
        final RelativeLayout panelFontColor = (RelativeLayout) textDialog.findViewById(ViewIds.panel_font_color);
        final LinearLayout panelFontBackground = (LinearLayout) textDialog.findViewById(ViewIds.panel_font_bg);
        final RelativeLayout mainContainer = (RelativeLayout) textDialog.findViewById(ViewIds.main_container);
        final RelativeLayout buttonNext = (RelativeLayout) textDialog.findViewById(ViewIds.btn_done);
        final RecyclerView fontRecycler = (RecyclerView) textDialog.findViewById(ViewIds.recycler_view_fonts);
        final RecyclerView colorRecycler = (RecyclerView) textDialog.findViewById(ViewIds.recycler_view_colors);
        final RecyclerView bgRecycler = (RecyclerView) textDialog.findViewById(ViewIds.recycler_view_bg);
        final DiscreteSeekBar shadowBlurSeekBar = (DiscreteSeekBar) textDialog.findViewById(ViewIds.shadowSpreadSeekBar);
        final DiscreteSeekBar shadowXSeekBar = (DiscreteSeekBar) textDialog.findViewById(ViewIds.shadowXSeekBar);
        final DiscreteSeekBar shadowYSeekBar = (DiscreteSeekBar) textDialog.findViewById(ViewIds.shadowYSeekBar);
        // textInput is a field, so onColorSelected, onBackgroundSelected and onFontSelected style
        // this dialog's EditText.
        textInput = (EditText) textDialog.findViewById(ViewIds.edit_text);
        textInput.requestFocus();

        // Range 0 to 25. A value of 0 is mapped to radius 1, because setShadowLayer with radius 0
        // removes the shadow.
        shadowBlurSeekBar.setMax(25);
        shadowBlurSeekBar.setProgress(0);
        shadowBlurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 0) {
                    shadowRadius = 1;
                } else {
                    shadowRadius = value;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Range 0 to 20 around the midpoint 10: the offset is value - 10, so 13 gives 3 px right
        // and 7 gives 3 px left. All three branches amount to that formula.
        shadowXSeekBar.setMax(20);
        shadowXSeekBar.setProgress(10);
        shadowXSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 10) {
                    shadowDx = 0;
                } else if (value > 10) {
                    shadowDx = value - 10;
                } else {
                    shadowDx = value - 10;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Same mapping for the vertical offset: 15 gives 5 px down and 5 gives 5 px up.
        shadowYSeekBar.setMax(20);
        shadowYSeekBar.setProgress(10);
        shadowYSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 10) {
                    shadowDy = 0;
                } else if (value > 10) {
                    shadowDy = value - 10;
                } else {
                    shadowDy = value - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Done copies text, shadow, typeface, colour and the font index from the EditText onto a
        // new TextStickerEditor and adds it to stickerView. Empty text only shows a toast and
        // keeps the dialog open.
        buttonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String input = textInput.getText().toString();
                if (input.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    textInput.setCursorVisible(false);
                    TextStickerEditor stickerText = new TextStickerEditor(getApplicationContext());
                    stickerText.setText(textInput.getText());
                    // The shadow is read back from the EditText, so the sticker matches what the
                    // dialog showed.
                    int shadowColor = textInput.getShadowColor();
                    float shadowDx = textInput.getShadowDx();
                    float shadowDy = textInput.getShadowDy();
                    stickerText.setShadow(textInput.getShadowRadius(), shadowDx, shadowDy, shadowColor);
                    stickerText.setTypeface(textInput.getTypeface());
                    stickerText.setTextColor(textInput.getCurrentTextColor());
                    stickerText.setFontIndex(fontIndex);
                    // apply is called after every property is set and before the sticker is added.
                    stickerText.apply();
                    stickerView.addSticker(stickerText);
                    textDialog.dismiss();
                }
            }
        });

        // Fonts show in 4 columns, colours and shadow colours in 10; both colour grids use
        // colorResIds with different tag strings.
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        fontRecycler.setAdapter(new OptionAdapter(this, fontNames, "FONTS"));
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 10, LinearLayoutManager.VERTICAL, false));
        colorRecycler.setAdapter(new OptionAdapter(this, colorResIds, "COLOR LIST"));
        bgRecycler.setLayoutManager(new GridLayoutManager(this, 10, LinearLayoutManager.VERTICAL, false));
        bgRecycler.setAdapter(new OptionAdapter(this, colorResIds, "BG LIST"));
        // The text tab starts highlighted.
        tabText.setBackgroundColor(Color.BLACK);
        // The text tab closes whichever of the three panels is open, highlights itself and brings
        // the keyboard back.
        tabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (panelFont.getVisibility() == View.VISIBLE) {
                    tabFont.setBackgroundColor(Color.TRANSPARENT);
                    panelFont.setVisibility(View.GONE);
                } else if (panelFontColor.getVisibility() == View.VISIBLE) {
                    tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                    panelFontColor.setVisibility(View.GONE);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                }

                tabText.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Font tab: hides the keyboard, drops the text tab's highlight, closes the first other
        // panel found open and opens the font panel.
        tabFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
                tabText.setBackgroundColor(Color.TRANSPARENT);
                if (panelFontColor.getVisibility() == View.VISIBLE) {
                    tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                    panelFontColor.setVisibility(View.GONE);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                }
                tabFont.setBackgroundColor(Color.BLACK);
                panelFont.setVisibility(View.VISIBLE);

            }

        });

        // Colour tab: same steps, opening panelFontColor.
        tabFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
                tabText.setBackgroundColor(Color.TRANSPARENT);
                if (panelFont.getVisibility() == View.VISIBLE) {
                    tabFont.setBackgroundColor(Color.TRANSPARENT);
                    panelFont.setVisibility(View.GONE);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                }
                tabFontColor.setBackgroundColor(Color.BLACK);
                panelFontColor.setVisibility(View.VISIBLE);

            }

        });

        // Shadow-colour tab: same steps, opening panelFontBackground.
        tabFontBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
                tabText.setBackgroundColor(Color.TRANSPARENT);
            if (panelFont.getVisibility() == View.VISIBLE) {
                tabFont.setBackgroundColor(Color.TRANSPARENT);
                panelFont.setVisibility(View.GONE);
            } else if (panelFontColor.getVisibility() == View.VISIBLE) {
                tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                panelFontColor.setVisibility(View.GONE);
            }

            tabFontBg.setBackgroundColor(Color.BLACK);
            panelFontBackground.setVisibility(View.VISIBLE);

            }
        });

        // Sizes the preview area to the soft keyboard's height once the keyboard is shown
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainContainer.getWindowVisibleDisplayFrame(r);
                mainContainer.getRootView().getHeight();
                // Keyboard height = screen height minus the bottom of the visible window area,
                // e.g. 2000 - 1200 = 800 px. Anything over 100 px is taken as the keyboard.
                int keypadHeight = displayMetrics.heightPixels - r.bottom;

                // The preview is sized and shown only while it is still INVISIBLE, so it is set
                // once per dialog even though the listener keeps firing.
                if(keypadHeight > 100 && layoutPreview.getVisibility() == View.INVISIBLE){
                    keyboardLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, keypadHeight);
                    layoutPreview.setLayoutParams(keyboardLayoutParams);
                    layoutPreview.setVisibility(View.VISIBLE);

                }

            }
        });
        // Tapping the EditText closes any open option panel and highlights the text tab again;
        // returning false lets the EditText handle the touch as usual.
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (panelFont.getVisibility() == View.VISIBLE) {
                    tabFont.setBackgroundColor(Color.TRANSPARENT);
                    panelFont.setVisibility(View.GONE);
                    tabText.setBackgroundColor(Color.BLACK);
                } else if (panelFontColor.getVisibility() == View.VISIBLE) {
                    tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                    panelFontColor.setVisibility(View.GONE);
                    tabText.setBackgroundColor(Color.BLACK);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                    tabText.setBackgroundColor(Color.BLACK);
                }
                return false;
            }
        });


    }

    /**
     * Starts replacing this photo: restores the toolbars, deselects it and opens the picker in
     * replace mode (request 99) with its path and position. photoIndex holds that position for
     * onNewIntent's "replace" branch.
     */
    @Override
    public void onReplace(EditImageView editImageView) {
        selectedView = editImageView;
        restoreLayoutState();
        selectedView.setImageSelected(false);
        selectedView.invalidate();


        // Position in selectedImagePaths, or -1 if the view's path is not in the list.
        photoIndex = EditorBaseActivity.selectedImagePaths.indexOf(editImageView.getPhotoItem().imagePath);

        Intent pickerIntent = new Intent(this, PhotoPickerActivity.class);
        pickerIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        pickerIntent.putExtra("replace_path", editImageView.getPhotoItem().imagePath);
        pickerIntent.putExtra("replace_index", photoIndex);
        pickerIntent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.REPLACE_IMAGE);
        startActivityForResult(pickerIntent, 99);


    }

    /**
     * Adds a 1.1x scale about the view's centre to the view's own matrix, so zoom steps multiply:
     * two steps give 1.21.
     */
    public void zoomIn(EditImageView editImageView) {
        matrix = editImageView.getImageMatrix();
        editImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        matrix.postScale(1.1f, 1.1f, editImageView.getWidth() / 2, editImageView.getHeight() / 2);
        editImageView.setMatrix(matrix);
        editImageView.invalidate();
    }

    public void zoomOut(EditImageView editImageView) {
        // Each step is 0.9 against zoomIn's 1.1, so one in and one out leaves a scale of 0.99,
        // not 1.
        matrix = editImageView.getImageMatrix();
        editImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        matrix.postScale(0.9f, 0.9f, editImageView.getWidth() / 2, editImageView.getHeight() / 2);
        editImageView.setMatrix(matrix);
        editImageView.invalidate();
    }

    /**
     * Removes this photo: its filter record, its cropped copy in cropDirPath and its entries in
     * both path lists, then rebuilds the layouts for the smaller set and passes the removed
     * original path to the picker callback.
     */
    @Override
    public void onDelete(EditImageView editImageView) {
        selectedView = editImageView;
        restoreLayoutState();
        selectedView.setImageSelected(false);
        selectedView.invalidate();
        // The view's path is looked up in selectedImagePaths and the same index is used in
        // allImagePaths, which relies on the two lists being parallel.
        int index = EditorBaseActivity.selectedImagePaths.indexOf(editImageView.getPhotoItem().imagePath);
        photoIndex = index;
        String uncroppedPath = EditorBaseActivity.allImagePaths.get(index);

        // Together the two calls leave no filter recorded for this position.
        deletedIndexes.put(photoIndex, null);
        deletedIndexes.remove(Integer.valueOf(photoIndex));

        // resourceMap maps an uncropped path to its cropped copy. Only the file name after the
        // last '/' is matched in cropDirPath. For example "/x/y/c1.png" gives "c1.png",
        // and a name with no '/' is used whole because lastIndexOf returns -1.
        if (resourceMap.containsKey(uncroppedPath)) {
            String name = ((String) resourceMap.get(EditorBaseActivity.allImagePaths.get(photoIndex)));
            String file = name.substring(name.lastIndexOf('/') + 1);
            resourceMap.remove(uncroppedPath);
            File imageDir = new File(this.cropDirPath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            // Only the file whose name matches the cropped copy is deleted, and the search stops
            // after it.
            String[] matching = imageDir.list(new FilenameFilter() {
                public boolean accept(File file, String imageName) {
                    return acceptPngFiles(file, imageName);
                }

            });
            if (matching != null && matching.length > 0) {
                for (String imageName : matching) {
                    if (file.equals(imageName)) {
                        File cropped = new File(this.cropDirPath + "/" + imageName);
                        if (cropped.exists()) {
                            cropped.delete();
                        }
                        break;
                    }
                }
            }
        }

        // Both lists lose the same position, so they stay parallel; the original path is kept in
        // path for the callback below.
        EditorBaseActivity.selectedImagePaths.remove(photoIndex);
        String path = (String) EditorBaseActivity.allImagePaths.get(photoIndex);
        EditorBaseActivity.allImagePaths.remove(photoIndex);

        // Down to one photo: switches to the single-image toolbar and hides the multi-photo tools.
        if (EditorBaseActivity.selectedImagePaths.size() == 1) {
            singleImageLayout.setVisibility(View.VISIBLE);
            singleImageMode = true;
            addButton.setVisibility(View.GONE);
            pickButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            flipButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            textButton.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            blurButton.setVisibility(View.GONE);
            frameButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            // Under the gallery title the remaining photo is shown in singleImageView; otherwise
            // the screen stays in the collage view with emptyImageMode set.
            if (titleText.getText().toString().equals(getString(StringIds.title_gallery))) {
                singleImageView.setImageBitmap(loadBitmap((String) EditorBaseActivity.selectedImagePaths.get(0)));
                singleImageView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
                params.topToBottom = singleImageLayout.getId();
                photoContainer.setLayoutParams(params);
            } else {
                emptyImageMode = true;
                multiImageLayout.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
                params.topToBottom = multiImageLayout.getId();
                photoContainer.setLayoutParams(params);
            }

        }

        // Layouts are rebuilt for the new photo list and the first one is applied.
        loadAllLayouts();
        currentGroup = EditorBaseActivity.layoutList.get(0);
        currentGroup.setActive(true);
        ArrayList imagePaths = EditorBaseActivity.selectedImagePaths;
        if (imagePaths != null) {
            int itemCount = Math.min(imagePaths.size(), currentGroup.getItems().size());
            for (int frameNo = 0; frameNo < itemCount; frameNo++) {
                currentGroup.getItems().get(frameNo).imagePath = EditorBaseActivity.selectedImagePaths.get(frameNo);
            }
        }

        // The old adapter is released before it is replaced.
        frameAdapter.release();
        frameAdapter = new FrameAdapter(EditorBaseActivity.layoutList, this, getApplicationContext());
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(frameAdapter);
        applyLayout(currentGroup);
        // The callback is a static field on the picker; when one is registered, it receives the
        // removed original path.
        PhotoRemoveListener photoRemoveListener = PhotoPickerActivity.callback;
        if (photoRemoveListener != null) {
            photoRemoveListener.onPhotoRemoved(path);
        }
    }


    /**
     * Runs when a collage photo is tapped for selection: records it in currentView and
     * currentMatrix, selects it and deselects the rest. When no tool panel is open, it hides the
     * toolbars and shows the quick action menu over the photo. Returns true only while the sticker
     * or adjust panel is open.
     */
    @Override
    public boolean onImageSelected(EditImageView editImageView) {

        // The quick action menu is pointed at this view first, so its actions apply to the tapped
        // photo.
        CollageLayout.quickActionMenu.setTargetImage(editImageView);

        currentView = editImageView;
        // A copy, so that cancelling the adjust panel can put the photo back as it was tapped.
        currentMatrix = new Matrix(currentView.getImageMatrix());
        // Set up the click listener for this view
        currentView.setOnImageClickListener(this);
        // Marks that a photo was chosen while the filter panel was open.
        if (filterPanel.getVisibility() == View.VISIBLE) {
            hasImageSelection = true;
        }


        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerView.setDeselectOnMiss(false);
        } else {
            stickerView.setDeselectOnMiss(true);
        }

        // isStickerSelected records the sticker view's state at the moment of the tap.
        isStickerSelected = stickerView.hasSelectedSticker();


        // Each view is visited once: the tapped one is selected (or, if already selected, kept and
        // editMode set to 2), every other one is deselected, and all are redrawn.
        for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {

            if (editImageView == CollageLayout.stickerViews.get(i)) {

                if (((EditImageView) CollageLayout.stickerViews.get(i)).isImageSelected()) {

                    if (stickerPanel.getVisibility() != View.VISIBLE){
                        editMode = 2;
                        toolPanel.setVisibility(View.GONE);
                    }

                } else {
                    // After a crop the view is selected but the toolbars are restored instead of
                    // the quick action menu being shown.
                    if (isCropped) {
                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(true);
                        restoreLayoutState();
                    } else {

                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(true);

                        toolPanel.setVisibility(View.GONE);

                        // Photos become draggable and the quick action menu appears only when no
                        // sticker, filter or adjust panel is open.
                        if (stickerPanel.getVisibility() != View.VISIBLE &&
                                filterPanel.getVisibility() != View.VISIBLE &&
                                adjustPanel.getVisibility() != View.VISIBLE) {

                            dragEnabled = true;

                            // With one photo, the upper and lower bars or the left anchor are
                            // hidden before the menu shows; with several, contentLayout is
                            // anchored to the anchor view that is then hidden.
                            if (selectedImagePaths.size() == 1){
                                if (upperBar.getVisibility() == View.VISIBLE || lowerBar.getVisibility() == View.VISIBLE) {

                                    upperBar.setVisibility(View.INVISIBLE);
                                    lowerBar.setVisibility(View.INVISIBLE);
                                    rightAnchor.setVisibility(View.INVISIBLE);

                                    QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                    if (quickActionMenu1 != null) {

                                        // This places the quick action menu at the tapped view
                                        // with an offset of 10,10; later shows animate.
                                        quickActionMenu1.show(editImageView, 10, 10);
                                        CollageLayout.quickActionMenu.setAnimStyle(4);
                                    }

                                }else {
                                    if (leftAnchor.getVisibility() == View.VISIBLE) {
                                        rightAnchor.setVisibility(View.GONE);
                                        leftAnchor.setVisibility(View.INVISIBLE);

                                        QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                        if (quickActionMenu1 != null) {
                                            quickActionMenu1.show(editImageView, 10, 10);
                                            CollageLayout.quickActionMenu.setAnimStyle(4);
                                        }

                                    }
                                }

                            }else {

                                // INVISIBLE keeps the anchor's space in the layout, so content
                                // anchored below it does not move.
                                if (rightAnchor.getVisibility() == View.VISIBLE) {

                                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
                                    params.topToBottom = rightAnchor.getId(); // Set the desired constraint
                                    contentLayout.setLayoutParams(params);

                                    rightAnchor.setVisibility(View.INVISIBLE);
                                    upperBar.setVisibility(View.GONE);

                                    QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                    if (quickActionMenu1 != null) {
                                        quickActionMenu1.show(editImageView, 10, 10);
                                        CollageLayout.quickActionMenu.setAnimStyle(4);
                                    }

                                } else if (leftAnchor.getVisibility() == View.VISIBLE) {
                                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
                                    params.topToBottom = leftAnchor.getId(); // Set the desired constraint
                                    contentLayout.setLayoutParams(params);

                                    if (extraView.getVisibility() == View.VISIBLE) {
                                        extraView.setVisibility(View.INVISIBLE);
                                    }

                                    leftAnchor.setVisibility(View.INVISIBLE);
                                    QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                    if (quickActionMenu1 != null) {
                                        quickActionMenu1.show(editImageView, 10, 10);
                                        CollageLayout.quickActionMenu.setAnimStyle(4);
                                    }

                                }
                            }

                        }
                    }
                }
            } else {
                ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);

            }
            ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
        }


        if (stickerPanel.getVisibility() == View.VISIBLE) {
            return true;
        } else //noinspection RedundantIfStatement
            if (adjustPanel.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the list of blur background candidates and draws the background from one of them. The
     * candidates are the distinct selected paths in order, plus, when needsRestore is set, an
     * extra picked image at index 0. blurLevel then selects the entry, adjusted for entries that
     * appeared or vanished since the last Done (previousCount) or Apply (lastCount).
     */
    @Override
    protected void applyBlurImage() {
        try {

            // Both lists are cleared and refilled together, so index i in blurBaseItems always
            // matches the bitmap at i in blurBaseBitmaps.
            blurBaseItems.clear();
            blurBaseBitmaps.clear();

            for (int j = 0; j < selectedImagePaths.size(); j++) {

                // A path that appears twice is added once: [a, b, a] gives [a, b].
                if (!blurBaseItems.contains(selectedImagePaths.get(j))) {
                    blurBaseItems.add((String) selectedImagePaths.get(j));
                    blurBaseBitmaps.add(loadBitmap((String) selectedImagePaths.get(j)));
                }
            }


            // needsRestore brings back the extra picked image at index 0, which shifts every
            // selected photo up one place; currentPath is preferred, and currentImagePath is used
            // when it is null.
            if (needsRestore) {
                if (currentPath != null) {

                    if (!blurBaseItems.contains(currentPath)) {
                        blurBaseItems.add(0, currentPath);
                        blurBaseBitmaps.add(0, loadBitmap(currentPath));
                    }
                } else {
                    blurBaseItems.add(0, currentImagePath);
                    blurBaseBitmaps.add(0, loadBitmap(currentImagePath));
                }
            }


            Bitmap pendingBg;
            // More candidates than photos means an extra image sits at index 0; blurLevel follows
            // currentPath when it is in the list.
            if (selectedImagePaths.size() < blurBaseItems.size()) {

                if (currentPath != null) {

                        if (blurBaseItems.contains(currentPath)) {
                            blurLevel = blurBaseItems.indexOf(currentPath);
                        }

                }

                currentPath = (String) blurBaseItems.get(blurLevel);
                pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);

            } else if (isApplied) {

                // After an Apply, if the count has changed since then and lastIndex now equals the
                // size, blurLevel steps back one: size 3 with lastIndex 3 gives blurLevel 2.
                if (lastCount != blurBaseBitmaps.size()) {
                    if (blurBaseBitmaps.size() == lastIndex) {
                        blurLevel = lastIndex - 1;
                        currentPath = (String) blurBaseItems.get(blurLevel);
                        pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                    } else {
                        blurLevel = lastIndex;
                        currentPath = (String) blurBaseItems.get(blurLevel);
                        pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                    }
                } else {
                    currentPath = (String) blurBaseItems.get(blurLevel);
                    pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                }
                isApplied = false;
            } else {


                // Otherwise, if the count changed since the last Done and isRewind is set,
                // blurLevel steps back one unless it is already 0.
                if (previousCount != blurBaseBitmaps.size()) {
                    if (isRewind) {
                        if (blurLevel == 0) {
                            currentPath = (String) blurBaseItems.get(blurLevel);
                            pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                        } else {
                            blurLevel = blurLevel - 1;
                            currentPath = (String) blurBaseItems.get(blurLevel);
                            pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                        }
                        isRewind = false;
                    } else {
                        currentPath = (String) blurBaseItems.get(blurLevel);
                        pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                    }
                } else {
                    currentPath = (String) blurBaseItems.get(blurLevel);
                    pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);
                }

            }
            // The chosen candidate is drawn at the current radius before the pending gallery case
            // below can replace it.
            applyBlurBackground(pendingBg, blurRadius);


            // A stored galleryBitmap takes priority over the background just picked and is
            // blurred again.
            if (hasPendingBlur) {
                if (galleryBitmap != null) {
                    originalBitmap = galleryBitmap;
                }
                applyBlurBackground(originalBitmap, blurRadius);
                // blurMode 2 tells blurDoneButton that the source is the gallery image.
                blurMode = 2;

                hasPendingBlur = false;
                blurInitialized = true;
            } else {
                // The first call draws the chosen candidate again and marks the blur as set up;
                // later calls open the candidate strip instead.
                if (!blurInitialized) {
                    applyBlurBackground(pendingBg, blurRadius);
                    blurInitialized = true;
                } else {
                    setupBitmapAdapter();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Fits previewContainer to the single photo's aspect in two delayed steps and keeps the
    // fitted size in savedWidth and savedHeight.
    private void fitToPhoto() {
        previewOverlay.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // needsAnimation is cleared, so the next applyLayout reuses savedWidth and savedHeight
        // instead of fitting again.
        needsAnimation = false;

        final Bitmap imageBitmap = ((EditImageView) CollageLayout.stickerViews.get(0)).getImage();
        final float aspectRatio = (float) imageBitmap.getWidth() / imageBitmap.getHeight();
        // Portrait bitmaps get a 40 px inset on every side. It is set before the container is
        // measured, so the fit below stays at the bitmap's aspect inside it.
        if (imageBitmap.getHeight() > imageBitmap.getWidth()) {
            params.setMargins(40, 40, 40, 40);
        }
        previewContainer.setLayoutParams(params);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                // Fits the bitmap's aspect inside the container's measured size: with 900x1200
                // measured and aspect 1.5, 1200*1.5 = 1800 reaches 900, so the size becomes
                // 900x600; with aspect 0.5 it stays 600x1200.
                int newHeight = previewContainer.getMeasuredHeight();
                int newWidth = (int) (newHeight * aspectRatio);
                if (newWidth >= previewContainer.getMeasuredWidth()) {
                    newWidth = previewContainer.getMeasuredWidth();
                    newHeight = (int) (newWidth / aspectRatio);
                }
                b.width = newWidth;
                b.height = newHeight;
                b.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                previewContainer.setLayoutParams(b);
                // The final size is read from previewOverlay 100 ms later, after the new params
                // have been laid out.
                new Handler().postDelayed(() -> finallyAdjust(), 100);
            }

            private void finallyAdjust() {
                RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                int newWidth = previewOverlay.getMeasuredWidth();
                int newHeight = previewOverlay.getMeasuredHeight();
                b.width = newWidth;
                b.height = newHeight;
                // These saved sizes are what applyLayout's non-animated branch and the Filters
                // button reuse.
                savedWidth = newWidth;
                savedHeight = newHeight;
                previewContainer.setLayoutParams(b);
                previewOverlay.setVisibility(View.VISIBLE);
                previewOverlay.startAnimation(fadeInAnimation);
            }
        }, 100);
    }

    /**
     * Rebuilds the collage for layoutInfo: makes it current, creates a new CollageLayout for its
     * items, applies the background, computes the canvas for the chosen aspect (clickedIndex),
     * adds the collage to canvasContainer and sizes previewContainer. The border seek bars are
     * synced last.
     */
    @Override
    protected void applyLayout(FrameGroup layoutInfo) {

        currentGroup = layoutInfo;

        // A new CollageLayout is made on every call; the old one leaves the screen when
        // canvasContainer's views are removed below.
        collageLayout = new CollageLayout(this, layoutInfo.getItems());
        collageLayout.setQuickActionClickListener(this);

        // applyTool puts the background chosen by blendLevel on the new layout.
        applyTool();

        // ==================== CONTENT DIMENSIONS ====================

        canvasW = canvasContainer.getWidth();
        // canvasW and canvasH start as the container's size and are narrowed by the aspect switch.
        canvasH = canvasContainer.getHeight();

        // containerWidth keeps the unchanged width for the shape-mask branch.
        int containerWidth = canvasContainer.getWidth();
        // Fit the canvas to the selected orientation's aspect ratio
        switch (clickedIndex) {
            // Square: the shorter side wins, so 1080x1500 becomes 1080x1080.
            case 0:
                if (canvasW > canvasH) {
                    canvasW = canvasH;
                } else {
                    canvasH = canvasW;
                }
                break;

            // 4:5 portrait with integer steps: 1080/5*4 = 864 wide, 864/4*5 = 1080 high.
            case 1:
                canvasW = canvasW / 5 * 4;
                canvasH = canvasW / 4 * 5;
                break;

            // 9:16: 1080/16 = 67, times 9 is 603 wide; 603/9*16 = 1072 high, so truncation drops a
            // few pixels.
            case 2:
                canvasW = canvasW / 16 * 9;
                canvasH = canvasW / 9 * 16;
                break;

            // 4:3 landscape keeps the width: 1080 gives 810 high.
            case 3:
                canvasH = (int) (canvasW / 4 * 3);
                break;

            // Height is 39/90 of the width: 1080/90 = 12, times 39 is 468.
            case 4:
                canvasH = (int) (canvasW / 90 * 39);
                break;

            // 2:3 portrait: 1080 becomes 720 wide and 1080 high.
            case 5:
                canvasW = canvasW / 3 * 2;
                canvasH = canvasW / 2 * 3;
                break;

            // 16:9: 1080/16 = 67, times 9 is 603 high.
            case 6:
                canvasH = (int) (canvasW / 16 * 9);
                break;

            // 2:1: height is half the width.
            case 7:
                canvasH = (int) (canvasW / 2);
                break;

            // 3:1: height is a third of the width, 360 for 1080.
            case 8:
                canvasH = (int) (canvasW / 3);
                break;

            // 5:4: 1080/5*4 = 864 high.
            case 9:
                canvasH = (int) (canvasW / 5 * 4);
                break;

            // 3:4 portrait: 1080/4*3 = 810 wide, 810/3*4 = 1080 high.
            case 10:
                canvasW = canvasW / 4 * 3;
                canvasH = canvasW / 3 * 4;
                break;

            // Same 4:3 as case 3.
            case 11:
                canvasH = (int) (canvasW / 4 * 3);
                break;

            // Same 2:3 as case 5.
            case 12:
                canvasW = canvasW / 3 * 2;
                canvasH = canvasW / 2 * 3;
                break;

            // 3:2: 1080/3*2 = 720 high.
            case 13:
                canvasH = (int) (canvasW / 3 * 2);
                break;

            // Same 9:16 as case 2.
            case 14: {
                canvasW = canvasW / 16 * 9;
                canvasH = canvasW / 9 * 16;
                break;
            }

            // 16:9 only when the container is not wider than tall; otherwise the full container
            // size is kept.
            case 15:
                if (canvasW <= canvasH) {
                    canvasH = (canvasW / 16 * 9);
                }
                break;

            // Height becomes the old width and width that divided by 1.7: 1080 wide gives
            // 635x1080.
            case 16: {
                canvasH = canvasW;
                canvasW = (int) (canvasH / 1.7F);
                break;
            }

            // Any other index keeps the full container size.
            default:
                break;
        }

        // ==================== BUILD COLLAGE VIEW ====================
        canvasContainer.removeAllViews();

        // In shape-mask mode the collage is a square of the container's width, and
        // previewContainer takes the same square.
        if (hasImageLoaded) {

            scale = ImageUtils.calculateOutputScaleFactor(containerWidth, containerWidth);

            collageLayout.buildLayout(containerWidth, containerWidth, scale, borderWidth, borderSpacing);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(containerWidth, containerWidth);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvasContainer.addView(collageLayout, imageParams);

            previewContainer.setLayoutParams(imageParams);

        } else {
            // Otherwise the collage uses the computed canvas size, centred in the container.
            scale = ImageUtils.calculateOutputScaleFactor(canvasW, canvasH);

            collageLayout.buildLayout(canvasW, canvasH, scale, borderWidth, borderSpacing);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(canvasW, canvasH);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvasContainer.addView(collageLayout, imageParams);


            // With one photo and resizePending set after toggling into layout mode, a throwaway
            // FIT_CENTER ImageView of the same size is laid out to learn the scale that fits the
            // image, and that scale rebuilds the photo's matrix.
            if (CollageLayout.stickerViews.size() == 1 && resizePending) {

                final ImageView imageView = new ImageView(getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(((EditImageView) CollageLayout.stickerViews.get(0)).getImage());

                canvasContainer.addView(imageView, imageParams);

                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // After layout, FIT_CENTER has set the helper's matrix, and its MSCALE_X
                        // is the fit scale.
                        Matrix i = imageView.getImageMatrix();
                        float[] values = new float[9];
                        i.getValues(values);
                        float imageScale = values[Matrix.MSCALE_X];


                        // Remove the listener to ensure it's not called multiple times
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Hide and drop the helper view
                        imageView.setVisibility(View.GONE);
                        canvasContainer.removeView(imageView);

                        // The photo's current scale and skew values are passed to createFlipMatrix
                        // together with the fit scale and its rotation; the skews are turned into
                        // strings for it.
                        float[] values2 = new float[9];
                        ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix().getValues(values2);

                        float scaleX = values2[Matrix.MSCALE_X];
                        float scaleY = values2[Matrix.MSCALE_Y];
                        float skewX = values2[Matrix.MSKEW_X];
                        float skewY = values2[Matrix.MSKEW_Y];


                        String value1 = String.valueOf(skewX);
                        String value2 = String.valueOf(skewY);


                        ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix().set(ImageUtils.createFlipMatrix(canvasW, canvasH, ((EditImageView) CollageLayout.stickerViews.get(0)).getImage().getWidth(), ((EditImageView) CollageLayout.stickerViews.get(0)).getImage().getHeight(), imageScale, value1, value2, ((EditImageView) CollageLayout.stickerViews.get(0)).getAngleOfRotation(), scaleX, scaleY));

                        // Apply the final matrix
                        ((EditImageView) CollageLayout.stickerViews.get(0)).setMatrix(((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix());
                        ((EditImageView) CollageLayout.stickerViews.get(0)).setAngleOfRotation(0.0F);
                        ((EditImageView) CollageLayout.stickerViews.get(0)).invalidate();

                        // Cleared so the helper view is built only once per toggle.
                        resizePending = false;

                    }



                });

            }



            // A single photo under the titleSingle title is fitted on the first pass or when
            // needsAnimation is set; otherwise the saved size is reused and the two delayed passes
            // are skipped.
            if (CollageLayout.stickerViews.size() == 1 && titleText.getText().toString().equals(getString(StringIds.titleSingle))) {
                if (needsAnimation || savedWidth == 0) {
                    fitToPhoto();
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedWidth, savedHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    previewContainer.setLayoutParams(params);

                }
            } else if (CollageLayout.stickerViews.size() == 1 && titleText.getText().toString().equals(getString(StringIds.titleDouble))) {

                // Under titleDouble the preview takes the canvas size with no margins.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                params.width = canvasW;
                params.height = canvasH;
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewContainer.setLayoutParams(params);
            }


            // With several photos the preview always matches the canvas.
            if (CollageLayout.stickerViews.size() > 1) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                params.width = canvasW;
                params.height = canvasH;
                // The Filters button sizes editLayout by these again.
                savedWidth = canvasW;
                savedHeight = canvasH;
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewContainer.setLayoutParams(params);

            }

        }


        // Progress = value * 300 / max: the default width of 2 dp over a 30 dp max gives 20, and
        // spacing 0.5 dp over 70 dp gives 2 (2.14 truncated). When the progress changes, the
        // onCreate listeners recompute the values from it, so spacing becomes 70*2/300, about 0.47
        // dp.
        borderWidthSeekBar.setProgress((int) ((borderWidth * 300) / borderWidthMax));
        borderSpacingSeekBar.setProgress((int) ((borderSpacing * 300) / borderSpacingMax));
    }



    /**
     * Sets a solid colour background. Without a shape it goes straight to the collage; with a
     * shape, a bitmap of the mask's size is filled with the colour, cut to the mask and shown in
     * previewView.
     */
    @Override
    protected void applyFlag1Color(int position) {


        // position is an index into colorValues, not a color value.
        int color = colorValues[position];
        colorValue = color;

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);


            Bitmap shapeMask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(maskBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the colour already drawn only where the mask is opaque, scaled by the
            // mask's alpha, so everything outside the shape becomes transparent.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawColor(colorValue);

            canvas.drawBitmap(shapeMask, 0, 0, maskPaint);

            maskPaint.setXfermode(null);

            previewView.setImageBitmap(maskBitmap);
            previewView.invalidate();

        } else {
            collageLayout.setPlaceholderColor(color);
        }
    }


    /**
     * Deselects and redraws every collage photo and restores the toolbars.
     */
    @Override
    public void onClose() {
        for (int j = 0; j < CollageLayout.stickerViews.size(); j++) {
            ((EditImageView) CollageLayout.stickerViews.get(j)).setImageSelected(false);
            ((EditImageView) CollageLayout.stickerViews.get(j)).invalidate();
        }

        restoreLayoutState();
    }

    /**
     * Applies filter filterIndex to the selected photo if any view is selected, to every photo
     * when none is and there are several, or to the only photo otherwise.
     */
    @Override
    public void applyTexture(int filterIndex) {
        try {

            // The last tapped view becomes the filter target.
            if (currentView != null) {
                selectedView = currentView;
            }

            // Check if any image is selected
            boolean hasSelection = false;
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                if (((EditImageView) CollageLayout.stickerViews.get(i)).isImageSelected()) {
                    hasSelection = true;

                    break;
                }
            }
            if (hasSelection) {

                // The photo's position in selectedImagePaths picks its original in allImagePaths;
                // resourceMap then gives its cropped copy or null, and null makes
                // saveSelectedPhoto use the decoded original.
                int index = selectedImagePaths.indexOf(selectedView.getPhotoItem().imagePath);
                String imagePath = (String) allImagePaths.get(index);
                String overlayPath = (String) resourceMap.get(imagePath);
                applyFilterAsync(filterIndex, overlayPath);

            } else {

                if (CollageLayout.stickerViews.size() > 1) {
                    // selectedImagePaths is emptied because saveFramePhotos rebuilds it from the
                    // views.
                    selectedImagePaths.clear();
                    System.out.println("AAAA 2222");
                    applyFilterFromGallery(filterIndex);
                } else {

                    selectedView = (EditImageView) CollageLayout.stickerViews.get(0);
                    String imagePath = (String) allImagePaths.get(0);
                    String overlayPath = (String) resourceMap.get(imagePath);
                    applyFilterAsync(filterIndex, overlayPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the filters off every photo: each is loaded again (a crop kept) without a filter.
     */
    private void resetPreview() {
        selectedImagePaths.clear();
        applyFilterFromGallery(0);
    }

    /**
     * With text input pending, only the keyboard is hidden and the flag cleared; otherwise every
     * photo's filter is removed and the stickers refreshed. The sticker view is made visible again
     * in both cases.
     */
    @Override
    public void handleReset() {

        if (isTextInputReset) {
            hideKeyboard();
            isTextInputReset = false;
        } else {
            resetPreview();

            stickerView.refreshStickers();
        }

        if (stickerView.getVisibility() == View.INVISIBLE) {
            stickerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Abstract background: same masking as applyColorWhite, but the fill is a bitmap from
     * abstractIds scaled to cover the mask.
     */
    @Override
    protected void applyFlag14Abstract(int position) {
        frameBitmap = BitmapFactory.decodeResource(this.getResources(), abstractIds[position]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap shapeMask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(maskBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix matrix = new Matrix();
            // Cover scale: the larger ratio, so the bitmap fills the mask in both directions and
            // overflows in one. A 500x500 mask and a 1000x250 bitmap give max(0.5, 2) = 2, a
            // 2000x500 bitmap that covers the mask.
            float scale = Math.max((float) shapeMask.getWidth() / frameBitmap.getWidth(), (float) shapeMask.getHeight() / frameBitmap.getHeight());
            matrix.postScale(scale, scale);

            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(shapeMask, 0, 0, maskPaint);

            maskPaint.setXfermode(null);

            previewView.setImageBitmap(maskBitmap);
            previewView.invalidate();

        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Artistic background: same steps as applyFlag14Abstract with artisticIds.
     */
    @Override
    protected void applyFlag9Artistic(int position) {
        frameBitmap = BitmapFactory.decodeResource(this.getResources(), artisticIds[position]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap shapeMask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(maskBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix matrix = new Matrix();
            float scale = Math.max((float) shapeMask.getWidth() / frameBitmap.getWidth(), (float) shapeMask.getHeight() / frameBitmap.getHeight());
            matrix.postScale(scale, scale);

            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(shapeMask, 0, 0, maskPaint);

            maskPaint.setXfermode(null);

            previewView.setImageBitmap(maskBitmap);
            previewView.invalidate();

        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }


    @Override
    public void finish() {

        // super.finish runs first; the task move below comes after it.
        super.finish();

        try {
            // Check if this is NOT a task root
            boolean isTaskRoot = isTaskRoot();
            // A task that is not the root is brought back to the front after finishing, but only
            // when bringToFrontOnFinish is set. Failures are printed and do not block the finish.
            if (!isTaskRoot && bringToFrontOnFinish) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * originalBitmap keeps the unblurred source, so the blur can be redone from it. If
     * processBitmap returns null, processedBitmap is set to null and no view is changed.
     */
    @Override
    protected void applyBlurBackground(Bitmap imageBitmapCopy, int radius) {
        try {
            originalBitmap = imageBitmapCopy;
            // The blur works on a copy scaled to 0.3, about 9% of the pixels; a radius below 1
            // returns the source unscaled instead.
            Bitmap blurredBitmap = scaleAndBlur(imageBitmapCopy, 0.3f, radius);

            processedBitmap = blurredBitmap;
            if (blurredBitmap != null) {

                if (hasImageLoaded) {

                    collageLayout.setPlaceholderColor(Color.WHITE);


                    Bitmap shapeMask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
                    Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(maskBitmap);

                    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                    // Even in shape mode the collage's own preview gets the blurred bitmap, before
                    // the masked copy is drawn for previewView.
                    collageLayout.setPreviewBitmap(processedBitmap);

                    Matrix matrix = new Matrix();
                    float scale = Math.max((float) shapeMask.getWidth() / processedBitmap.getWidth(), (float) shapeMask.getHeight() / processedBitmap.getHeight());
                    matrix.postScale(scale, scale);

                    canvas.drawBitmap(processedBitmap, matrix, null);

                    canvas.drawBitmap(shapeMask, 0, 0, maskPaint);

                    maskPaint.setXfermode(null);

                    previewView.setImageBitmap(maskBitmap);
                    previewView.invalidate();

                } else {
                    collageLayout.setPreviewBitmap(blurredBitmap);
                    // When there is no image, the tool is re-applied in mode 50 (the blurred
                    // bitmap) after the preview is set.
                    blendLevel = 50;
                    applyTool();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * White background: stores the choice in preferences, then reads the flag back; colorValue
     * becomes white only when the stored flag is "color white".
     */
    @Override
    protected void applyColorWhite(int position) {
        prefsEditor.putString("flag", "color white");
        prefsEditor.putInt("Whitepos", position);
        prefsEditor.apply();

        SharedPreferences mPrefs = appContext.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        String value = mPrefs.getString("flag", "no value");

        if (value.equals("color white")) {
            colorValue = getResources().getColor(ColorIds.white);
        }

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawColor(colorValue);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            // In shape mode the result goes to maskImageView.
            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPlaceholderColor(colorValue);
        }
    }

    /**
     * Same masking steps as applyColorWhite, but the fill is a bitmap decoded from dotIds. The
     * other applyFlag* methods differ only in their image array.
     */
    @Override
    protected void applyFlag10Dot(int position) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), dotIds[position]);

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            // E.g. a 400x600 mask and an 800x800 bitmap give ratios 0.5 and 0.75; 0.75 is used, so
            // the pattern is drawn at 600x600 and covers the mask.
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Emoji background: same steps as applyFlag10Dot with emojiIds.
     */
    @Override
    protected void applyFlag11Emoji(int position) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), emojiIds[position]);

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Renders layout into a new bitmap through its drawing cache, built at the view's current
     * size, so the view must have been laid out. The copy is taken while the cache is still
     * enabled.
     */
    public Bitmap captureLayout(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Fruit background: same steps as applyFlag10Dot with fruitIds.
     */
    @Override
    protected void applyFlag6Fruit(int position) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), fruitIds[position]);

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Binds views with ButterKnife, sets up the sticker pager and tabs, and shows the tools layout
     * with stickers hidden and imageContainer anchored below it.
     */
    public void initViews() {
        ButterKnife.bind(this);

        setupStickerTab();

        tabLayout.setupWithViewPager(viewPager);
        toolsLayout.setVisibility(View.VISIBLE);

        // toolsLayout was made visible just above, so this block always runs: dragging is turned
        // off, the sticker views hidden and the toolbars restored.
        if (toolsLayout.getVisibility() == View.VISIBLE) {
            dragEnabled = false;
            stickerView.setVisibility(View.GONE);
            stickerOptionsLayout.setVisibility(View.GONE);
            restoreLayoutState();
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
        params.topToBottom = toolsLayout.getId();
        imageContainer.setLayoutParams(params);
    }

    /**
     * Gradient background: the drawable from gradientDrawables is cast to PaintDrawable, so every
     * entry must be one. In shape mode it is drawn at the mask's size before masking.
     */
    @Override
    protected void applyFlag2Gradient(int position) {
        placeholderDrawable = gradientDrawables[position];
        PaintDrawable drawable = (PaintDrawable) placeholderDrawable;

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // setBounds changes the drawable object itself, so it keeps the mask's size
            // afterwards.
            placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            placeholderDrawable.draw(canvas);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewDrawable(drawable);
        }
    }

    /**
     * Draws a drawable resource into a new ARGB bitmap at its intrinsic size; the drawable needs a
     * positive intrinsic width and height, since createBitmap rejects sizes below 1.
     */
    public Bitmap drawableToBitmap(Context context, int resource) {
        Drawable drawable = ContextCompat.getDrawable(context, resource);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Halloween background: same steps as applyFlag10Dot with halloweenIds.
     */
    @Override
    protected void applyFlag7Halloween(int position) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), halloweenIds[position]);

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Love background: same steps with loveIds.
     */
    @Override
    protected void applyFlag4LovePattern(int position) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), loveIds[position]);

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Pattern background: same steps with patternIds.
     */
    @Override
    protected void applyFlag3Pattern(int position) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), patternIds[position]);

        if (hasImageLoaded) {
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(frameBitmap);
        }
    }

    /**
     * Handles results by request code: 100 crop, 110 an image chosen for a sticker (forwarded to
     * Image_Selection_From_Gallery as 10), 10 the cut-out sticker, 11 a shape mask, 150 a gallery
     * image for the background or blur.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This branch handles a result that is either a filtered copy of the selected image or a
        // replacement image.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Filter_Applied and the new image path are read from the crop result.
                    boolean filterApplied = intent.getBooleanExtra("Filter_Applied", false);
                    String imagePath = intent.getStringExtra("path");
                    if (filterApplied) {
                        // A filtered photo must have an entry for its view id in deletedIndexes;
                        // that filter index is applied to the new crop.
                        int position = deletedIndexes.get(this.selectedView.getId());
                        // currentIndex was set by startCrop; the filtered file at that position is
                        // overwritten with the filtered crop.
                        String originalPath = (String) EditorBaseActivity.selectedImagePaths.get(this.currentIndex);
                        Bitmap editedBitmap = BitmapFactory.decodeFile(imagePath);
                        // The crop is recorded as the edited copy of the original, so a later
                        // filter starts from it.
                        resourceMap.put((String) EditorBaseActivity.allImagePaths.get(this.currentIndex), imagePath);
                        applyFilterToPhoto(position, editedBitmap, originalPath);
                    } else {
                        replacePhoto(imagePath);
                    }
                    this.selectedFileNames = new ArrayList();
                    // Walks every path of allImagePaths, so each edited photo's file is kept.
                    for (int j = 0; j < EditorBaseActivity.allImagePaths.size(); j++) {
                        String str2 = (String) resourceMap.get(EditorBaseActivity.allImagePaths.get(j));
                        if (str2 != null) {
                            // Only the file name after the last '/' is kept. For example,
                            // "/x/crop/a.png" gives "a.png".
                            this.selectedFileNames.add(str2.substring(str2.lastIndexOf('/') + 1));
                        }
                    }
                    // Pruning only runs when at least one crop is kept, so an empty keep-list
                    // never empties the folder.
                    if (this.selectedFileNames.size() > 0) {
                        File file = new File(this.cropDirPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String[] list = file.list((directory, fileName) -> acceptFilterPng(directory, fileName));
                        if (list != null) {
                            if (list.length > 0) {
                                int length = list.length;
                                boolean contains = false;
                                // Deletes every file accepted by acceptFilterPng whose name is not
                                // in selectedFileNames. The flag is reset after each match so the
                                // next file is judged on its own.
                                for (int i = 0; i < length; i++) {
                                    String str3 = list[i];
                                    if (this.selectedFileNames.contains(str3)) {
                                        contains = true;
                                    }
                                    if (!contains) {
                                        File file2 = new File(this.cropDirPath + "/" + str3);
                                        if (file2.exists()) {
                                            file2.delete();
                                        }
                                    } else {
                                        contains = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 110: the picked image goes on to Image_Selection_From_Gallery, whose result comes back
        // as request 10.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Intent intent2 = new Intent(getApplicationContext(), Image_Selection_From_Gallery.class);
                    intent2.putExtra("imagepath", intent.getStringExtra("selectImagePath"));
                    startActivityForResult(intent2, 10);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // 10: the cut-out image becomes a bitmap sticker; stickerOptionsLayout is anchored below
        // whichever panel is visible (sticker, text, shape or background) and the sticker view is
        // unlocked.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(intent.getStringExtra("selectedshapeImagepath"));
                    this.stickerAdded = true;
                    stickerView.addSticker(new BitmapSticker(stickerBitmap));
                    if (stickerPanel.getVisibility() == View.VISIBLE) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                        layoutParams.topToBottom = stickerPanel.getId();
                        stickerOptionsLayout.setLayoutParams(layoutParams);
                        stickerOptionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (textPanel.getVisibility() == View.VISIBLE) {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                            layoutParams.topToBottom = textPanel.getId();
                            stickerOptionsLayout.setLayoutParams(layoutParams);
                            stickerOptionsLayout.setVisibility(View.VISIBLE);
                        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                            if (shapePanel.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                                layoutParams.topToBottom = shapePanel.getId();
                                stickerOptionsLayout.setLayoutParams(layoutParams);
                                stickerOptionsLayout.setVisibility(View.VISIBLE);
                            } else {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                                layoutParams.topToBottom = backgroundPanel.getId();
                                stickerOptionsLayout.setLayoutParams(layoutParams);
                                stickerOptionsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    stickerView.setLocked(false);
                    stickerView.invalidate();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        // mask shape selected
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    maskImageView.setVisibility(View.VISIBLE);
                    // -1 when the extra is missing.
                    maskIndex = intent.getIntExtra("selectedPostion", -1);
                    // hasImageLoaded switches every background method to drawing through the shape
                    // mask.
                    hasImageLoaded = true;
                    collageContainer.setVisibility(View.INVISIBLE);
                    maskContainer.setVisibility(View.VISIBLE);
                    shapePanel.setVisibility(View.VISIBLE);
                    layoutOptionsPanel.setVisibility(View.GONE);
                    editorBackground.setBackgroundColor(Color.WHITE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
                    params.topToBottom = shapePanel.getId();
                    imageContainer.setLayoutParams(params);

                    // applyLayout runs first, so a new collageLayout exists and the square shape
                    // layout is used.
                    applyLayout(currentGroup);

                    // hasImageLoaded was set just above, so this block always runs.
                    if (hasImageLoaded) {
                        collageLayout.setPlaceholderColor(Color.WHITE);
                        Bitmap resultBitmap;
                        Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
                        resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(resultBitmap);
                        android.graphics.Paint paint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                        // The fill drawn here must match blendLevel. Each bitmap case needs
                        // its bitmap loaded, or the division throws. A value not listed leaves the
                        // canvas transparent, and DST_IN then yields a fully transparent shape.
                        switch (blendLevel) {
                            case 0:
                            case 10:
                                // solid color
                                canvas.drawColor(colorValue);
                                break;

                            case 20:
                                // drawable background
                                placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                placeholderDrawable.draw(canvas);
                                break;

                            case 30:
                                // pattern bitmap
                                Matrix imgMatrix = new Matrix();
                                float a = (float) maskBitmap.getWidth() / frameBitmap.getWidth();
                                float b = (float) maskBitmap.getHeight() / frameBitmap.getHeight();
                                float centerScale = Math.max(a, b);
                                imgMatrix.postScale(centerScale, centerScale);
                                canvas.drawBitmap(frameBitmap, imgMatrix, null);
                                break;

                            case 40:
                                // background picked from the gallery
                                Matrix galleryMatrix = new Matrix();
                                float c = (float) maskBitmap.getWidth() / galleryBitmap.getWidth();
                                float d = (float) maskBitmap.getHeight() / galleryBitmap.getHeight();
                                float galleryScale = Math.max(c, d);
                                galleryMatrix.postScale(galleryScale, galleryScale);
                                canvas.drawBitmap(galleryBitmap, galleryMatrix, null);
                                break;

                            case 50:
                                Matrix txtMatrix = new Matrix();
                                float scaleWidth = (float) maskBitmap.getWidth() / processedBitmap.getWidth();
                                float scaleHeight = (float) maskBitmap.getHeight() / processedBitmap.getHeight();
                                float textOverlayScale = Math.max(scaleWidth, scaleHeight);
                                txtMatrix.postScale(textOverlayScale, textOverlayScale);
                                canvas.drawBitmap(processedBitmap, txtMatrix, null);
                                break;
                        }

                        canvas.drawBitmap(maskBitmap, 0, 0, paint);
                        paint.setXfermode(null);
                        maskImageView.setImageBitmap(resultBitmap);
                        maskImageView.invalidate();
                    }

                    // Asks the runtime to collect garbage after the large temporary bitmaps.
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 150: the picked image's file path is read from the MediaStore DATA column.
        if (requestCode == 150) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    pickedImagePath = c.getString(columnIndex);

                    c.close();

                    // Background pick: the image fills the background (mode 40) and is stored for
                    // a pending blur; blurLevel points at it when it is one of the selected
                    // photos, and at 0 otherwise.
                    if (galleryOpened) {
                        currentPath = pickedImagePath;
                        lastSource = "custom gallery";
                        blendLevel = 40;

                        currentImagePath = pickedImagePath;
                        hasPendingBlur = true;

                        if (EditorBaseActivity.selectedImagePaths.contains(pickedImagePath)) {
                            blurLevel = EditorBaseActivity.selectedImagePaths.indexOf(pickedImagePath);
                        } else blurLevel = 0;

                        galleryBitmap = loadBitmap(currentImagePath);

                        if (hasImageLoaded) {
                            collageLayout.setPlaceholderColor(Color.WHITE);
                            Bitmap resultBitmap;
                            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
                            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(resultBitmap);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                            Matrix galleryMatrix = new Matrix();
                            float a = (float) maskBitmap.getWidth() / galleryBitmap.getWidth();
                            float b = (float) maskBitmap.getHeight() / galleryBitmap.getHeight();
                            float centerScale = Math.max(a, b);
                            galleryMatrix.postScale(centerScale, centerScale);
                            canvas.drawBitmap(galleryBitmap, galleryMatrix, null);
                            canvas.drawBitmap(maskBitmap, 0, 0, paint);
                            paint.setXfermode(null);

                            maskImageView.setImageBitmap(resultBitmap);
                            maskImageView.invalidate();
                        } else {
                            // Without a shape, applyTool applies mode 40 to the collage.
                            applyTool();
                        }
                    } else {
                        // blurBaseItems holds the selected paths plus at most one extra picked
                        // path at index 0. blurBaseBitmaps is edited at the same indexes so the two
                        // lists stay parallel. With 3 selected images, picking a new X gives [X,
                        // s1, s2, s3]. A later pick Y replaces X in slot 0.
                        if (!blurBaseItems.contains(pickedImagePath)) {
                            if (blurBaseItems.size() == EditorBaseActivity.selectedImagePaths.size()) {
                                blurBaseItems.add(0, pickedImagePath);
                                blurBaseBitmaps.add(0, loadBitmap(pickedImagePath));
                            } else if (blurBaseItems.size() > EditorBaseActivity.selectedImagePaths.size()) {
                                blurBaseItems.set(0, pickedImagePath);
                                blurBaseBitmaps.set(0, loadBitmap(pickedImagePath));
                            }

                            blurLevel = 0;
                        } else if (!blurBaseItems.get(0).equals(pickedImagePath) && blurBaseItems.size() > EditorBaseActivity.selectedImagePaths.size()) {
                            blurBaseItems.remove(0);
                            blurBaseBitmaps.remove(0);
                        }

                        blurMode = 0;
                        currentImagePath = pickedImagePath;
                        currentBitmap = loadBitmap(currentImagePath);
                        blurSourceBitmap = currentBitmap;
                        applyBlurBackground(currentBitmap, blurRadius);
                    }

                    // blurLevel is pointed at the picked path whenever the candidate list contains
                    // it.
                    if (blurBaseItems.size() >= EditorBaseActivity.selectedImagePaths.size()) {
                        if (blurBaseItems.contains(pickedImagePath)) {
                            blurLevel = blurBaseItems.indexOf(pickedImagePath);
                        }
                    }

                    if (bitmapAdapter != null) {
                        bitmapAdapter.setSelectedPosition(blurLevel);
                        bitmapAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Cancelled: the previous background flag and position are written back and
                    // the background list refreshed; commit writes synchronously.
                    prefsEditor.putString("previousFlagString", previousFlagString).commit();
                    prefsEditor.putInt("backgroundpost", savedBackgroundPost).commit();
                    backgroundAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This else belongs to the 150 check, so every other request code, including the ones
            // handled above, also reaches super.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Binds the views the screen uses besides those of EditorBaseActivity.
     */
    private void bindViews() {
        mainImage = findViewById(ViewIds.mainImage);
        maskImageView = findViewById(ViewIds.maskImageView);
        modeIcon = findViewById(ViewIds.modeIcon);
        previewImageView = findViewById(ViewIds.previewImageView);
        previewOverlay = findViewById(ViewIds.previewOverlay);
        previewView = findViewById(ViewIds.previewView);
        shapeMaskView = findViewById(ViewIds.shapeMaskView);
        singleImageView = findViewById(ViewIds.singleImageView);
        modeTitle = findViewById(ViewIds.modeTitle);
        titleView = findViewById(ViewIds.titleView);
        bitmapRecyclerView = findViewById(ViewIds.bitmapRecyclerView);
        frameRecyclerView = findViewById(ViewIds.frameRecyclerView);
        layoutRecyclerView = findViewById(ViewIds.layoutRecyclerView);
        blurSeekBar = findViewById(ViewIds.blurSeekBar);
        stickerOpacitySeekBar = findViewById(ViewIds.stickerOpacitySeekBar);
        galleryPager = findViewById(ViewIds.galleryPager);
        stickerPager = findViewById(ViewIds.stickerPager);
        collageContainer = findViewById(ViewIds.collageContainer);
        editLayout = findViewById(ViewIds.editLayout);
        addButton = findViewById(ViewIds.addButton);
        blurApplyButton = findViewById(ViewIds.blurApplyButton);
        addPhotoButton = findViewById(ViewIds.addPhotoButton);
        adjustPanel = findViewById(ViewIds.adjustPanel);
        backgroundPanel = findViewById(ViewIds.backgroundPanel);
        blendPanel = findViewById(ViewIds.blendPanel);
        blurButton = findViewById(ViewIds.blurButton);
        blurDoneButton = findViewById(ViewIds.blurDoneButton);
        bottomBar = findViewById(ViewIds.bottomBar);
        bottomMenuLayout = findViewById(ViewIds.bottomMenuLayout);
        bottomToolbar = findViewById(ViewIds.bottomToolbar);
        cameraButton = findViewById(ViewIds.cameraButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        canvasLayout = findViewById(ViewIds.canvasLayout);
        canvasView = findViewById(ViewIds.canvasView);
        clearButton = findViewById(ViewIds.clearButton);
        colorPanel = findViewById(ViewIds.colorPanel);
        contentLayout = findViewById(ViewIds.contentLayout);
        copyButton = findViewById(ViewIds.copyButton);
        cropButton = findViewById(ViewIds.cropButton);
        deselectView = findViewById(ViewIds.deselectView);
        doneButtonGroup = findViewById(ViewIds.doneButtonGroup);
        duplicateButton = findViewById(ViewIds.duplicateButton);
        editPanel = findViewById(ViewIds.editPanel);
        editorBackground = findViewById(ViewIds.editorBackground);
        emptyStatePanel = findViewById(ViewIds.emptyStatePanel);
        extraView = findViewById(ViewIds.extraView);
        filterButton = findViewById(ViewIds.filterButton);
        filterPanel = findViewById(ViewIds.filterPanel);
        flipButton = findViewById(ViewIds.flipButton);
        footerBar = findViewById(ViewIds.footerBar);
        frameButton = findViewById(ViewIds.frameButton);
        frameContainer = findViewById(ViewIds.frameContainer);
        gridContainer = findViewById(ViewIds.gridContainer);
        hiddenLayout = findViewById(ViewIds.hiddenLayout);
        imageEditLayout = findViewById(ViewIds.imageEditLayout);
        layoutOptionsPanel = findViewById(ViewIds.layoutOptionsPanel);
        layoutPanel = findViewById(ViewIds.layoutPanel);
        leftAnchor = findViewById(ViewIds.leftAnchor);
        lockButton = findViewById(ViewIds.lockButton);
        lowerBar = findViewById(ViewIds.lowerBar);
        mainMenuLayout = findViewById(ViewIds.mainMenuLayout);
        mainToolbar = findViewById(ViewIds.mainToolbar);
        maskContainer = findViewById(ViewIds.maskContainer);
        multiFooterA = findViewById(ViewIds.multiFooterA);
        multiFooterB = findViewById(ViewIds.multiFooterB);
        multiFooterC = findViewById(ViewIds.multiFooterC);
        multiImageLayout = findViewById(ViewIds.multiImageLayout);
        multiPhotoPanel = findViewById(ViewIds.multiPhotoPanel);
        multiToolbar = findViewById(ViewIds.multiToolbar);
        opacityLabel = findViewById(ViewIds.opacityLabel);
        optionsMenu = findViewById(ViewIds.optionsMenu);
        pagerButton = findViewById(ViewIds.pagerButton);
        pagerContainer = findViewById(ViewIds.pagerContainer);
        photoArea = findViewById(ViewIds.photoArea);
        photoContainer = findViewById(ViewIds.photoContainer);
        photoPickButton = findViewById(ViewIds.photoPickButton);
        pickButton = findViewById(ViewIds.pickButton);
        pickerLayout = findViewById(ViewIds.pickerLayout);
        placeholderView = findViewById(ViewIds.placeholderView);
        previewContainer = findViewById(ViewIds.previewContainer);
        primaryButton = findViewById(ViewIds.primaryButton);
        resetButton = findViewById(ViewIds.resetButton);
        rightAnchor = findViewById(ViewIds.rightAnchor);
        rotateButton = findViewById(ViewIds.rotateButton);
        secondPagerButton = findViewById(ViewIds.secondPagerButton);
        secondaryButton = findViewById(ViewIds.secondaryButton);
        secondaryToolbar = findViewById(ViewIds.secondaryToolbar);
        shapeButton = findViewById(ViewIds.shapeButton);
        shapePanel = findViewById(ViewIds.shapePanel);
        shareButton = findViewById(ViewIds.shareButton);
        singleImageContainer = findViewById(ViewIds.singleImageContainer);
        singleImageLayout = findViewById(ViewIds.singleImageLayout);
        singleImageOptions = findViewById(ViewIds.singleImageOptions);
        singleImageToolbar = findViewById(ViewIds.singleImageToolbar);
        singlePhotoPanel = findViewById(ViewIds.singlePhotoPanel);
        singleToolbar = findViewById(ViewIds.singleToolbar);
        stickerButton = findViewById(ViewIds.stickerButton);
        stickerControls = findViewById(ViewIds.stickerControls);
        stickerImageButton = findViewById(ViewIds.stickerImageButton);
        stickerOptionsLayout = findViewById(ViewIds.stickerOptionsLayout);
        stickerToolbar = findViewById(ViewIds.stickerToolbar);
        textButton = findViewById(ViewIds.textButton);
        textCancelButton = findViewById(ViewIds.textCancelButton);
        toggleButton = findViewById(ViewIds.toggleButton);
        toolPanel = findViewById(ViewIds.toolPanel);
        toolsLayout = findViewById(ViewIds.toolsLayout);
        upperBar = findViewById(ViewIds.upperBar);
        workspaceLayout = findViewById(ViewIds.workspaceLayout);
        previewTextView = findViewById(ViewIds.previewTextView);
    }

    /**
     * Sets up the screen: binds views, reads the screen metrics and dp-based border limits, and
     * wires every button and seek bar. The border statics are first written here, so their values
     * are only valid after the first onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before any listener below uses them.
        bindViews();
        borderWidthSeekBar = findViewById(ViewIds.gridWidthSeekBar);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        activityRef = new WeakReference<>(this);
        filterDirPath = StorageUtils.getStoragePath(getApplicationContext()) + "/Photos Collage/.filter";
        cropDirPath = StorageUtils.getStoragePath(getApplicationContext()) + "/Photos Collage/.crop";
        // Limits and defaults in dp converted to pixels for this screen: width up to 30 dp
        // (default 2), spacing up to 70 dp (default 0.5).
        borderWidthMax = ImageUtils.dpToPx(getApplicationContext(), 30.0F);
        borderSpacingMax = ImageUtils.dpToPx(getApplicationContext(), 70.0F);
        borderWidthDefault = ImageUtils.dpToPx(getApplicationContext(), 2.0F);
        borderSpacingDefault = ImageUtils.dpToPx(getApplicationContext(), 0.5f);
        // The instance values are set again here, because their field initialisers ran before the
        // statics were written.
        borderWidth = borderWidthDefault;
        borderSpacing = borderSpacingDefault;
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // One BlendHelper serves every filter render of this activity.
        blendHelper = new BlendHelper(getApplicationContext(), BlendModes.BlendMode.Normal);
        borderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 300 maps linearly onto 0 to borderWidthMax, so 150 gives 15 dp;
                // the collage moves its photos at once with the new width and spacing.
                borderWidth = borderWidthMax * seekBar.getProgress() / 300.0F;
                if (collageLayout != null) {
                    collageLayout.translateStickers(borderWidth, borderSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        borderSpacingSeekBar = findViewById(ViewIds.gridSpaceSeekBar);
        borderSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping for spacing: 150 gives 35 dp.
                borderSpacing = borderSpacingMax * seekBar.getProgress() / 300.0F;
                if (collageLayout != null) {
                    collageLayout.translateStickers(borderWidth, borderSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius follows the slider, but the background is blurred again only when the
                // touch ends, from blurSourceBitmap.
                blurRadius = progress;
                stickerView.deselectSticker();
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyBlurBackground(blurSourceBitmap, blurRadius);
            }
        });

        // Share: deselects stickers and photos, captures the collage, saves it under a timestamped
        // .jpg name through ImageFiles, then hands shareImage to the application's interstitial
        // helper.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerControls.getVisibility() == View.VISIBLE) {
                    stickerControls.setVisibility(View.GONE);
                }

                stickerView.deselectSticker();
                stickerView.invalidate();
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).imageSelected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);

                        restoreLayoutState();
                        CollageLayout.stickerViews.get(i).invalidate();
                    }
                }

                // A single image outside layout mode, with hasImageLoaded false, is saved from
                // editLayout alone. Every other case draws editLayout on top of the collageLayout
                // capture, where it stands over the collage (the origin, unless a single photo's
                // editLayout is fitted to the photo).
                if (selectedImagePaths.size() == 1) {
                    if (!modeTitle.getText().toString().equals(getString(StyleIds.layoutMode)) && !hasImageLoaded) {
                        final Bitmap finalBitmap = captureLayout(editLayout);
                        String name = System.currentTimeMillis() + "image.jpg";
                        shareImageUri = ImageFiles.saveBitmap(activityRef.get(), finalBitmap, name);
                    } else {
                        Bitmap collageBitmap = captureLayout(collageLayout);
                        Bitmap editBitmap = captureLayout(editLayout);
                        Canvas canvas = new Canvas(collageBitmap);
                        // editLayout's offset from collageLayout places the overlay where it
                        // appears on screen.
                        canvas.drawBitmap(editBitmap, editLayout.getX() - collageLayout.getX(), editLayout.getY() - collageLayout.getY(), null);
                        final Bitmap finalBitmap = collageBitmap;
                        String name = System.currentTimeMillis() + "image.jpg";
                        shareImageUri = ImageFiles.saveBitmap(activityRef.get(), finalBitmap, name);
                    }
                } else {
                    Bitmap collageBitmap = captureLayout(collageLayout);
                    Bitmap editBitmap = captureLayout(editLayout);
                    Canvas canvas = new Canvas(collageBitmap);
                    canvas.drawBitmap(editBitmap, 0.0F, 0.0F, null);
                    final Bitmap finalBitmap = collageBitmap;
                    String name = System.currentTimeMillis() + "image.jpg";
                    shareImageUri = ImageFiles.saveBitmap(activityRef.get(), finalBitmap, name);
                }
                // shareImage is passed as a callback; when it runs is up to the helper.
                PhotoCollageApplication.getInstance().getAds().showInterstitial(() -> {
                    shareImage();
                }, 1);
            }

            // Opens ShareActivity with a MediaObject for the saved image; the size field is set to
            // a fixed 123.
            private void shareImage() {
                try {
                    MediaObject objShareInfo = new MediaObject();
                    objShareInfo.setPath(shareImageUri.toString());
                    objShareInfo.setName(System.currentTimeMillis() + ".jpg");
                    Long objProperty = Long.valueOf("123");
                    objShareInfo.setSize(objProperty);
                    Intent intent = new Intent(FrameDetailActivity.this, ShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_object", objShareInfo);
                    intent.putExtra("isCreation", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Reset: clears the photo's matrix, centres the image, then scales it about the view
        // centre to cover the view. A 1000x1000 view and a 500x250 image give dx 250, dy 375 and
        // scale max(2, 4) = 4.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = currentView.getImageMatrix();
                matrix.set(new Matrix());


                float dx = (currentView.getViewWidth() - currentView.getImage().getWidth()) / 2f;
                float dy = (currentView.getViewHeight() - currentView.getImage().getHeight()) / 2f;

                // Scale so the image covers the whole view
                float scale = Math.max(
                        currentView.getViewWidth() / currentView.getImage().getWidth(),
                        currentView.getViewHeight() / currentView.getImage().getHeight()
                );

                matrix.postTranslate(dx, dy);
                matrix.postScale(scale, scale, currentView.getViewWidth() / 2f, currentView.getViewHeight() / 2f);
                currentView.setMatrix(matrix);
                currentView.invalidate();
            }
        });

        // Cancel in the adjust panel: brings back the toolbar for the photo count, leaves image
        // edit mode and puts back the matrix copied when the photo was tapped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImagePaths.size() == 1) {
                    optionsLayout.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.VISIBLE);
                    singleToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params1.topToBottom = singleToolbar.getId();
                    canvasContainer.setLayoutParams(params1);
                } else {
                    optionsLayout.setVisibility(View.GONE);
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params1.topToBottom = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params1);
                }
                bottomBar.setVisibility(View.VISIBLE);
                // Cancel closes the adjust panel it sits in, and the photos can be dragged again.
                imageEditLayout.setVisibility(View.GONE);
                collageLayout.setImageEditMode(false);
                stickerView.setControlsVisible(false);
                currentView.setMatrix(currentMatrix);
                currentView.invalidate();
                currentView.setImageSelected(false);
            }
        });

        // Picks an image to turn into a sticker (request 110); the picker origin is also saved
        // with PickModeStore.
        stickerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.STICKER_IMAGE);
                startActivityForResult(intent, 110);
                if (selectedImagePaths.size() != 1) {
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.topToBottom = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                }
                PickModeStore.save(FrameDetailActivity.this, StartActivity.PickerOrigin.STICKER_IMAGE, "enum");
            }
        });

        // Opens the shape crop screen for the first photo; the chosen mask comes back as request
        // 11.
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShapeCropImageActivity.class);
                intent.putExtra("imagePathforshape", selectedImagePaths.get(0));
                intent.putExtra("singleImage", true);
                startActivityForResult(intent, 11);
            }
        });

        // Crops the first photo, with lastFilterIndex and photoListIndex 0 and crop mode off on
        // CropImage.
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = CollageLayout.stickerViews.get(0);
                lastFilterIndex = 0;
                photoListIndex = 0;
                CropImage.cropEnabled = false;
                CollageLayout.stickerViews.get(photoListIndex).setImageSelected(false);
                CollageLayout.stickerViews.get(photoListIndex).invalidate();
                startCrop(selectedImagePaths.get(photoListIndex));
            }
        });

        // Confirm: hides the toolbars, decodes every original into photoBitmaps again and resets
        // the views. In preview mode editLayout takes the saved size, with 40 px top and bottom
        // margins for a portrait photo, and fitToPhoto runs if no size has been saved yet.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiToolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                hasSelection = true;
                hasImageSelection = false;
                if (photoBitmaps.size() > 0) {
                    photoBitmaps.clear();
                }
                for (int i = 0; i < allImagePaths.size(); i++) {
                    photoBitmaps.add(PathUtils.decodeBitmap(allImagePaths.get(i)));
                }
                initViews();
                if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                    previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedWidth, savedHeight);
                    if (CollageLayout.stickerViews.get(0).getImage().getHeight() > CollageLayout.stickerViews.get(0).getImage().getWidth()) {

                        params.setMargins(0, 40, 0, 40);
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    editLayout.setLayoutParams(params);
                    if (savedWidth == 0) {
                        fitToPhoto();
                    }
                }

            }
        });
        // Opens the sticker category pager.
        pagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerContainer.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(viewPager);
                setupFrameTabs();
            }
        });
        // Deselects any sticker and opens a new text dialog.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.deselectSticker();
                textActive = false;
                showTextDialog();
            }
        });

        // Opacity applies to the current sticker only; with none selected the slider changes
        // nothing.
        stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() != null) {
                    stickerView.getCurrentSticker().setOpacity(progress);

                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same steps as the text button.
        textCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textActive = false;
                stickerView.deselectSticker();
                showTextDialog();
            }
        });
        // Sticker events: clearing a selection deselects every photo; touching a sticker resets
        // its opacity to 255; releasing one places stickerControls below the visible toolbar when
        // no sticker is locked.
        stickerView.setStickerListener(new StickerViewString.StickerListener() {
            @Override
            public void onClearSelection(StickerItem sticker) {
                stickerControls.setVisibility(View.GONE);
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    CollageLayout.stickerViews.get(i).setImageSelected(false);
                    restoreLayoutState();
                    CollageLayout.stickerViews.get(i).invalidate();

                }
            }

            @Override
            public void onStickerTouched(StickerItem sticker) {
                if (stickerView.getCurrentSticker() != null) {
                    stickerLocked = stickerView.getCurrentSticker().locked;
                    lastSticker = stickerView.getCurrentSticker();
                }


                // Each touch sets the opacity back to full and moves the slider to match.
                stickerView.getCurrentSticker().setOpacity(255);
                stickerOpacitySeekBar.setProgress(255);
                stickerView.setControlsVisible(false);
            }

            @Override
            public void onStickerReleased(StickerItem sticker) {
                stickerView.setControlsVisible(false);
                if (stickerView.getCurrentSticker() != null) {
                    stickerLocked = stickerView.getCurrentSticker().locked;
                    lastSticker = stickerView.getCurrentSticker();
                }
                // While the options panel is open, the sticker view keeps the next tap that misses
                // the stickers, which only clears the selection.
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    stickerView.setControlsVisible(true);
                } else {
                    stickerView.setControlsVisible(false);
                }
                // isStickerSelected here means the sticker view has a locked sticker; the controls
                // appear only when it does not and the current sticker is not locked.
                isStickerSelected = stickerView.hasLockedSticker();

                if (isStickerSelected == false) {
                    if (stickerLocked == false) {
                        if (stickerView.getCurrentSticker() != null) {
                            currentOpacity = stickerView.getCurrentSticker().getOpacity();
                            stickerOpacitySeekBar.setProgress(currentOpacity);
                        }


                        // Place the sticker controls above whichever toolbar is showing
                        if (selectedImagePaths.size() == 1) {
                            if (toolsLayout.getVisibility() == View.VISIBLE && singleToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.topToBottom = singleToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            } else if (toolsLayout.getVisibility() == View.VISIBLE && (singleToolbar.getVisibility() == View.INVISIBLE || singleToolbar.getVisibility() == View.GONE)) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.topToBottom = toolsLayout.getId();
                                stickerControls.setLayoutParams(params);
                                if (stickerView.getCurrentSticker() != null) {
                                    stickerControls.setVisibility(View.VISIBLE);
                                }


                            } else if (secondaryToolbar.getVisibility() == View.INVISIBLE || secondaryToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.topToBottom = secondaryToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            }


                        } else {
                            if (multiToolbar.getVisibility() == View.INVISIBLE || multiToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.topToBottom = multiToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            } else if (secondaryToolbar.getVisibility() == View.INVISIBLE || secondaryToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.topToBottom = secondaryToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            }
                        }
                    }

                    // Photos are deselected after any release while no sticker is locked.
                    for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                        restoreLayoutState();
                        CollageLayout.stickerViews.get(i).invalidate();
                    }
                }
            }

            @Override
            public void onStickerMoved(StickerItem sticker) {
            }

            @Override
            public void onStickerFlipped(StickerItem sticker) {


            }

            @Override
            public void onStickerRotated(StickerItem sticker) {
            }

            @Override
            public void onStickerScaled(StickerItem sticker) {
            }

            @Override
            public void onStickerRemoved(StickerItem sticker) {
                stickerControls.setVisibility(View.GONE);

            }

        });
        // Tapping the empty area clears the sticker selection and hides its controls; if a sticker
        // was selected, photos are deselected too.
        deselectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.deselectSticker();


                    stickerControls.setVisibility(View.GONE);

                }

                if (isStickerSelected == true) {
                    for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                        if (CollageLayout.stickerViews.get(i).imageSelected) {
                            CollageLayout.stickerViews.get(i).setImageSelected(false);
                            restoreLayoutState();
                        }
                        CollageLayout.stickerViews.get(i).invalidate();
                        hasSelection = true;
                        hasImageSelection = false;
                    }
                }
            }
        });
        // Touching the preview hides the options menu.
        previewImageView.setOnTouchListener((v, event) -> hideMenuOnTouch(v, event));
        // In preview mode with one photo, the first original is shown in previewImageView and the
        // tap-to-deselect view is hidden.
        if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
            if (selectedImagePaths.size() == 1) {
                previewImageView.setVisibility(View.VISIBLE);
                deselectView.setVisibility(View.INVISIBLE);
                canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                previewImageView.setImageBitmap(loadBitmap(allImagePaths.get(0)));
                modeIcon.setImageResource(DrawableIds.previewModeIcon);
            }
        } else {
            previewImageView.setVisibility(View.INVISIBLE);
            deselectView.setVisibility(View.VISIBLE);
        }

        // Toggles between shape, preview and layout modes. From shape mode it always lands in
        // preview mode; from preview it builds the layout view with resizePending set, so
        // applyLayout refits the photo; from layout it returns to preview.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasImageLoaded == true) {
                    pickerLayout.setVisibility(View.VISIBLE);
                    hiddenLayout.setVisibility(View.INVISIBLE);
                    hasImageLoaded = false;
                    if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                        // isStickerMode tells setupPhotoLayout's listener to reset the aspect
                        // choice on the next build.
                        isStickerMode = true;
                        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params2.topToBottom = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params2);
                        canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                        singleToolbar.setVisibility(View.GONE);
                        previewImageView.setImageBitmap(loadBitmap(selectedImagePaths.get(0)));
                        previewImageView.setVisibility(View.VISIBLE);
                        applyLayout(currentGroup);
                        deselectView.setVisibility(View.INVISIBLE);

                    } else {
                        modeIcon.setImageResource(DrawableIds.previewModeIcon);
                        modeTitle.setText(getString(StyleIds.previewMode));
                        modeTitle.setVisibility(View.INVISIBLE);
                        // The title reappears after 300 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                modeTitle.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params2.topToBottom = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params2);
                        canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                        singleToolbar.setVisibility(View.GONE);
                        previewImageView.setImageBitmap(loadBitmap(selectedImagePaths.get(0)));
                        previewImageView.setVisibility(View.VISIBLE);
                        applyLayout(currentGroup);
                        deselectView.setVisibility(View.INVISIBLE);

                    }


                } else {
                    if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                        // The matrix is cleared and resizePending set, so applyLayout rebuilds it
                        // from the fit scale.
                        CollageLayout.stickerViews.get(0).getImageMatrix().set(new Matrix());
                        resizePending = true;
                        setupPhotoLayout(selectedImagePaths);
                        stickerView.deselectSticker();
                        stickerControls.setVisibility(View.GONE);
                        secondaryToolbar.setVisibility(View.GONE);
                        singleToolbar.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params.topToBottom = singleToolbar.getId();
                        canvasContainer.setLayoutParams(params);
                        previewImageView.setVisibility(View.INVISIBLE);
                        deselectView.setVisibility(View.VISIBLE);
                        modeTitle.setText(getString(StyleIds.layoutMode));

                        modeIcon.setImageResource(DrawableIds.layoutModeIcon);

                    } else if (modeTitle.getText().toString().equals(getString(StyleIds.layoutMode))) {
                        modeIcon.setImageResource(DrawableIds.previewModeIcon);
                        modeTitle.setText(getString(StyleIds.previewMode));
                        modeTitle.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                modeTitle.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params2.topToBottom = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params2);
                        canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                        singleToolbar.setVisibility(View.GONE);
                        previewImageView.setImageBitmap(loadBitmap(selectedImagePaths.get(0)));
                        previewImageView.setVisibility(View.VISIBLE);
                        applyLayout(currentGroup);
                        deselectView.setVisibility(View.INVISIBLE);

                    }

                }

            }
        });
        secondPagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerContainer.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(viewPager);
                setupFrameTabs();
            }
        });
        // Clear: same reload of photoBitmaps and reset as confirm, without the preview sizing.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiToolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                hasSelection = true;
                hasImageSelection = false;
                if (photoBitmaps.size() != 0) {
                    photoBitmaps.clear();
                }
                for (int i = 0; i < allImagePaths.size(); i++) {
                    photoBitmaps.add(PathUtils.decodeBitmap(allImagePaths.get(i)));
                }
                initViews();
            }
        });
        // Apply in the grid panel: closes it, shows the toolbar for the photo count, deselects
        // photos and shows the sticker view again.
        applyButton = findViewById(ViewIds.applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridContainer.setVisibility(View.GONE);
                if (CollageLayout.stickerViews.size() == 1) {
                    toolsLayout.setVisibility(View.VISIBLE);
                    if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                        previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params.topToBottom = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params);

                    } else {
                        singleToolbar.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params.topToBottom = singleToolbar.getId();
                        canvasContainer.setLayoutParams(params);
                    }
                } else {
                    secondaryToolbar.setVisibility(View.GONE);
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.topToBottom = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                }
                bottomBar.setVisibility(View.VISIBLE);

                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).imageSelected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                    }
                    CollageLayout.stickerViews.get(i).invalidate();
                }
                restoreLayoutState();
                stickerView.setVisibility(View.VISIBLE);
                stickerView.deselectSticker();

            }
        });
        // Apply in the blur panel: blurs the background again from the source named by lastSource,
        // sets needsRestore when an extra picked image must stay in the candidate list, and stores
        // the count in lastCount for applyBlurImage.
        blurApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                // Before any Done, index 1 is used when an extra image sits at index 0, so the
                // first selected photo is the default source.
                if (hasEdited == false) {
                    if (blurBaseBitmaps.size() > selectedImagePaths.size()) {
                        lastBitmap = blurBaseBitmaps.get(1);
                    } else {
                        lastBitmap = blurBaseBitmaps.get(0);
                    }
                    applyBlurBackground(lastBitmap, blurRadius);
                }
                if (lastSource.equals("custom gallery")) {
                    applyBlurBackground(galleryBitmap, blurRadius);
                }
                if (lastSource.equals("AdapterImage")) {
                    blurSourceBitmap = lastBitmap;
                    applyBlurBackground(blurSourceBitmap, blurRadius);
                }
                if (lastSource.equals("selectedImageforblur")) {
                    blurSourceBitmap = lastBitmap;
                    applyBlurBackground(blurSourceBitmap, blurRadius);
                }
                // With an extra image in the list, needsRestore is set and currentImagePath takes
                // currentPath; with none, it is cleared unless blurLevel is above 0, which sets it
                // again.
                if (blurBaseBitmaps.size() > selectedImagePaths.size() && blurLevel >= 0) {
                    needsRestore = true;
                    currentImagePath = currentPath;

                }
                if (blurBaseBitmaps.size() == selectedImagePaths.size()) {
                    needsRestore = false;
                }
                if (blurBaseBitmaps.size() == selectedImagePaths.size() && blurLevel > 0) {
                    needsRestore = true;
                    currentImagePath = currentPath;

                }

                if (selectedImagePaths.size() == 1) {
                    doneButtonGroup.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.topToBottom = secondaryToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                    footerBar.setVisibility(View.GONE);

                } else {
                    multiFooterA.setVisibility(View.VISIBLE);
                    multiFooterB.setVisibility(View.VISIBLE);
                    footerBar.setVisibility(View.GONE);
                    multiFooterC.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).imageSelected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                    }
                }

                lastCount = blurBaseBitmaps.size();

                isApplied = true;

            }

        });

        // Done in the blur panel: takes the strip's selected position as blurLevel, picks the
        // source bitmap by blurMode, and stores lastIndex and previousCount for the next rebuild.
        blurDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                hasEdited = true;

                // The undo count at the moment of confirming decides the needsRestore branches
                // below and is kept in lastIndex.
                blurLevel = bitmapAdapter.getSelectedPosition();

                if (blurMode == 0) {
                    lastSource = "selectedImageforblur";
                    blurSourceBitmap = currentBitmap;
                }
                if (blurMode == 1) {
                    lastSource = "AdapterImage";
                    blurSourceBitmap = adapterBitmap;
                }
                if (blurMode == 2) {
                    lastSource = "custom gallery";
                }
                // An extra image at index 0 that is selected must be restored next time; any other
                // selection clears needsRestore.
                if (blurBaseBitmaps.size() > selectedImagePaths.size() && blurLevel == 0) {
                    needsRestore = true;
                    currentPath = currentImagePath;
                }
                if (blurBaseBitmaps.size() > selectedImagePaths.size() && blurLevel != 0) {
                    needsRestore = false;
                    hasCustomBlur = true;

                }
                if (blurBaseBitmaps.size() == selectedImagePaths.size()) {
                    needsRestore = false;
                }

                lastBitmap = blurSourceBitmap;
                lastIndex = blurLevel;
                isApplied = false;


                if (selectedImagePaths.size() == 1) {
                    doneButtonGroup.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.topToBottom = secondaryToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                    footerBar.setVisibility(View.GONE);

                } else {
                    multiFooterA.setVisibility(View.VISIBLE);
                    multiFooterB.setVisibility(View.VISIBLE);
                    footerBar.setVisibility(View.GONE);
                    multiFooterC.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).imageSelected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                    }
                    CollageLayout.stickerViews.get(i).invalidate();
                }
                previousCount = blurBaseBitmaps.size();
            }
        });
        // Same picker launch as stickerImageButton, with the toolbar chosen by the photo count.
        photoPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.STICKER_IMAGE);
                startActivityForResult(intent, 110);
                if (selectedImagePaths.size() == 1) {
                    toolsLayout.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.topToBottom = toolsLayout.getId();
                    canvasContainer.setLayoutParams(params);
                } else {
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.topToBottom = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                }
                PickModeStore.save(FrameDetailActivity.this, StartActivity.PickerOrigin.STICKER_IMAGE, "enum");


            }
        });

        // The primary add button checks the 10-photo limit; the secondary one does not.
        primaryButton.setOnClickListener(v -> addImage(v));
        secondaryButton.setOnClickListener(v -> openPickerForAdd(v));
    }

    /**
     * Handles intents delivered to this running instance: "replace" swaps the photo at photoIndex
     * for path, "add" appends path as a new photo, and any other intent with a path goes to
     * Image_Selection_From_Gallery for a sticker. A REORDER_TO_FRONT launch is remembered for
     * finish.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // No transition animation is played for the returning intent.
        overridePendingTransition(0, 0);

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            this.bringToFrontOnFinish = true;
        }

        final String fromWhich = intent.getStringExtra("fromWhich");
        final String path = intent.getStringExtra("selectImagePath");
        if ("replace".equals(fromWhich)) {

            if ((this.selectedView != null) && (path != null) && (!path.isEmpty())) {
                // photoIndex was set by onReplace; its filter record and any cropped copy are
                // dropped as in onDelete.
                String filePath = (String) EditorBaseActivity.allImagePaths.get(this.photoIndex);
                deletedIndexes.put(this.photoIndex, null);
                deletedIndexes.remove(this.photoIndex);

                if (resourceMap.containsKey(filePath)) {
                    String storedPath = resourceMap.get(EditorBaseActivity.allImagePaths.get(this.photoIndex));
                    String storedFileName = storedPath.substring(storedPath.lastIndexOf('/') + 1);

                    resourceMap.remove(filePath);

                    File cropDir = new File(this.cropDirPath);
                    if (!cropDir.exists()) {
                        cropDir.mkdirs();
                    }

                    // Only files that acceptPngFile lets through are candidates for deletion.
                    String[] storedFiles = cropDir.list((dir, fileName) -> {
                        return acceptPngFile(dir, fileName);
                    });

                    if ((storedFiles != null) && (storedFiles.length > 0)) {
                        for (String fileName : storedFiles) {
                            if (storedFileName.equals(fileName)) {
                                File storedFile = new File(this.cropDirPath + "/" + fileName);
                                if (storedFile.exists()) {

                                    try {
                                        storedFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }


                // Both lists replace the same position, so they stay parallel.
                EditorBaseActivity.selectedImagePaths.remove(this.photoIndex);
                EditorBaseActivity.allImagePaths.remove(this.photoIndex);
                this.selectedView.setImagePath(path, true);
                EditorBaseActivity.selectedImagePaths.add(this.photoIndex, path);
                EditorBaseActivity.allImagePaths.add(this.photoIndex, path);

                this.selectedView.setImageSelected(false);

                // Every layout's slot at photoIndex gets the new path.
                for (int j = 0; j < EditorBaseActivity.layoutList.size(); j++) {
                    List photoItem = ((FrameGroup) EditorBaseActivity.layoutList.get(j)).getItems();

                    for (int k = 0; k < photoItem.size(); k++) {

                        if (k == this.photoIndex) {
                            ((FrameItem) photoItem.get(k)).imagePath = path;

                        }

                    }

                }

                // With exactly one photo, its view's matrix is reset and then rebuilt from the
                // scale that FIT_CENTER would give on a canvasW x canvasH view.
                if (EditorBaseActivity.selectedImagePaths.size() == 1) {

                    // A throwaway FIT_CENTER view of canvas size is added to collageContainer to
                    // learn the fit scale for the new image.
                    RelativeLayout.LayoutParams fitParams = new RelativeLayout.LayoutParams(canvasW, canvasH);
                    fitParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    Matrix originalMatrix = ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix();
                    originalMatrix.set(new Matrix());

                    ImageView fitView = new ImageView(getApplicationContext());
                    fitView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    fitView.setImageBitmap(CollageLayout.stickerViews.get(0).getImage());
                    collageContainer.addView(fitView, fitParams);

                    // Measures how FIT_CENTER scales the image, then applies that scale to the collage view.
                    fitView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            Matrix m = fitView.getImageMatrix();
                            float[] values = new float[9];
                            m.getValues(values);
                            float finalScale = values[Matrix.MSCALE_X];

                            // The listener removes itself and its view after the first pass.
                            fitView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            fitView.setVisibility(View.GONE);
                            FrameDetailActivity.this.collageContainer.removeView(fitView);

                            float[] first = new float[9];
                            ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix().getValues(first);

                            float scaleX = first[Matrix.MSCALE_X];
                            float scaleY = first[Matrix.MSCALE_Y];
                            float skewX = first[Matrix.MSKEW_X];
                            float skewY = first[Matrix.MSKEW_Y];
                            String skewXText = String.valueOf(skewX);
                            String skewYText = String.valueOf(skewY);

                            CollageLayout.stickerViews.get(0).getImageMatrix().set(ImageUtils.createFlipMatrix(FrameDetailActivity.this.canvasW,
                                    FrameDetailActivity.this.canvasH, CollageLayout.stickerViews.get(0).getImage().getWidth(),
                                    CollageLayout.stickerViews.get(0).getImage().getHeight(), finalScale, skewXText, skewYText,
                                    CollageLayout.stickerViews.get(0).getAngleOfRotation(), scaleX, scaleY));

                            ((EditImageView) CollageLayout.stickerViews.get(0)).setMatrix(((EditImageView) CollageLayout.stickerViews.get(0))
                                    .getImageMatrix());


                            ((EditImageView) CollageLayout.stickerViews.get(0)).setAngleOfRotation(0.0F);

                            ((EditImageView) CollageLayout.stickerViews.get(0)).invalidate();

                            FrameDetailActivity.this.resizePending = false;
                        }
                    });

                }
            }

        } else if ("add".equals(fromWhich)) {
            // Only a non-empty path is added.
            if ((path != null) && (!path.isEmpty())) {

                // Going from one photo to two: leaves shape mode and the single-image UI, and
                // anchors the workspace below the main toolbar.
                if (EditorBaseActivity.selectedImagePaths.size() == 1) {

                    if(hasImageLoaded){
                        hasImageLoaded = false;
                    }

                    singleImageOptions.setVisibility(View.GONE);
                    singleImageToolbar.setVisibility(View.GONE);
                    mainToolbar.setVisibility(View.VISIBLE);
                    singleImageContainer.setVisibility(View.GONE);
                    collageContainer.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) workspaceLayout.getLayoutParams();
                    params.topToBottom = mainToolbar.getId();
                    workspaceLayout.setLayoutParams(params);
                    shapeMaskView.setVisibility(View.INVISIBLE);

                }

                // The new path is appended to both lists, so it takes the last position in each.
                EditorBaseActivity.selectedImagePaths.add(path);
                EditorBaseActivity.allImagePaths.add(path);
                loadAllLayouts();
                this.currentGroup = EditorBaseActivity.layoutList.get(0);
                this.currentGroup.setActive(true);
                if (EditorBaseActivity.selectedImagePaths != null) {
                    // Up to min(paths, slots) slots of the first layout get paths: 3 paths into a
                    // 4-slot layout fill slots 0 to 2.
                    int length = Math.min(EditorBaseActivity.selectedImagePaths.size(), this.currentGroup.getItems().size());
                    for (int index = 0; index < length; index++) {
                        this.currentGroup.getItems().get(index).imagePath = EditorBaseActivity.selectedImagePaths.get(index);
                    }
                }
                // The old adapter is released before the new one is built; this one goes on
                // layoutRecyclerView.
                this.frameAdapter.release();
                this.frameAdapter = new FrameAdapter(EditorBaseActivity.layoutList, this, getApplicationContext());
                this.layoutRecyclerView.setHasFixedSize(true);
                this.layoutRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                this.layoutRecyclerView.setAdapter(this.frameAdapter);

                applyLayout(this.currentGroup);


            }
        } else if ((path != null) && (!path.isEmpty())) {
            // Any other intent carrying a path is handled as a sticker image.
            Intent galleryIntent = new Intent(getApplicationContext(), Image_Selection_From_Gallery.class);
            galleryIntent.putExtra("imagepath", path);
            startActivityForResult(galleryIntent, 10);
        }
    }

    /**
     * On pause, an open text dialog is closed, after a reset when changes are pending, and a
     * hidden sticker view is shown again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ((this.textDialog != null) && (this.textDialog.isShowing())) {
            if (this.hasPendingChanges) {
                handleReset();
            }
            dismissDialogs();
        }
        if (this.stickerView.getVisibility() == View.INVISIBLE) {
            this.stickerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Filter from the quick action menu: restores the toolbars, decodes every original again,
     * selects the last tapped view, makes view the filter target and opens the tools.
     */
    @Override
    public void onFilter(EditImageView view) {
        restoreLayoutState();
        // photoBitmaps is rebuilt from scratch so that repeated calls do not append duplicates.
        if (photoBitmaps.size() != 0) {
            photoBitmaps.clear();
        }
        for (int i = 0; i < EditorBaseActivity.allImagePaths.size(); i++) {
            photoBitmaps.add(PathUtils.decodeBitmap(EditorBaseActivity.allImagePaths.get(i)));
        }


        // The main toolbar and bottom panel are hidden before initViews shows the tools.
        mainToolbar.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        currentView.setImageSelected(true);
        this.selectedView = view;
        hasImageSelection = true;

        hasSelection = false;

        initViews();
    }

    /**
     * Texture background; with a shape the result goes to shapeMaskView rather than maskImageView.
     */
    @Override
    protected void applyFlag12Texture(int index) {
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), textureIds[index]);

        if (hasImageLoaded) {

            // When a photo is shown inside a shape, the frame is clipped to the shape mask and the
            // background behind it becomes plain white.
            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap rect = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rect);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix scaleMatrix = new Matrix();
            float scaleX = (float) mask.getWidth() / frameBitmap.getWidth();
            float scaleY = (float) mask.getHeight() / frameBitmap.getHeight();
            // Cover scale: a 300x600 mask and a 600x600 texture give max(0.5, 1) = 1.
            float scale = Math.max(scaleX, scaleY);
            scaleMatrix.postScale(scale, scale);

            c.drawBitmap(frameBitmap, scaleMatrix, null);
            c.drawBitmap(mask, 0, 0, p);
            p.setXfermode(null);

            shapeMaskView.setImageBitmap(rect);
            shapeMaskView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(this.frameBitmap);
        }
    }

    /**
     * Thanksgiving background: same steps as applyFlag12Texture with thanksgivingIds.
     */
    @Override
    protected void applyFlag5Thanksgiving(int index) {
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.thanksgivingIds[index]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap rect = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rect);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix scaleMatrix = new Matrix();
            float scaleX = (float) mask.getWidth() / frameBitmap.getWidth();
            float scaleY = (float) mask.getHeight() / frameBitmap.getHeight();
            float scale = Math.max(scaleX, scaleY);
            scaleMatrix.postScale(scale, scale);

            c.drawBitmap(frameBitmap, scaleMatrix, null);
            c.drawBitmap(mask, 0, 0, p);
            p.setXfermode(null);

            shapeMaskView.setImageBitmap(rect);
            shapeMaskView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(this.frameBitmap);
        }
    }

    /**
     * Starts a drag of this photo when dragging is enabled and the layout has more than one slot.
     * The tag text "x=..,y=..,path=.." is the plain-text clip data, and the view itself is the
     * local state.
     */
    @Override
    public void onPhotoLongPress(EditImageView view) {
        if (this.dragEnabled) {
            if (view.imageSelected) {
                view.setImageSelected(false);
                restoreLayoutState();
            }
            if (this.currentGroup.getItems().size() > 1) {
                view.setTag("x=" + view.getPhotoItem().x + ",y=" + view.getPhotoItem().y + ",path=" + view.getPhotoItem().imagePath);
                ClipData.Item dragItem = new ClipData.Item((CharSequence) view.getTag());
                String[] mimeTypes = new String[1];
                mimeTypes[0] = "text/plain";
                ClipData dragData = new ClipData(view.getTag().toString(), mimeTypes, dragItem);
                view.startDrag(dragData, new View.DragShadowBuilder(view), view, 0);
            }
        }
    }

    /**
     * Unicorn background: same steps with unicornIds.
     */
    @Override
    protected void applyFlag13Unicorn(int index) {

        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.unicornIds[index]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap rect = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rect);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix scaleMatrix = new Matrix();
            float scaleX = (float) mask.getWidth() / frameBitmap.getWidth();
            float scaleY = (float) mask.getHeight() / frameBitmap.getHeight();
            float scale = Math.max(scaleX, scaleY);
            scaleMatrix.postScale(scale, scale);

            c.drawBitmap(frameBitmap, scaleMatrix, null);
            c.drawBitmap(mask, 0, 0, p);
            p.setXfermode(null);

            shapeMaskView.setImageBitmap(rect);
            shapeMaskView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(this.frameBitmap);
        }
    }


    /**
     * Crop from the quick action menu: finds the first view with this photo's path to set
     * lastFilterIndex and photoListIndex, deselects every view and starts the crop if the view has
     * an image and a non-empty path.
     */
    @Override
    public void onCrop(EditImageView sticker) {
        this.selectedView = sticker;

        for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
            // The loop stops at the first match, so with duplicate paths the earliest view's index
            // is used.
            if (((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath.equals(sticker.getPhotoItem().imagePath)) {

                lastFilterIndex = i;

                photoListIndex = EditorBaseActivity.selectedImagePaths.indexOf(sticker.getPhotoItem().imagePath);

                break;

            }
        }
        restoreLayoutState();
        CropImage.cropEnabled = false;
        if ((this.selectedView.getImage() != null) && (this.selectedView.getPhotoItem().imagePath != null) && (this.selectedView.getPhotoItem().imagePath.length() > 0)) {
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {

                ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
            }
            startCrop(sticker.getPhotoItem().imagePath);
        }
    }


    /**
     * handle frame background
     **/
    @Override
    protected void applyFlag8Xmas(int index) {
        // Decoded from xmasIds; the rest matches the other pattern backgrounds.
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.xmasIds[index]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
            Bitmap rect = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rect);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix scaleMatrix = new Matrix();
            float scaleX = (float) mask.getWidth() / frameBitmap.getWidth();
            float scaleY = (float) mask.getHeight() / frameBitmap.getHeight();
            float scale = Math.max(scaleX, scaleY);
            scaleMatrix.postScale(scale, scale);

            c.drawBitmap(frameBitmap, scaleMatrix, null);
            c.drawBitmap(mask, 0, 0, p);
            p.setXfermode(null);

            shapeMaskView.setImageBitmap(rect);
            shapeMaskView.invalidate();
        } else {
            collageLayout.setPreviewBitmap(this.frameBitmap);
        }
    }


    @Override
    protected void openImagePicker() {

        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 150);
        } catch (ActivityNotFoundException e) {
            try {
                Intent fallbackIntent = new Intent(Intent.ACTION_PICK);
                fallbackIntent.setType("image/*");
                fallbackIntent.putExtra(MediaStore.EXTRA_OUTPUT, "");
                startActivityForResult(Intent.createChooser(fallbackIntent, "Complete action using"), 150);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tap on a photo: toggles its selection through editMode (1 none selected, 2 selected), shows
     * the quick action menu on select, and completes a pending swap.
     */
    @Override
    public void onPhotoTapped(EditImageView sticker) {
        try {
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                if (sticker == CollageLayout.stickerViews.get(i)) {
                    if (((EditImageView) CollageLayout.stickerViews.get(i)).isImageSelected()) {

                        // A selected photo is let go only when editMode is 2, the layout panel is
                        // visible and neither the edit nor the adjust panel is.
                        if (editMode == 2 && editPanel.getVisibility() != View.VISIBLE && adjustPanel.getVisibility() != View.VISIBLE
                                && layoutPanel.getVisibility() == View.VISIBLE) {
                            ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                            hasImageSelection = false;
                            hasSelection = true;
                            restoreLayoutState();
                            editMode = 1;
                        }
                    } else if (editMode == 1) {
                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(true);
                        stickerToolbar.setVisibility(View.GONE);
                        if (editPanel.getVisibility() != View.VISIBLE && textPanel.getVisibility() != View.VISIBLE &&
                                colorPanel.getVisibility() != View.VISIBLE) {
                            // The visible toolbar becomes INVISIBLE, so its space stays and the
                            // content does not move; with secondaryToolbar the workspace is
                            // anchored below it.
                            if (secondaryToolbar.getVisibility() == View.VISIBLE) {
                                secondaryToolbar.setVisibility(View.INVISIBLE);

                                if (CollageLayout.quickActionMenu != null) {
                                    CollageLayout.quickActionMenu.show(sticker, 10, 10);
                                    CollageLayout.quickActionMenu.setAnimStyle(4);
                                }
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) workspaceLayout.getLayoutParams();
                                params.topToBottom = secondaryToolbar.getId();
                                workspaceLayout.setLayoutParams(params);

                            } else {
                                mainToolbar.setVisibility(View.INVISIBLE);

                                if (CollageLayout.quickActionMenu != null) {
                                    CollageLayout.quickActionMenu.show(sticker, 10, 10);
                                    CollageLayout.quickActionMenu.setAnimStyle(4);
                                }

                            }
                            editMode = 2;
                        }
                    }
                } else {
                    ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                }
                ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
            }

            // Second tap of a swap: exchange the photos of the two views.
            if (isCropMode) {
                // Tapping the same photo again cancels the swap.
                if (!sticker.equals(currentImageView)) {

                    String uri1 = sticker.getPhotoItem().imagePath;
                    String uri2 = currentImageView.getPhotoItem().imagePath;
                    int position1 = EditorBaseActivity.selectedImagePaths.indexOf(currentImageView.getPhotoItem().imagePath);
                    int position2 = EditorBaseActivity.selectedImagePaths.indexOf(sticker.getPhotoItem().imagePath);

                    // Each layout's slot at position1 gets the tapped photo's path and slot
                    // position2 the first photo's path: with position1 0 holding A and position2 2
                    // holding C, slot 0 becomes C and slot 2 becomes A.
                    for (int k = 0; k < EditorBaseActivity.layoutList.size(); k++) {
                        List photoItem = ((FrameGroup) EditorBaseActivity.layoutList.get(k)).getItems();

                        for (int m = 0; m < photoItem.size(); m++) {

                            if (m == position1) {
                                ((FrameItem) photoItem.get(position1)).imagePath = uri1;

                            } else if (m == position2) {
                                ((FrameItem) photoItem.get(position2)).imagePath = uri2;

                            }
                        }
                    }

                    // Both path lists swap the same positions, so they stay parallel.
                    Collections.swap(EditorBaseActivity.selectedImagePaths, position1, position2);
                    Collections.swap(EditorBaseActivity.allImagePaths, position1, position2);

                    if(!deletedIndexes.isEmpty()){
                        // deletedIndexes is keyed by photo position, so its values are exchanged
                        // along with the two paths. position2's value is read before it is
                        // overwritten.
                        Integer filterIndex2 = deletedIndexes.get(position2);
                        // A position of -1 (path not found) is skipped when writing.
                        if (position1 > -1) {
                            Integer filterIndex1 = deletedIndexes.get(position1);
                            deletedIndexes.put(position2, filterIndex1);
                        }
                        if (position2 > -1) {
                            deletedIndexes.put(position1, filterIndex2);

                        }
                    }

                    // The views themselves are swapped last with swapWith.
                    sticker.swapWith(currentImageView);
                    isCropMode = false;
                    sticker.setImageSelected(false);
                    sticker.invalidate();
                    restoreLayoutState();
                } else {
                    restoreLayoutState();
                    currentImageView.setImageSelected(false);
                    currentImageView.invalidate();
                    isCropMode = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is used as a drawable resource id, decoded and added as a bitmap sticker; the
     * sticker toolbar is then anchored below the visible toolbar and the sticker view unlocked.
     */
    @Override
    public void onItemClick(int position) {


        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), position);
        stickerView.addSticker(new BitmapSticker(stickerBitmap));

        if (EditorBaseActivity.selectedImagePaths.size() == 1) {

            if(singleImageToolbar.getVisibility() == View.VISIBLE){
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerToolbar.getLayoutParams();
                params.topToBottom = singleImageToolbar.getId();
                stickerToolbar.setLayoutParams(params);
                stickerToolbar.setVisibility(View.VISIBLE);
            }


        } else {
            if (mainToolbar.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerToolbar.getLayoutParams();
                params.topToBottom = mainToolbar.getId();
                stickerToolbar.setLayoutParams(params);
                stickerToolbar.setVisibility(View.VISIBLE);
            } else if (secondaryToolbar.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerToolbar.getLayoutParams();
                params.topToBottom = secondaryToolbar.getId();
                stickerToolbar.setLayoutParams(params);
                stickerToolbar.setVisibility(View.VISIBLE);
            }
        }



        stickerView.setLocked(false);

    }





    @Override
    public void onEditTextBack() {

    }

    /**
     * Opens the adjust panel for currentView: hides the other menus, puts the collage in image
     * edit mode and wires the transform buttons.
     */
    @Override
    public void onEdit(EditImageView original, List clones) {

        imageEditLayout.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
        layoutParams.topToBottom = imageEditLayout.getId();
        imageContainer.setLayoutParams(layoutParams);
        if (selectedImagePaths.size() == 1)
            multiImageLayout.setVisibility(View.GONE);
        else
            singleImageLayout.setVisibility(View.GONE);
        if (optionsLayout.getVisibility() == View.VISIBLE)
            optionsLayout.setVisibility(View.GONE);
        if (subOptionsLayout.getVisibility() == View.VISIBLE)
            subOptionsLayout.setVisibility(View.GONE);
        mainMenuLayout.setVisibility(View.GONE);
        restoreLayoutState();
        bottomMenuLayout.setVisibility(View.GONE);
        collageLayout.resetSelection();
        collageLayout.invalidate();
        collageLayout.setImageEditMode(true);
        currentView.setImageSelected(true);
        if (overlayLayout.getVisibility() == View.VISIBLE)
            overlayLayout.setVisibility(View.GONE);
        isStickerSelected = false;

        transformAdapter.setOnItemClickListener(new OnBackgroundClickListener() {
            @Override
            public void onBackgroundClick(View child, int index) {
                // The matrix is re-read on each click, so every step builds on the image's current
                // transform. It is a local, so the field keeps the matrix that cancel restores.
                Matrix currentMatrix = currentView.getImageMatrix();
                // 0-1 rotate by 90 degrees, 2-3 by 10 degrees, 4-5 zoom, 6-9 move by 5 pixels
                switch (index) {
                    // Rotates -90 degrees about the view centre. The recorded angle atan2(MSKEW_X,
                    // MSCALE_X) has the opposite sign of the rotation, so an unrotated image
                    // records 90.
                    case 0:
                        currentView.setScaleType(ImageView.ScaleType.MATRIX);
                        currentMatrix.postRotate(-90, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        currentView.setMatrix(currentMatrix);
                        float[] values = new float[9];
                        currentView.getImageMatrix().getValues(values);
                        float angle = (float) Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
                        currentView.setAngleOfRotation(angle);
                        currentView.invalidate();
                        break;
                    // Rotates 90 degrees; an unrotated image records -90.
                    case 1:
                        currentView.setScaleType(ImageView.ScaleType.MATRIX);
                        currentMatrix.postRotate(90, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        currentView.setMatrix(currentMatrix);
                        float[] val = new float[9];
                        currentView.getImageMatrix().getValues(val);
                        float _angle = (float) Math.round(Math.atan2(val[Matrix.MSKEW_X], val[Matrix.MSCALE_X]) * (180 / Math.PI));
                        currentView.setAngleOfRotation(_angle);
                        currentView.invalidate();
                        break;
                    // Rotates -10 degrees; the 10-degree steps record no angle.
                    case 2:
                        currentMatrix = currentView.getImageMatrix();
                        currentMatrix.postRotate(-10, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 3:
                        currentView.setScaleType(ImageView.ScaleType.MATRIX);
                        currentMatrix.postRotate(10, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    // Zoom in by 1.1 or out by 0.9 about the view centre.
                    case 4:
                        zoomIn(currentView);
                        break;
                    case 5:
                        zoomOut(currentView);
                        break;
                    // Cases 6 to 9 move the image 5 px left, right, up and down.
                    case 6:
                        currentMatrix.postTranslate(-5, 0);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 7:
                        currentMatrix.postTranslate(5, 0);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 8:
                        currentMatrix.postTranslate(0, -5);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 9:
                        currentMatrix.postTranslate(0, 5);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                }
                currentView.invalidate();
            }
        });
    }

    /**
     * Static entry point that forwards the filter index to saveFramePhotos.
     */
    public static Boolean filterAllPhotos(FrameDetailActivity activity, int filterIndex, String task) {
        return activity.handleFilterAllPhotos(filterIndex, task);
    }

    private Boolean handleFilterAllPhotos(int filterIndex, String task) {
        return saveFramePhotos(filterIndex);
    }

    /**
     * Static entry point that forwards the filter index, bitmap and path to
     * saveFilteredPhoto.
     */
    public static Boolean filterBitmap(FrameDetailActivity activity, int filterIndex, Bitmap bitmap, String path, String task) {
        return activity.handleFilterBitmap(filterIndex, bitmap, path, task);
    }


    private Boolean handleFilterBitmap(int filterIndex, Bitmap bitmap, String path, String task) {
        return saveFilteredPhoto(filterIndex, bitmap, path);
    }

    /**
     * Static entry point that forwards the filter index and path to saveSelectedPhoto.
     */
    public static Boolean filterSelectedPhoto(FrameDetailActivity activity, int filterIndex, String path, String task) {
        return activity.handleFilterSelectedPhoto(filterIndex, path, task);
    }

    private Boolean handleFilterSelectedPhoto(int filterIndex, String path, String task) {
        return saveSelectedPhoto(filterIndex, path);
    }

    /**
     * Runs on the UI thread, posted by saveFilteredPhoto.
     */
    private void showImage(String path) {
        selectedView.setImagePath(path, true);
    }

    /**
     * Redraws the collage view at index; posted to the UI thread by saveSelectedPhoto.
     */
    private static void invalidateSticker(int index) {
        ((EditImageView) CollageLayout.stickerViews.get(index)).invalidate();
    }

    @Override
    public void onItemClick(View v, int position) {

    }


    /**
     * Colour swatch grid for the text background preview. As an inner class it reads and writes
     * the activity's selectedIndex, isEvenIndex, alpha, lastIndex and previewImage.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private int[] colors;
        private Context context;

        ColorAdapter(Context context, int[] colors) {
            this.context = context;
            this.colors = colors;
        }

        @Override
        public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout id is taken from StringIds.
            View itemView = LayoutInflater.from(context).
                    inflate(StringIds.item_color, parent, false);
            ColorViewHolder viewHolder = new ColorViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Content descriptions for positions 0 to 19; any other position gets none.
         */
        private void applyDescription(ImageView imageView, int description){
            switch (description){
                case 0: imageView.setContentDescription("Bright red");break;
                case 1: imageView.setContentDescription("Dark blue");break;
                case 2: imageView.setContentDescription("Vivid pink");break;
                case 3: imageView.setContentDescription("Dark magenta");break;
                case 4: imageView.setContentDescription("orange");break;
                case 5: imageView.setContentDescription("Vivid red");break;
                case 6: imageView.setContentDescription(" Mostly desaturated dark orange");break;
                case 7: imageView.setContentDescription("Mostly desaturated dark blue");break;
                case 8: imageView.setContentDescription("Black");break;
                case 9: imageView.setContentDescription("Light yellow");break;
                case 10: imageView.setContentDescription(" Vivid yellow");break;
                case 11: imageView.setContentDescription(" Bright yellow");break;
                case 12: imageView.setContentDescription(" Dark cyan");break;
                case 13: imageView.setContentDescription(" Strong cyan");break;
                case 14: imageView.setContentDescription(" Dark moderate lime green");break;
                case 15: imageView.setContentDescription(" Vivid blue");break;
                case 16: imageView.setContentDescription("  Moderate violet");break;
                case 17: imageView.setContentDescription("Moderate green");break;
                case 18: imageView.setContentDescription("Light blue");break;
                case 19: imageView.setContentDescription("Dark yellow");break;
            }
        }



        /**
         * Binding goes through bindColor, which reads the holder's adapter position instead of n.
         */
        @Override
        public void onBindViewHolder(ColorAdapter.ColorViewHolder v2, final int n) {
            bindColor(v2, n);
        }

        public void bindColor(final ColorAdapter.ColorViewHolder holder, final int index) {
            int n = holder.getAdapterPosition();
            // Even positions tint the swatch drawable with a color resource, odd positions show the drawable itself
            if (n%2.0f == 0.0f) {
                // Parity by float remainder: n % 2.0f is 0.0 for even n.
                holder.swatch.setImageResource(DrawableIds.color_swatch);

                 // Position 0 shows its own first-swatch image; other even positions tint the
                 // swatch with colors[n] by MULTIPLY.
                 if (n == 0) {
                     holder.swatch.setImageResource(DrawableIds.color_swatch_first);
                }else {
                    holder.swatch.getDrawable().setColorFilter(context.getResources().getColor(colors[n]), PorterDuff.Mode.MULTIPLY);
                }
            }else {
                // Odd positions use colors[n] as a drawable resource.
                holder.swatch.setImageResource(colors[n]);
            }

            // A click shows backgroundColors[n] as previewImage's background at the current alpha
            // and records the position's parity in isEvenIndex.
            holder.swatch.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (n%2.0f==0.0f) {
                       selectedIndex = n;
                       previewImage.setImageResource(DrawableIds.preview_foreground);
                       // backgroundColors is indexed by the adapter position, so the grid must
                       // have no more items than its 40 entries.
                       previewImage.setBackgroundResource(backgroundColors[selectedIndex]);
                       previewImage.getBackground().setAlpha(alpha);
                       previewImage.invalidate();
                       isEvenIndex = true;
                   }else {
                       selectedIndex = n;
                       previewImage.setImageResource(DrawableIds.preview_foreground);
                       previewImage.setBackgroundResource(backgroundColors[selectedIndex]);
                       previewImage.getBackground().setAlpha(alpha);
                       previewImage.invalidate();
                       isEvenIndex = false;
                   }

                   Handler handler = new Handler();
                   // The preview is resized 100 ms later, after the change has been laid out.
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           updatePreviewSize();
                       }
                   }, 100);
                   // Both the new and the previous swatch are rebound so their borders change.
                   notifyItemChanged(n);
                   notifyItemChanged(getActivity().lastIndex);
                   lastIndex = n;
                   applyDescription(holder.swatch, n);
               }
           });
            // The selected swatch gets the selected border, every other one the plain border.
            if (selectedIndex == n)
                holder.swatch.setBackgroundResource(DrawableIds.swatch_selected);
            else
                holder.swatch.setBackgroundResource(DrawableIds.swatch_unselected);
        }

        @Override
        public int getItemCount() {
            // One swatch per colors entry.
            return colors.length;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            private ImageView swatch;

            ColorViewHolder(View itemView) {
                super(itemView);
                swatch = (ImageView) itemView.findViewById(ViewIds.swatch_image);
            }

        }

        /**
         * Returns the outer activity.
         */
        final FrameDetailActivity getActivity() {
            return FrameDetailActivity.this;
        }
    }

    /**
     * Sets the EditText's typeface from assets/fonts/ by index, so 2 loads fonts/font3.ttf; the
     * index is kept for the sticker.
     */
    @Override
    public void onFontSelected(int resource) {
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[resource]));
        fontIndex = resource;
    }

    @Override
    public void onShapeSelected(int resource) {

    }

    @Override
    protected int getLayoutResId() {
        return StringIds.activity_frame_detail;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Pager adapter for the sticker categories; titles are stored but not reported, and item ids
     * default to the position.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Pager adapter for the sticker tab; it reports page titles and negative item ids.
     */
    class TitledFragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TitledFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The sticker pages share the pager and use ids 0 and up; these pages take ids of their
         * own, so the pager does not show a sticker page kept under the same id.
         */
        @Override
        public long getItemId(int position) {
            // Position 0 gets id -1 and position 1 gets -2, never one of the ids 0 to 9 that
            // FragmentListAdapter uses.
            return -1 - position;
        }
    }
}
