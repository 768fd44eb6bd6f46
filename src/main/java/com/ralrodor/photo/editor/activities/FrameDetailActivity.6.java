package com.ralrodor.photo.editor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrodor.photo.editor.PhotoCollageApplication;
import com.ralrodor.photo.editor.cropAction.CropImage;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropImageActivity;
import com.ralrodor.photo.editor.sharing.ShareActivity;
import com.ralrodor.photo.editor.textStickerView.StickerViewString;

import app.picker.PhotoGroup;
import b6.StickerItem;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.ImageFiles;
import app.res.PickModeStore;
import app.res.StorageUtils;
import app.res.StyleIds;
import app.res.ViewIds;
import app.filter.adapters.OptionAdapter;

import app.image.CollageLayout;
import app.image.DisplayUtils;
import app.image.PathUtils;
import n5.TextEditorDialog;
import r5.EditImageView;
import w5.ShareMedia;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This screen edits a picked photo or collage. It covers border size and spacing, blur background,
 * stickers, text, cropping, shape cropping, and saving for sharing. It receives callbacks from the
 * collage, image views, adapters and the text dialog.
 */
public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener,
        EditImageView.ImageTapListener, ShapeCropAdapter.OnShapeSelectedListener, TextEditorDialog.TextEditListener, EditTextBackEvent.BackPressListener, EditImageView.ImageActionListener, PhotoGroup, OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener, OptionAdapter.BackgroundSelectListener {

    ImageButton applyButton;
    private FrameAdapter adapter;
    /**
     * This is copied from the static default when the instance is built, which is before onCreate
     * assigns that static. On the first instance in a process it therefore starts at 0f, and later
     * instances start from the value set by the previous onCreate.
     */
    private float borderWidth = borderWidthDefault;
    /**
     * Initialised the same way as borderWidth, from a static that onCreate only assigns after
     * construction.
     */
    private float borderSpacing = borderSpacingDefault;
    public Bitmap resultBitmap;
    private ArrayList selectedPaths = new ArrayList();
    private boolean hasSelection = false;
    private int lastFilterIndex = -1;
    /**
     * These four values are static, so every instance shares them. Each onCreate overwrites them.
     */
    private static float borderWidthMax;
    private static float borderSpacingMax;
    private static float borderWidthDefault;
    private static float borderSpacingDefault;
    public boolean isApplied = false;
    private boolean isCropMode = false;

    Bitmap originalBitmap, previewBitmap;
    private String filterDirPath;
    private String cropDirPath;
    /**
     * These are static and are refreshed from the display metrics in each onCreate.
     */
    public static int screenWidth, screenHeight;

    private SeekBar borderWidthSeekBar, borderSpacingSeekBar;
    private int currentOpacity;
    private InputMethodManager inputMethodManager;
    private Matrix currentMatrix;
    private EditImageView currentView;
    private boolean isStickerMode;
    private int blurLevel = 0;

    /**
     * This is the context used when saving the shared bitmap.
     */
    private WeakReference<Context> activityRef;

    private EditImageView selectedView;
    private String currentImagePath;
    private int previousCount, lastCount, savedBlurLevel, photoListIndex;
    private Drawable placeholderDrawable;
    private boolean hasImageSelection;
    private Bitmap currentBitmap, adapterBitmap;

    private String currentPath = null;
    private boolean hasCustomBlur = false;
    private DisplayMetrics displayMetrics;
    private EditImageView currentImageView;
    /**
     * blurDoneButton maps this to a source: 0 means currentBitmap, 1 means adapterBitmap, 2 means
     * the gallery bitmap. It starts at -1, and any other value leaves both lastSource and
     * blurSourceBitmap unchanged.
     */
    private int blurMode = -1;
    /**
     * This holds one of three exact strings set by blurDoneButton: "selectedImageforblur",
     * "AdapterImage" or "custom gallery". doneButton compares against the same literals, so both
     * places must be renamed together.
     */
    private String lastSource = ""; // track last selected source
    private q5.BlendHelper blendHelper;
    private StickerItem lastSticker;
    private boolean stickerLocked;
    /**
     * Set from whether the sticker view holds a locked sticker on release. The deselect overlay
     * reads it.
     */
    public boolean isStickerSelected = false;

    private boolean hasImageLoaded = false;
    private Uri shareImageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        borderWidthSeekBar = findViewById(ViewIds.gridWidthSeekBar);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Held weakly so the saved reference does not keep this activity alive.
        activityRef = new WeakReference<>(this);
        // Filter and crop output go to hidden folders under the app's root storage directory.
        filterDirPath = StorageUtils.getRootDir(getApplicationContext()) + "/Photos Collage/.filter";
        cropDirPath = StorageUtils.getRootDir(getApplicationContext()) + "/Photos Collage/.crop";
        // These are the pixel limits and defaults for the two border seek bars: a 30dp and 70dp
        // maximum, and a 2dp and 0.5dp default, all converted for this screen's density.
        borderWidthMax = DisplayUtils.dpToPx(getApplicationContext(), 30.0F);
        borderSpacingMax = DisplayUtils.dpToPx(getApplicationContext(), 70.0F);
        borderWidthDefault = DisplayUtils.dpToPx(getApplicationContext(), 2.0F);
        borderSpacingDefault = DisplayUtils.dpToPx(getApplicationContext(), 0.5f);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        adapter = new FrameAdapter(this, spanSizes);
        blendHelper = new q5.BlendHelper(getApplicationContext(), o5.BlendModes.BlendMode.Normal);
        borderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is mapped linearly onto borderWidthMax, with progress 300 giving the
                // full maximum. At density 3 the maximum is 90px (30dp), so progress 100 gives
                // 30px. The stickers are re-placed using both current values.
                borderWidth = borderWidthMax * seekBar.getProgress() / 300.0F;
                if (collageView != null) {
                    collageView.translateStickers(borderWidth, borderSpacing);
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
                // Uses the same linear mapping as borderWidth, over a 70dp maximum. At density 2
                // that is 140px, so progress 150 gives 70px.
                borderSpacing = borderSpacingMax * seekBar.getProgress() / 300.0F;
                if (collageView != null) {
                    collageView.translateStickers(borderWidth, borderSpacing);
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
                // Only the radius is recorded while dragging. The blur itself is computed once,
                // when the drag stops, instead of on every progress step.
                blurRadius = progress;
                stickerView.clearSelection();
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

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerControls.getVisibility() == View.VISIBLE) {
                    stickerControls.setVisibility(View.GONE);
                }

                // All sticker and image selections are cleared before capturing, so the saved
                // bitmap is taken in the deselected state.
                stickerView.clearSelection();
                stickerView.invalidate();
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).selected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);

                        restoreLayoutState();
                        CollageLayout.stickerViews.get(i).invalidate();
                    }
                }

                // A single image outside layout mode, with hasImageLoaded false, is saved from
                // editLayout alone. Every other case draws editLayout at the origin on top of the
                // collageView capture.
                if (selectedImagePaths.size() == 1) {
                    if (!modeTitle.getText().toString().equals(getString(StyleIds.layoutMode)) && !hasImageLoaded) {
                        final Bitmap finalBitmap = captureLayout(editLayout);
                        String name = System.currentTimeMillis() + "image.jpg";
                        shareImageUri = ImageFiles.saveBitmap(activityRef.get(), finalBitmap, name);
                    } else {
                        Bitmap collageBitmap = captureLayout(collageView);
                        Bitmap leftLayBitmap = captureLayout(editLayout);
                        // A Canvas can only draw into a mutable bitmap, so captureLayout must
                        // return one. Otherwise this constructor throws.
                        Canvas canvas = new Canvas(collageBitmap);
                        canvas.drawBitmap(leftLayBitmap, 0.0F, 0.0F, null);
                        final Bitmap finalBitmap = collageBitmap;
                        String name = System.currentTimeMillis() + "image.jpg";
                        shareImageUri = ImageFiles.saveBitmap(activityRef.get(), finalBitmap, name);
                    }
                } else {
                    Bitmap collageBitmap = captureLayout(collageView);
                    Bitmap leftLayBitmap = captureLayout(editLayout);
                    Canvas canvas = new Canvas(collageBitmap);
                    canvas.drawBitmap(leftLayBitmap, 0.0F, 0.0F, null);
                    final Bitmap finalBitmap = collageBitmap;
                    String name = System.currentTimeMillis() + "image.jpg";
                    shareImageUri = ImageFiles.saveBitmap(activityRef.get(), finalBitmap, name);
                }
                // The share screen opens only from the interstitial callback. shareImageUri must
                // therefore already be set by the save above.
                PhotoCollageApplication.getInstance().getAds().showInterstitial(() -> {
                    shareImage();
                }, 1);
            }

            private void shareImage() {
                try {
                    ShareMedia objShareInfo = new ShareMedia();
                    objShareInfo.setPath(shareImageUri.toString());
                    objShareInfo.setName(System.currentTimeMillis() + ".jpg");
                    // The size sent to the share screen is the constant 123, not the length of the
                    // saved file.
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

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = currentView.getImageMatrix();
                // The matrix is cleared to identity first so that earlier pans and zooms do not
                // add onto the reset.
                matrix.set(new Matrix());


                // Reset proceeds in three steps: identity, then centre, then scale about the view
                // centre until the image covers the view. For a 1000x1000 view and a 500x250
                // image: dx=250, dy=375, scale=max(2,4)=4. The image ends up 2000x1000, centred,
                // with no gaps.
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

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single picked image returns to the tools layout and single toolbar. Several
                // images return to the multi toolbar.
                if (selectedImagePaths.size() == 1) {
                    optionsLayout.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.VISIBLE);
                    singleToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params1.j = singleToolbar.getId();
                    canvasContainer.setLayoutParams(params1);
                } else {
                    optionsLayout.setVisibility(View.GONE);
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params1.j = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params1);
                }
                bottomBar.setVisibility(View.VISIBLE);
                stickerView.setInteractive(false);
                // Cancel puts back currentMatrix, discarding the pan and zoom applied since that
                // matrix was stored.
                currentView.setMatrix(currentMatrix);
                currentView.invalidate();
                currentView.setImageSelected(false);
            }
        });

        stickerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.STICKER_IMAGE);
                // This uses the same request code 110 as photoPickButton, so both results arrive
                // through the same onActivityResult branch.
                startActivityForResult(intent, 110);
                if (selectedImagePaths.size() != 1) {
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.j = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                }
                // The picker origin is stored so the result can be told apart from other uses of
                // the picker.
                PickModeStore.setMode(pickerTarget, StartActivity.PickerOrigin.STICKER_IMAGE, "enum");
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShapeCropImageActivity.class);
                intent.putExtra("imagePathforshape", selectedImagePaths.get(0));
                intent.putExtra("singleImage", true);
                // Request code 11. Only the first picked path is sent for shape cropping.
                startActivityForResult(intent, 11);
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crop always works on the first collage view and the first picked path. Both
                // indices are reset to 0.
                selectedView = CollageLayout.stickerViews.get(0);
                lastFilterIndex = 0;
                photoListIndex = 0;
                CropImage.cropEnabled = false;
                CollageLayout.stickerViews.get(photoListIndex).setImageSelected(false);
                CollageLayout.stickerViews.get(photoListIndex).invalidate();
                loadSelectedPath(selectedImagePaths.get(photoListIndex));
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiToolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                hasSelection = true;
                hasImageSelection = false;
                // The list is cleared before refilling so that repeated confirms do not add the
                // same paths twice.
                if (selectedPaths.size() > 0) {
                    selectedPaths.clear();
                }
                for (int i = 0; i < allImagePaths.size(); i++) {
                    selectedPaths.add(PathUtils.toFilePath(allImagePaths.get(i)));
                }
                initViews();
                if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                    previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                    // A portrait first image (height greater than width) gets 40px top and bottom
                    // margins. These are raw pixels, not dp.
                    if (CollageLayout.stickerViews.get(0).getImage().getHeight() > CollageLayout.stickerViews.get(0).getImage().getWidth()) {

                        params.setMargins(0, 40, 0, 40);
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    editLayout.setLayoutParams(params);
                }

            }
        });
        pagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerContainer.setVisibility(View.VISIBLE);
                // The tabs are linked to the pager each time the panel opens, before its fragments
                // are shown.
                tabLayout.setupWithViewPager(viewPager);
                showFragments();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.clearSelection();
                textActive = false;
                showTextDialog();
            }
        });

        stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This does nothing when no sticker is current. Opacity runs from 0 to 255, the
                // value used as full opacity when a sticker is touched.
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

        textCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textActive = false;
                stickerView.clearSelection();
                showTextDialog();
            }
        });
        stickerView.setStickerListener(new StickerViewString.StickerListener() {
            @Override
            public void onClearSelection(StickerItem sticker) {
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


                // Touching a sticker resets it to full opacity and moves the seek bar to match.
                stickerView.getCurrentSticker().setOpacity(255);
                stickerOpacitySeekBar.setProgress(255);
                stickerView.setInteractive(false);
            }

            @Override
            public void onStickerReleased(StickerItem sticker) {
                stickerView.setInteractive(false);
                if (stickerView.getCurrentSticker() != null) {
                    stickerLocked = stickerView.getCurrentSticker().locked;
                    lastSticker = stickerView.getCurrentSticker();
                }
                // While the options panel is open, the sticker view stays interactive but drops
                // its selection.
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    stickerView.setInteractive(true);
                    stickerView.clearSelection();
                } else {
                    stickerView.setInteractive(false);
                }
                // The sticker controls are shown only when no sticker is locked and the current
                // sticker is not locked.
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
                                params.j = singleToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            } else if (toolsLayout.getVisibility() == View.VISIBLE && (singleToolbar.getVisibility() == View.INVISIBLE || singleToolbar.getVisibility() == View.GONE)) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.j = toolsLayout.getId();
                                stickerControls.setLayoutParams(params);
                                if (stickerView.getCurrentSticker() != null) {
                                    stickerControls.setVisibility(View.VISIBLE);
                                }


                            } else if (secondaryToolbar.getVisibility() == View.INVISIBLE || secondaryToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.j = secondaryToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            }


                        } else {
                            // The multi toolbar is preferred whenever it is not GONE. The
                            // secondary toolbar is used only otherwise.
                            if (multiToolbar.getVisibility() == View.INVISIBLE || multiToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.j = multiToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            } else if (secondaryToolbar.getVisibility() == View.INVISIBLE || secondaryToolbar.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerControls.getLayoutParams();
                                params.j = secondaryToolbar.getId();
                                stickerControls.setLayoutParams(params);
                                stickerControls.setVisibility(View.VISIBLE);

                            }
                        }
                    }

                    // Releasing an unlocked sticker also clears every collage image selection.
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
        // Tapping outside deselects any sticker and hides its controls.
        deselectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setInteractive(false);
                    stickerView.clearSelection();


                    stickerControls.setVisibility(View.GONE);

                }

                // Image selections are cleared here only when a locked sticker was detected on the
                // last release.
                if (isStickerSelected == true) {
                    for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                        if (CollageLayout.stickerViews.get(i).isActive()) {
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
        previewImageView.setOnTouchListener((v, event) -> onCanvasTouch(v, event));
        // On first show, preview mode with exactly one image displays that image in
        // previewImageView and hides the deselect overlay.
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

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an image is loaded, this returns to the picker and always ends in preview
                // mode. Otherwise it switches between preview and layout mode.
                if (hasImageLoaded == true) {
                    pickerLayout.setVisibility(View.VISIBLE);
                    hiddenLayout.setVisibility(View.INVISIBLE);
                    hasImageLoaded = false;
                    if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                        isStickerMode = true;
                        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params2.j = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params2);
                        canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                        singleToolbar.setVisibility(View.GONE);
                        previewImageView.setImageBitmap(loadBitmap(selectedImagePaths.get(0)));
                        previewImageView.setVisibility(View.VISIBLE);
                        applyLayout(photoGroup);
                        deselectView.setVisibility(View.INVISIBLE);

                    } else {
                        modeIcon.setImageResource(DrawableIds.previewModeIcon);
                        modeTitle.setText(getString(StyleIds.previewMode));
                        modeTitle.setVisibility(View.INVISIBLE);
                        // The title is hidden and shown again 300ms later on the thread that
                        // created the Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                modeTitle.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params2.j = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params2);
                        canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                        singleToolbar.setVisibility(View.GONE);
                        previewImageView.setImageBitmap(loadBitmap(selectedImagePaths.get(0)));
                        previewImageView.setVisibility(View.VISIBLE);
                        applyLayout(photoGroup);
                        deselectView.setVisibility(View.INVISIBLE);

                    }


                } else {
                    if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                        // The first view's matrix is reset to identity before re-applying the
                        // selection in layout mode.
                        CollageLayout.stickerViews.get(0).getImageMatrix().set(new Matrix());
                        isAdjusted = true;
                        applySelection(selectedImagePaths);
                        stickerView.clearSelection();
                        stickerControls.setVisibility(View.GONE);
                        secondaryToolbar.setVisibility(View.GONE);
                        singleToolbar.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params.j = singleToolbar.getId();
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
                        params2.j = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params2);
                        canvasContainer.setBackgroundColor(getResources().getColor(ColorIds.canvasBackground));
                        singleToolbar.setVisibility(View.GONE);
                        previewImageView.setImageBitmap(loadBitmap(selectedImagePaths.get(0)));
                        previewImageView.setVisibility(View.VISIBLE);
                        applyLayout(photoGroup);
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
                showFragments();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiToolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                hasSelection = true;
                hasImageSelection = false;
                if (selectedPaths.size() != 0) {
                    selectedPaths.clear();
                }
                for (int i = 0; i < allImagePaths.size(); i++) {
                    selectedPaths.add(PathUtils.toFilePath(allImagePaths.get(i)));
                }
                initViews();
            }
        });
        applyButton = findViewById(ViewIds.applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridContainer.setVisibility(View.GONE);
                // Which toolbar is restored depends on how many collage views exist, not on how
                // many paths were picked.
                if (CollageLayout.stickerViews.size() == 1) {
                    toolsLayout.setVisibility(View.VISIBLE);
                    if (modeTitle.getText().toString().equals(getString(StyleIds.previewMode))) {
                        previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params.j = toolsLayout.getId();
                        canvasContainer.setLayoutParams(params);

                    } else {
                        singleToolbar.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                        params.j = singleToolbar.getId();
                        canvasContainer.setLayoutParams(params);
                    }
                } else {
                    secondaryToolbar.setVisibility(View.GONE);
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.j = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                }
                bottomBar.setVisibility(View.VISIBLE);

                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).selected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                    }
                    CollageLayout.stickerViews.get(i).invalidate();
                }
                // Layout state is restored once, after every view has been deselected.
                restoreLayoutState();
                stickerView.setVisibility(View.VISIBLE);
                stickerView.clearSelection();

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                if (hasEdited == false) {
                    // If there are more edited bitmaps than picked paths, the base is taken from
                    // index 1 instead of index 0. For example, 2 bitmaps for 1 path uses index 1.
                    // This step runs only until blurDoneButton has set hasEdited.
                    if (editedBitmaps.size() > selectedImagePaths.size()) {
                        lastBitmap = editedBitmaps.get(1);
                    } else {
                        lastBitmap = editedBitmaps.get(0);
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
                // Order matters in these three checks. The equal-size check clears needsRestore,
                // and the check after it sets it again when blurLevel is above zero. Moving or
                // reordering them changes which one wins.
                if (editedBitmaps.size() > selectedImagePaths.size() && blurLevel >= 0) {
                    needsRestore = true;
                    currentImagePath = currentPath;

                }
                if (editedBitmaps.size() == selectedImagePaths.size()) {
                    needsRestore = false;
                }
                if (editedBitmaps.size() == selectedImagePaths.size() && blurLevel > 0) {
                    needsRestore = true;
                    currentImagePath = currentPath;

                }

                if (selectedImagePaths.size() == 1) {
                    doneButtonGroup.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.j = secondaryToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                    footerBar.setVisibility(View.GONE);

                } else {
                    multiFooterA.setVisibility(View.VISIBLE);
                    multiFooterB.setVisibility(View.VISIBLE);
                    footerBar.setVisibility(View.GONE);
                    multiFooterC.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).selected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                    }
                }

                // This records the edited-bitmap count at the time of confirming.
                lastCount = editedBitmaps.size();

                // doneButton sets this to true and blurDoneButton clears it.
                isApplied = true;

            }

        });

        blurDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                hasEdited = true;

                // The undo count at the moment of confirming decides the needsRestore branches
                // below and is kept in savedBlurLevel.
                blurLevel = undoManager.count();

                if (blurMode == 0) {
                    lastSource = "selectedImageforblur";
                    blurSourceBitmap = currentBitmap;
                }
                if (blurMode == 1) {
                    lastSource = "AdapterImage";
                    blurSourceBitmap = adapterBitmap;
                }
                // Mode 2 only records the source. blurSourceBitmap keeps its previous value, and
                // doneButton blurs galleryBitmap directly.
                if (blurMode == 2) {
                    lastSource = "custom gallery";
                }
                // These three checks depend on how many bitmaps were edited compared with how many
                // paths were picked. With more bitmaps and no undo steps, needsRestore is set and
                // currentPath is restored. With more bitmaps and some undo steps, the custom blur
                // is kept. With equal counts, needsRestore is always cleared.
                if (editedBitmaps.size() > selectedImagePaths.size() && blurLevel == 0) {
                    needsRestore = true;
                    currentPath = currentImagePath;
                }
                if (editedBitmaps.size() > selectedImagePaths.size() && blurLevel != 0) {
                    needsRestore = false;
                    hasCustomBlur = true;

                }
                if (editedBitmaps.size() == selectedImagePaths.size()) {
                    needsRestore = false;
                }

                // doneButton's "AdapterImage" and "selectedImageforblur" branches reapply the blur
                // from lastBitmap, so it must follow whatever source was just chosen.
                lastBitmap = blurSourceBitmap;
                savedBlurLevel = blurLevel;
                isApplied = false;


                if (selectedImagePaths.size() == 1) {
                    doneButtonGroup.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.j = secondaryToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                    footerBar.setVisibility(View.GONE);

                } else {
                    multiFooterA.setVisibility(View.VISIBLE);
                    multiFooterB.setVisibility(View.VISIBLE);
                    footerBar.setVisibility(View.GONE);
                    multiFooterC.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                    if (CollageLayout.stickerViews.get(i).selected) {
                        CollageLayout.stickerViews.get(i).setImageSelected(false);
                    }
                    CollageLayout.stickerViews.get(i).invalidate();
                }
                // The edited-bitmap count at the time of blur confirmation.
                previousCount = editedBitmaps.size();
            }
        });
        photoPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.STICKER_IMAGE);
                startActivityForResult(intent, 110);
                // One image puts the canvas in the tools layout and several put it in the multi
                // toolbar. This happens right after the picker is launched.
                if (selectedImagePaths.size() == 1) {
                    toolsLayout.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.j = toolsLayout.getId();
                    canvasContainer.setLayoutParams(params);
                } else {
                    multiToolbar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasContainer.getLayoutParams();
                    params.j = multiToolbar.getId();
                    canvasContainer.setLayoutParams(params);
                }
                // The same picker origin as stickerImageButton, so both buttons' results are
                // handled the same way.
                PickModeStore.setMode(pickerTarget, StartActivity.PickerOrigin.STICKER_IMAGE, "enum");


            }
        });

        // The two remaining buttons hand off to named handlers instead of inline listeners.
        primaryButton.setOnClickListener(v -> onPrimaryClick(v));
        secondaryButton.setOnClickListener(v -> onSecondaryClick(v));
    }
}
