package com.ralrodor.photo.editor.activities;

import app.picker.GalleryFragmentFour;
import app.picker.GalleryFragmentFive;
import app.picker.GalleryFragmentSix;
import app.picker.SecondGridFragment;
import app.picker.FourthGridFragment;
import picker.OnItemClickListener;
import app.picker.ThirdGridFragment;
import app.picker.GalleryFragment;
import app.picker.GalleryFragmentTwo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import app.res.StyleIds;
import app.filter.adapters.OptionAdapter;
import filters.FilterFactory;
import overlay.OverlayTextView;
import views.EditImageView;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;

import app.image.CollageLayout;
import app.image.PathUtils;
import app.image.FrameGroup;
import app.image.FrameItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener, EditImageView.OnShapeSelectedListener,
        ShapeCropAdapter.OnShapeSelectedListener, OverlayTextView.OnOverlayListener, EditTextBackEvent.OnBackListener, EditImageView.OnImageActionListener,
        OnItemClickListener, OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener, OptionAdapter.BackgroundSelectListener {
    FrameGroup layoutInfo;
    Bitmap originalBitmap;
    Bitmap previewBitmap;
    public static HashMap deletedIndexes = new HashMap();
    public static HashMap resourceMap = new HashMap();
    private boolean hasSelection = false;
    private boolean isCropMode = false;
    private int photoListIndex;
    private String filterDirPath;
    private String cropDirPath;
    private ArrayList selectedFileNames;
    private EditImageView selectedView;
    public Bitmap resultBitmap;
    private Drawable placeholderDrawable;
    private ArrayList selectedPaths = new ArrayList();
    FourthGridFragment fourthGridFragment;
    ThirdGridFragment thirdGridFragment;
    SecondGridFragment secondGridFragment;
    GalleryFragment galleryFragment;
    GalleryFragmentTwo shapeProvider;
    GalleryFragmentFour galleryFragmentFour;
    GalleryFragmentFive memoryInfo;
    GalleryFragmentSix imageLoader;
    private EditImageView currentImageView;
    private EditText textInput;
    private int fontIndex = -1;
    /**
     * Opaque black, 0xFF000000.
     */
    private int shadowColor = -16777216;
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    private Bitmap frameBitmap;

    private h6.a_2 subscription = new h6.a_2();
    private int canvasWidth;
    private boolean hasImageSelection;
    private q5.b_2 blendHelper;

    private static e6.b_2 createLoadTask() {
        return e6.b_2.c("LoadTask");
    }

    /**
     * Runs the filter from FilterFactory.createFilter(i + 1) over the bitmap. Callers pass level -
     * 1, so blur level 1 becomes createFilter(1). Returns null if any step throws.
     */
    private Bitmap applyBlur(int i, Bitmap bitmap) {
        Bitmap bitmap2 = null;
        try {
            q5.a_2 pixelBuffer = new q5.a_2(bitmap.getWidth(), bitmap.getHeight());
            pixelBuffer.e(this.blendHelper);
            this.blendHelper.a(FilterFactory.createFilter(i + 1));
            this.blendHelper.c(bitmap);
            pixelBuffer.a();
            bitmap2 = pixelBuffer.b();
            pixelBuffer.d();
            this.blendHelper.b();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap2;
    }

    /**
     * Rebuilds the selected view's bitmap at the given blur level; level 0 means no filter. A null
     * path takes the bitmap from selectedPaths, indexed by the view id. Otherwise it decodes the
     * given file. Returns TRUE on both the normal path and the OutOfMemoryError path.
     */
    private Boolean saveSelectedPhoto(final int i, String str) {
        try {
            int photoIndex = selectedView.getId();
            Bitmap tmp;
            if (str == null) {
                // Decodes every image once and keeps them cached for later calls. The list index
                // matches the view id.
                if (selectedPaths.isEmpty()) {
                    for (int i2 = 0; i2 < EditorBaseActivity.allImagePaths.size(); i2++) {
                        selectedPaths.add(PathUtils.decodeBitmap((String) EditorBaseActivity.allImagePaths.get(i2)));
                    }
                }
                tmp = (Bitmap) selectedPaths.get(photoIndex);
                originalBitmap = tmp.copy(tmp.getConfig(), true);
            } else {
                tmp = BitmapFactory.decodeFile(str);
                originalBitmap = tmp.copy(tmp.getConfig(), true);
            }
            if (i > 0) {
                originalBitmap = applyBlur(i - 1, originalBitmap);
            }
            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            setBitmapAt(photoIndex, previewBitmap);
            // Records the blur level applied to this view id.
            deletedIndexes.put(selectedView.getId(), i);
            // Remove and insert at the same index keep the list aligned with view positions.
            EditorBaseActivity.selectedImagePaths.remove(photoIndex);
            String photoPath = ((EditImageView) CollageLayout.stickerViews.get(photoIndex)).getPhotoItem().imagePath;
            EditorBaseActivity.selectedImagePaths.add(photoIndex, ((EditImageView) CollageLayout.stickerViews.get(photoIndex)).getPhotoItem().imagePath);
            runOnUiThread(() -> refreshPhotoItem(photoIndex));
            for (int k = 0; k < EditorBaseActivity.layoutList.size(); k++) {
                List items = ((FrameGroup) EditorBaseActivity.layoutList.get(k)).getItems();
                for (int i2 = 0; i2 < items.size(); i2++) {
                    // Only the item at the same position in every layout gets the new path.
                    if (i2 == photoIndex) {
                        ((FrameItem) items.get(i2)).imagePath = photoPath;
                    }
                }
            }
            if (selectedFileNames == null) {
                selectedFileNames = new ArrayList();
            } else {
                selectedFileNames.clear();
            }
            for (int i2 = 0; i2 < EditorBaseActivity.selectedImagePaths.size(); i2++) {
                // Keeps the file name after the last '/' so it can be matched against names in the
                // cache folder.
                selectedFileNames.add(((String) EditorBaseActivity.selectedImagePaths.get(i2)).substring(((String) EditorBaseActivity.selectedImagePaths.get(i2)).lastIndexOf(47) + 1));
            }
            File file = new File(filterDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Delete cached images that no selected photo refers to any more
            String[] list = file.list((dir, name) -> filterPngFilesForSelection(dir, name));
            if (list != null && list.length > 0) {
                int length = list.length;
                boolean equalFlag = false;
                for (int i2 = 0; i2 < length; i2++) {
                    String name = list[i2];
                    // equalFlag is reset after each match, so every file is judged on its own
                    // name. Only PNG files not named by a selected photo get deleted.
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

    private static boolean filterPngFilesForSelection(File file2, String name) {
        return name.endsWith(".png");
    }

    /**
     * Reloads every photo and applies one blur level to all of them. A replacement recorded in
     * resourceMap for an original path is decoded instead of the original. Any exception is
     * printed and TRUE is still returned.
     */
    private Boolean saveFramePhotos(int blurLevel) {
        try {
            selectedPaths.clear();
            for (int i = 0; i < EditorBaseActivity.allImagePaths.size(); i++) {
                String allImagesPathName = (String) EditorBaseActivity.allImagePaths.get(i);
                if (resourceMap.get(allImagesPathName) != null) {
                    selectedPaths.add(BitmapFactory.decodeFile((String) resourceMap.get(allImagesPathName)));
                } else {
                    selectedPaths.add(PathUtils.decodeBitmap(allImagesPathName));
                }
            }
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                originalBitmap = ((Bitmap) selectedPaths.get(i)).copy(((Bitmap) selectedPaths.get(i)).getConfig(), true);
                if (blurLevel > 0) {
                    originalBitmap = applyBlur(blurLevel - 1, originalBitmap);
                }
                previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                setBitmapAt(i, previewBitmap);
                // Appends to selectedImagePaths without clearing it first.
                EditorBaseActivity.selectedImagePaths.add(((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath);
                deletedIndexes.put(i, blurLevel);
            }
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
                selectedFileNames.add(((String) EditorBaseActivity.selectedImagePaths.get(i)).substring(((String) EditorBaseActivity.selectedImagePaths.get(i)).lastIndexOf(47) + 1));
            }
            File file = new File(filterDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Delete cached images that no selected photo refers to any more
            String[] list = file.list((dir, name) -> filterPngFiles(dir, name));
            if (list != null && list.length > 0) {
                int length = list.length;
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
        return Boolean.TRUE;
    }

    private static boolean filterPngFiles(File file4, String name) {
        return name.endsWith(".png");
    }

    private static boolean acceptPngFile(File file5, String name) {
        return name.endsWith(".png");
    }

    /**
     * Applies the blur level to a copy of the given bitmap and writes it as JPEG at quality 90 to
     * str. Every sticker that shared the selected view's old path is then pointed to the new file.
     */
    private Boolean saveFilteredPhoto(int i, Bitmap bitmap, String str) {
        try {
            originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (i > 0) {
                originalBitmap = applyBlur(i - 1, originalBitmap);
            }
            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            File file = new File(str);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                this.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (str != null) {
                EditorBaseActivity.selectedImagePaths.remove(photoListIndex);
                // Matching is done on the old path, so all views showing the same image are
                // updated together.
                for (int i2 = 0; i2 < CollageLayout.stickerViews.size(); i2++) {
                    if (((EditImageView) CollageLayout.stickerViews.get(i2)).getPhotoItem().imagePath.equals(selectedView.getPhotoItem().imagePath)) {
                        ((EditImageView) CollageLayout.stickerViews.get(i2)).getPhotoItem().imagePath = str;
                        selectedView.getPhotoItem().imagePath = str;
                    }
                }
                if (selectedView != null) {
                    runOnUiThread(() -> updateSelectedPath(str));
                    EditorBaseActivity.selectedImagePaths.add(photoListIndex, selectedView.getPhotoItem().imagePath);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return Boolean.TRUE;
    }


    /**
     * Runs applyFrameFile in the background with the blur level and path. The loading dialog is
     * shown at subscription time, only if it is not already showing.
     */
    private void applyFilterAsync(int i, String str) {
        subscription.b((h6.b_2) createLoadTask().d(path ->
            applyFrameFile(FrameDetailActivity.this, i, str, (String) path)).h(u6.a_2.a()).e(g6.a_2.a()).i(new s6.a_2() {
            @Override
            protected void e() {
                super.e();
                if (!(FrameDetailActivity.this.loadingDialog == null || FrameDetailActivity.this.loadingDialog.isShowing())) {
                    FrameDetailActivity.this.loadingDialog.show();
                }
            }

            public void handleResult(Boolean bool) {
                try {
                    // A single photo in preview mode is also shown in the full-size preview image.
                    if (CollageLayout.stickerViews.size() == 1 && FrameDetailActivity.this.titleView.getText().toString().equals(FrameDetailActivity.this.getString(StyleIds.previewModeTitle))) {
                        FrameDetailActivity.this.previewImageView.setImageBitmap(FrameDetailActivity.this.selectedView.sourceBitmap);
                    }
                    FrameDetailActivity.this.canvasLayout.invalidate();
                    if (!(FrameDetailActivity.this.loadingDialog == null || !FrameDetailActivity.this.loadingDialog.isShowing())) {
                        FrameDetailActivity.this.loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void d(Object obj) {
                handleResult((Boolean) obj);
            }
        }));
    }

    /**
     * Replaces the selected photo with the file at str. The replacement is recorded in resourceMap
     * under the original path, so saveFramePhotos loads it later.
     */
    protected void replacePhoto(String str) {
        if (str != null) {
            EditorBaseActivity.selectedImagePaths.remove(photoListIndex);
            resourceMap.put((String) EditorBaseActivity.allImagePaths.get(photoListIndex), str);
            for (int i = 0; i < CollageLayout.stickerViews.size(); i++) {
                if (((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath.equals(selectedView.getPhotoItem().imagePath)) {
                    ((EditImageView) CollageLayout.stickerViews.get(i)).getPhotoItem().imagePath = str;
                    selectedView.getPhotoItem().imagePath = str;
                }
            }
            if (selectedView != null) {
                selectedView.loadImage(str, true);
                EditorBaseActivity.selectedImagePaths.add(photoListIndex, selectedView.getPhotoItem().imagePath);
            }
            // Single-photo layouts size the frame container to the photo. The container is first
            // set to MATCH_PARENT, centred. It is then resized in two steps, 100 ms apart, so the
            // measured sizes are current.
            if (CollageLayout.stickerViews.size() == 1) {
                if (titleView.getText().toString().equals(getString(StyleIds.layoutModeTitle))) {
                    ((EditImageView) CollageLayout.stickerViews.get(0)).setVisibility(4);
                }
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams2.addRule(13);
                frameContainer.setLayoutParams(layoutParams2);
                new Handler().postDelayed(new Runnable() {
                    // Second step: copies the preview's measured size into the container and the
                    // frame size fields. In layout mode it then reapplies the layout.
                    private void applyMeasuredSize() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
                        layoutParams.width = previewImageView.getMeasuredWidth();
                        int measuredHeight = previewImageView.getMeasuredHeight();
                        layoutParams.height = measuredHeight;
                        frameWidth = layoutParams.width;
                        frameHeight = measuredHeight;
                        frameContainer.setLayoutParams(layoutParams);
                        if (titleView.getText().toString().equals(getString(StyleIds.layoutModeTitle))) {
                            ((EditImageView) CollageLayout.stickerViews.get(0)).setVisibility(0);
                            layoutApplied = true;
                            applyLayout(layoutInfo);
                        }
                    }

                    @Override
                    public void run() {
                        previewImageView.setImageBitmap(selectedView.sourceBitmap);
                        Bitmap z = selectedView.sourceBitmap;
                        // Fits the container to the photo's aspect ratio. For example, a 3000x4000
                        // photo has ratio 0.75. With a container 800 wide and 1200 high, the width
                        // would be 900. That exceeds 800, so width becomes 800 and height 1066.
                        float width = ((float) z.getWidth()) / z.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
                        int measuredHeight = frameContainer.getMeasuredHeight();
                        int i = (int) (measuredHeight * width);
                        if (i >= frameContainer.getMeasuredWidth()) {
                            i = frameContainer.getMeasuredWidth();
                            measuredHeight = (int) (i / width);
                        }
                        layoutParams.width = i;
                        layoutParams.height = measuredHeight;
                        layoutParams.addRule(13, -1);
                        // Portrait photos get a 40-pixel margin on every side.
                        if (z.getHeight() > z.getWidth()) {
                            layoutParams.setMargins(40, 40, 40, 40);
                        }
                        frameContainer.setLayoutParams(layoutParams);
                        new Handler().postDelayed(() -> applyMeasuredSize(), 100L);
                    }
                }, 100L);
            }
        }
    }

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
     * Scales by the given factor, then applies a stack blur of the given radius to the RGB
     * channels only. With radius below 1 the unscaled input bitmap is returned, not the scaled
     * copy. Any exception is printed and the scaled copy is returned as it stands at that point.
     */
    public Bitmap scaleAndBlur(Bitmap bitmap, float scale, int radius) {
        Bitmap bitmap2 = null;
        try {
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
            // Window width of the blur. For radius 2 the window is 5 pixels with weights
            // 1,2,3,2,1, which add up to 9.
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            // Sized to the larger dimension because the same array serves both passes. The
            // horizontal pass fills it with clamped x indices on the first row. The vertical pass
            // fills it with clamped row offsets on the first column.
            int[] minIndices = new int[Math.max(width, height)];
            // Lookup table that turns a weighted channel sum into an average without dividing per
            // pixel. For radius 2: halfDiv 3, divSum 9, tableSize 2304. The largest possible sum
            // is 255*9 = 2295, so every index stays inside the table.
            int halfDiv = div + 1 >> 1;
            int divSum = halfDiv * halfDiv;
            int tableSize = divSum * 256;
            int[] divTable = new int[tableSize];
            for (int value = 0; value < tableSize; value++) {
                divTable[value] = value / divSum;
            }
            // Ring buffer of the div most recent RGB samples. Its entries are overwritten as the
            // window slides.
            int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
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
                for (int i = -radius; i <= radius; i++) {
                    // Clamps the window to the row edges, so the first and last pixels are
                    // repeated instead of reading outside the row.
                    int pixel = pixels[yIndex + Math.min(widthMax, Math.max(i, 0))];
                    int[] stackEntry = stack[i + radius];
                    stackEntry[0] = (pixel & 0xff0000) >> 16;
                    stackEntry[1] = (pixel & 0xff00) >> 8;
                    stackEntry[2] = pixel & 0xff;
                    // The centre sample weighs radius+1 and the weight drops by one per step
                    // outward. Samples left of and at the centre start in the out sums. Samples to
                    // the right start in the in sums.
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
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    reds[yIndex] = divTable[redSum];
                    greens[yIndex] = divTable[greenSum];
                    blues[yIndex] = divTable[blueSum];
                    int nextRedSum = redSum - redOutSum;
                    int nextGreenSum = greenSum - greenOutSum;
                    int nextBlueSum = blueSum - blueOutSum;
                    // Oldest sample in the ring. It leaves the out sum before the new right-edge
                    // sample is read into the same slot.
                    int[] stackEntry = stack[(stackPointer - radius + div) % div];
                    int nextRedOut = redOutSum - stackEntry[0];
                    int nextGreenOut = greenOutSum - stackEntry[1];
                    int nextBlueOut = blueOutSum - stackEntry[2];
                    if (y == 0) {
                        // Computed only while y is 0 and reused for every later row, since the
                        // clamped right edge depends only on x.
                        minIndices[x] = Math.min(x + radius + 1, widthMax);
                    }
                    // rowStart, not yIndex, is used here because yIndex has already advanced
                    // within the row.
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
            for (int x = 0; x < width; x++) {
                int i = -radius;
                int blueSum = 0;
                int redOutSum = 0;
                int redInSum = 0;
                int greenOutSum = 0;
                int greenInSum = 0;
                int blueOutSum = 0;
                int blueInSum = 0;
                // Starts radius rows above the image. Math.max(0, rowOffset) repeats the top row
                // for the negative offsets.
                int rowOffset = i * width;
                int redSum = 0;
                int greenSum = 0;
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
                    // Stops advancing at the last row, so a radius larger than the height keeps
                    // repeating the bottom row.
                    if (i < heightMax) {
                        rowOffset += width;
                    }
                }
                int stackPointer = radius;
                int pixelIndex = x;
                for (int y = 0; y < height; y++) {
                    // Keeps the original alpha byte and replaces only the three colour bytes.
                    pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    int nextRedSum = redSum - redOutSum;
                    int nextGreenSum = greenSum - greenOutSum;
                    int nextBlueSum = blueSum - blueOutSum;
                    int[] stackEntry = stack[(stackPointer - radius + div) % div];
                    int nextRedOut = redOutSum - stackEntry[0];
                    int nextGreenOut = greenOutSum - stackEntry[1];
                    int nextBlueOut = blueOutSum - stackEntry[2];
                    if (x == 0) {
                        // Stored pre-multiplied by width, so index is a direct offset into the
                        // channel arrays.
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
            // Writes the result into the scaled copy. The input bitmap is left unchanged.
            bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap2;
    }


    @Override
    public void onSwapRequested(EditImageView editImageView) {
        Toast.makeText(this, "Select Photo to swap ", Toast.LENGTH_SHORT).show();
        // The current selection is cleared before entering swap mode, so the next tap picks the
        // swap target.
        if (editImageView.imageSelected) {
            editImageView.setImageSelected(false);
            clearSelection();
        }
        isCropMode = true;
        currentImageView = editImageView;
    }

    @Override
    public void onTextColorSelected(int i) {
        // fontIndex holds the resolved colour value, not a position. It is used as the text
        // colour.
        fontIndex = ContextCompat.getColor(getApplicationContext(), colorResIds[i]);
        textInput.setTextColor(fontIndex);
    }

    @Override
    public void onShadowColorSelected(int index) {
        int color = ContextCompat.getColor(getApplicationContext(), colorResIds[index]);
        shadowColor = color;
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
    }

    @Override
    public void onImageSelected(EditImageView editImageView) {
        selectedView = editImageView;
        // Flips the image vertically about the view centre.
        editImageView.getImageMatrix().postScale(1.0f, -1.0f, selectedView.getWidth() / 2, selectedView.getHeight() / 2);
        editImageView.setMatrix(editImageView.getImageMatrix());
        editImageView.invalidate();
        float[] array = new float[9];
        editImageView.getImageMatrix().getValues(array);
        // Reads the rotation back from the matrix after the flip; 57.2957... converts radians to
        // degrees.
        editImageView.setAngleOfRotation(Math.round(Math.atan2(array[1], array[0]) * 57.29577951308232d));
    }

    /**
     * Returns false so the touch is not consumed and still reaches the touched view.
     */
    private boolean hideMenuOnTouch(View view, MotionEvent motionEvent) {
        if (optionsMenu.getVisibility() == View.VISIBLE) {
            optionsMenu.setVisibility(View.GONE);
        }
        return false;
    }
}
