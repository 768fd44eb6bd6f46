/*
 * Lets the user cut a free-hand region out of an image and hands the cut-out back to the caller
 * through the static resultBitmap. onCreate shows the image in an ImageView. On the first layout
 * pass it snapshots that view into sourceBitmap, records the view size and swaps in SomeView,
 * whose static touchPoints hold the traced outline. Each button only records a CropAction and
 * plays one shared animation, and the action runs in onAnimationEnd. Done masks sourceBitmap with
 * the outline, finds the visible box with computeCropBounds and cuts it out with applyCropMask on
 * a background thread, then finishes.
 */
package com.ralrodor.photo.editor.handShapeCrop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ralrodor.photo.editor.handCrop.SomeView;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.io.IOException;
import java.io.InputStream;

public class CroppingActivity  extends Activity {
	
	
	/**
	 * Measured size of the ImageView, set in the layout listener; rotateBitmap fits and centres
	 * the rotated image into a bitmap of exactly this size, so both are 0 until that listener has
	 * run.
	 */
	int viewWidth, viewHeight;
	
	
	/**
	 * Image the crop works on: first the decoded file, then the ImageView snapshot, then each
	 * rotated view-sized image; applyCropMask finally replaces it with the unmasked cut-out
	 * region.
	 */
	public static Bitmap sourceBitmap;
	/**
	 * Masked cut-out written by applyCropMask; static so Image_Selection_From_Gallery can read it
	 * after this activity returns RESULT_OK.
	 */
	public static Bitmap resultBitmap;

	/**
	 * Static so the animation callback and disableActionButtons can reach them; they are
	 * reassigned in each onCreate.
	 */
	public  static Button redoButton;
	public static  Button resetButton;
	public static Button rotateButton;
	
	private SomeView mSomeView;

	int iconSize=40;

	public static  Button undoButton;
	/*--------------COMPUTETE THE LENGTH AND WIDTH----------------*/
	float scaledWidth, scaledHeight;
	/**
	 * Fits the image by pinning its longer side to its limit: 800x600 into 1080x1500 gives 1080
	 * wide and 1080 / 1.333 = 810 high, 600x800 gives 1500 high and 1125 wide, and a square takes
	 * the smaller limit for both sides. Results go to scaledWidth and scaledHeight, not to a
	 * return value.
	 */
	public void computeScaledSize(float imgWidth, float imgHeight, int maxWidth,
			int maxHeight) {
		float aspect = imgWidth / imgHeight;
		if (imgWidth > imgHeight) {
			scaledWidth = maxWidth;
			scaledHeight = scaledWidth / aspect;
		} else if (imgWidth < imgHeight) {
			scaledHeight = maxHeight;
			scaledWidth = scaledHeight * aspect;
		} else {
			scaledWidth = scaledHeight = Math.min(maxWidth, maxHeight);
		}

	}
	
	/*-----------CREATE MASKED BITMAP----------------------*/
	protected Bitmap createMaskedBitmap(int blurDegree) {

		// With no traced points the whole image is kept, so transparent borders are trimmed first;
		// the new bitmap below is sized after this call, so it takes the trimmed size.
		if(SomeView.touchPoints.size()==0) {
			trimTransparentBorders();
		}
		
		Bitmap b;
		int i;
		

		// The mask goes into a new bitmap of sourceBitmap's size and config, so its pixels line up
		// with the source drawn on it below.
		b = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
				 sourceBitmap
				.getConfig());
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		p.setAntiAlias(true);

		/*-------------BLUR MASK-----------------------*/
		BlurMaskFilter filter = new BlurMaskFilter(blurDegree, BlurMaskFilter.Blur.NORMAL);

		// blurDegree is the blur radius in pixels, so the mask fades across the outline instead of
		// cutting hard; Done passes 100.
		p.setMaskFilter(filter);
		Path path = new Path();
		if (SomeView.touchPoints.size() > 0) {

			for (i = 0; i < SomeView.touchPoints.size(); i++) {
				if (i == 0) {
					path.moveTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
				} else {
					path.lineTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
				}

			}
			path.close();
		} else {
			path.moveTo(0, 0);
			path.lineTo(c.getWidth(), 0);
			path.lineTo(c.getWidth(), c.getHeight());
			path.lineTo(0, c.getHeight());
			path.close();
		}

		c.drawPath(path, p);

