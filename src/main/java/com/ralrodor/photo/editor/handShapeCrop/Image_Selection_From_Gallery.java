/*
 * Lets the user pick hand crop or shape crop for the image path it receives, and passes the
 * outcome back to its caller. A button press records the mode and plays one shared animation. When
 * the animation ends, hand crop starts CroppingActivity for request code 6, while shape crop
 * starts ShapeCropImageActivity with the result forwarded and finishes this screen. A successful
 * hand crop is read from CroppingActivity.resultBitmap and saved as a PNG in the crop folder under
 * the storage path, and its absolute path is returned to the caller.
 */
package com.ralrodor.photo.editor.handShapeCrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.res.AnimIds;
import app.res.LayoutIds;
import app.res.StorageUtils;
import app.res.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Image_Selection_From_Gallery extends AppCompatActivity {
	private String imagePath;
	private Animation buttonAnimation;
	/*********************Object Fields********************/
	private Button handCropButton;
	private Button shapeCropButton;
	
    /**
     * Holds the bitmap read from CroppingActivity.resultBitmap while it is saved.
     */
    public static Bitmap croppedBitmap;

    private enum SelectionMode {
		HANDCROP_gallery, SHAPECROP_gallery
	}
	/*--------------------ON ACTIVITY RESULT--------------------*/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // Results other than OK are ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
        	// A result for request code 80 is passed on as OK with no data.
        	if(requestCode==80) {
        		setResult(RESULT_OK);
                finish();
        	} else if(requestCode==6) {

								 // The cut-out comes through CroppingActivity's static field, not
								 // through the returned Intent, which is not read.
								 croppedBitmap = CroppingActivity.resultBitmap;
								 /*----------------store cropped bitmap in phone------------*/

								 String path = StorageUtils.getStoragePath(getApplicationContext()) + "/crop";
								 File dir = new File(path);
								 dir.mkdirs();
								 // The millisecond timestamp gives each call a new name; an
								 // existing file with that name is deleted first.
								 File file = new File(dir, "handcrop"+ System.currentTimeMillis() + ".png");

								 if (file.exists()) 
								     file.delete();
								 
									
				              	 	// try-with-resources closes the stream; a false return from
				              	 	// compress is turned into an exception so both kinds of
				              	 	// failure reach the catch below.
				              	 	try (FileOutputStream out = new FileOutputStream(file)) {
				              	 		if (!croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				              	 			throw new IOException("Could not write " + file);
										out.flush();

				              	 	}
									catch (Exception e)
									{
										e.printStackTrace();
										// Nothing is returned for a file that was not written.
										return;
									}
				              	 System.gc();  
			              	    // The caller receives the saved file's absolute path under
			              	    // "selectedshapeImagepath".
			              	    Intent returnIntent = new Intent();
			              	    returnIntent.putExtra("selectedshapeImagepath", file.getAbsolutePath());
			    		        setResult(RESULT_OK, returnIntent);
							 	finish();
        	}
        }
    }
	
	
	/*-------------ON BACK PRESSED-----------------------------*/
	@Override
    public void onBackPressed() {
		// Back reports cancellation to the caller.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	/*----------------ON CREATE---------------------------------*/
	private SelectionMode selectedMode;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.imageselection);
    
       // Passed on unchanged to whichever crop screen is chosen.
       imagePath = this.getIntent().getExtras().getString("imagepath");
    	buttonAnimation = AnimationUtils.loadAnimation(this,AnimIds.buttonClick);
		handCropButton = (Button)findViewById(ViewIds.handCropButton);
		shapeCropButton = (Button)findViewById(ViewIds.shapeCropButton);
        handCropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handCropButton.startAnimation(buttonAnimation);
				selectedMode = SelectionMode.HANDCROP_gallery;
			}
		});
		
		shapeCropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shapeCropButton.startAnimation(buttonAnimation);
				selectedMode = SelectionMode.SHAPECROP_gallery;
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
				// selectedMode is the one set by the click that started the animation.
				switch(selectedMode) {
						/*----------HAND CROP-------------------*/
						case HANDCROP_gallery: 
					 {
									 Intent intent = new Intent(Image_Selection_From_Gallery.this,CroppingActivity.class);
									 intent.putExtra("imageforhandcrop", imagePath);
									 // Request code 6 matches the branch in onActivityResult that
									 // saves the cut-out.
									 startActivityForResult(intent, 6);
									 break;
					 }
					 	
						/******SHAPE CROP************/
						case SHAPECROP_gallery :
						{
							
							Intent intent = new Intent(Image_Selection_From_Gallery.this,ShapeCropImageActivity.class);
								 // With FORWARD_RESULT, ShapeCropImageActivity's result goes to
								 // this activity's caller, so this screen can finish at once.
								 intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					
							intent.putExtra("imagePathforshape", imagePath);
							startActivity(intent);
							finish();
							break;
						}
						default:
							break;
					}
			}
		});
	}
		
}
