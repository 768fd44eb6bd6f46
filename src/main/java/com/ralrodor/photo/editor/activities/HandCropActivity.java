/*
 * Lets the user trace an outline over a photo and cuts that outline out with a feathered edge.
 * onCreate shows the bitmap from GreetingsActivity.selectedBitmap; once laid out,
 * CropLayoutListener replaces currentBitmap with a snapshot of the view, which the tracing view
 * also uses. Undo, redo, reset and done each run only when their bounce animation ends. Done masks
 * currentBitmap with the blurred path from SomeView.touchPoints, finds the box of the remaining
 * opaque pixels and crops to it in the background, writing the cut-out into the static
 * croppedResult before returning OK.
 */
package com.ralrodor.photo.editor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.handCrop.SomeView;

public class HandCropActivity extends Activity {

    enum CropAction {
        UNDO,
        REDO,
        RESET,
        DONE
    }

    /**
     * The tracing view; found in onCreate and shown only after CropLayoutListener hides the photo.
     */
    SomeView someView;

    /**
     * The working bitmap: first the selected photo, then the view snapshot from
     * CropLayoutListener, then replaced by trimTransparentEdges and cropToBounds. Being static, it
     * outlives the activity instance.
     */
    public static Bitmap currentBitmap;
    /**
     * Output of cropToBounds: the traced region masked with a 25-pixel blur and sized to the
     * opaque bounds; public and static so it can be read after this activity finishes.
     */
    public static Bitmap croppedResult;

    /**
     * Starts at 40 and is recomputed in onCreate from the screen size.
     */
    int brushRadius = 40;
    public static int screenWidth, screenHeight;

    /**
     * Four separately loaded copies of the same bounce, each with its own listener, so each
     * button's bounce triggers only its own action.
     */
    Animation undoAnimation, redoAnimation, resetAnimation, doneAnimation;

    public static ImageButton undoButton, resetButton, redoButton;

    CropAction action;

