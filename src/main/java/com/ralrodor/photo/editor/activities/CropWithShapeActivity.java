/*
 * A horizontal list of shape thumbnails selects which shape resource loadShape decodes into the
 * template view, which is centred on screen and handed to an ImageTouchListener for dragging. The
 * Done button plays a bounce animation whose end starts SaveShapeTask. cutToShape masks the
 * captured photo view with the shape at the template view's current matrix, and the result,
 * stretched to screen size, goes into sharedBitmap before the activity finishes. The photo comes
 * from GreetingsActivity.photoBitmap, and the result travels back only through that static field,
 * because setResult is called without an Intent.
 */
package com.ralrodor.photo.editor.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.listeners.ImageTouchListener;

/**
 * Shows the picked photo with a movable shape template over it. Done captures the photo view, cut
 * to the shape where the template stands, into sharedBitmap and closes with RESULT_OK.
 */
public class CropWithShapeActivity extends AppCompatActivity {

    ImageView photoView;
    ImageView faceTemplateView;

    Bitmap overlayBitmap;
    /** The shape that loadShape decoded last. */
    Bitmap shapeBitmap = null;
    int pendingIndex;
    ImageButton doneButton;

    private Matrix imageMatrix = new Matrix();
    private ImageTouchListener touchListener;

    /**
     * Holds the most recent output of cutToShape; each call replaces it with a new bitmap.
     */
    Bitmap maskBitmap;
    private int screenWidth;
    private int screenHeight;

    /**
     * Result for the calling screen, assigned on the main thread before onPostExecute finishes the
     * activity.
     */
    public static Bitmap sharedBitmap;

    Animation bounceAnimation;


    private ProgressDialog progressDialog;

    /**
     * index must be valid for FrameIds.shapeResources; the adapter passes the tapped thumbnail
     * position, so the thumbnail and resource arrays are expected to share one order.
     */
    public void loadShape(int index) {
        shapeBitmap = BitmapFactory.decodeResource(getResources(), FrameIds.shapeResources[index]);

        // Center the shape on the screen
        imageMatrix.setScale(0.8f, 0.8f);
        // Integer halves give the top-left offset that centres the decoded shape; for example, a
        // 1080x1920 screen and a 500x500 shape give a translation of (290, 710).
        imageMatrix.setTranslate(screenWidth / 2 - shapeBitmap.getWidth() / 2, screenHeight / 2 - shapeBitmap.getHeight() / 2);

        // The view and the touch listener both receive the centred matrix, so a drag starts from
        // where the shape is shown.
        faceTemplateView.setImageMatrix(imageMatrix);
        touchListener.setMatrix(imageMatrix);
        faceTemplateView.setImageBitmap(shapeBitmap);
        imageMatrix.reset();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.shape);

        // Initialize
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");

        // initialize the animation
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        photoView = findViewById(R.id.cp_img);
        faceTemplateView = findViewById(R.id.cp_face_template);

        /* Capture the screen size */
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Show the picked photo
        photoView.setImageBitmap(GreetingsActivity.photoBitmap);

        RecyclerView recView = findViewById(R.id.shapes_recycler);

        recView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Thumbnail 0 starts highlighted to match the loadShape(0) call further down.
        recView.setAdapter(new ShapeAdapter(FrameIds.shapeThumbnails, 0));

        // Create the listener to listen for touch events.
        touchListener = new ImageTouchListener();

        // The listener must exist before loadShape(0) runs, because loadShape hands it the
        // starting matrix; the screen size and the template view must also be set by then.
        faceTemplateView.setOnTouchListener(touchListener);

        // Load at 0th index
        loadShape(0);

        doneButton = findViewById(R.id.img_btn_shape_done);

        // The tap only plays the bounce; saving begins when the animation ends.
        doneButton.setOnClickListener(v -> doneButton.startAnimation(bounceAnimation));

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new SaveShapeTask().execute(); // Save the image as a shape
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Gives each thumbnail card a spoken label keyed by its list position; the switch covers
     * positions 0 to 22, and any other position gets no label here.
     */
    private void setShapeDescription(CardView cardView, int pos) {
        switch (pos) {
            case 0:
                cardView.setContentDescription("circle shape");
                break;
            case 1:
                cardView.setContentDescription("square shape");
                break;
            case 2:
                cardView.setContentDescription("love shape");
                break;
            case 3:
                cardView.setContentDescription("hexagon shape");
                break;
            case 4:
                cardView.setContentDescription("rhombus shape");
                break;
            case 5:
                cardView.setContentDescription("butterfly shape");
                break;
            case 6:
                cardView.setContentDescription("flower shape");
                break;
            case 7:
                cardView.setContentDescription("wheel shape");
                break;
            case 8:
                cardView.setContentDescription("paint splash shape");
                break;
            case 9:
                cardView.setContentDescription("deca circle shape");
                break;
            case 10:
                cardView.setContentDescription("distorted circle shape");
                break;
            case 11:
                cardView.setContentDescription("shield shape");
                break;
            case 12:
                cardView.setContentDescription("distorted diamond shape");
                break;
            case 13:
                cardView.setContentDescription("big paint splash shape");
                break;
            case 14:
                cardView.setContentDescription("spade shape");
                break;
            case 15:
                cardView.setContentDescription("sky lantern shape");
                break;
            case 16:
                cardView.setContentDescription("squeezed diamond shape");
                break;
            case 17:
                cardView.setContentDescription("leaf shape");
                break;
            case 18:
                cardView.setContentDescription("antumn leaf shape");
                break;
            case 19:
                cardView.setContentDescription("invitation card shape");
                break;
            case 20:
                cardView.setContentDescription("heart with arrow shape");
                break;
            case 21:
                cardView.setContentDescription("egg shape");
                break;
            case 22:
                cardView.setContentDescription("flag shape");
                break;
        }

    }