		// SRC_IN keeps source pixels only where the blurred path left alpha, scaled by that alpha,
		// so everything outside the outline stays transparent.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap( sourceBitmap, 0,0, p);
		return b;

	}
	
	

	/*--------------------ROTATE BITMAP-----------------------*/
	public Bitmap rotateBitmap(Bitmap originalBitmap, float angle) {
		// SomeView.sourceBitmap keeps the rotated image at full resolution between calls; it is
		// seeded from originalBitmap only once, and later calls rotate that copy again, so turns
		// add up (two calls give 180 degrees).
		if (SomeView.sourceBitmap == null) {
			SomeView.sourceBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		Bitmap mutableBitmap;
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);
		// createBitmap with the matrix returns a bitmap sized to the rotated bounds, so a 90
		// degree turn of 800x600 gives 600x800.
		SomeView.sourceBitmap = Bitmap.createBitmap(SomeView.sourceBitmap, 0, 0,
				SomeView.sourceBitmap.getWidth(), SomeView.sourceBitmap.getHeight(), matrix, true);

		computeScaledSize(SomeView.sourceBitmap.getWidth(), SomeView.sourceBitmap.getHeight(),
				viewWidth, viewHeight);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(SomeView.sourceBitmap, (int) scaledWidth,
				(int) scaledHeight, true);
		mutableBitmap = Bitmap.createBitmap(viewWidth , viewHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);

		// Centres the scaled image on a transparent view-sized canvas: 1080x810 in a 1080x1500
		// view is drawn at (0, 345), leaving bands of zero alpha above and below.
		canvas.drawBitmap(scaledBitmap, (canvas.getWidth() - scaledBitmap.getWidth()) / 2,
				(canvas.getHeight() - scaledBitmap.getHeight()) / 2, null);
		 System.gc();
		return mutableBitmap;
	}
	
	/**
	 * Returns {left, top, right, bottom}, right and bottom inclusive, boxing every pixel with
	 * non-zero alpha, read one by one with getPixel. A fully transparent bitmap leaves left at the
	 * width and right at 0 and gives an empty array; so does a box only one pixel wide or high,
	 * since right must exceed left and bottom exceed top.
	 */
	private int[] computeCropBounds(Bitmap source) {
		int left = source.getWidth(), top = source.getHeight(), right = 0, bottom = 0;
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				if (Color.alpha(source.getPixel(x, y)) != 0) {
					if (x < left)
						left = x;
					if (y < top)
						top = y;
					if (x > right)
						right = x;
					if (y > bottom)
						bottom = y;
				}
			}
		}
		if (right <= left || bottom <= top) {
			return new int[0];
		}
		return new int[] { left, top, right, bottom };
	}

	/**
	 * Opens the URI twice: the first pass reads only the dimensions, the second decodes. Returns
	 * null if opening or closing a stream throws IOException.
	 */
	private Bitmap decodeScaledBitmap(Uri imageUri) {
	    try {
	        InputStream imageStream = getContentResolver().openInputStream(imageUri);
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(imageStream, null, options);
	        if (imageStream != null) imageStream.close();

	        int maxPixels = 1_200_000; // about 1.2 million pixels per bitmap
	        int scaleFactor = 1;
	        // Finds the first whole factor whose square brings the pixel count to 1.2 million or
	        // below: 4000x3000 (12 million) stops at 4, since 3 still leaves 1.33 million.
	        while ((options.outWidth * options.outHeight) * (1 / Math.pow(scaleFactor, 2)) > maxPixels) {
	            scaleFactor++;
	        }

	        imageStream = getContentResolver().openInputStream(imageUri);
	        Bitmap result;
	        if (scaleFactor > 1) {
	            // Steps back one factor so the sampled decode stays above the target, and the
	            // exact resize below brings it down to about maxPixels.
	            scaleFactor -= 1;
	            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
	            sampleOptions.inSampleSize = scaleFactor;
	            Bitmap sampledBitmap = BitmapFactory.decodeStream(imageStream, null, sampleOptions);
	            int originalHeight = sampledBitmap.getHeight();
	            int originalWidth = sampledBitmap.getWidth();
	            double aspectRatio = (double) originalWidth / (double) originalHeight;
	            // Solves height x (height x aspect) = maxPixels: for 4:3, sqrt(1,200,000 / 1.333)
	            // = 948.7, so the result is 1264x948, about 1.2 million pixels, whatever size the
	            // sampled decode had.
	            double newHeight = Math.sqrt(maxPixels / aspectRatio);
	            int newWidth = (int) (newHeight / originalHeight * originalWidth);
	            result = Bitmap.createScaledBitmap(sampledBitmap, newWidth, (int) newHeight, true);
	            sampledBitmap.recycle();
	            System.gc();
	        } else {
	            // Images already within the limit are decoded at full size.
	            result = BitmapFactory.decodeStream(imageStream);
	        }
	        if (imageStream != null) imageStream.close();
	        return result;
	    } catch (IOException ex) {
	        return null;
	    }
	}

	/**
	 * Button actions that wait for the click animation to end before they run.
	 */
	private enum CropAction {
	    UNDO, REDO, RESET, ROTATE, DONE
	}

	
	private ProgressDialog progressDialog;
	private Animation buttonAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.crop);
		
		mSomeView = (SomeView) findViewById(ViewIds.someView);
		final ImageView imageView = (ImageView) findViewById(ViewIds.imageView);
	     // The extra is a URI string, parsed both for the ImageView and for decodeScaledBitmap.
	     String imagePath = this.getIntent().getExtras().getString("imageforhandcrop");
	     imageView.setImageURI(Uri.parse(imagePath));

		progressDialog = new ProgressDialog(CroppingActivity.this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Plese wait...");
		
		// The listener runs on a later layout pass, after onCreate returns, so the snapshot it
		// stores replaces the decoded image assigned below, and viewWidth and viewHeight become
		// the measured view size.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	
	            	//-------------------------------------
	            	////convert imageView to bitmap
	            	Bitmap bitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(),
	                        Bitmap.Config.ARGB_8888);
	                // Drawing the ImageView into the bitmap captures the image as the view
	                // displays it, at the view's size.
	                Canvas canvas = new Canvas(bitmap);
	                imageView.draw(canvas);
	                
	              //-------------------------------------------------------
	                
	                viewWidth = imageView.getMeasuredWidth();
	    			viewHeight = imageView.getMeasuredHeight();
	                
	                sourceBitmap = bitmap;
	                
	                // Removed after the first call so later layouts do not overwrite sourceBitmap
	                // again.
	                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                
	            	
	            	imageView.setVisibility(View.GONE);
	            	mSomeView.setVisibility(View.VISIBLE);
	            }
	        }
		);
		
		
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				AnimIds.buttonClick);
		// Only when this decode returns a bitmap are the reset, undo and redo buttons greyed out
		// below.
		sourceBitmap= decodeScaledBitmap(Uri.parse(imagePath));
		System.gc();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		iconSize = Math.max(w/12, h/12);

		final Button doneButton = (Button) findViewById(ViewIds.doneButton);
		undoButton = (Button) findViewById(ViewIds.undoButton);
		redoButton = (Button) findViewById(ViewIds.redoButton);
		resetButton = (Button) findViewById(ViewIds.resetButton);
		rotateButton = (Button) findViewById(ViewIds.rotateButton);

		// An exception here is printed and ignored, so the click listeners below are still
		// attached.
		try {
			if (sourceBitmap != null) {
				disableActionButtons();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Each button only records its action and plays the shared animation; onAnimationEnd reads
		// pendingAction when the animation ends, so the last click before then decides what runs.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = CropAction.RESET;
				resetButton.startAnimation(buttonAnimation);
			}
		});
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            pendingAction = CropAction.ROTATE;
				rotateButton.startAnimation(buttonAnimation);
			}
		});
		undoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            pendingAction = CropAction.UNDO;
				undoButton.startAnimation(buttonAnimation);
			}
		});
		redoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            pendingAction = CropAction.REDO;
				redoButton.startAnimation(buttonAnimation);
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            pendingAction = CropAction.DONE;
				doneButton.startAnimation(buttonAnimation);
			}
		});
		buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			switch(pendingAction) {
				case UNDO:
					undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorIds.pressedBackground));
					// After an undo there is something to redo, so the redo button is made fully
					// visible and clickable again.
					redoButton.setAlpha(1);
					redoButton.setClickable(true);
					if (mSomeView != null) {
						mSomeView.undo();
					}
					undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorIds.defaultBackground));
					break;

				case REDO:
					redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorIds.pressedBackground));
					if (mSomeView != null) {
						mSomeView.redo();
					}
					redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorIds.defaultBackground));
					break;

				case RESET:
					resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorIds.pressedBackground));
					if (mSomeView != null) {
						mSomeView.reset();
					}
					resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorIds.defaultBackground));
					break;

				case ROTATE:
					// Rotates by 90 degrees on each press and stores the view-sized, centred
					// result as the new sourceBitmap.
					sourceBitmap=rotateBitmap(sourceBitmap, 90);
		            mSomeView.invalidate();
					break;

				case DONE:
					mSomeView.invalidate();
		             // Masking and cropping run off the main thread while the progress dialog
		             // shows. RESULT_OK is set only by a crop that produced a result.
		             new AsyncTask<String, String, String>() {
							
							@Override
							protected String doInBackground(String... params)  {
								try {
									// Radius 100 is used only to find the crop box; applyCropMask
									// draws the mask again on sourceBitmap with radius 25.
									Bitmap bitmap= createMaskedBitmap(100);
			    					int[] crop = computeCropBounds(bitmap);
			    					applyCropMask(crop);	
			    				}catch (Exception e) {
			    					e.printStackTrace();
			    				}
								// Reached whether or not the crop succeeded, since exceptions
								// above are caught.
								finish();
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								progressDialog.dismiss();
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								progressDialog.show();
							}

						}.execute();	            	
		                break;

				default:
					break;
		        }
			}
		});

		if(mSomeView !=null) {
			mSomeView.reset();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// SomeView.sourceBitmap is static and outlives this activity, so it is recycled and nulled
		// here; the next rotateBitmap then seeds it from the current image.
		if(SomeView.sourceBitmap!= null){
			try{
				SomeView.sourceBitmap.recycle();
				SomeView.sourceBitmap = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
		/**
		 * Cuts the box found by computeCropBounds out of sourceBitmap, masks it with the outline
		 * again and writes resultBitmap. An empty box ends the activity with no result set.
		 */
		private void applyCropMask(int[] cropRect) {
			if (cropRect.length == 0) {
				finish();
				return;
			}
			int left = cropRect[0];
			int top = cropRect[1];
			int right = cropRect[2];
			int bottom = cropRect[3];			

			// right and bottom are inclusive.
			int width = right - left + 1;
			// With left 10 and right 209, width is 209 - 10 + 1 = 200; height is derived the same
			// way.
			int height = bottom - top + 1;
			resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(resultBitmap);
			Paint p = new Paint();
			p.setAntiAlias(true);
			// A smaller blur radius than the 100 used to find the box, so the result's edge fades
			// over fewer pixels.
			BlurMaskFilter filter = new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL);
			p.setMaskFilter(filter);
			Path path = new Path();
			int i;
			// Points are shifted in place so they match the cropped bitmap's origin. This changes
			// SomeView.touchPoints for anything that reads them afterwards.
			for (i = 0; i < SomeView.touchPoints.size(); i++) {
				SomeView.touchPoints.get(i).x -= left;
				SomeView.touchPoints.get(i).y -= top;
			}
			// With no points the mask is the whole cropped canvas.
			if (SomeView.touchPoints.size() > 0) {
				for (i = 0; i < SomeView.touchPoints.size(); i++) {
					if (i == 0) {
						path.moveTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
					} else {
						path.lineTo(SomeView.touchPoints.get(i).x, SomeView.touchPoints.get(i).y);
					}
				}
				path.close();
			} else {
				path.moveTo(0, 0);
				path.lineTo(c.getWidth(), 0);
				path.lineTo(c.getWidth(), c.getHeight());
				path.lineTo(0, c.getHeight());
				path.close();
			}

			c.drawPath(path, p);

			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Drawing at (-left, -top) puts source pixel (left, top) at the origin, matching the
			// shifted points.
			c.drawBitmap(sourceBitmap, -left, -top, p);
			try {
				// sourceBitmap becomes the unmasked crop of the same box; if memory runs out it
				// keeps the full image, and the result is still reported.
				Bitmap newSource = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas newCanvas = new Canvas(newSource);
				newCanvas.drawBitmap(sourceBitmap, -left, -top, null);
				sourceBitmap = newSource.copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK);
		}
		
		/**
		 * Set by the button listeners and read in onAnimationEnd; null until the first click.
		 */
		CropAction pendingAction;

		/**
		 * Greys out and disables reset, undo and redo; reset's alpha is set twice, and the later
		 * 0.2 is the one that holds.
		 */
		private void disableActionButtons() {
			resetButton.setAlpha(0.5f);
			resetButton.setClickable(false);
			undoButton.setAlpha(0.2f);
			undoButton.setClickable(false);
			redoButton.setAlpha(0.2f);
			redoButton.setClickable(false);
			resetButton.setAlpha(0.2f);
			resetButton.setClickable(false);		
		}
		
		/**
		 * Trims to the box of every pixel with alpha, as computeCropBounds finds it (its right and
		 * bottom are inclusive, so one is added here).
		 */
		private void trimTransparentBorders() {
		    // Defaults cover the whole bitmap, so when no visible box is found the test below
		    // still passes and sourceBitmap is replaced by a full-size copy.
		    int left = 0;
		    int top = 0;
		    int right = sourceBitmap.getWidth();
		    int bottom = sourceBitmap.getHeight();

		    int width = sourceBitmap.getWidth();
		    int height = sourceBitmap.getHeight();

		    int[] bounds = computeCropBounds(sourceBitmap);
		    if (bounds.length > 0) {
		        left = bounds[0];
		        top = bounds[1];
		        // Bounds {5, 8, 104, 207} become right 105 and bottom 208, a 100x200 result drawn
		        // with a (-5, -8) translation.
		        right = bounds[2] + 1;
		        bottom = bounds[3] + 1;
		    }

		    // If the bounds enclose an area, a new Bitmap is made from it
		    if (right > left && bottom > top) {
		        width = right - left;
		        height = bottom - top;
		        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(result);
		        Matrix matrix = new Matrix();
		        matrix.setTranslate(-left, -top);
		        canvas.drawBitmap(sourceBitmap, matrix, null);
		        sourceBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
		    }
		}
		
	}