    /**
     * Shown on the UI thread while the crop runs in the background, and dismissed in
     * onPostExecute.
     */
    ProgressDialog saveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_hand_crop);

        saveDialog = new ProgressDialog(this);
        saveDialog.setMessage("Saving....");

        // The photo is read from a static field of GreetingsActivity, which has to be set before
        // this activity starts.
        Bitmap bitmapToCrop = GreetingsActivity.selectedBitmap;

        someView = (SomeView) findViewById(R.id.some_view);
        ImageView iv = (ImageView) findViewById(R.id.iv);
        // The photo is displayed first so it can be laid out and then captured at its on-screen
        // size.
        iv.setImageBitmap(bitmapToCrop);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Registered before the layout pass; it fires once the ImageView has a size and then
        // removes itself.
        iv.getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this, iv));
        undoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        redoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        resetAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        doneAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        // Holds the original photo only until the layout listener replaces it with the snapshot.
        currentBitmap = bitmapToCrop;
        // Only a request; the runtime may ignore it.
        System.gc();

        // Takes the larger of one twelfth of each dimension; a 1080 by 1920 screen gives max(90,
        // 160) = 160.
        brushRadius = Math.max(screenWidth / 12, screenHeight / 12);

        ImageButton okButton = (ImageButton) findViewById(R.id.crop_ok);
        undoButton = (ImageButton) findViewById(R.id.crop_undo);
        redoButton = (ImageButton) findViewById(R.id.crop_redo);
        resetButton = (ImageButton) findViewById(R.id.crop_reset);

        resetButton.setOnClickListener(new CropResetClickListener(this));
        undoButton.setOnClickListener(new CropUndoClickListener(this));
        redoButton.setOnClickListener(new CropRedoClickListener(this));

        // The done listener is given the button itself and bounces that button rather than the
        // clicked view.
        okButton.setOnClickListener(new CropDoneClickListener(this, okButton));

        // Each animation is bound to its action here, once; clicks only start them.
        undoAnimation.setAnimationListener(new CropUndoAnimationListener(HandCropActivity.this));
        redoAnimation.setAnimationListener(new CropRedoAnimationListener(HandCropActivity.this));
        resetAnimation.setAnimationListener(new CropResetAnimationListener(HandCropActivity.this));
        doneAnimation.setAnimationListener(new CropDoneAnimationListener(HandCropActivity.this));

        if (someView != null) {
            // Resets the tracing view before first use; skipped if the layout has no some_view.
            someView.reset();
        }

        // Undo, redo and reset start dimmed and unclickable; the done button stays enabled.
        disableButtons();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the layout snapshot held by SomeView and clears the static reference, so a later
        // instance does not find a recycled bitmap there.
        if (SomeView.sourceBitmap != null) {
            try {
                SomeView.sourceBitmap.recycle();
                SomeView.sourceBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trims to the box of every pixel that is not fully transparent, as findOpaqueBounds finds it
     * (its maxima are inclusive, so right and bottom are one past them). If nothing is opaque, or
     * only a single row or column, left and top stay 0 and right and bottom the full size.
     */
    private void trimTransparentEdges() {
        int width = currentBitmap.getWidth();
        int height = currentBitmap.getHeight();
        int top = 0, bottom = height, left = 0, right = width;

        // bounds is empty when findOpaqueBounds found no area at least two pixels in each
        // direction; the defaults then keep the full size.
        int[] bounds = findOpaqueBounds(currentBitmap);
        if (bounds.length > 0) {
            left = bounds[0];
            top = bounds[1];
            right = bounds[2] + 1;
            bottom = bounds[3] + 1;
        }

        if (right > left && bottom > top) {
            // Draws the source shifted by (-left, -top) so the opaque box lands at the origin of a
            // bitmap exactly its size.
            Bitmap resultBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            canvas.drawBitmap(currentBitmap, matrix, null);
            // copy with true yields a mutable ARGB_8888 bitmap.
            currentBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * Scans every pixel column by column and returns {minX, minY, maxX, maxY}, all inclusive, of
     * the pixels with non-zero alpha. The minima start at the width and height and the maxima at
     * 0, so with no opaque pixel minX exceeds maxX. The result is empty unless the box spans at
     * least two columns and two rows: a single opaque pixel at (5, 5) gives minX = maxX = 5 and so
     * an empty array. Each pixel costs one getPixel call.
     */
    private int[] findOpaqueBounds(Bitmap image) {
        int minX = image.getWidth();
        int minY = image.getHeight();
        int maxX = 0, maxY = 0;

        int width = image.getWidth();
        int height = image.getHeight();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixelColor = image.getPixel(x, y);
                if (Color.alpha(pixelColor) != 0) {// if the color is not totally transparent
                    if (x < minX) {
                        minX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }

        if (maxX > minX && maxY > minY) {
            return new int[]{minX, minY, maxX, maxY};
        } else {
            return new int[0]; // No opaque area to crop
        }
    }

    // Crop the touch area
    private void cropToBounds(int[] bounds) {
        // With nothing to crop the activity finishes and croppedResult is not assigned.
        if (bounds.length == 0) {
            finish();
            return;
        }

        int top = bounds[1];
        int left = bounds[0];
        // The maxima are inclusive, so the box is one pixel wider and taller than their span.
        // Bounds {10, 20, 110, 220} give a 101 x 201 bitmap taken from offset (10, 20).
        int width = bounds[2] - bounds[0] + 1;
        int height = bounds[3] - bounds[1] + 1;

        // Allocated at the box size; the path and image drawn below treat the box's corner as (0,
        // 0).
        croppedResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvasResult = new Canvas(croppedResult);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A 25-pixel normal blur feathers the path's edge, so pixels near the outline get partial
        // alpha.
        paint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();

        // Shifts the shared touch points in place into box coordinates; the list stays shifted
        // after this method returns.
        for (int i = 0; i < SomeView.touchPoints.size(); i++) {
            SomeView.touchPoints.get(i).x -= left;
            SomeView.touchPoints.get(i).y -= top;
        }

        if (SomeView.touchPoints.size() > 0) {
            for (int i = 0; i < SomeView.touchPoints.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
                } else
                    path.lineTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
            }
            path.close();
        } else {
            // With no trace, the mask is the whole box.
            path.moveTo(0, 0);
            path.lineTo(canvasResult.getWidth(), 0);
            path.lineTo(canvasResult.getWidth(), canvasResult.getHeight());
            path.lineTo(0, canvasResult.getHeight());
            path.close();
        }

        // The blurred path becomes the destination alpha that the next draw is clipped against.
        canvasResult.drawPath(path, paint);

        // SRC_IN keeps the image only where the path was painted, scaling its alpha by the mask's,
        // so pixels outside the outline end up transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawing at (-left, -top) puts the box's corner of the image at the result's origin.
        canvasResult.drawBitmap(currentBitmap, -left, -top, paint);

        try {
            // Also crops currentBitmap itself, unmasked, to the same box.
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(temp);
            canvasTemp.drawBitmap(currentBitmap, -left, -top, null);
            currentBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError o) {
            // If memory runs out here only the trace is printed and currentBitmap stays uncropped;
            // croppedResult is already complete by this point.
            o.printStackTrace();
        }
    }

    // Trims the edges from the image when nothing was drawn,
    // then masks it with the blurred touch path
    protected Bitmap createBlurMask(int blurRadius) {

        // Without a trace the mask is the full image, so transparent margins are trimmed first to
        // give a tighter box.
        if (SomeView.touchPoints.size() == 0) {
            trimTransparentEdges();
        }

        // A blank texture the size of currentBitmap, into which the masked image is drawn.
        Bitmap texture = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
        Canvas canvasResult = new Canvas(texture);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The blur spreads the mask outward as well as in, so the opaque area found afterwards
        // includes the feathered fringe around the path.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        // Touch points are still in currentBitmap coordinates here; cropToBounds shifts them only
        // later.
        if (SomeView.touchPoints.size() > 0) {
            for (int i = 0; i < SomeView.touchPoints.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
                } else
                    path.lineTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
            }
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvasResult.getWidth(), 0);
            path.lineTo(canvasResult.getWidth(), canvasResult.getHeight());
            path.lineTo(0, canvasResult.getHeight());
            path.close();
        }

        canvasResult.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN leaves only the image pixels under the blurred path; everything else stays fully
        // transparent for findOpaqueBounds.
        canvasResult.drawBitmap(currentBitmap, 0, 0, paint);


        return texture;
    }

    /**
     * Dims undo, redo and reset to 20% opacity and makes them unclickable.
     */
    private void disableButtons() {
        undoButton.setAlpha(0.2f);
        undoButton.setClickable(false);

        redoButton.setAlpha(0.2f);
        redoButton.setClickable(false);

        resetButton.setAlpha(0.2f);
        resetButton.setClickable(false);
    }

    /**
     * Once the photo is laid out, takes it as drawn, at the view's size, for the bitmap to crop
     * (the tracing view's sourceBitmap, freed in onDestroy), so the traced points and its pixels
     * line up; then the tracing view shows in its place.
     */
    static class CropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final HandCropActivity activity;
        private final ImageView imageView;

        CropLayoutListener(HandCropActivity activity, ImageView imageView) {
            this.activity = activity;
            this.imageView = imageView;
        }

        @Override
        public void onGlobalLayout() {
            // Sized from the laid-out view; drawing the view into it renders the photo exactly as
            // scaled on screen.
            Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            imageView.draw(new Canvas(bitmap));
            // Both static fields now point to the same bitmap object.
            currentBitmap = SomeView.sourceBitmap = bitmap;
            // Removed so later layout passes do not take a new snapshot and replace currentBitmap.
            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            imageView.setVisibility(View.GONE);
            activity.someView.setVisibility(View.VISIBLE);
        }
    }

    /** Each button bounces; its action runs when the bounce ends. */
    static class CropUndoClickListener implements View.OnClickListener {
        private final HandCropActivity activity;

        CropUndoClickListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.undoAnimation);
        }
    }

    static class CropRedoClickListener implements View.OnClickListener {
        private final HandCropActivity activity;

        CropRedoClickListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.redoAnimation);
        }
    }

    static class CropResetClickListener implements View.OnClickListener {
        private final HandCropActivity activity;

        CropResetClickListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.resetAnimation);
        }
    }

    static class CropDoneClickListener implements View.OnClickListener {
        private final HandCropActivity activity;
        private final ImageButton button;

        CropDoneClickListener(HandCropActivity activity, ImageButton button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // Starts the bounce on the stored done button; onCreate wires it as the listener of
            // that same button.
            button.startAnimation(activity.doneAnimation);
        }
    }

    static class CropUndoAnimationListener extends CropAnimationListener {
        CropUndoAnimationListener(HandCropActivity activity) {
            super(activity);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.someView.undo();
        }
    }

    static class CropRedoAnimationListener extends CropAnimationListener {
        CropRedoAnimationListener(HandCropActivity activity) {
            super(activity);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.someView.redo();
        }
    }

    static class CropResetAnimationListener extends CropAnimationListener {
        CropResetAnimationListener(HandCropActivity activity) {
            super(activity);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.someView.reset();
        }
    }

    /**
     * Crops to the traced outline with a feathered edge, off the main thread under the saving
     * dialog, into croppedResult, and returns OK.
     */
    static class CropDoneAnimationListener extends CropAnimationListener {
        CropDoneAnimationListener(HandCropActivity activity) {
            super(activity);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Shown on the UI thread before the background work starts.
            activity.saveDialog.show();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Three steps in order: mask currentBitmap with a 100-pixel blur of the traced
                    // path, find the opaque box of that mask, then crop to it with a 25-pixel
                    // feather. The masked texture from the first step is used only for its bounds.
                    activity.cropToBounds(activity.findOpaqueBounds(activity.createBlurMask(100)));
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    activity.saveDialog.dismiss();
                    // RESULT_OK is set whether or not cropToBounds made a crop.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }.execute();
        }
    }

    /**
     * Base for the four action listeners: holds the activity and supplies empty start and repeat
     * callbacks, so each subclass implements only onAnimationEnd.
     */
    abstract static class CropAnimationListener implements Animation.AnimationListener {
        final HandCropActivity activity;

        CropAnimationListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
