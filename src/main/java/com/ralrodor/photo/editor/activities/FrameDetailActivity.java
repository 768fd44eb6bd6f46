package com.ralrodor.photo.editor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrodor.photo.editor.cropAction.CropImage;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;

import app.picker.FirstGridFragment;
import app.picker.FourthGridFragment;
import app.picker.GalleryFragment;
import app.picker.GalleryFragmentFive;
import app.picker.GalleryFragmentFour;
import app.picker.GalleryFragmentSix;
import app.picker.GalleryFragmentThree;
import app.picker.GalleryFragmentTwo;
import gallery.OnItemClickListener;
import app.picker.SecondGridFragment;
import app.picker.ThirdGridFragment;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StorageUtils;
import app.res.StyleIds;

import app.filter.adapters.BitmapAdapter;
import app.filter.adapters.FrameAdapter;
import app.filter.adapters.OptionAdapter;

import app.image.CollageLayout;
import app.image.FrameGroup;
import app.image.FrameItem;
import app.image.ImageUtils;

import blend.BlendHelper;
import listeners.OnBitmapClickListener;
import overlay.OverlayTextView;
import sticker.StickerView;
import views.EditImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener,
        EditImageView.OnImageClickListener, ShapeCropAdapter.OnShapeSelectedListener,
        OverlayTextView.OnTextEventListener, EditTextBackEvent.OnBackListener, EditImageView.OnImageActionListener,
        OnItemClickListener, OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener,
        OptionAdapter.BackgroundSelectListener {

    private static float borderWidthMax;
    private static float borderSpacingMax;
    private static float borderWidthDefault;
    private static float borderSpacingDefault;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static, so it is shared by every instance and kept across activity recreation for the life
     * of the process. The resourceMap values are matched as image paths in startCrop.
     */
    public static HashMap deletedIndexes = new HashMap<>();
    public static HashMap resourceMap = new HashMap<>();
    Bitmap originalBitmap;
    Bitmap frameBitmap;
    OverlayTextView overlayView;
    private boolean bringToFrontOnFinish;
    private ArrayList selectedFileNames;
    private InputMethodManager inputMethodManager;
    ImageButton applyButton;
    LinearLayout.LayoutParams keyboardLayoutParams;
    private BlendHelper blendHelper;
    private boolean isTextEditing;
    private EditImageView currentView;
    private String currentPath;
    private Bitmap currentBitmap;
    private int photoIndex;
    private int photoListIndex;
    private int previousCount;
    private int lastCount;
    private int lastIndex;
    private Bitmap adapterBitmap;
    private EditImageView selectedView;
    private SeekBar borderWidthSeekBar;
    private WeakReference activityRef;
    private int flagCount;
    private SeekBar borderSpacingSeekBar;
    private boolean stickerLocked;
    private StickerView lastSticker;
    private DisplayMetrics displayMetrics;
    private Bitmap previewBitmap;
    private int currentIndex;
    private Drawable placeholderDrawable;
    private int imageCount;
    private EditImageView currentImageView;
    private int selectedPosition;
    private Matrix currentMatrix;
    private int previousPosition;
    private boolean isStickerMode;
    FrameGroup layoutInfo;
    private Uri shareImageUri;
    private String filterDirPath;
    private String cropDirPath;
    ThirdGridFragment smileysFragment;
    private SpacingDecoration spacingDecoration;
    GalleryFragmentFive flowersFragment;
    FirstGridFragment fruitsFragment;
    private TextView previewTextView;
    GalleryFragmentSix foodFragment;
    private ImageView previewImage;
    GalleryFragmentThree birdFragment;
    GalleryFragment animalsFragment;
    GalleryFragmentFour birthdaysFragment;
    SecondGridFragment loveFragment;
    FourthGridFragment weddingFragment;
    private EditText textInput;
    GalleryFragmentTwo appreciationFragment;
    public Bitmap resultBitmap;
    /**
     * Copied from the static default when the instance is built. Later changes to the static value
     * do not reach existing instances.
     */
    private float borderWidth = FrameDetailActivity.borderWidthDefault;
    private float borderSpacing = FrameDetailActivity.borderSpacingDefault;
    private int selectedColor = -1;
    private int editMode = 1;
    private ArrayList selectedPaths = new ArrayList<>();
    private boolean hasSelection = false;
    private int lastFilterIndex = -1;
    public boolean isEditMode = false;
    public boolean isTextMode = false;
    private boolean isCropMode = false;
    // Pairs of (colour id, drawable id)
    private int[] pairedResIds = {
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
    private int blurLevel = 0;
    private String lastSource = null;
    private int blurMode = -1;
    private String currentImagePath = "";
    private boolean isBackwardStep = false;
    private int[] thumbnailResIds = {DrawableIds.j4, DrawableIds.b1, DrawableIds.w1, DrawableIds.l1, DrawableIds.Q,
            DrawableIds.l, DrawableIds.a0, DrawableIds.z3, DrawableIds.j5, DrawableIds.v};
    public boolean isStickerSelected = false;
    private int currentFilterIndex = 0;
    private int alphaValue = 255;
    private boolean shadowEnabled = true;
    private float strokeWidth = 6.0F;
    private int rotationAngle = 0;
    private int flipState = 0;
    private boolean hasImageLoaded = false;
    private int fontIndex = -1;
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    private int shadowColor = -16777216;
    /**
     * Asset file names are case-sensitive, so the mixed ".TTF" and ".ttf" suffixes must match the
     * files exactly. There are twenty names; fontIndex starts at -1, which is not a valid index
     * into this array.
     */
    private String[] fontFileNames = {"font1.TTF", "font2.TTF", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf",
            "font7.TTF", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf",
            "font14.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf"};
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
    private h6.a_2 disposables = new h6.a_2();

    class TitledFragmentAdapter extends s_2 {
        /**
         * addFragment appends to both lists together, so one position always gives the matching
         * fragment and title.
         */
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public TitledFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int c() {
            return fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            return (CharSequence) titles.get(position);
        }

        @Override
        public Fragment p(int position) {
            return (Fragment) fragments.get(position);
        }
    }

    class FragmentListAdapter extends s_2 {
        /**
         * Positions follow the order of addFragment calls; the two lists grow together.
         */
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int c() {
            return fragments.size();
        }

        @Override
        public Fragment p(int position) {
            return (Fragment) fragments.get(position);
        }
    }

    private void addImage(View view) {
        // The limit is ten images. With ten or more already selected, a toast is shown instead of
        // opening the picker.
        if (EditorBaseActivity.selectedImagePaths.size() < 10) {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.setFlags(131072);
            intent.putExtra("replace_path", "");
            intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.ADD_IMAGES);
            startActivity(intent);
            return;
        }
        Toast.makeText(getApplicationContext(), "Maximum 10 Images only", 0).show();
    }

    private void openPickerForAdd(View view) {
        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
        intent.setFlags(131072);
        intent.putExtra("replace_path", "");
        intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.ADD_IMAGES);
        startActivity(intent);
    }

    /**
     * The suffix check is case-sensitive, so names ending in ".PNG" are rejected. The directory
     * argument is not used.
     */
    private static boolean acceptPngFiles(File directory, String fileName) {
        return fileName.endsWith(".png");
    }

    private static boolean acceptFilterPng(File directory, String fileName) {
        return fileName.endsWith(".png");
    }

    private static boolean acceptCropPng(File directory, String fileName) {
        return fileName.endsWith(".png");
    }

    private void setupPhotoLayout(ArrayList imagePaths) {
        // Exactly one path uses the single-photo panel. Any other count, including zero, takes the
        // multi-photo branch and hides the per-photo edit buttons.
        if (imagePaths.size() == 1) {
            multiPhotoPanel.setVisibility(View.GONE);
            singlePhotoPanel.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);
            emptyStatePanel.setVisibility(View.GONE);
            ConstraintLayout.a_2 layoutParams = (ConstraintLayout.a_2) photoContainer.getLayoutParams();
            layoutParams.j = singlePhotoPanel.getId();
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
            ConstraintLayout.a_2 layoutParams2 = (ConstraintLayout.a_2) photoContainer.getLayoutParams();
            layoutParams2.j = multiPhotoPanel.getId();
            photoContainer.setLayoutParams(layoutParams2);
        }
        loadAllLayouts();
        // layoutList must be non-empty after loadAllLayouts, because the first layout is always
        // the one selected and applied here.
        currentFrame = (FrameGroup) EditorBaseActivity.layoutList.get(0);
        currentFrame.setSelected(true);
        // Paths beyond the frame's slot count are not assigned. For example, five paths into a
        // three-slot frame fill slots 0 to 2 only. With fewer paths than slots, the remaining
        // slots keep whatever imagePath they had.
        int visibleCount = Math.min(imagePaths.size(), currentFrame.getItems().size());
        for (int i = 0; i < visibleCount; i++) {
            ((FrameItem) currentFrame.getItems().get(i)).imagePath = (String) imagePaths.get(i);
        }
        frameAdapter = new FrameAdapter(EditorBaseActivity.layoutList, this, this);
        frameRecyclerView.setHasFixedSize(true);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameRecyclerView.setAdapter(frameAdapter);
        emptyStatePanel.setVisibility(View.GONE);
        frameAdapter.h();
        ViewTreeObserver viewTreeObserver = photoArea.getViewTreeObserver();
        // The size is read in a global layout callback because photoArea has no width or height
        // until it has been laid out. The listener removes itself, so the scale and layout are
        // applied once per call of this method.
        ViewTreeObserver.OnGlobalLayoutListener customLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                outputScale = ImageUtils.calculateOutputScaleFactor(photoArea.getWidth(), photoArea.getHeight());
                // Leaving sticker mode resets the frame index and the aspect-ratio selection to 0
                // before the layout is applied.
                if (isStickerMode) {
                    isStickerMode = false;
                    currentFrameIndex = 0;
                    if (aspectRatioAdapter != null) {
                        aspectRatioAdapter.selectedPosition = 0;
                    }
                }
                applyLayout(currentFrame);
                photoArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(customLayoutListener);
    }

    private void startCrop(String path) {
        boolean isFiltered;
        File directory = new File(filterDirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // list returns null if the folder cannot be read, which the null check below handles. An
        // empty array also counts as not filtered.
        String[] fileList = directory.list((dir, name) -> acceptCropPng(dir, name));
        if (fileList != null && fileList.length > 0) {
            int length = fileList.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    isFiltered = false;
                    break;
                } else if (fileList[i].equals(path.substring(path.lastIndexOf(47) + 1))) {
                    isFiltered = true;
                    break;
                } else {
                    i++;
                }
            }
            if (isFiltered) {
                currentIndex = EditorBaseActivity.selectedImagePaths.indexOf(path);
                // selectedImagePaths and allImagePaths are read at the same index, so the two
                // lists must stay aligned. path must be present in selectedImagePaths here;
                // otherwise indexOf gives -1 and get throws.
                path = (String) EditorBaseActivity.allImagePaths.get(EditorBaseActivity.selectedImagePaths.indexOf(path));
            }
        } else {
            isFiltered = false;
        }
        if (!isFiltered) {
            // Reached only when no listed PNG matched. A path found among the resourceMap values
            // is mapped to its allImagePaths entry in the same way, and Filter_Applied is then
            // sent as false.
            if (resourceMap.containsValue(path)) {
                isFiltered = true;
            }
            if (isFiltered) {
                currentIndex = EditorBaseActivity.selectedImagePaths.indexOf(path);
                path = (String) EditorBaseActivity.allImagePaths.get(EditorBaseActivity.selectedImagePaths.indexOf(path));
                isFiltered = false;
            }
        }
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("Image_Uri", path);
        intent.putExtra("Filter_Applied", isFiltered);
        intent.putExtra("cropAppliedPosition", lastFilterIndex);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        // The crop result comes back under request code 100.
        startActivityForResult(intent, 100);
    }

    // Writes the filtered bitmap to the hidden filter folder and points the image view at it
    private void saveFilterEffect(int index, Bitmap bitmap) {
        try {
            File directory = new File(StorageUtils.getBasePath(getApplicationContext()) + "/Photos Collage/.filter");
            directory.mkdirs();
            // The timestamp keeps names unique per millisecond, so the delete above only matters
            // when two saves fall in the same millisecond.
            File outputFile = new File(directory, "filterEffect" + System.currentTimeMillis() + ".png");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            try {
                FileOutputStream stream = new FileOutputStream(outputFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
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

    private void setupStickerTab() {
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        // The overlay fragment and its bitmap are created only once. Later calls add the same
        // fragment to a new adapter.
        if (overlayView == null) {
            overlayView = OverlayTextView.newInstance();
            resultBitmap = BitmapFactory.decodeResource(appContext.getResources(), DrawableIds.Y0);
            overlayView.setListener(this);
        }
        adapter.addFragment(overlayView, getString(StyleIds.x));
        stickerPager.setAdapter(adapter);
    }

    private void setupFrameTabs() {
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        // Each tab fragment is created on the first call and reused afterwards. Tab order follows
        // the addFragment calls below.
        if (smileysFragment == null) {
            smileysFragment = new ThirdGridFragment();
        }
        if (flowersFragment == null) {
            flowersFragment = new GalleryFragmentFive();
        }
        if (fruitsFragment == null) {
            fruitsFragment = new FirstGridFragment();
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
        populateThumbnails();
    }

    private void updatePreviewSize() {
        try {
            previewTextView.invalidate();
            // This uses the text view's last measured size, since invalidate does not remeasure.
            // Before the first layout pass both sizes are 0.
            RelativeLayout.LayoutParams w_Params = new RelativeLayout.LayoutParams(previewTextView.getMeasuredWidth(),
                    previewTextView.getMeasuredHeight());
            previewImage.setLayoutParams(w_Params);
            previewImage.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupBitmapAdapter() {
        try {
            singleImageView.setVisibility(View.VISIBLE);
            if (EditorBaseActivity.selectedImagePaths.size() == 1) {
                if (addPhotoButton.getVisibility() == View.VISIBLE) {
                    addPhotoButton.setVisibility(View.GONE);
                }
                ConstraintLayout.a_2 layoutParams = (ConstraintLayout.a_2) photoContainer.getLayoutParams();
                layoutParams.j = singleImageView.getId();
                photoContainer.setLayoutParams(layoutParams);
            }
            blurSeekBar.setProgress(defaultProgress);
            opacityLabel.setVisibility(View.GONE);
            blendPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            bitmapRecyclerView.setHasFixedSize(true);
            bitmapRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            bitmapAdapter = new BitmapAdapter(appContext, bitmapList);
            // blurLevel picks the entry highlighted when the list first appears.
            bitmapAdapter.setSelectedPosition(blurLevel);
            bitmapRecyclerView.setAdapter(bitmapAdapter);
            bitmapAdapter.setOnBitmapClickListener(new OnBitmapClickListener() {
                @Override
                public void onBitmapClick(View view, int position, Bitmap bitmap) {
                    try {
                        // Position 0 sets blurMode 0 and keeps the bitmap as currentBitmap. Any
                        // other position sets blurMode 1 and keeps it as adapterBitmap. Both
                        // redraw with defaultProgress, which matches the seek bar reset above.
                        if (position == 0) {
                            blurMode = 0;
                            currentBitmap = bitmap;
                            selectedBitmap = bitmap;
                            applyBlurBackground(bitmap, defaultProgress);
                        } else {
                            blurMode = 1;
                            selectedBitmap = bitmap;
                            adapterBitmap = bitmap;
                            applyBlurBackground(selectedBitmap, defaultProgress);
                        }
                        bitmapAdapter.h();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyFilterFromGallery(final int filterPosition) {
        disposables.b((h6.b_2) filterSource()
                .d(path -> applyFilterFromPath(this, filterPosition, (String) path))
                .h(u6.a_2.a())
                .e(g6.a_2.a())
                .i(new s6.a_2() {
                    @Override
                    protected void e() {
                        super.e();
                        // The dialog is shown only if it is not already showing, and it is
                        // dismissed in onResult only if it is showing.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    public void onResult(Boolean result) {
                        try {
                            // Every collage view is invalidated so the filtered images redraw, and
                            // then the canvas is invalidated.
                            for (EditImageView sticker : (List<EditImageView>) CollageLayout.stickerViews) {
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
                    public void b() {
                    }

                    @Override
                    public void d(Object result) {
                        onResult((Boolean) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    private void applyFilterToPhoto(final int filterId, final Bitmap filteredBitmap, final String resultPath) {
        disposables.b((h6.b_2) filterSource()
                .d(path -> saveAndApplyFilter(this, filterId, filteredBitmap, resultPath, (String) path))
                .h(u6.a_2.a())
                .e(g6.a_2.a())
                .i(new s6.a_2() {
                    @Override
                    protected void e() {
                        super.e();
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    public void onResult(Boolean result) {
                        try {
                            // With a single collage view, the main image is set directly when the
                            // title matches StyleIds.n. Otherwise needsRefresh is set before
                            // applyLayout, so the layout call sees it.
                            if (CollageLayout.stickerViews.size() == 1) {
                                if (titleText.getText().toString().equals(StyleIds.n)) {
                                    mainImage.setImageBitmap(selectedView.bitmap);
                                } else {
                                    needsRefresh = true;
                                    applyLayout(layoutInfo);
                                }
                            }
                            for (EditImageView sticker : (List<EditImageView>) CollageLayout.stickerViews) {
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
                    public void b() {
                    }

                    @Override
                    public void d(Object result) {
                        onResult((Boolean) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }
}
