package com.ralrodor.photo.editor.activities;

import picker.PhotoGroup;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.filter.adapters.OptionAdapter;

import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;
import app.image.CollageLayout;
import app.image.FrameGroup;
import app.image.ImageUtils;
import menu.QuickActionMenu;
import res.StringIds;
import shape.ShapeImages;
import text.OverlayTextView;
import view.EditImageView;
import java.util.HashMap;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener,
        EditImageView.OnImageClickListener, ShapeCropAdapter.OnShapeSelectedListener,
        OverlayTextView.OnResetListener, EditTextBackEvent.OnBackEventListener,
        EditImageView.OnTextureSelectedListener, PhotoGroup,
        OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener,
        OptionAdapter.BackgroundSelectListener {

    /**
     * These are the upper limits that border width and spacing are scaled against to fit the
     * 0..300 seek bars.
     */
    private static float borderWidthMax;
    private static float borderSpacingMax;

    /**
     * This maps an image path from allImagePaths to the overlay path given to applyBackgroundFor.
     * Values are cast to String when read.
     */
    public static HashMap resourceMap = new HashMap<>();

    FrameGroup frameGroup;
    private boolean bringAppToFront;
    private EditImageView currentView;

    private float borderWidth = borderWidthDefault;
    private float borderSpacing = borderSpacingDefault;
    private int colorValue = Color.WHITE;

    private int editMode = 1;
    private int lastFilterIndex = -1;
    private int previousCount, lastCount, lastIndex;

    private SeekBar borderWidthSeekBar, borderSpacingSeekBar;

    public boolean isApplied = false;

    public boolean dragEnabled = false;
    private Matrix currentMatrix;

    private boolean isCropped = false;
    private EditImageView selectedView;
    private String currentImagePath;

    private int blurLevel = 0;

    private Drawable placeholderDrawable;
    private boolean hasImageSelection, hasImageLoaded = false;
    private int canvasW, canvasH;
    private int maskIndex;
    private Bitmap frameBitmap;

    private String currentPath = null;
    private int blurMode = -1;
    private boolean isRewind = false;

    public boolean isStickerSelected = false;

    private int selectedOption = 0;


    /**
     * This marks the tapped view as selected and every other view as unselected. Each view is then
     * invalidated so its highlight redraws. It returns true only while the sticker or adjust panel
     * is visible.
     */
    @Override
    public boolean onImageSelected(EditImageView editImageView) {

        CollageLayout.quickActionMenu.setTargetImage(editImageView);

        currentView = editImageView;
        currentMatrix = currentView.getImageMatrix();
        // Set up the click listener for this view
        currentView.setOnImageClickListener(this);
        if (filterPanel.getVisibility() == View.VISIBLE) {
            hasImageSelection = true;
        }


        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerView.setMyStickerViewFlag(false);
        } else {
            stickerView.setMyStickerViewFlag(true);
        }

        isStickerSelected = stickerView.hasSelectedSticker();


        for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {

            // Views are matched by reference, not by equality.
            if (editImageView == CollageLayout.stickerViews.get(i)) {

                // A second tap on an already selected image switches editMode to 2 and hides the
                // tool panel, unless the sticker panel is showing.
                if (((EditImageView) CollageLayout.stickerViews.get(i)).isImageSelected()) {

                    if (stickerPanel.getVisibility() != View.VISIBLE){
                        editMode = 2;
                        toolPanel.setVisibility(View.GONE);
                    }

                } else {
                    // When an image is cropped, a first tap restores the layout instead of
                    // changing the chrome.
                    if (isCropped) {
                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(true);
                        restoreLayoutState();
                    } else {

                        ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(true);

                        toolPanel.setVisibility(View.GONE);

                        // Dragging is only enabled when none of the sticker, filter or adjust
                        // panels is open.
                        if (stickerPanel.getVisibility() != View.VISIBLE &&
                                filterPanel.getVisibility() != View.VISIBLE &&
                                adjustPanel.getVisibility() != View.VISIBLE) {

                            dragEnabled = true;

                            // With one image, the bars and anchors are hidden. With several
                            // images, the content is re-anchored before the anchor is hidden.
                            if (selectedImagePaths.size() == 1){
                                if (upperBar.getVisibility() == View.VISIBLE || lowerBar.getVisibility() == View.VISIBLE) {

                                    upperBar.setVisibility(View.INVISIBLE);
                                    lowerBar.setVisibility(View.INVISIBLE);
                                    rightAnchor.setVisibility(View.INVISIBLE);

                                    QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                    if (quickActionMenu1 != null) {

                                        // This places the quick action menu at the tapped view
                                        // with an offset of 10,10, then keeps it hidden.
                                        quickActionMenu1.showAt(editImageView, 10, 10);
                                        CollageLayout.quickActionMenu.setMenuVisibility(View.INVISIBLE);
                                    }

                                }else {
                                    if (leftAnchor.getVisibility() == View.VISIBLE) {
                                        rightAnchor.setVisibility(View.GONE);
                                        leftAnchor.setVisibility(View.INVISIBLE);

                                        QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                        if (quickActionMenu1 != null) {
                                            quickActionMenu1.showAt(editImageView, 10, 10);
                                            CollageLayout.quickActionMenu.setMenuVisibility(View.INVISIBLE);
                                        }

                                    }
                                }

                            }else {

                                if (rightAnchor.getVisibility() == View.VISIBLE) {

                                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
                                    // INVISIBLE keeps the anchor's space, so this constraint still
                                    // holds after the anchor is hidden.
                                    params.j = rightAnchor.getId(); // Set the desired constraint
                                    contentLayout.setLayoutParams(params);

                                    rightAnchor.setVisibility(View.INVISIBLE);
                                    upperBar.setVisibility(View.GONE);

                                    QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                    if (quickActionMenu1 != null) {
                                        quickActionMenu1.showAt(editImageView, 10, 10);
                                        CollageLayout.quickActionMenu.setMenuVisibility(View.INVISIBLE);
                                    }

                                } else if (leftAnchor.getVisibility() == View.VISIBLE) {
                                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
                                    params.j = leftAnchor.getId(); // Set the desired constraint
                                    contentLayout.setLayoutParams(params);

                                    if (extraView.getVisibility() == View.VISIBLE) {
                                        extraView.setVisibility(View.INVISIBLE);
                                    }

                                    leftAnchor.setVisibility(View.INVISIBLE);
                                    QuickActionMenu quickActionMenu1 = CollageLayout.quickActionMenu;
                                    if (quickActionMenu1 != null) {
                                        quickActionMenu1.showAt(editImageView, 10, 10);
                                        CollageLayout.quickActionMenu.setMenuVisibility(View.INVISIBLE);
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
     * This rebuilds blurBaseItems (paths) and blurBaseBitmaps (decoded images) as parallel lists.
     * They must always be added to at the same index, so blurLevel selects the same entry in both.
     * Any exception, such as an index out of range, is printed, and the remaining steps are
     * skipped.
     */
    @Override
    protected void resetBackgroundOptions() {
        try {

            blurBaseItems.clear();
            blurBaseBitmaps.clear();

            for (int j = 0; j < selectedImagePaths.size(); j++) {

                // Duplicate paths are skipped, so each path appears only once.
                if (!blurBaseItems.contains(selectedImagePaths.get(j))) {
                    blurBaseItems.add((String) selectedImagePaths.get(j));
                    blurBaseBitmaps.add(loadBitmap((String) selectedImagePaths.get(j)));
                }
            }


            // The current image is put in front at index 0. This is the only way the list can grow
            // longer than selectedImagePaths.
            if (includeCurrent) {
                if (currentPath != null) {

                    if (!blurBaseItems.contains(currentPath)) {
                        blurBaseItems.add(0, currentPath);
                        blurBaseBitmaps.add(0, loadBitmap(currentPath));
                    }
                } else {
                    // No contains check is made here, so this path can also appear later in the
                    // list.
                    blurBaseItems.add(0, currentImagePath);
                    blurBaseBitmaps.add(0, loadBitmap(currentImagePath));
                }
            }


            Bitmap pendingBg;
            // The list is longer only when an entry was prepended. In that case blurLevel follows
            // currentPath's position, if it is present.
            if (selectedImagePaths.size() < blurBaseItems.size()) {

                if (currentPath != null) {

                        if (blurBaseItems.contains(currentPath)) {
                            blurLevel = blurBaseItems.indexOf(currentPath);
                        }

                }

                currentPath = (String) blurBaseItems.get(blurLevel);
                pendingBg = (Bitmap) blurBaseBitmaps.get(blurLevel);

            } else if (isApplied) {

                if (lastCount != blurBaseBitmaps.size()) {
                    // If the list shrank to lastIndex entries, lastIndex is no longer valid, so
                    // the last entry is used. For example, with lastIndex 3 and size 3, blurLevel
                    // becomes 2.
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


                if (previousCount != blurBaseBitmaps.size()) {
                    if (isRewind) {
                        // A rewind steps back one entry but never goes below 0. isRewind is
                        // cleared so it applies only once.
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
            applyBlurBackground(pendingBg, defaultBlur);


            // A stored pendingBlurBitmap takes priority over the background just picked and is
            // blurred again.
            if (hasPendingBlur) {
                if (pendingBlurBitmap != null) {
                    backgroundBitmap = pendingBlurBitmap;
                }
                applyBlurBackground(backgroundBitmap, defaultBlur);
                blurMode = 2;

                hasPendingBlur = false;
                blurInitialized = true;
            } else {
                // The first call applies the background a second time. Later calls only refresh
                // the preview.
                if (!blurInitialized) {
                    applyBlurBackground(pendingBg, defaultBlur);
                    blurInitialized = true;
                } else {
                    refreshPreview();
                }
            }


        } catch (Exception v) {
            v.printStackTrace();
        }
    }


    @Override
    protected void applyLayout(FrameGroup layoutInfo) {

        frameGroup = layoutInfo;

        collageLayout = new CollageLayout(this, layoutInfo.getItems());
        collageLayout.setQuickActionClickListener(this);

        applyTool();

        // ==================== CONTENT DIMENSIONS ====================

        canvasW = canvasContainer.getWidth();
        canvasH = canvasContainer.getHeight();

        // This width is read before the orientation switch changes canvasW. When an image is
        // loaded, the collage is built square at this size.
        int p = canvasContainer.getWidth();
        // Fit the canvas to the selected orientation's aspect ratio
        switch (orientationType) {
            // This makes the canvas square at the shorter side. For example, 1080x1500 gives
            // 1080x1080.
            case 0:
                if (canvasW > canvasH) {
                    canvasW = canvasH;
                } else {
                    canvasH = canvasW;
                }
                break;

            case 1:
                // Integer division runs before multiplication, so the width is trimmed to a
                // multiple of 5 and the height follows exactly. For example, 1081 gives 1081/5*4 =
                // 864 wide and 864/4*5 = 1080 high. Reordering the arithmetic changes the
                // rounding.
                canvasW = canvasW / 5 * 4;
                canvasH = canvasW / 4 * 5;
                break;

            case 2:
                canvasW = canvasW / 16 * 9;
                canvasH = canvasW / 9 * 16;
                break;

            case 3:
                canvasH = (int) (canvasW / 4 * 3);
                break;

            case 4:
                canvasH = (int) (canvasW / 90 * 39);
                break;

            case 5:
                canvasW = canvasW / 3 * 2;
                canvasH = canvasW / 2 * 3;
                break;

            case 6:
                canvasH = (int) (canvasW / 16 * 9);
                break;

            case 7:
                canvasH = (int) (canvasW / 2);
                break;

            case 8:
                canvasH = (int) (canvasW / 3);
                break;

            case 9:
                canvasH = (int) (canvasW / 5 * 4);
                break;

            case 10:
                canvasW = canvasW / 4 * 3;
                canvasH = canvasW / 3 * 4;
                break;

            case 11:
                canvasH = (int) (canvasW / 4 * 3);
                break;

            case 12:
                canvasW = canvasW / 3 * 2;
                canvasH = canvasW / 2 * 3;
                break;

            case 13:
                canvasH = (int) (canvasW / 3 * 2);
                break;

            case 14: {
                canvasW = canvasW / 16 * 9;
                canvasH = canvasW / 9 * 16;
                break;
            }

            case 15:
                // This only applies when the container is portrait or square, giving a height of
                // width*9/16. A landscape container keeps its measured size.
                if (canvasW <= canvasH) {
                    canvasH = (canvasW / 16 * 9);
                }
                break;

            case 16: {
                canvasH = canvasW;
                // The height becomes the old width and the width shrinks by 1.7. For example, a
                // 1080 container gives 1080 high and 635 wide.
                canvasW = (int) (canvasH / 1.7F);
                break;
            }

            default:
                break;
        }

        // ==================== BUILD COLLAGE VIEW ====================
        canvasContainer.removeAllViews();

        if (hasImageLoaded) {

            outputScale = ImageUtils.calculateOutputScaleFactor(p, p);

            collageLayout.buildLayout(p, p, outputScale, borderWidth, borderSpacing);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(p, p);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvasContainer.addView(collageLayout, imageParams);

            previewContainer.setLayoutParams(imageParams);

        } else {
            outputScale = ImageUtils.calculateOutputScaleFactor(canvasW, canvasH);

            collageLayout.buildLayout(canvasW, canvasH, outputScale, borderWidth, borderSpacing);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(canvasW, canvasH);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvasContainer.addView(collageLayout, imageParams);


            // This only runs for a single view with a resize pending. A throwaway FIT_CENTER
            // ImageView is laid out to learn the fit scale. values[0] of its image matrix is that
            // scale, which is then fed into the flip matrix.
            if (CollageLayout.stickerViews.size() == 1 && resizePending) {

                final ImageView imageView = new ImageView(getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(((EditImageView) CollageLayout.stickerViews.get(0)).getImage());

                canvasContainer.addView(imageView, imageParams);

                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Matrix i = imageView.getImageMatrix();
                        float[] values = new float[9];
                        i.getValues(values);
                        float imageScale = values[0];


                        // Remove the listener to ensure it's not called multiple times
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Hide and drop the helper view
                        imageView.setVisibility(View.GONE);
                        canvasContainer.removeView(imageView);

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

                        // Clearing the flag means a later applyLayout will not add the helper view
                        // again.
                        resizePending = false;

                    }



                });

            }



            if (CollageLayout.stickerViews.size() == 1 && titleText.getText().toString().equals(getString(StringIds.titleSingle))) {
                if (needsAnimation) {

                    previewOverlay.setVisibility(View.INVISIBLE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    previewContainer.setLayoutParams(params);

                    needsAnimation = false;

                    final Bitmap imageBitmap = ((EditImageView) CollageLayout.stickerViews.get(0)).getImage();
                    final float aspectRatio = (float) imageBitmap.getWidth() / imageBitmap.getHeight();
                    // Two chained 100 ms delays give the container time to be measured before its
                    // size is read. The first step fits it to the bitmap's aspect. For example, a
                    // measured height of 1000 at aspect 0.75 gives a width of 750. If that reaches
                    // the measured width, it fits by width instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                            int newHeight = previewContainer.getMeasuredHeight();
                            int newWidth = (int) (newHeight * aspectRatio);
                            if (newWidth >= previewContainer.getMeasuredWidth()) {
                                newWidth = previewContainer.getMeasuredWidth();
                                newHeight = (int) (newWidth / aspectRatio);
                            }
                            b.width = newWidth;
                            b.height = newHeight;
                            b.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            // Portrait bitmaps get a 40 px inset on every side.
                            if (imageBitmap.getHeight() > imageBitmap.getWidth()) {
                                b.setMargins(40, 40, 40, 40);
                            }
                            previewContainer.setLayoutParams(b);
                            new Handler().postDelayed(() -> finallyAdjust(), 100);
                        }

                        private void finallyAdjust() {
                            RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                            int newWidth = previewOverlay.getMeasuredWidth();
                            int newHeight = previewOverlay.getMeasuredHeight();
                            b.width = newWidth;
                            b.height = newHeight;
                            // These saved sizes are what the non-animated branch below reuses.
                            // That branch therefore depends on one animated pass having run first.
                            savedWidth = newWidth;
                            savedHeight = newHeight;
                            previewContainer.setLayoutParams(b);
                            previewOverlay.setVisibility(View.VISIBLE);
                            previewOverlay.startAnimation(slideInAnimation);
                        }
                    }, 100);


                } else {
                    // savedWidth and savedHeight come from finallyAdjust in an earlier animated
                    // pass.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedWidth, savedHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    previewContainer.setLayoutParams(params);

                }
            } else if (CollageLayout.stickerViews.size() == 1 && titleText.getText().toString().equals(getString(StringIds.titleDouble))) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                params.width = canvasW;
                params.height = canvasH;
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewContainer.setLayoutParams(params);
            }


            if (CollageLayout.stickerViews.size() > 1) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                params.width = canvasW;
                params.height = canvasH;
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewContainer.setLayoutParams(params);

            }

        }


        // This maps each value onto a 0..300 bar. For example, a borderWidth of 4 with a
        // borderWidthMax of 8 gives progress 150.
        borderWidthSeekBar.setProgress((int) ((borderWidth * 300) / borderWidthMax));
        borderSpacingSeekBar.setProgress((int) ((borderSpacing * 300) / borderSpacingMax));
    }



    @Override
    protected void applyFlag1Color(int selectedColor) {


        // selectedColor is an index into flagColors, not a color value.
        int color = flagColors[selectedColor];
        colorValue = color;

        // With an image loaded, the placeholder turns white and the color shows only through the
        // shape mask chosen by maskIndex.
        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);


            Bitmap shapeMask = loadMaskBitmap(getApplicationContext(), ShapeImages.maskResIds[maskIndex]);
            Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(maskBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps what is already drawn only where the mask has alpha. The fill must
            // therefore be drawn before the mask.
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


    @Override
    public void onDelete() {
        for (int j = 0; j < CollageLayout.stickerViews.size(); j++) {
            ((EditImageView) CollageLayout.stickerViews.get(j)).setImageSelected(false);
            ((EditImageView) CollageLayout.stickerViews.get(j)).invalidate();
        }

        // Every image is deselected before the layout state is restored.
        restoreLayoutState();
    }

    @Override
    public void applyTexture(int drawableId) {
        try {

            // When no view was tapped, the previous selectedView is used.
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

                // The position in selectedImagePaths is used to index allImagePaths, so both lists
                // must be in the same order. A path missing from the list gives -1, and the
                // exception is printed.
                int index = selectedImagePaths.indexOf(selectedView.getPhotoItem().path);
                String imagePath = (String) allImagePaths.get(index);
                String overlayPath = (String) resourceMap.get(imagePath);
                applyBackgroundFor(drawableId, overlayPath);

            } else {

                if (CollageLayout.stickerViews.size() > 1) {
                    // selectedImagePaths is emptied before the multi-image texture is applied.
                    selectedImagePaths.clear();
                    System.out.println("AAAA 2222");
                    applyMultiSelection(drawableId);
                } else {

                    // For a single view, the first image path is used.
                    selectedView = (EditImageView) CollageLayout.stickerViews.get(0);
                    String imagePath = (String) allImagePaths.get(0);
                    String overlayPath = (String) resourceMap.get(imagePath);
                    applyBackgroundFor(drawableId, overlayPath);
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void handleReset() {

        // After text input, a reset only hides the keyboard and leaves the preview and stickers
        // unchanged.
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


    @Override
    protected void applyFlag14Abstract(int position) {
        frameBitmap = BitmapFactory.decodeResource(this.getResources(), abstractResIds[position]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap shapeMask = loadMaskBitmap(getApplicationContext(), ShapeImages.maskResIds[maskIndex]);
            Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(maskBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix matrix = new Matrix();
            // This cover-scales the frame to the mask, as in applyBlurBackground. For example, a
            // 500x500 mask and a 1000x800 frame give a scale of 0.625.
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
    protected void applyFlag9Artistic(int position) {
        frameBitmap = BitmapFactory.decodeResource(this.getResources(), artisticResIds[position]);

        if (hasImageLoaded) {

            collageLayout.setPlaceholderColor(Color.WHITE);

            Bitmap shapeMask = loadMaskBitmap(getApplicationContext(), ShapeImages.maskResIds[maskIndex]);
            Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(maskBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix matrix = new Matrix();
            // This uses the same cover scale as the abstract frames.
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

        super.finish();

        try {
            // Check if this is NOT a task root
            boolean isTaskRoot = isTaskRoot();
            // A task that is not the root is brought back to the front after finishing, but only
            // when bringAppToFront is set. Failures are printed and do not block the finish.
            if (!isTaskRoot && bringAppToFront) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * backgroundBitmap keeps the unblurred source, so the blur can be redone from it. If
     * processBitmap returns null, processedBitmap is set to null and no view is changed.
     */
    @Override
    protected void applyBlurBackground(Bitmap imageBitmapCopy, int radius) {
        try {
            backgroundBitmap = imageBitmapCopy;
            Bitmap blurredBitmap = processBitmap(imageBitmapCopy, 0.3f, radius);

            processedBitmap = blurredBitmap;
            if (blurredBitmap != null) {

                if (hasImageLoaded) {

                    collageLayout.setPlaceholderColor(Color.WHITE);


                    Bitmap shapeMask = loadMaskBitmap(getApplicationContext(), ShapeImages.maskResIds[maskIndex]);
                    Bitmap maskBitmap = Bitmap.createBitmap(shapeMask.getWidth(), shapeMask.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(maskBitmap);

                    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                    // With an image loaded, the collage gets the blurred bitmap and previewView
                    // also gets a copy clipped to the shape mask.
                    collageLayout.setPreviewBitmap(processedBitmap);

                    Matrix matrix = new Matrix();
                    // This is a cover scale: the larger ratio makes the bitmap fill the mask in
                    // both directions. For example, a 500x500 mask and a 1000x800 bitmap give
                    // max(0.5, 0.625) = 0.625, which is 625x500. The bitmap is drawn from the
                    // top-left, so the overflow at the right is cut off by the mask bounds.
                    float scale = Math.max((float) shapeMask.getWidth() / processedBitmap.getWidth(), (float) shapeMask.getHeight() / processedBitmap.getHeight());
                    matrix.postScale(scale, scale);

                    canvas.drawBitmap(processedBitmap, matrix, null);

                    canvas.drawBitmap(shapeMask, 0, 0, maskPaint);

                    maskPaint.setXfermode(null);

                    previewView.setImageBitmap(maskBitmap);
                    previewView.invalidate();

                } else {
                    collageLayout.setPreviewBitmap(blurredBitmap);
                    // When there is no image, the tool is re-applied at progress 50 after the
                    // preview is set.
                    toolProgress = 50;
                    applyTool();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
