package com.ralrodor.photo.editor.activities;

import app.filter.adapters.FrameAdapter;
import app.filter.adapters.OptionAdapter;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.image.CollageLayout;
import app.image.FrameGroup;
import app.image.FrameItem;
import app.image.ImageUtils;
import app.image.PathUtils;
import com.ralrodor.photo.editor.cropAction.CropImage;
import com.ralrodor.photo.editor.handShapeCrop.Image_Selection_From_Gallery;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropView;
import app.picker.GalleryFragmentSix;
import gallery.OnItemClickListener;
import overlay.OverlayTextView;
import photoview.EditImageView;
import shapes.ShapeImages;
import sticker.BitmapSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener,
        EditImageView.OnPhotoActionListener, ShapeCropView.OnShapeSelectedListener, OverlayTextView.OnTextEditListener,
        EditTextBackEvent.BackEventListener, EditImageView.OnPhotoGestureListener, OnItemClickListener,
        OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener, OptionAdapter.BackgroundSelectListener {


    /**
     * deletedIndexes and resourceMap are static, so they are shared by every instance of this
     * activity and outlive any one of them.
     */
    public static HashMap deletedIndexes = new HashMap();
    public static HashMap resourceMap = new HashMap();

    FrameGroup layoutInfo;
    private EditImageView currentImageView;
    private String cropDirPath;
    private float borderSpacing = borderSpacingDefault;
    private int editMode = 1;

    private ArrayList selectedPaths = new ArrayList();

    private boolean hasSelection = false;
    private int lastFilterIndex = -1;
    private boolean bringToFrontOnFinish;
    public boolean dragEnabled = false;

    private boolean isCropMode = false;


    private EditImageView currentView;

    private EditImageView selectedView;
    private Matrix currentMatrix;

    GalleryFragmentSix imageLoader;
    private boolean hasImageSelection;
    private int canvasWidth;
    private int canvasHeight;
    private ImageView previewImage;

    private boolean hasImageLoaded = false;

    private int photoIndex;
    private int photoListIndex;

    private Bitmap frameBitmap;
    private Drawable backgroundDrawable;
    private int maskIndex;
    private int currentFrameIndex = 0;




    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);

        if ((intent.getFlags() | 0x20000) > 0) {
            this.bringToFrontOnFinish = true;
        }

        // "fromWhich" chooses the flow: "replace" swaps the selected slot's photo, "add" appends a
        // photo and rebuilds layouts, and anything else sends the path to the shape-crop screen.
        final String str = intent.getStringExtra("fromWhich");
        final String path = intent.getStringExtra("selectImagePath");
        if (str.equals("replace")) {

            if ((this.selectedView != null) && (path != null) && (!path.isEmpty())) {
                String filePath = (String) EditorBaseActivity.allImagePaths.get(this.photoIndex);
                // After this put and remove, no entry for the replaced index remains, whatever was
                // there before.
                deletedIndexes.put(this.photoIndex, null);
                deletedIndexes.remove(this.photoIndex);

                // resourceMap maps an image path to a stored copy in cropDirPath. Only the file
                // name after the last '/' is compared, so "/x/y/crop_3.png" matches the listed
                // entry "crop_3.png".
                if (resourceMap.containsKey(filePath)) {
                    String preExistInStorage = (String) resourceMap.get(EditorBaseActivity.allImagePaths.get(this.photoIndex));
                    String storedFileName = preExistInStorage.substring(preExistInStorage.lastIndexOf('/') + 1);

                    resourceMap.remove(filePath);

                    File InternalStorage = new File(this.cropDirPath);
                    if (!InternalStorage.exists()) {
                        InternalStorage.mkdirs();
                    }

                    // Only files that acceptFile lets through are candidates for deletion.
                    String[] StoredFilesList = InternalStorage.list((dir, fileName) -> {
                        return acceptFile(dir, fileName);
                    });

                    if ((StoredFilesList != null) && (StoredFilesList.length > 0)) {
                        for (String fileName : StoredFilesList) {
                            if (storedFileName.equals(fileName)) {
                                File storedFile = new File(this.cropDirPath + "/" + fileName);
                                if (storedFile.exists()) {

                                    try {
                                        storedFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // File names in one directory are unique, so the search stops at
                                // the first match.
                                break;
                            }
                        }
                    }
                }


                // The path is removed and reinserted at the same index so the list size and every
                // other photo's position stay unchanged. Layout items and deletedIndexes are both
                // indexed by these positions.
                EditorBaseActivity.selectedImagePaths.remove(this.photoIndex);
                EditorBaseActivity.allImagePaths.remove(this.photoIndex);
                this.selectedView.setImagePath(path, true);
                EditorBaseActivity.selectedImagePaths.add(this.photoIndex, path);
                EditorBaseActivity.allImagePaths.add(this.photoIndex, path);

                this.selectedView.setImageSelected(false);

                // The replaced path is written into slot photoIndex of every layout, not just the
                // one on screen. Layouts with fewer slots are left unchanged.
                for (int j = 0; j < EditorBaseActivity.layoutList.size(); j++) {
                    List photoItem = ((FrameGroup) EditorBaseActivity.layoutList.get(j)).getItems();

                    for (int k = 0; k < photoItem.size(); k++) {

                        if (k == this.photoIndex) {
                            ((FrameItem) photoItem.get(k)).imagePath = path;

                        }

                    }

                }

                // With exactly one photo, its view's matrix is reset and then rebuilt from the
                // scale that FIT_CENTER would give on a canvasWidth x canvasHeight view.
                if (EditorBaseActivity.selectedImagePaths.size() == 1) {

                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT);

                    Matrix originalMatrix = ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix();
                    originalMatrix.set(new Matrix());

                    ImageView previewView = new ImageView(getApplicationContext());
                    previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    previewView.setImageBitmap(((EditImageView) CollageLayout.stickerViews.get(0)).getImage());
                    collageContainer.addView(previewView, rl);

                    // Measures how FIT_CENTER scales the image, then applies that scale to the collage view.
                    previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            Matrix m = previewView.getImageMatrix();
                            float[] values = new float[9];
                            m.getValues(values);
                            // Index 0 of a Matrix's values is the x scale. FIT_CENTER scales
                            // uniformly, so this one value is the fitted scale.
                            float finalScale = values[0];

                            // Global layout callbacks fire on every layout pass, so the listener
                            // removes itself to run only once. The preview view exists only for
                            // this measurement.
                            previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            previewView.setVisibility(View.GONE);
                            FrameDetailActivity.this.collageContainer.removeView(previewView);

                            float[] first = new float[9];
                            ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix().getValues(first);

                            // Matrix value indexes used here: 0 is scale x, 4 is scale y, 1 is
                            // skew x and 3 is skew y.
                            float curentScale = first[0];
                            float scaleY = first[4];
                            float valueskewX = first[1];
                            float valueskewY = first[3];
                            String SkewX = String.valueOf(valueskewX);
                            String SkewY = String.valueOf(valueskewY);

                            ((EditImageView) CollageLayout.stickerViews.get(0)).getImageMatrix().set(ImageUtils.createFlipMatrix(FrameDetailActivity.this.canvasWidth,
                                    FrameDetailActivity.this.canvasHeight, ((EditImageView) CollageLayout.stickerViews.get(0)).getImage().getWidth(),
                                    ((EditImageView) CollageLayout.stickerViews.get(0)).getImage().getHeight(), finalScale, SkewX, SkewY,
                                    ((EditImageView) CollageLayout.stickerViews.get(0)).getAngleOfRotation(), curentScale, scaleY));

                            ((EditImageView) CollageLayout.stickerViews.get(0)).setMatrix(((EditImageView) CollageLayout.stickerViews.get(0))
                                    .getImageMatrix());


                            ((EditImageView) CollageLayout.stickerViews.get(0)).setAngleOfRotation(0.0F);

                            ((EditImageView) CollageLayout.stickerViews.get(0)).invalidate();

                            // The pending-layout flag is cleared only here, after the asynchronous
                            // measurement has finished.
                            FrameDetailActivity.this.isLayoutPending = false;
                        }
                    });

                }
            }

        } else if (str.equals("add")) {
            if ((path != null) && (!path.isEmpty())) {

                // The size is checked before the new path is added. Going from one photo to two
                // switches the screen from the single-image views to the collage views.
                if (EditorBaseActivity.selectedImagePaths.size() == 1) {

                    if(hasImageLoaded){
                        hasImageLoaded = false;
                    }

                    singleImageOptions.setVisibility(View.GONE);
                    singleImageToolbar.setVisibility(View.GONE);
                    mainToolbar.setVisibility(View.VISIBLE);
                    singleImageContainer.setVisibility(View.GONE);
                    collageContainer.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams pparams = (ConstraintLayout.LayoutParams) workspaceLayout.getLayoutParams();
                    pparams.j = mainToolbar.getId();
                    workspaceLayout.setLayoutParams(pparams);
                    shapeMaskView.setVisibility(View.INVISIBLE);

                }

                EditorBaseActivity.selectedImagePaths.add(path);
                EditorBaseActivity.allImagePaths.add(path);
                loadAllLayouts();
                this.selectedLayout = ((FrameGroup) EditorBaseActivity.layoutList.get(0));
                this.selectedLayout.setSelected(true);
                if (EditorBaseActivity.selectedImagePaths != null) {
                    // Only as many slots as both lists allow are filled. For example, 3 paths and
                    // a 2-slot layout assign paths 0 and 1.
                    int length = Math.min(EditorBaseActivity.selectedImagePaths.size(), this.selectedLayout.getItems().size());
                    for (int index = 0; index < length; index++) {
                        ((FrameItem) this.selectedLayout.getItems().get(index)).imagePath = ((String) EditorBaseActivity.selectedImagePaths.get(index));
                    }
                }
                // The old adapter is released before the new one, built on the reloaded layout
                // list, replaces it.
                this.layoutAdapter.release();
                this.layoutAdapter = new FrameAdapter(EditorBaseActivity.layoutList, this, getApplicationContext());
                this.layoutRecyclerView.setHasFixedSize(true);
                this.layoutRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                this.layoutRecyclerView.setAdapter(this.layoutAdapter);

                applyLayout(this.selectedLayout);


            }
        } else if ((path != null) && (!path.isEmpty())) {
            // Request code 10 identifies the result from the shape-crop screen.
            Intent galleryIntent = new Intent(getApplicationContext(), Image_Selection_From_Gallery.class);
            galleryIntent.putExtra("imagepath", path);
            startActivityForResult(galleryIntent, 10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending option changes are reverted before the dialog is dismissed, so leaving the
        // screen does not keep a half-applied edit.
        if ((this.optionsDialog != null) && (this.optionsDialog.isShowing())) {
            if (this.hasPendingChanges) {
                handleReset();
            }
            dismissDialogs();
        }
        if (this.stickerView.getVisibility() == View.INVISIBLE) {
            this.stickerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCopy(EditImageView view) {
        restoreLayoutState();
        // selectedPaths is rebuilt from scratch so that repeated calls do not append duplicates.
        if (selectedPaths.size() != 0) {
            selectedPaths.clear();
        }
        for (int i = 0; i < EditorBaseActivity.allImagePaths.size(); i++) {
            selectedPaths.add(PathUtils.normalize((String) EditorBaseActivity.allImagePaths.get(i)));
        }


        mainToolbar.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        currentView.setImageSelected(true);
        this.selectedView = view;
        hasImageSelection = true;

        hasSelection = false;

        initViews();
    }

    @Override
    protected void applyFlag12Texture(int index) {
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), textureFrames[index]);

        if (hasImageLoaded) {

            // When a photo is shown inside a shape, the frame is clipped to the shape mask and the
            // background behind it becomes plain white, since -1 is opaque white in ARGB.
            frameBackgroundView.setColor(-1);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.shapeMasks[maskIndex]);
            Bitmap rect = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rect);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the frame pixels already drawn only where the mask is opaque, so the
            // frame has to be drawn before the mask.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Matrix scaleMatrix = new Matrix();
            // The frame is scaled uniformly by the larger ratio so that it covers the whole mask.
            // For example, a 500x400 mask over a 1000x1000 frame gives ratios 0.5 and 0.4, so the
            // scale is 0.5. The frame is drawn at 500x500 from the top-left corner and its bottom
            // 100 px fall outside the bitmap.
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
            // With no single photo loaded, the whole frame bitmap becomes the background.
            frameBackgroundView.setBitmap(this.frameBitmap);
        }
    }

    @Override
    protected void applyFlag5Thanksgiving(int index) {
        // The compositing here is the same as in applyFlag12Texture; only the frame array differs.
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.thanksgivingFrames[index]);

        if (hasImageLoaded) {

            frameBackgroundView.setColor(-1);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.shapeMasks[maskIndex]);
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
            frameBackgroundView.setBitmap(this.frameBitmap);
        }
    }

    @Override
    public void onPhotoLongPress(EditImageView view) {
        if (this.dragEnabled) {
            if (view.imageSelected) {
                view.setImageSelected(false);
                restoreLayoutState();
            }
            // Dragging is offered only when the layout has more than one slot. The view itself is
            // passed as local state, and its tag text serves as both clip label and clip item.
            if (this.layoutInfo.getItems().size() > 1) {
                view.setTag("x=" + view.getPhotoItem().x + ",y=" + view.getPhotoItem().y + ",path=" + view.getPhotoItem().imagePath);
                ClipData.Item dragItem = new ClipData.Item((CharSequence) view.getTag());
                String[] mimeTypes = new String[1];
                mimeTypes[0] = "text/plain";
                ClipData dragData = new ClipData(view.getTag().toString(), mimeTypes, dragItem);
                view.startDrag(dragData, new View.DragShadowBuilder(view), view, 0);
            }
        }
    }

    @Override
    protected void applyFlag13Unicorn(int index) {

        // The compositing here is the same as in applyFlag12Texture; only the frame array differs.
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.unicornFrames[index]);

        if (hasImageLoaded) {

            frameBackgroundView.setColor(-1);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.shapeMasks[maskIndex]);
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
            frameBackgroundView.setBitmap(this.frameBitmap);
        }
    }


    @Override
    public void onLock(EditImageView sticker) {
        this.selectedView = sticker;

        for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
            // The sticker is matched by image path, so with duplicate photos the first view
            // holding that path is chosen. photoListIndex is -1 if the path is not among
            // selectedImagePaths.
            if (((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath.equals(sticker.getPhotoItem().imagePath)) {

                lastFilterIndex = i;

                photoListIndex = EditorBaseActivity.selectedImagePaths.indexOf(sticker.getPhotoItem().imagePath);

                break;

            }
        }
        restoreLayoutState();
        CropImage.cropActive = false;
        // Selection proceeds only when the view has a bitmap and a non-empty path. All highlights
        // are cleared first so that only the chosen photo ends up selected.
        if ((this.selectedView.getImage() != null) && (this.selectedView.getPhotoItem().imagePath != null) && (this.selectedView.getPhotoItem().imagePath.length() > 0)) {
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {

                ((EditImageView) CollageLayout.stickerViews.get(i)).setImageSelected(false);
                ((EditImageView) CollageLayout.stickerViews.get(i)).invalidate();
            }
            selectPhoto(sticker.getPhotoItem().imagePath);
        }
    }


    /**
     * handle frame background
     **/
    @Override
    protected void applyFlag8Xmas(int index) {
        // The compositing here is the same as in applyFlag12Texture; only the frame array differs.
        this.frameBitmap = BitmapFactory.decodeResource(getResources(), this.xmasFrames[index]);

        if (hasImageLoaded) {

            frameBackgroundView.setColor(-1);

            Bitmap mask = drawableToBitmap(getApplicationContext(), ShapeImages.shapeMasks[maskIndex]);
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
            frameBackgroundView.setBitmap(this.frameBitmap);
        }
    }


    @Override
    protected void openImagePicker() {

        try {
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 150);
        } catch (ActivityNotFoundException e) {
            try {
                Intent fallbackIntent = new Intent("android.intent.action.PICK");
                fallbackIntent.setType("image/*");
                fallbackIntent.putExtra("output", "");
                startActivityForResult(Intent.createChooser(fallbackIntent, "Complete action using"), 150);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPhotoTapped(EditImageView sticker) {
        try {
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                if (sticker == CollageLayout.stickerViews.get(i)) {
                    if (((EditImageView) CollageLayout.stickerViews.get(i)).isImageSelected()) {

                        // editMode is 1 while no photo is selected and 2 while one is. A selected
                        // photo is deselected by tapping only when the layout panel is open and
                        // the edit and adjust panels are hidden.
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
                            if (secondaryToolbar.getVisibility() == View.VISIBLE) {
                                secondaryToolbar.setVisibility(View.INVISIBLE);

                                if (CollageLayout.quickActionMenu != null) {
                                    CollageLayout.quickActionMenu.show(sticker, 10, 10);
                                    CollageLayout.quickActionMenu.setAnimStyle(4);
                                }
                                ConstraintLayout.LayoutParams pparams = (ConstraintLayout.LayoutParams) workspaceLayout.getLayoutParams();
                                pparams.j = secondaryToolbar.getId();
                                workspaceLayout.setLayoutParams(pparams);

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
                if (!sticker.equals(currentImageView)) {

                    String uri1 = sticker.getPhotoItem().imagePath;
                    String uri2 = currentImageView.getPhotoItem().imagePath;
                    // position1 is the slot holding the first-tapped view's photo and position2
                    // the slot holding this view's photo. indexOf returns the first match, so two
                    // slots with the same path both resolve to the earlier one.
                    int position1 = EditorBaseActivity.selectedImagePaths.indexOf(currentImageView.getPhotoItem().imagePath);
                    int position2 = EditorBaseActivity.selectedImagePaths.indexOf(sticker.getPhotoItem().imagePath);

                    for (int k = 0; k < EditorBaseActivity.layoutList.size(); k++) {
                        List photoItem = ((FrameGroup) EditorBaseActivity.layoutList.get(k)).getItems();

                        for (int m = 0; m < photoItem.size(); m++) {

                            // Every layout gets the exchanged paths at the same slot indexes, so
                            // switching layouts after a swap keeps the new order.
                            if (m == position1) {
                                ((FrameItem) photoItem.get(position1)).imagePath = uri1;

                            } else if (m == position2) {
                                ((FrameItem) photoItem.get(position2)).imagePath = uri2;

                            }
                        }
                    }

                    // The two global path lists are swapped only after every layout's items are
                    // rewritten, because the loop above looks up slots by the positions taken
                    // before the swap.
                    Collections.swap(EditorBaseActivity.selectedImagePaths, position1, position2);
                    Collections.swap(EditorBaseActivity.allImagePaths, position1, position2);

                    if(!deletedIndexes.isEmpty()){
                        if (position1 > -1) {
                            // deletedIndexes is keyed by photo position, so its values are
                            // exchanged along with the two paths. The second read sees the value
                            // that was just written for position2.
                            int flow = (int) deletedIndexes.get(position1);
                            deletedIndexes.put(position2, flow);
                        }
                        if (position2 > -1) {
                            int colour = (int) deletedIndexes.get(position2);
                            deletedIndexes.put(position1, colour);

                        }
                    }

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
            // Any exception while handling a tap is only logged, and the tap is otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {


        // The position argument is used directly as a drawable resource id.
        Bitmap selectedBitmap = BitmapFactory.decodeResource(getResources(), position);
        stickerView.addSticker(new BitmapSticker(selectedBitmap));

        // The sticker toolbar is attached to whichever toolbar is visible: the single-image one
        // when there is one photo, otherwise the main or secondary one. If none of these is
        // visible, it stays as it was.
        if (EditorBaseActivity.selectedImagePaths.size() == 1) {

            if(singleImageToolbar.getVisibility() == View.VISIBLE){
                ConstraintLayout.LayoutParams Aparams = (ConstraintLayout.LayoutParams) stickerToolbar.getLayoutParams();
                Aparams.j = singleImageToolbar.getId();
                stickerToolbar.setLayoutParams(Aparams);
                stickerToolbar.setVisibility(View.VISIBLE);
            }


        } else {
            if (mainToolbar.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerToolbar.getLayoutParams();
                params.j = mainToolbar.getId();
                stickerToolbar.setLayoutParams(params);
                stickerToolbar.setVisibility(View.VISIBLE);
            } else if (secondaryToolbar.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickerToolbar.getLayoutParams();
                params.j = secondaryToolbar.getId();
                stickerToolbar.setLayoutParams(params);
                stickerToolbar.setVisibility(View.VISIBLE);
            }
        }



        stickerView.setLocked(false);

    }




}