    /**
     * Adapter for the horizontal shape list; selectedIndex marks the one thumbnail drawn with the
     * highlight background.
     */
    class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        private Integer[] shapes;
        int selectedIndex;

        ShapeAdapter(Integer[] shapes, int selectedIndex) {
            this.shapes = shapes;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CropWithShapeActivity.this).inflate(R.layout.shape_recycle_item_layout, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {
            // Each cell is a square one fifth of the screen width; on a 1080 px screen that is 216
            // px per side.
            int imageViewWidth = screenWidth / 5;

            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth);

            holder.cardView.setLayoutParams(itemParams);


            // Glide loads the thumbnail by resource id; thumbnail(0.1f) first shows a copy at a
            // tenth of the size while the full image loads, and the memory cache stays enabled.
            RequestBuilder<Drawable> builder = Glide.with(CropWithShapeActivity.this).load(shapes[position]);

            // Set the smaller thumb
            builder.thumbnail(0.1f);

            builder.skipMemoryCache(false);

            // Load the shape into the item view
            builder.into(holder.imageView);

            setShapeDescription(holder.cardView, position);

            // Recording the tapped position and rebinding every item moves the highlight to the
            // new cell; loadShape then swaps the template shape and re-centres it.
            holder.cardView.setOnClickListener(v -> {
                selectedIndex = position;
                notifyDataSetChanged();
                loadShape(position);
            });

            // Both branches are needed because holders are recycled: a view that last showed the
            // highlight must have it cleared with resource 0.
            if (selectedIndex == position) {
                holder.borderLayout.setBackgroundResource(R.drawable.selected_bg_background);
            } else {
                holder.borderLayout.setBackgroundResource(0);
            }
        }

        @Override
        public int getItemCount() {
            // One list item per thumbnail resource id.
            return shapes.length;
        }

        /**
         * Caches the card, image and border views looked up once per inflated item.
         */
        class ShapeViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private RelativeLayout borderLayout;
            private CardView cardView;

            ShapeViewHolder(View view) {
                super(view);

                cardView = view.findViewById(R.id.shape_item_card);
                imageView = view.findViewById(R.id.img_view_shape);
                borderLayout = view.findViewById(R.id.border_rel_layout);
            }
        }
    }


    /** The photo as captured, kept only inside the shape template where the template stands. */
    private Bitmap cutToShape(Bitmap photo) {
        // The output canvas matches the captured photo's size, so photo pixels map one to one onto
        // it.
        maskBitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        // The shape is drawn first, with the template view's current matrix, so the mask sits
        // where the user left the shape.
        canvas.drawBitmap(shapeBitmap, faceTemplateView.getImageMatrix(), null);
        Paint paint = new Paint();
        // SRC_IN keeps the photo's colour only where the shape already put non-transparent pixels,
        // weighted by their alpha; everywhere else stays transparent, which is why the shape must
        // be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, paint);
        return maskBitmap;
    }

    /**
     * Shows a progress dialog, captures the photo view cut to the shape, then closes with
     * RESULT_OK.
     */
    public class SaveShapeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background step, so the dialog is visible while
            // the capture is queued.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Posted from the background thread before doInBackground returns, so it is queued on
            // the main thread ahead of onPostExecute. sharedBitmap is therefore set before
            // finish(). The photo view is captured there too, on the thread that draws it.
            runOnUiThread(() -> {
                // Building and enabling the drawing cache lets getDrawingCache return a bitmap of
                // the photo view as currently shown.
                photoView.buildDrawingCache(true);
                photoView.setDrawingCacheEnabled(true);
                Bitmap photoCapture = photoView.getDrawingCache(true);

                // The cut result is stretched to the full screen size whatever its aspect ratio;
                // for example, a 1080x1500 capture becomes 1080x1920.
                sharedBitmap = Bitmap.createScaledBitmap(cutToShape(photoCapture), screenWidth, screenHeight, true);

            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // RESULT_OK is sent without an Intent, so the caller must read sharedBitmap to get the
            // image.
            setResult(RESULT_OK);
            finish();
        }
    }
}
