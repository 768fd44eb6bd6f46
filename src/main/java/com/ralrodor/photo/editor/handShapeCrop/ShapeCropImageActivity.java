/*
 * Crops a photo file to a chosen shape. onCreate reads the path from the intent and decodes it to
 * about 1.2 million pixels into a MyView that the user can move, scale and rotate. After layout it
 * sizes a square canvas to the smaller side and draws the first shape's mask on the preview. The
 * shape adapter calls onShapeSelected, which stores the position and redraws the mask. On done,
 * single-image mode just returns the position; otherwise, after the button's animation,
 * saveCroppedImage cuts the photo with the shape, writes a PNG and returns its path, reading the
 * bitmaps that applyShape built.
 */
package com.ralrodor.photo.editor.handShapeCrop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.handShapeCrop.customviews.MyView;

import app.res.AnimIds;
import app.res.StorageUtils;
import app.res.StringIds;
import app.res.ViewIds;
import shapes.ShapeImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ShapeCropImageActivity extends androidx.appcompat.app.AppCompatActivity implements ShapeCropAdapter.OnShapeSelectedListener {

    private MyView cropView;
    private ImageView previewImage;
    private ArrayList shapes = new ArrayList();
    /**
     * Side of the square canvas in pixels, the smaller of the layout's height and width; zero
     * until the first layout pass.
     */
    private int canvasSize;
    /**
     * Adapter position last reported by onShapeSelected; stays 0 until the first callback,
     * matching the shape drawn by applyShape(0).
     */
    private int selectedPosition;
    /**
     * Both bitmaps are set by applyShape and read by saveCroppedImage, which also takes its output
     * size from maskBitmap, so applyShape must have run before a save.
     */
    private Bitmap shapeBitmap;
    private Bitmap maskBitmap;
    private String imagePath;
    private RelativeLayout canvasLayout;
    /**
     * The downsampled photo that saveCroppedImage redraws with the crop view's matrix.
     */
    private Bitmap sourceBitmap;
    private int layoutHeight;
    private int layoutWidth;
    private Animation clickAnimation;
    private SeekBar seekBar;
    private ImageButton doneButton;
    private ProgressDialog progressDialog;
    private Boolean isSingleImage;

    /**
     * Reads the stream twice, once for the dimensions and once for the pixels, and returns a
     * bitmap of about 1.2 million pixels or fewer, or null on IOException.
     */
    private Bitmap loadScaledBitmap(Uri imageUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);

            // decode bounds only
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) inputStream.close();

            // calculate sample size
            int sampleSize = 1;
            // sampleSize grows until width*height/sampleSize² is at most 1.2 million; a 4000x3000
            // image gives 3,000,000 at 2, about 1,333,333 at 3 and 750,000 at 4, so the loop stops
            // at 4.
            double pixels = options.outWidth * options.outHeight * (1.0f / Math.pow(sampleSize, 2));
            while (pixels > 2 * 600 * 1000) {
                sampleSize++;
                pixels = options.outWidth * options.outHeight * (1.0f / Math.pow(sampleSize, 2));
            }

            // reopen the stream for the actual decode
            inputStream = getContentResolver().openInputStream(imageUri);

            Bitmap bitmap;
            if (sampleSize > 1) {
                // Stepping back one size decodes a bitmap that is still above the limit by the
                // loop's count, so the resize below shrinks rather than enlarges; in the example
                // this uses 3 instead of 4.
                sampleSize--;
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = sampleSize;
                Bitmap tempBitmap = BitmapFactory.decodeStream(inputStream, null, sampleOptions);
                int height = tempBitmap.getHeight();
                int width = tempBitmap.getWidth();
                // Solves width*height = 1.2 million at the decoded aspect ratio: y = sqrt(1.2e6 /
                // (width/height)) and x = y*width/height, so a 4:3 image ends near 1264x948
                // whatever its decoded size.
                double y = Math.sqrt(1.2E6 / ((double) width / height));
                double x = (y / height) * width;
                bitmap = Bitmap.createScaledBitmap(tempBitmap, (int) x, (int) y, true);
                tempBitmap.recycle();
                System.gc();
            } else {
                // Images already within the limit are decoded at full size.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

            if (inputStream != null) inputStream.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(StringIds.shapeCropActivity);
        // Adapter positions index ShapeImages.masks directly in applyShape, so this list
        // must hold the same ids in the same order.
        Collections.addAll(shapes, ShapeImages.masks);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Plese wait...");
        Intent selectedShapeIntent = getIntent();
        // A missing "singleImage" extra reads as false, which sends the done button down the save
        // path.
        isSingleImage = selectedShapeIntent.getExtras().getBoolean("singleImage");
        previewImage = findViewById(ViewIds.previewImage);
        doneButton = findViewById(ViewIds.doneButton);
        RecyclerView shapesList = findViewById(ViewIds.shapesList);
        cropView = findViewById(ViewIds.cropView);
        seekBar = findViewById(ViewIds.seekBar);

        shapesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapesList.setAdapter(new ShapeCropAdapter(this, shapes));

        // Plays on the done button in the saving mode, and saving starts only when it ends.
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.clickAnimation);
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                saveCroppedImage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        canvasLayout = findViewById(ViewIds.canvasLayout);
        ViewTreeObserver viewTreeObserver = canvasLayout.getViewTreeObserver();
        // Width and height are zero until layout, so the canvas size and the first mask wait for
        // this callback, which removes itself so it runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutHeight = canvasLayout.getHeight();
                layoutWidth = canvasLayout.getWidth(); // Width
                canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a 1080x1500 layout gives a 1080x1080 canvas centred in its parent.
                canvasSize = Math.min(layoutHeight, layoutWidth);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasLayout.setLayoutParams(layoutParams);
                canvasLayout.invalidate();
                // Draws the first shape to match the adapter's initial highlight; this must follow
                // the sizing above because createBitmap in applyShape needs canvasSize above zero.
                applyShape(0);
            }
        });

        imagePath = selectedShapeIntent.getExtras().getString("imagePathforshape");
        // Without a path there is nothing to crop, so the activity closes before loading anything.
        if (imagePath == null) {
            finish();
            return;
        }
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Bitmap imageBitmap = loadScaledBitmap(imageUri);
        sourceBitmap = imageBitmap;
        cropView.setImageBitmap(imageBitmap);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In single-image mode only the adapter position is returned, under the key
                // "selectedPostion", and nothing is written to storage.
                if (isSingleImage) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selectedPostion", selectedPosition);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    doneButton.startAnimation(clickAnimation);
                }
            }
        });
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap, so the drawable
     * needs a positive intrinsic width and height.
     */
    private static Bitmap drawableToBitmap(Context context, int drawRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawRes);
        Bitmap bit = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bit;
    }


    /**
     * Builds the preview mask as a canvasSize square: the canvas is filled white, then the shape
     * is drawn stretched to the square with DST_IN, which keeps the white only where the shape is
     * opaque, weighted by the shape's alpha.
     */
    public void applyShape(int position) {
        shapeBitmap = drawableToBitmap(this, ShapeImages.masks[position]);
        maskBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(shapeBitmap, null, rect, paint);
        previewImage.setImageBitmap(maskBitmap);
        previewImage.invalidate();
    }

    /**
     * Produces a canvasSize square PNG of the photo as the user placed it, and returns its path to
     * the caller.
     */
    public void saveCroppedImage() {
        try {
            Canvas sourceCanvas = new Canvas();
            Bitmap output = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            sourceCanvas.setBitmap(output);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The crop view's image matrix places the photo at the same offset, scale and rotation
            // as on screen, measured in that view's coordinates.
            sourceCanvas.drawBitmap(sourceBitmap, cropView.getImageMatrix(), paint);
            // DST_OUT erases the photo wherever the shape bitmap is opaque and keeps it where the
            // shape is transparent; partial alpha leaves partial opacity.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            sourceCanvas.drawBitmap(shapeBitmap, null, new Rect(0, 0, output.getWidth(), output.getHeight()), paint);
            paint.setXfermode(null);


            // The leading dot in ".shape" hides the folder on the file system; mkdirs leaves an
            // existing folder as it is.
            File shapeFolder = new File(StorageUtils.getStoragePath(getApplicationContext())+"/Photos Collage/.shape");

            shapeFolder.mkdirs();

            // The file name is fixed, so every save replaces the previous result.
            File handcropfile = new File(shapeFolder, "handcrop.png");
            if (handcropfile.exists()) {
                handcropfile.delete();
                handcropfile.createNewFile();
            }

            // A failed write goes on to the catch below, so no result points at a partial file.
            try (FileOutputStream handcropfos = new FileOutputStream(handcropfile)) {
                if (!output.compress(Bitmap.CompressFormat.PNG, 100, handcropfos))
                    throw new IOException("Could not write " + handcropfile);
                handcropfos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            // The caller receives the absolute file path under "selectedshapeImagepath".
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selectedshapeImagepath", handcropfile.getAbsolutePath());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();


        } catch (Exception e) {

            // Any exception while saving shows this message and leaves the activity open.
            Toast.makeText(this, "Large Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShapeSelected(int position) {
        // Called by the adapter when its click animation ends; the position indexes
        // ShapeImages.masks in applyShape.
        selectedPosition = position;
        applyShape(position);
    }
}
