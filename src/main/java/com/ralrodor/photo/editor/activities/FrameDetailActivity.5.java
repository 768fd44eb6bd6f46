package com.ralrodor.photo.editor.activities;

import android.app.Activity;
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import com.ralrodor.photo.editor.handShapeCrop.Image_Selection_From_Gallery;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;

import app.filter.adapters.OptionAdapter;
import app.image.CollageLayout;
import imageedit.EditImageView;
import overlay.OverlayTextView;
import app.picker.GalleryFragmentTwo;
import picker.OnItemClickListener;
import app.res.ColorIds;
import shapes.ShapeImages;
import sticker.BitmapSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener, EditImageView.OnImageChangedListener,
        ShapeCropAdapter.OnShapeSelectedListener, OverlayTextView.OnTextChangedListener, EditTextBackEvent.OnBackListener, EditImageView.OnImageTouchListener, OnItemClickListener, OptionAdapter.FontSelectListener,
        OptionAdapter.ColorSelectListener, OptionAdapter.BackgroundSelectListener {

    public static HashMap deletedIndexes = new HashMap<>();
    /**
     * Maps an original path from allImagePaths to the path of its filtered copy. It is static, so
     * entries survive across activity instances.
     */
    public static HashMap resourceMap = new HashMap<>();
    GalleryFragmentTwo shapeProvider;
    /**
     * -1 is 0xFFFFFFFF, opaque white, so a solid fill before any color is chosen still draws
     * white.
     */
    private int colorValue = -1;
    private int currentIndex;
    private EditImageView currentView;
    private Bitmap frameBitmap;
    private Matrix currentMatrix;
    private Drawable placeholderDrawable;
    private EditImageView selectedView;
    private int canvasWidth;
    private boolean hasSelection = false;
    public boolean dragEnabled = false;
    private int blurLevel = 0;
    private Bitmap currentBitmap;
    private int blurMode = -1;
    private boolean hasImageLoaded = false;
    private ArrayList selectedFileNames;
    private int maskIndex;
    private int selectionCount = 1;
    private int selectedPosition = -1;
    private String currentImagePath;
    private String currentPath = null;
    private String cropDirPath;
    private String lastSource = "";

    /**
     * Stores the "color white" choice, then repaints either the masked shape or the plain
     * background with colorValue.
     */
    @Override
    protected void applyColorWhite(int pos_postion) {
        prefsEditor.putString("flag", "color white");
        prefsEditor.putInt("Whitepos", pos_postion);
        prefsEditor.apply();

        SharedPreferences mPrefs = appContext.getSharedPreferences(EditorBaseActivity.prefsName, 0);
        String value = mPrefs.getString("flag", "no value");

        // colorValue changes only when the stored flag reads back as "color white". Otherwise the
        // previous colorValue is drawn.
        if (value.equals("color white")) {
            colorValue = getResources().getColor(ColorIds.white);
        }

        // With a shape active, the background goes plain white because the fill is shown through
        // maskImageView instead.
        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the pixels already on the canvas only where the mask is opaque. The
            // fill must be drawn before the mask; reversing the two leaves the mask itself on
            // screen.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawColor(colorValue);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            backgroundView.setColor(colorValue);
        }
    }

    /**
     * Same masking steps as applyColorWhite, but the fill is a bitmap decoded from dotImages. The
     * other applyFlag* methods differ only in their image array.
     */
    @Override
    protected void applyFlag10Dot(int pos_postion) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), dotImages[pos_postion]);

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Matrix matrix = new Matrix();

            float sx = (float) maskBitmap.getWidth() / (float) frameBitmap.getWidth();
            float sy = (float) maskBitmap.getHeight() / (float) frameBitmap.getHeight();
            // Taking the larger ratio makes the image cover the whole mask. For a 600x400 mask and
            // a 300x300 image, sx=2 and sy≈1.33, so the scale is 2 and the image becomes 600x600.
            // It is anchored at the top-left, so the 200 extra rows fall outside the canvas.
            float centerScale = Math.max(sx, sy);

            matrix.postScale(centerScale, centerScale);
            canvas.drawBitmap(frameBitmap, matrix, null);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            backgroundView.setBitmap(frameBitmap);
        }
    }

    @Override
    protected void applyFlag11Emoji(int pos_postion) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), emojiImages[pos_postion]);

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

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
            backgroundView.setBitmap(frameBitmap);
        }
    }

    /**
     * Returns a copy of the layout's drawing cache. The copy is taken before the cache is disabled
     * because disabling it destroys the cached bitmap.
     */
    public Bitmap captureLayout(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);

        return bitmap;
    }

    @Override
    protected void applyFlag6Fruit(int pos_postion) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), fruitImages[pos_postion]);

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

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
            backgroundView.setBitmap(frameBitmap);
        }
    }

    public void initViews() {
        ButterKnife.bind(this);

        setupViewPager();

        tabLayout.setupWithViewPager(viewPager);
        toolsLayout.setVisibility(View.VISIBLE);

        // toolsLayout was just made visible, so this block runs on every call.
        if (toolsLayout.getVisibility() == View.VISIBLE) {
            dragEnabled = false;
            stickerView.setVisibility(View.GONE);
            stickerOptionsLayout.setVisibility(View.GONE);
            restoreLayoutState();
        }

        ConstraintLayout.LayoutParams pa = (ConstraintLayout.LayoutParams) frameContainer.getLayoutParams();
        pa.j = toolsLayout.getId();
        frameContainer.setLayoutParams(pa);
    }

    /**
     * The chosen gradient must be a PaintDrawable, or the cast throws before either branch runs.
     */
    @Override
    protected void applyFlag2Gradient(int pos_postion) {
        placeholderDrawable = gradientDrawables[pos_postion];
        PaintDrawable drawable = (PaintDrawable) placeholderDrawable;

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

            Bitmap resultBitmap;
            Bitmap maskBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);

            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // Bounds equal to the canvas stretch the gradient over the full mask size rather than
            // using the drawable's own size.
            placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            placeholderDrawable.draw(canvas);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImageView.setImageBitmap(resultBitmap);
            maskImageView.invalidate();
        } else {
            backgroundView.setDrawable(drawable);
        }
    }

    /**
     * Rasterizes a drawable at its intrinsic size. A drawable without one reports -1, and
     * createBitmap then throws.
     */
    public Bitmap drawableToBitmap(Context context, int resource) {
        Drawable drawable = ContextCompat.getDrawable(context, resource);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void applyFlag7Halloween(int pos_postion) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), halloweenImages[pos_postion]);

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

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
            backgroundView.setBitmap(frameBitmap);
        }
    }

    @Override
    protected void applyFlag4LovePattern(int pos_postion) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), lovePatternImages[pos_postion]);

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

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
            backgroundView.setBitmap(frameBitmap);
        }
    }

    @Override
    protected void applyFlag3Pattern(int pos_postion) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), patternImages[pos_postion]);

        if (hasImageLoaded) {
            backgroundView.setColor(Color.WHITE);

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
            backgroundView.setBitmap(frameBitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. This branch handles a result that is either a filtered copy of
        // the selected image or a replacement image.
        if (requestCode == 100) {
            if (resultCode == -1) {
                try {
                    boolean filterApplied = intent.getBooleanExtra("Filter_Applied", false);
                    String imagePath = intent.getStringExtra("path");
                    if (filterApplied) {
                        // The position comes from deletedIndexes keyed by the selected view's id.
                        // A missing key throws on unboxing, and the catch below swallows it.
                        int position = ((Integer) deletedIndexes.get(this.selectedView.getId())).intValue();
                        String originalPath = (String) EditorBaseActivity.selectedImagePaths.get(this.currentIndex);
                        Bitmap decodeFile = BitmapFactory.decodeFile(imagePath);
                        // Records the edited path against the original path so later rebuilds can
                        // find which crop files are still in use.
                        resourceMap.put((String) EditorBaseActivity.allImagePaths.get(this.currentIndex), imagePath);
                        updateImageBitmap(position, decodeFile, originalPath);
                    } else {
                        replaceSelectedImage(imagePath);
                    }
                    this.selectedFileNames = new ArrayList();
                    // Walks allImagePaths by index up to resourceMap's size. allImagePaths must
                    // therefore hold at least that many entries, or the catch swallows the index
                    // error.
                    for (int j = 0; j < resourceMap.size(); j++) {
                        String str2 = (String) resourceMap.get(EditorBaseActivity.allImagePaths.get(j));
                        if (str2 != null) {
                            // 47 is '/', so only the file name is kept. For example,
                            // "/x/crop/a.png" gives "a.png".
                            this.selectedFileNames.add(str2.substring(str2.lastIndexOf(47) + 1));
                        }
                    }
                    // Cleanup runs only when at least one edited file is known. With none, nothing
                    // in cropDirPath is deleted.
                    if (this.selectedFileNames.size() > 0) {
                        File file = new File(this.cropDirPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String[] list = file.list((directory, fileName) -> isCroppedFile(directory, fileName));
                        if (list != null) {
                            if (list.length > 0) {
                                int length = list.length;
                                boolean contains = false;
                                // Deletes every file accepted by isCroppedFile whose name is not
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
        // Forwards the picked path to Image_Selection_From_Gallery. Its result comes back under
        // request code 10.
        if (requestCode == 110) {
            if (resultCode == -1) {
                try {
                    Intent intent2 = new Intent(getApplicationContext(), Image_Selection_From_Gallery.class);
                    intent2.putExtra("imagepath", intent.getStringExtra("selectImagePath"));
                    startActivityForResult(intent2, 10);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (requestCode == 10) {
            if (resultCode == -1) {
                try {
                    Bitmap decodeFile2 = BitmapFactory.decodeFile(intent.getStringExtra("selectedshapeImagepath"));
                    this.stickerAdded = true;
                    stickerView.addSticker(new BitmapSticker(decodeFile2));
                    // The sticker options bar is anchored to whichever panel is open, checked in
                    // order: sticker, text, then shape over background. If none is open, the bar
                    // keeps its current placement, but the sticker is still added and unlocked.
                    if (stickerPanel.getVisibility() == View.VISIBLE) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                        layoutParams.j = stickerPanel.getId();
                        stickerOptionsLayout.setLayoutParams(layoutParams);
                        stickerOptionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (textPanel.getVisibility() == View.VISIBLE) {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                            layoutParams.j = textPanel.getId();
                            stickerOptionsLayout.setLayoutParams(layoutParams);
                            stickerOptionsLayout.setVisibility(View.VISIBLE);
                        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                            if (shapePanel.getVisibility() == View.VISIBLE) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                                layoutParams.j = shapePanel.getId();
                                stickerOptionsLayout.setLayoutParams(layoutParams);
                                stickerOptionsLayout.setVisibility(View.VISIBLE);
                            } else {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerOptionsLayout.getLayoutParams();
                                layoutParams.j = backgroundPanel.getId();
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
            if (resultCode == -1) {
                try {
                    maskImageView.setVisibility(View.VISIBLE);
                    // The result must carry a valid index. The default of -1 makes the masks
                    // lookup below throw after the visibility changes above have already been
                    // applied.
                    maskIndex = intent.getIntExtra("selectedPostion", -1);
                    hasImageLoaded = true;
                    collageContainer.setVisibility(View.INVISIBLE);
                    maskContainer.setVisibility(View.VISIBLE);
                    shapePanel.setVisibility(View.VISIBLE);
                    layoutOptionsPanel.setVisibility(View.GONE);
                    editorBackground.setBackgroundColor(Color.WHITE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) frameContainer.getLayoutParams();
                    params.j = shapePanel.getId();
                    frameContainer.setLayoutParams(params);

                    // The layout is reapplied before drawing so that the mask view shows the
                    // current frame.
                    applyLayout(currentFrame);

                    // hasImageLoaded was set just above, so this block always runs for this
                    // request code.
                    if (hasImageLoaded) {
                        backgroundView.setColor(Color.WHITE);
                        Bitmap resultBitmap;
                        Bitmap originalBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
                        resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(resultBitmap);
                        android.graphics.Paint paint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                        // The fill drawn here must match backgroundFlag. Each bitmap case needs
                        // its bitmap loaded, or the division throws. A value not listed leaves the
                        // canvas transparent, and DST_IN then yields a fully transparent shape.
                        switch (backgroundFlag) {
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
                                float a = (float) originalBitmap.getWidth() / frameBitmap.getWidth();
                                float b = (float) originalBitmap.getHeight() / frameBitmap.getHeight();
                                float centerScale = Math.max(a, b);
                                imgMatrix.postScale(centerScale, centerScale);
                                canvas.drawBitmap(frameBitmap, imgMatrix, null);
                                break;

                            case 40:
                                // background picked from the gallery
                                Matrix galleryMatrix = new Matrix();
                                float c = (float) originalBitmap.getWidth() / galleryBitmap.getWidth();
                                float d = (float) originalBitmap.getHeight() / galleryBitmap.getHeight();
                                float galleryScale = Math.max(c, d);
                                galleryMatrix.postScale(galleryScale, galleryScale);
                                canvas.drawBitmap(galleryBitmap, galleryMatrix, null);
                                break;

                            case 50:
                                Matrix txtMatrix = new Matrix();
                                float scaleWidth = (float) originalBitmap.getWidth() / overlayBitmap.getWidth();
                                float scaleHeight = (float) originalBitmap.getHeight() / overlayBitmap.getHeight();
                                float textOverlayScale = Math.max(scaleWidth, scaleHeight);
                                txtMatrix.postScale(textOverlayScale, textOverlayScale);
                                canvas.drawBitmap(overlayBitmap, txtMatrix, null);
                                break;
                        }

                        // The mask goes last with DST_IN, cutting the fill drawn above into the
                        // shape.
                        canvas.drawBitmap(originalBitmap, 0, 0, paint);
                        paint.setXfermode(null);
                        maskImageView.setImageBitmap(resultBitmap);
                        maskImageView.invalidate();
                    }

                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only request code 150 skips super.onActivityResult. Results for codes 100, 110, 10 and
        // 11 are also passed on to it through the else below.
        if (requestCode == 150) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // Resolves the picked Uri to a file path through the DATA column. A null
                    // cursor or an empty result throws and is swallowed by the catch.
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    pickedImagePath = c.getString(columnIndex);

                    c.close();

                    // This branch sets the picked image as the shape or editor background. The
                    // other branch uses it as the source for the blur background.
                    if (pickingBackground) {
                        currentPath = pickedImagePath;
                        lastSource = "custom gallery";
                        backgroundFlag = 40;

                        currentImagePath = pickedImagePath;
                        galleryBackgroundApplied = true;

                        if (EditorBaseActivity.selectedImagePaths.contains(pickedImagePath)) {
                            blurLevel = EditorBaseActivity.selectedImagePaths.indexOf(pickedImagePath);
                        } else blurLevel = 0;

                        galleryBitmap = loadBitmap(currentImagePath);

                        if (hasImageLoaded) {
                            backgroundView.setColor(Color.WHITE);
                            Bitmap resultBitmap;
                            Bitmap originalBitmap = drawableToBitmap(getApplicationContext(), ShapeImages.masks[maskIndex]);
                            resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(resultBitmap);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                            Matrix galleryMatrix = new Matrix();
                            float a = (float) originalBitmap.getWidth() / galleryBitmap.getWidth();
                            float b = (float) originalBitmap.getHeight() / galleryBitmap.getHeight();
                            float centerScale = Math.max(a, b);
                            galleryMatrix.postScale(centerScale, centerScale);
                            canvas.drawBitmap(galleryBitmap, galleryMatrix, null);
                            canvas.drawBitmap(originalBitmap, 0, 0, paint);
                            paint.setXfermode(null);

                            maskImageView.setImageBitmap(resultBitmap);
                            maskImageView.invalidate();
                        } else {
                            // With no shape active, the gallery image is applied through the
                            // normal tool path instead of being masked.
                            applyTool();
                        }
                    } else {
                        // blurImagePaths holds the selected paths plus at most one extra picked
                        // path at index 0. blurBitmaps is edited at the same indexes so the two
                        // lists stay parallel. With 3 selected images, picking a new X gives [X,
                        // s1, s2, s3]. A later pick Y replaces X in slot 0.
                        if (!blurImagePaths.contains(pickedImagePath)) {
                            if (blurImagePaths.size() == EditorBaseActivity.selectedImagePaths.size()) {
                                blurImagePaths.add(0, pickedImagePath);
                                blurBitmaps.add(0, loadBitmap(pickedImagePath));
                            } else if (blurImagePaths.size() > EditorBaseActivity.selectedImagePaths.size()) {
                                blurImagePaths.set(0, pickedImagePath);
                                blurBitmaps.set(0, loadBitmap(pickedImagePath));
                            }

                            blurLevel = 0;
                        } else if (!blurImagePaths.get(0).equals(pickedImagePath) && blurImagePaths.size() > EditorBaseActivity.selectedImagePaths.size()) {
                            blurImagePaths.remove(0);
                            blurBitmaps.remove(0);
                        }

                        blurMode = 0;
                        currentImagePath = pickedImagePath;
                        currentBitmap = loadBitmap(currentImagePath);
                        sourceBitmap = currentBitmap;
                        applyBlurBackground(currentBitmap, blurRadius);
                    }

                    // When the list holds every selected image, the highlighted blur item follows
                    // the picked path. A newly inserted image is at 0.
                    if (blurImagePaths.size() >= EditorBaseActivity.selectedImagePaths.size()) {
                        if (blurImagePaths.contains(pickedImagePath)) {
                            blurLevel = blurImagePaths.indexOf(pickedImagePath);
                        }
                    }

                    if (blurAdapter != null) {
                        blurAdapter.setSelectedPosition(blurLevel);
                        blurAdapter.refresh();
                    }
                } else {
                    // On cancel, the previous background flag and position are written back so the
                    // adapter shows the earlier selection again. commit() writes synchronously
                    // before the refresh.
                    prefsEditor.putString("previousFlagString", previousFlag).commit();
                    prefsEditor.putInt("backgroundpost", backgroundPosition).commit();
                    backgroundAdapter.refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
