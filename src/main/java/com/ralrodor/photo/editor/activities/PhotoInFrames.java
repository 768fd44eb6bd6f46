/*
 * Hosts one screen that places the user's photo under a chosen frame image, lets the user add text
 * and picture stickers on top, and saves the result as a JPEG to share. The photo bitmap is kept
 * in the static ImageHolder.bitmap: onCreate shows whatever an earlier screen left there, and a
 * gallery pick in onActivityResult replaces it. Each bottom-bar button and dialog control is
 * served by a small static listener class that holds the activity and calls back into it, for
 * example showTextDialog, showStickerDialog, or captureView followed by saveBitmap. Text styling
 * arrives through the adapter callbacks (font, text colour, shadow colour, text background), and
 * each one updates both the EditText and the AutofitTextView preview. The text-dialog fields are
 * assigned only inside showTextDialog, so those callbacks depend on that dialog having been opened
 * first.
 */
package com.ralrodor.photo.editor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.DiscreteSeekBar;
import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.ImageHolder;
import com.ralrodor.photo.editor.OptionListAdapter;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.adapters.FrameAdapter;
import com.ralrodor.photo.editor.new_sticker_view.ImageSticker;
import com.ralrodor.photo.editor.new_sticker_view.StickerView1;
import com.ralrodor.photo.editor.new_sticker_view.TextSticker;
import com.ralrodor.photo.editor.touch.PhotoTouchListener;
import com.ralrodor.photo.editor.views.EditModeController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * FrameAdapter returns sticker picks and frame changes to this class. OptionListAdapter returns
 * font, text colour, shadow colour and text-background picks. Each callback receives a position
 * that indexes one of this class's arrays (FrameIds.stickerImages, FrameIds.frameImages,
 * fontFiles, colorIds or textBgIds), so an adapter's list must stay aligned with the array it
 * indexes.
 */
public class PhotoInFrames extends AppCompatActivity implements FrameAdapter.OnStickerSelectedListener, FrameAdapter.FrameChangeListener, OptionListAdapter.OnFontSelectedListener, OptionListAdapter.OnShadowColorSelectedListener, OptionListAdapter.FrameTextLayoutListener, OptionListAdapter.OnTextColorSelectedListener {
    /**
     * Static, so it holds the sticker view of whichever instance ran onCreate most recently; every
     * onCreate overwrites it. The static resetInEdit uses it to take the stickers out of edit mode
     * without needing an activity reference.
     */
    public static EditModeController editorRef;
    private final int idSlot1=2870,idSlot2=2872,idSlot3=2874,idSlot4=2876,idSlot5=2878;
    /**
     * frameLayout is the view that captureView renders on Done, so anything meant to appear in the
     * saved JPEG must be inside it. addTextBgLayout lives in the text dialog and is replaced each
     * time showTextDialog builds a new dialog.
     */
    private RelativeLayout addTextBgLayout,frameLayout;
    /**
     * Reused for every picked photo. setRotate replaces the previous rotation instead of adding to
     * it, so one photo's EXIF angle never carries over to the next.
     */
    private Matrix rotationMatrix = new Matrix();
    /**
     * frameIndex indexes FrameIds.frameImages and is the selection passed to the frame list.
     * fontIndex indexes fontFiles and is the key used by applyTextSizeForFrame. bitmapWidth and
     * bitmapHeight are the pixel size of the most recently decoded text background, and every
     * margin in onFrameTextLayoutSelected is computed from them.
     */
    private int frameIndex =  -1,fontIndex,bitmapWidth, bitmapHeight;
    /**
     * All five bottom-bar buttons share the single bounceAnimation instance, which is why its end
     * listener clears the animation on every button. stickerBounceAnimation is reloaded each time
     * the sticker dialog opens.
     */
    Animation bounceAnimation,stickerBounceAnimation,slideLeftIn,slideRightOut;
    /**
     * Apart from bottomBarLayout, framesChangeLayout and midLayout, these views belong to the text
     * dialog. They are reassigned on every showTextDialog call and are null before the first one.
     */
    RelativeLayout bottomBarLayout,colorLayout,bgColorLayout,fontLayout,keyboardLayout,editLayout,framesChangeLayout,midLayout,fontCardView,textBgLayout;
    ImageButton frameImageButton,frameFramesButton,frameTextButton,frameStickersButton,frameDoneButton;
    StickerView1 stickerView;
    /**
     * stickerDialog is created once in onCreate and gets new content each time it is shown.
     * textDialog is rebuilt as a new Dialog on every showTextDialog call.
     */
    Dialog stickerDialog,textDialog;
    /**
     * These shadow parameters are shared state. The three seek bars and the shadow-colour callback
     * each change one of them and then re-apply all four to both text views, so the preview and
     * the field always show the same shadow.
     */
    int shadowRadius=1, shadowDx=1,shadowDy=1,shadowColor=Color.BLACK,unusedOffset;
    /**
     * True while a text background other than position 0 is chosen. EditTextWatcher mirrors typed
     * text into the autofit preview only while this is set.
     */
    boolean textVisible=false;
    EditText editText;
    LinearLayout shadowColorView;
    private ImageView textBgImage;
    private ImageView previewImage;
    /**
     * Asset file names under the fonts folder. Position 0 is applied whenever the text dialog
     * opens, and a position in this array is the fontIndex that applyTextSizeForFrame switches on.
     */
    private String[] fontFiles = {"arial_font_dfalt.ttf","times_font.ttf", "AlexBrush-Regular.ttf", "disco_type_2.ttf", "discol__type_3.ttf", "good_times_rg_4.ttf", "kenyan_coffee_bad_it_5.ttf", "kenyan_coffee_bad_6.ttf", "kenyan_coffee_rag_it_7.ttf", "kenyan_coffee_rag_8.ttf", "negative_space_9.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf"};
    AutofitTextView autofitText;
    private RelativeLayout autoFitLayout;
    /**
     * Colour resource ids, resolved to actual colours only when picked. The text-colour grid and
     * the shadow-colour grid both show this one array, so a position from either callback indexes
     * it.
     */
    private int colorIds[] = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7, R.color.color8,
            R.color.color9, R.color.color10, R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16, R.color.color17, R.color.color18,
            R.color.color19, R.color.color20, R.color.color21, R.color.color22, R.color.color23, R.color.color24, R.color.color25, R.color.color26, R.color.color27, R.color.color28,
            R.color.color29, R.color.color30, R.color.color31, R.color.color32, R.color.color33, R.color.color34, R.color.color35, R.color.color36, R.color.color37, R.color.color38,
            R.color.color39, R.color.color40, R.color.color41, R.color.color42, R.color.color43, R.color.color44, R.color.color45, R.color.color46, R.color.color47, R.color.color48,
            R.color.color49, R.color.color50, R.color.color51, R.color.color52, R.color.color53, R.color.color54, R.color.color55, R.color.color56, R.color.color57, R.color.color58,
            R.color.color59, R.color.color60, R.color.color61, R.color.color62, R.color.color63, R.color.color64, R.color.color65, R.color.color66, R.color.color67, R.color.color68,
            R.color.color69, R.color.color70, R.color.color71, R.color.color72, R.color.color73, R.color.color74, R.color.color75, R.color.color76, R.color.color77, R.color.color78,
            R.color.color79, R.color.color80, R.color.color81, R.color.color82, R.color.color83, R.color.color84, R.color.color85, R.color.color86, R.color.color87, R.color.color88,
            R.color.color89, R.color.color90, R.color.color91, R.color.color92, R.color.color93, R.color.color94, R.color.color95, R.color.color96, R.color.color97, R.color.color98,
            R.color.color99, R.color.color100, R.color.color101, R.color.color102, R.color.color103, R.color.color104, R.color.color105, R.color.color106, R.color.color107, R.color.color108,
            R.color.color109, R.color.color110, R.color.color111, R.color.color112, R.color.color113, R.color.color114, R.color.color115, R.color.color116, R.color.color117, R.color.color118,
            R.color.color119, R.color.color120, R.color.color121, R.color.color122, R.color.color123, R.color.color124, R.color.color125, R.color.color126, R.color.color127, R.color.color128,
            R.color.color129, R.color.color130, R.color.color131, R.color.color132, R.color.color133, R.color.color134, R.color.color135, R.color.color136, R.color.color137, R.color.color138,
            R.color.color139, R.color.color140};
    /**
     * Thirty entries, positions 0 to 29. Each position has its own case in
     * onFrameTextLayoutSelected, and position 0 is the "no background" choice that hides the
     * background layouts.
     */
    private int textBgIds[] = {R.drawable.no_text_bg,R.drawable.text_bg1,  R.drawable.text_bg2, R.drawable.text_bg3, R.drawable.text_bg4, R.drawable.text_bg5,
            R.drawable.text_bg6,
            R.drawable.text_bg7, R.drawable.text_bg8, R.drawable.text_bg9,
            R.drawable.text_bg10, R.drawable.text_bg11, R.drawable.text_bg12,
            R.drawable.text_bg13, R.drawable.text_bg14, R.drawable.text_bg15, R.drawable.text_bg16, R.drawable.text_bg17,
            R.drawable.text_bg18,
            R.drawable.text_bg19, R.drawable.text_bg20, R.drawable.text_bg21,
            R.drawable.text_bg22, R.drawable.text_bg23, R.drawable.text_bg24,
            R.drawable.text_bg25, R.drawable.text_bg26, R.drawable.text_bg27,
            R.drawable.text_bg28,
            R.drawable.text_bg30};
    InputMethodManager inputMethodManager;
    private ImageView photoView;
    /**
     * A List copy of textBgIds for the background grid's adapter. showTextDialog clears it before
     * refilling, so opening the dialog repeatedly does not duplicate entries.
     */
    private ArrayList<Integer> textBgList = new ArrayList<>();
    RelativeLayout textBgCardView,colorCardView;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1, the gallery pick started by
        // FrameImageClickListener, changes the photo. A cancelled pick leaves the current photo
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    Uri uri = data.getData();
                    // The MediaStore "_data" column holds the picked image's file path, which both
                    // the decoder and the EXIF reader need.
                    String[] projection = new String[]{"_data"};
                    Cursor cursor = null;
                    // With no Uri the cursor stays null and so does imagePath. Opening a
                    // FileInputStream on a null path then throws, and the outer catch shows the
                    // error toast.
                    if(uri!=null)
                        cursor = this.getContentResolver().query(uri, projection, null, null, null);

                    String imagePath;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        imagePath = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        imagePath = null;
                    }

                    // Downsample so the longer side is roughly 1000px
                    int sampleSize = 1;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image's width and height, without allocating
                    // pixels, so the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new FileInputStream(imagePath), null, options);
                    // A file that gives no image keeps the current photo.
                    if (options.outWidth <= 0) {
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Worked example: a 4000x3000 photo gives 4000/1000 = 4, which decodes at
                    // 1000x750. A 3000-pixel side gives 3, which BitmapFactory rounds down to the
                    // power of two 2, giving 1500. An image whose longer side is 1000 or less
                    // keeps 1, the full size.
                    if (Math.max(options.outWidth, options.outHeight) > 1000) {
                        sampleSize = Math.max(options.outWidth, options.outHeight) / 1000;
                    }

                    // The second pass decodes the pixels, using the same options object with the
                    // sample size now set.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    // The old shared bitmap is recycled before the new one is decoded, to free its
                    // memory first. The finally block nulls ImageHolder.bitmap even if recycle
                    // throws, so the recycled bitmap is no longer reachable through the holder.
                    if (ImageHolder.bitmap != null) {
                        try {
                            ImageHolder.bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.finish();
                        } finally {
                            ImageHolder.bitmap = null;
                        }
                    }

                    ImageHolder.bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath), null, options);
                    // The EXIF orientation in degrees, or 0 when it cannot be read.
                    int rotation = this.getImageRotation(imagePath);
                    this.rotationMatrix.setRotate(rotation);
                    // Redraws the decoded bitmap through the rotation matrix with filtering on.
                    // For 90 or 270 degrees the width and height swap, so a 1000x750 decode
                    // becomes 750x1000.
                    ImageHolder.bitmap = Bitmap.createBitmap(ImageHolder.bitmap, 0, 0, ImageHolder.bitmap.getWidth(), ImageHolder.bitmap.getHeight(), this.rotationMatrix, true);
                    // Back to the layout's scale type and a fresh touch listener, so pan and zoom
                    // start from the new image fitted rather than the previous transform.
                    this.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.photoView.setImageBitmap(ImageHolder.bitmap);
                    this.photoView.setOnTouchListener(new PhotoTouchListener());

                } catch (Exception e) {
                    // Any failure in the pick-decode-rotate chain ends here as a toast. A failure
                    // that happens before the recycle step keeps the old photo on screen.
                    Toast.makeText(this,"Something went wrong",Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes the slide-in frame list if it is showing. Only when the list is hidden
        // does back fall through to the default behaviour.
        if(framesChangeLayout.getVisibility()==View.VISIBLE) {
            framesChangeLayout.setAnimation(slideRightOut);
            framesChangeLayout.setVisibility(View.INVISIBLE);
        }
        else
            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the first layout already fills the
        // whole display.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView( R.layout.photo_in_frames);
        // frameIndex comes from the "position" extra, which defaults to 0 when the key is absent.
        // When there are no extras at all, it keeps its field value.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            frameIndex=extras.getInt("position",0);
        }
        previewImage=findViewById(R.id.imageView);
        // The frame image sits in its own view above the photo. The next lines route touches from
        // the frame view down to the photo.
        previewImage.setImageResource(FrameIds.frameImages[frameIndex]);
        this.photoView= this.findViewById(R.id.photo);
        previewImage.setOnTouchListener(new ImageTouchListener(this));
        // Reuses the bitmap that an earlier screen left in ImageHolder. When it is null, the photo
        // view keeps its layout content and gets no pan-and-zoom listener until a gallery pick
        // supplies one.
        Bitmap savedBitmap=ImageHolder.bitmap;
        if(savedBitmap!=null) {
            photoView.setImageBitmap(savedBitmap);
            photoView.setOnTouchListener(new PhotoTouchListener());
        }
        // Animations are loaded once here and shared for the whole life of the activity.
        slideLeftIn= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
        slideRightOut= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
        bounceAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        frameLayout=findViewById(R.id.FrameLayout);
        midLayout= findViewById(R.id.midRelative);
        framesChangeLayout=findViewById(R.id.frames_change_rel);
        stickerView = findViewById(R.id.sticker1);
        // Published so the static resetInEdit can reach this sticker view, for example from
        // captureView before a capture.
        editorRef = stickerView;
        bottomBarLayout=findViewById(R.id.bottom_bar_frame_rel);
        frameImageButton=findViewById(R.id.img_btn_frame_image);
        frameFramesButton=findViewById(R.id.img_btn_frame_frames);
        frameTextButton= findViewById(R.id.img_btn_frame_text);
        frameStickersButton=findViewById(R.id.img_btn_frame_stickers);
        frameDoneButton=findViewById(R.id.img_btn_frame_done);
        RecyclerView recyclerView = findViewById(R.id.frames_recyle);
        // The frame picker is a single horizontal row that slides in from the side.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        // The frame adapter marks the current frameIndex as selected.
        // Picks come back through onFrameChanged().
        recyclerView.setAdapter(new FrameAdapter(this,FrameIds.frameImages,frameIndex, ImageHolder.Mode.CHANGE_FRAMES));
        frameImageButton.setOnClickListener(new FrameImageClickListener(this));
        frameFramesButton.setOnClickListener(new FrameFramesClickListener(this));
        frameTextButton.setOnClickListener(new FrameTextClickListener(this));
        frameStickersButton.setOnClickListener(new FrameStickersClickListener(this));
        frameDoneButton.setOnClickListener(new FrameDoneClickListener(this));
        // Because the bounce instance is shared, its end listener clears the animation on all five
        // buttons, not just the one that was tapped.
        bounceAnimation.setAnimationListener(new BounceAnimationListener(this));
        stickerDialog=new Dialog(this);
        // FEATURE_NO_TITLE must be requested before the dialog gets any content, which is why it
        // is done here rather than in showStickerDialog, where setContentView runs.
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * captureView calls this before drawing, so the saved image is rendered with the sticker view
     * out of edit mode. It does nothing when no instance has run onCreate yet.
     */
    public static void resetInEdit() {
        if (editorRef != null) {
            editorRef.setInEdit(false);
        }
    }
    /**
     * Clears every button, since the single shared bounce instance may have been started on any
     * one of them.
     */
    final void clearButtonAnimations(){
        frameImageButton.clearAnimation();
        frameFramesButton.clearAnimation();
        frameTextButton.clearAnimation();
        frameStickersButton.clearAnimation();
        frameDoneButton.clearAnimation();
    }
    final void showStickerDialog(){
        // The content is set again on every opening, so each showing gets a new recycler and back
        // button bound to new listeners.
        stickerDialog.setContentView(  R.layout.stikcer_dialog_layout);
        if(stickerDialog.getWindow()!=null){
            // The width and height are written into the window attributes so the sticker grid
            // fills the screen, and the transparent background removes the default dialog frame.
            stickerDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            stickerDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            stickerDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        RecyclerView stickerRecycler=stickerDialog.findViewById(R.id.sticker_recycle);
        ImageButton imageButton=stickerDialog.findViewById(R.id.img_btn_sticker_back);
        // The back button's bounce has its own instance, whose end listener dismisses the dialog,
        // so it cannot clash with the bottom bar's shared bounce.
        stickerBounceAnimation= AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        imageButton.setOnClickListener(new StickerBackClickListener(this,imageButton));
        stickerBounceAnimation.setAnimationListener(new StickerBounceAnimationListener(this));
        // Stickers appear in a three-column vertical grid.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false));
        // A selection of -1 marks no sticker as chosen, and STICKERS mode sends a tap back through
        // onStickerSelected.
        stickerRecycler.setAdapter(new FrameAdapter(this, FrameIds.stickerImages,-1, ImageHolder.Mode.STICKERS));
        // Whether the dialog closes through a pick or through the back button, stickers are
        // unlocked afterwards.
        stickerDialog.setOnDismissListener(new StickerDismissListener(this));
        stickerDialog.show();

    }

    // Maximum autofit text size for the selected font
    private void applyTextSizeForFrame() {
        // Keyed by fontIndex, not by the background position, and the cases cover every position 0
        // to 27 of fontFiles. It runs both from onFontSelected and from each background case, so
        // changing either the font or the background re-applies the cap. For example, font 0 caps
        // at 23, font 5 at 20 and font 27 at 30. An index outside 0 to 27 would leave the previous
        // cap in place.
        switch (fontIndex) {
            case 27:
                autofitText.setMaxTextSize(30);
                break;
            case 1:
                autofitText.setMaxTextSize(27);
                break;
            case 26:
                autofitText.setMaxTextSize(20);
                break;
            case 22:
                autofitText.setMaxTextSize(20);
                break;
            case 15:
                autofitText.setMaxTextSize(23);
                break;
            case 6:
                autofitText.setMaxTextSize(25);
                break;
            case 23:
                autofitText.setMaxTextSize(25);
                break;
            case 19:
                autofitText.setMaxTextSize(25);
                break;
            case 20:
                autofitText.setMaxTextSize(25);
                break;
            case 25:
                autofitText.setMaxTextSize(30);
                break;
            case 17:
                autofitText.setMaxTextSize(30);
                break;
            case 13:
                autofitText.setMaxTextSize(30);
                break;
            case 2:
                autofitText.setMaxTextSize(30);
                break;
            case 14:
                autofitText.setMaxTextSize(27);
                break;
            case 10:
                autofitText.setMaxTextSize(30);
                break;
            case 24:
                autofitText.setMaxTextSize(30);
                break;
            case 7:
                autofitText.setMaxTextSize(25);
                break;
            case 3:
                autofitText.setMaxTextSize(30);
                break;
            case 18:
                autofitText.setMaxTextSize(30);
                break;
            case 8:
                autofitText.setMaxTextSize(27);
                break;
            case 9:
                autofitText.setMaxTextSize(27);
                break;
            case 4:
                autofitText.setMaxTextSize(27);
                break;
            case 11:
                autofitText.setMaxTextSize(30);
                break;
            case 21:
                autofitText.setMaxTextSize(20);
                break;
            case 12:
                autofitText.setMaxTextSize(23);
                break;
            case 16:
                autofitText.setMaxTextSize(23);
                break;
            case 5:
                autofitText.setMaxTextSize(20);
                break;
            case 0:
                autofitText.setMaxTextSize(23);
                break;
        }
    }
    @Override
    public void onFrameTextLayoutSelected(int pos) {
        // Set before the switch so that every position except 0 mirrors typed text into the
        // preview; case 0 turns it off again.
        textVisible=true;
        int bgResId = textBgIds[pos];
        addTextBgLayout.setVisibility(View.VISIBLE);
        autoFitLayout.setVisibility(View.VISIBLE);
        autofitText.setVisibility(View.VISIBLE);
        // The background is decoded here only to learn its pixel size. decodeResource scales by
        // screen density, so bitmapWidth and bitmapHeight are in the same pixels the layout
        // parameters use.
        Bitmap textBitmap=BitmapFactory.decodeResource(getResources(),bgResId);
        bitmapHeight=textBitmap.getHeight();
        bitmapWidth=textBitmap.getWidth();
        textBgImage.setImageResource(textBgIds[pos]);
        // Typed text is copied into the preview only when it is not blank. It is padded with three
        // spaces on each side, exactly as EditTextWatcher pads later edits. The field's shadow,
        // typeface and colour are copied with it so the preview matches.
        if(editText.getText().toString().trim().length()!=0){
            autofitText.setText("   "+editText.getText()+"   ");
            int shadowColor=editText.getShadowColor();
            float shadowDx=editText.getShadowDx();
            float shadowDy=editText.getShadowDy();
            float shadowRadius=editText.getShadowRadius();
            autofitText.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
            autofitText.setTypeface(editText.getTypeface());
            autofitText.setTextColor(editText.getCurrentTextColor());
        }
        // The edit area is sized exactly to the background bitmap and centred, so margins computed
        // as fractions of bitmapWidth and bitmapHeight line up with the picture. A value of -1 is
        // RelativeLayout.TRUE for the centring rule.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        editLayout.setLayoutParams(parms);
        // The EditText stays in the layout to keep focus and receive typing but takes up one
        // pixel, so the visible text is the autofit copy drawn over the background.
        RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(1,1);
        parms1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        editText.setLayoutParams(parms1);
        editText.addTextChangedListener(new EditTextWatcher(this));
        // Position 0 undoes the background mode. Positions 1 to 29 each place the text box over
        // the chosen picture using that picture's own fractions of its width and height.
        switch (pos) {
            case 0:
                // Position 0 turns mirroring off, gives the edit area and the EditText full width
                // and wrap-content height again, clears the background image, and hides both
                // background layouts.
                textVisible=false;
                RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                parms2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                editLayout.setLayoutParams(parms2);
                RelativeLayout.LayoutParams parms11 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                parms11.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                editText.setLayoutParams(parms11);
                textBgImage.setImageResource(0);
                addTextBgLayout.setVisibility(View.GONE);
                autoFitLayout.setVisibility(View.GONE);
                autofitText.setTextSize(10);
                break;
            case 1:
                // Every background case uses this pattern: a text box bitmapWidth wide and
                // bitmapWidth/3.8 tall, positioned by left, top and right margins given as
                // fractions of the picture. Worked example with a 380x300 background: the height
                // is (int)(380/3.8) = 100, the left margin 380/17 = 22, the top (int)(300/7.8) =
                // 38, and the right 380/14 = 27 after integer division.
                RelativeLayout.LayoutParams parms3 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms3.setMargins(bitmapWidth / 17, (int) (bitmapHeight / 7.8 ), (bitmapWidth / 14), 0);
                // Applies the current font's size cap before the text is laid out in its new box.
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                // Rotation is reset to 0 in every untilted case, so a tilt left by positions 22,
                // 23 or 24 does not carry over to the next background.
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms3);
                parms4.addRule(RelativeLayout.ALIGN_BASELINE);
                parms4.setMargins(5,5,5,5);
                parms4.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                // The inner text fills its box minus a 5-pixel margin on each side and is centred
                // in it.
                autofitText.setLayoutParams(parms4);
                break;
            case 2:
                RelativeLayout.LayoutParams parms6 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms7 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms6.setMargins(bitmapWidth / 17, (int) (bitmapHeight / 3.4), (bitmapWidth / 17), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms6);
                parms7.addRule(RelativeLayout.ALIGN_BASELINE);
                parms7.setMargins(5,5,5,5);
                parms7.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms7);
                break;
            case 3:
                RelativeLayout.LayoutParams parms12 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms13 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms12.setMargins(bitmapWidth / 15, (int) (bitmapHeight / 3.2), (bitmapWidth / 15), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms12);
                parms13.addRule(RelativeLayout.ALIGN_BASELINE);
                parms13.setMargins(5,5,5,5);
                parms13.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms13);
                break;

            case 4:
                RelativeLayout.LayoutParams parms15 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms16 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // With the same 380x300 background this gives a left margin of 42, a top margin of
                // (int)(300/2.8) = 107 and a right margin of 42, placing the box lower and
                // narrower than position 1.
                parms15.setMargins(bitmapWidth / 9, (int) (bitmapHeight / 2.8), (bitmapWidth / 9), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms15);
                parms16.addRule(RelativeLayout.ALIGN_BASELINE);
                parms16.setMargins(5,5,5,5);
                parms16.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms16);
                break;
            case 5:
                RelativeLayout.LayoutParams parms18 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms19 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms18.setMargins(bitmapWidth / 10, (int) (bitmapHeight / 4), (bitmapWidth / 9), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms18);
                parms19.addRule(RelativeLayout.ALIGN_BASELINE);
                parms19.setMargins(5,5,5,5);
                parms19.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms19);
                break;
            case 6:
                RelativeLayout.LayoutParams parms21 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms22 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms21.setMargins(bitmapWidth / 15, (int) (bitmapHeight / 3.5), (bitmapWidth / 15), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms21);
                parms22.addRule(RelativeLayout.ALIGN_BASELINE);
                parms22.setMargins(5,5,5,5);
                parms22.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms22);
                break;
            case 7:
                RelativeLayout.LayoutParams parms24 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms25 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms24.setMargins(bitmapWidth / 14, (int) (bitmapHeight / 3.4), (bitmapWidth / 9), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms24);
                parms25.addRule(RelativeLayout.ALIGN_BASELINE);
                parms25.setMargins(5,5,5,5);
                parms25.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms25);
                break;
            case 8:
                RelativeLayout.LayoutParams parms27 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms28 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms27.setMargins(bitmapWidth / 30, (int) (bitmapHeight / 4.5), (bitmapWidth / 30), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms27);
                parms28.addRule(RelativeLayout.ALIGN_BASELINE);
                parms28.setMargins(5,5,5,5);
                parms28.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms28);
                break;
            case 9:
                RelativeLayout.LayoutParams parms30 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms31 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // The left divisor 7.5 is a double, so the quotient is cast back to int. For
                // example, (int)(380/7.5) = 50.
                parms30.setMargins((int) (bitmapWidth / 7.5), (int) (bitmapHeight / 3.8), (bitmapWidth / 30), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms30);
                parms31.addRule(RelativeLayout.ALIGN_BASELINE);
                parms31.setMargins(5,5,5,5);
                parms31.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms31);
                break;
            case 10:
                RelativeLayout.LayoutParams parms33 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms34 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms33.setMargins(bitmapWidth / 20, (int) (bitmapHeight / 3.5), (bitmapWidth / 20), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms33);
                parms34.addRule(RelativeLayout.ALIGN_BASELINE);
                parms34.setMargins(5,5,5,5);
                parms34.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms34);
                break;

            case 11:
                RelativeLayout.LayoutParams parms36 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms37 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms36.setMargins(bitmapWidth / 20, (int) (bitmapHeight / 6), (bitmapWidth / 20), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms36);
                parms37.addRule(RelativeLayout.ALIGN_BASELINE);
                parms37.setMargins(5,5,5,5);
                parms37.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms37);
                break;
            case 12:
                RelativeLayout.LayoutParams parms39 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms40 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms39.setMargins(bitmapWidth / 20, (int) (bitmapHeight / 7), (bitmapWidth / 20), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms39);
                parms40.addRule(RelativeLayout.ALIGN_BASELINE);
                parms40.setMargins(5,5,5,5);
                parms40.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms40);
                break;
            case 13:
                RelativeLayout.LayoutParams parms42 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms43 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms42.setMargins(bitmapWidth / 17, (int) (bitmapHeight / 3), (bitmapWidth / 17), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms42);
                parms43.addRule(RelativeLayout.ALIGN_BASELINE);
                parms43.setMargins(5,5,5,5);
                parms43.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms43);
                break;

            case 14:
                RelativeLayout.LayoutParams parms45 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms46 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms45.setMargins(bitmapWidth / 15, (int) (bitmapHeight / 3.6), (bitmapWidth / 15), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms45);
                parms46.addRule(RelativeLayout.ALIGN_BASELINE);
                parms46.setMargins(5,5,5,5);
                parms46.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms46);
                break;

            case 15:
                RelativeLayout.LayoutParams parms48 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms49 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms48.setMargins(bitmapWidth / 15, (int) (bitmapHeight / 4), (bitmapWidth / 14), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setLayoutParams(parms48);
                parms49.addRule(RelativeLayout.ALIGN_BASELINE);
                autoFitLayout.setRotation(0);
                parms49.setMargins(5,5,5,5);
                parms49.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms49);
                break;

            case 16:
                RelativeLayout.LayoutParams parms51 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms52 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // A quarter of the width as the left margin pushes the box well to the right. A
                // 380-pixel background gives 95 on the left but only 19 on the right.
                parms51.setMargins((bitmapWidth / 4), (int) (bitmapHeight / 4), (bitmapWidth / 20), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms51);
                parms52.addRule(RelativeLayout.ALIGN_BASELINE);
                parms52.setMargins(5,5,5,5);
                parms52.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms52);
                break;
            case 17:
                RelativeLayout.LayoutParams parms54 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms55 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms54.setMargins(bitmapWidth / 18, (int) (bitmapHeight / 3.5), (bitmapWidth / 18), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms54);
                parms55.addRule(RelativeLayout.ALIGN_BASELINE);
                parms55.setMargins(5,5,5,5);
                parms55.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms55);
                break;
            case 18:
                RelativeLayout.LayoutParams parms57 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms58 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms57.setMargins(bitmapWidth / 13, (int) (bitmapHeight / 4.5), (bitmapWidth / 15), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms57);
                parms58.addRule(RelativeLayout.ALIGN_BASELINE);
                parms58.setMargins(5,5,5,5);
                parms58.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms58);
                break;

            case 19:
                RelativeLayout.LayoutParams parms60 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms61 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms60.setMargins(bitmapWidth / 13, (int) (bitmapHeight / 3.5), (bitmapWidth / 13), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms60);
                parms61.addRule(RelativeLayout.ALIGN_BASELINE);
                parms61.setMargins(5,5,5,5);
                parms61.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms61);
                break;
            case 20:
                RelativeLayout.LayoutParams parms63 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms64 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms63.setMargins(bitmapWidth / 15, (int) (bitmapHeight / 4.5), (bitmapWidth / 15), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms63);
                parms64.addRule(RelativeLayout.ALIGN_BASELINE);
                parms64.setMargins(5,5,5,5);
                parms64.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms64);
                break;
            case 21:
                RelativeLayout.LayoutParams parms66 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms67 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms66.setMargins(bitmapWidth / 15, (int) (bitmapHeight / 4), (bitmapWidth / 18), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms66);
                parms67.addRule(RelativeLayout.ALIGN_BASELINE);
                parms67.setMargins(5,5,5,5);
                parms67.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms67);
                break;
            case 22:
                RelativeLayout.LayoutParams parms69 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms70 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms69.setMargins(bitmapWidth / 12, (int) (bitmapHeight / 9), (bitmapWidth / 14), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setLayoutParams(parms69);
                // This background tilts its text box by 8 degrees counter-clockwise. The rotation
                // is set after the layout parameters here, and the order does not change the
                // result.
                autoFitLayout.setRotation(-8);
                parms70.addRule(RelativeLayout.ALIGN_BASELINE);
                parms70.setMargins(5,5,5,5);
                parms70.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms70);
                break;
            case 23:
                RelativeLayout.LayoutParams parms72 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms73 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms72.setMargins(bitmapWidth / 7, (int) (bitmapHeight / 4), (bitmapWidth / 7), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                // A 9-degree counter-clockwise tilt for this background.
                autoFitLayout.setRotation(-9);
                autoFitLayout.setLayoutParams(parms72);
                parms73.addRule(RelativeLayout.ALIGN_BASELINE);
                parms73.setMargins(5,5,5,5);
                parms73.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms73);
                break;
            case 24:
                RelativeLayout.LayoutParams parms75 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms76 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms75.setMargins(bitmapWidth / 27, (int) (bitmapHeight / 3.8), (bitmapWidth / 27), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setLayoutParams(parms75);
                // A 5-degree counter-clockwise tilt for this background.
                autoFitLayout.setRotation(-5);
                parms76.addRule(RelativeLayout.ALIGN_BASELINE);
                parms76.setMargins(5,5,5,5);
                parms76.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms76);
                break;
            case 25:
                RelativeLayout.LayoutParams parms78 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms79 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms78.setMargins(bitmapWidth / 7, (int) (bitmapHeight / 3.5), (bitmapWidth / 10), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms78);
                parms79.addRule(RelativeLayout.ALIGN_BASELINE);
                parms79.setMargins(5,5,5,5);
                parms79.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms79);
                break;
            case 26:
                RelativeLayout.LayoutParams parms81 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms82 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // Equal margins of width/8.5 on both sides center the box. A 380-pixel background
                // gives (int)(380/8.5) = 44 each.
                parms81.setMargins((int) (bitmapWidth/8.5), (int) (bitmapHeight / 3.3), (int) (bitmapWidth/8.5), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms81);
                parms82.addRule(RelativeLayout.ALIGN_BASELINE);
                parms82.setMargins(5,5,5,5);
                parms82.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms82);
                break;
            case 27:
                RelativeLayout.LayoutParams parms84 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms85 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms84.setMargins((int) (bitmapWidth/7.5 ), (int) (bitmapHeight / 5), bitmapWidth/20, 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms84);
                parms85.addRule(RelativeLayout.ALIGN_BASELINE);
                parms85.setMargins(5,5,5,5);
                parms85.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms85);
                break;

            case 28:
                RelativeLayout.LayoutParams parms87 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms88 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                parms87.setMargins(bitmapWidth / 10, (int) (bitmapHeight / 3), (bitmapWidth / 10), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms87);
                parms88.addRule(RelativeLayout.ALIGN_BASELINE);
                parms88.setMargins(5,5,5,5);
                parms88.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms88);
                break;

            case 29:
                RelativeLayout.LayoutParams parms90 = new RelativeLayout.LayoutParams(bitmapWidth, (int) ((bitmapWidth / 3.8)));
                RelativeLayout.LayoutParams parms91 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // The lowest placement in the table: with a 300-pixel height the top margin is
                // (int)(300/2.8) = 107.
                parms90.setMargins(bitmapWidth / 17, (int) (bitmapHeight / 2.8), (bitmapWidth / 19), 0);
                applyTextSizeForFrame();
                autoFitLayout.setPadding(5,5,5,5);
                autoFitLayout.setRotation(0);
                autoFitLayout.setLayoutParams(parms90);
                parms91.addRule(RelativeLayout.ALIGN_BASELINE);
                parms91.setMargins(5,5,5,5);
                parms91.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                autofitText.setLayoutParams(parms91);
                break;


        }
    }
    @Override
    public void onFrameChanged(int index) {
        // The adapter keeps its own highlighted item, so only the index and the preview image need
        // updating here.
        frameIndex=index;
        previewImage.setImageResource(FrameIds.frameImages[index]);
    }

    public void addTextToSticker() {
        try {
        // Only a completely empty field is refused; text made of spaces still becomes a sticker.
        if(editText.getText().toString().equals(""))
            Toast.makeText(getApplicationContext(),"Please enter some text",Toast.LENGTH_SHORT).show();
        else {
            // The sticker copies the EditText's text, shadow, typeface and colour. Nothing from
            // the chosen text background is carried over to it.
            TextSticker sticker = new TextSticker(getApplicationContext());
            sticker.setText(editText.getText());
            int shadowColor=editText.getShadowColor();
            float shadowDx=editText.getShadowDx();
            float shadowDy=editText.getShadowDy();
            float shadowRadius=editText.getShadowRadius();
            sticker.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
            sticker.setTypeface(editText.getTypeface());
            sticker.setTextColor(editText.getCurrentTextColor());
            // Constraining, applying alpha and resizing all happen before addSticker, so the
            // sticker is added already sized and the view unlocked afterwards.
            stickerView.setConstrained(true);
            stickerView.setAlpha(editText.getAlpha());
            sticker.resizeText();
            stickerView.addSticker(sticker,  "Normal Text");
            stickerView.setLocked(false);
            // Dismissing also fires TextDialogDismissListener, which shows the bottom bar; the
            // check just below covers the same need directly.
            textDialog.dismiss();
            if(bottomBarLayout.getVisibility()==View.INVISIBLE)
                bottomBarLayout.setVisibility(View.VISIBLE);
        }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    void showTextDialog(){
        // The list is refilled from textBgIds on every opening because the background grid's
        // adapter is built anew below.
        textBgList.clear();
        for (int i = 0; i < textBgIds.length; i++) {
            textBgList.add(textBgIds[i]);
        }
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // Every opening builds a new dialog. The fields for its views are overwritten, so
        // callbacks and listeners always act on the newest dialog.
        textDialog=null;
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View text = inflater.inflate(R.layout.text, null);
        textDialog.setContentView(text);
        textDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Pan mode keeps the dialog in place, and ALWAYS_VISIBLE opens the keyboard with it.
        // GlobalLayoutListener then measures the keyboard's height.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCancelable(true);
        textDialog.show();
        // The bottom bar is hidden while the text dialog is up. Either addTextToSticker or the
        // dismiss listener brings it back.
        if(bottomBarLayout.getVisibility()==View.VISIBLE)
            bottomBarLayout.setVisibility(View.INVISIBLE);
        textDialog.setOnDismissListener(new TextDialogDismissListener(this));
        RelativeLayout rootLayout= textDialog.findViewById(R.id.bottom_relative);
        keyboardLayout=textDialog.findViewById(R.id.keyboard_layout);
        fontLayout=textDialog.findViewById(R.id.font_layout);
        colorLayout=textDialog.findViewById(R.id.color_layout);
        bgColorLayout=textDialog.findViewById(R.id.bg_color_layout);
        fontCardView=textDialog.findViewById(R.id.font_card_view);
        RecyclerView textBgRecycler=textDialog.findViewById(R.id.text_bg_recycler_view);
        textBgCardView=textDialog.findViewById(R.id.text_bg_card_view);
        colorCardView=textDialog.findViewById(R.id.color_card_view);
        autofitText= textDialog.findViewById(R.id.tv_autofit);
        autoFitLayout= textDialog.findViewById(R.id.tv_auto_fit_layout);
        addTextBgLayout= textDialog.findViewById(R.id.add_text_bg_layout);
        textBgImage= textDialog.findViewById(R.id.iv_text_bg);
        shadowColorView=textDialog.findViewById(R.id.shadow_color_view);
        editLayout= textDialog.findViewById(R.id.edit_layout);
        RelativeLayout panelArea=textDialog.findViewById(R.id.activity_my_tri_core_text);
        RelativeLayout doneBtn=textDialog.findViewById(R.id.done);
        textBgLayout=textDialog.findViewById(R.id.text_bg_layout);
        RecyclerView fontRecycler=textDialog.findViewById(R.id.font_recycler_view);
        RecyclerView colorRecycler=textDialog.findViewById(R.id.colors_recycle_view);
        RecyclerView shadowColorRecycler=textDialog.findViewById(R.id.shadow_color_recycle_view);
        DiscreteSeekBar shadowOpacitySeekBar=textDialog.findViewById(R.id.seek_bar_intencity);
        DiscreteSeekBar xShadowSeekBar=textDialog.findViewById(R.id.seek_bar_x_shadow) ;
        DiscreteSeekBar yShadowSeekBar=textDialog.findViewById(R.id.seek_bar_y_shadow) ;
        editText=textDialog.findViewById(R.id.et_text);
        editText.requestFocus();
        editText.setTextColor(Color.WHITE);
        // The field starts in white at 40 each time the dialog opens, regardless of the last
        // sticker's style.
        editText.setTextSize(40.0F);
        // Clears only the underline bit and keeps the other paint flags.
        autofitText.setPaintFlags(autofitText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        editText.setOnClickListener(new EditTextClickListener(this));
        // The radius bar runs from 0 to 25 and starts at 0.
        shadowOpacitySeekBar.setMax(25);
        shadowOpacitySeekBar.setProgress(0);
        shadowOpacitySeekBar.setOnProgressChangeListener(new ShadowIntensityListener(this));
        // The offset bars run from 0 to 20 and start at 10. Because the listeners subtract 10, the
        // middle position means no offset.
        xShadowSeekBar.setMax(20);
        xShadowSeekBar.setProgress(10);
        xShadowSeekBar.setOnProgressChangeListener(new ShadowXListener(this));
        yShadowSeekBar.setMax(20);
        yShadowSeekBar.setProgress(10);
        yShadowSeekBar.setOnProgressChangeListener(new ShadowYListener(this));
        doneBtn.setOnClickListener(new TextDoneClickListener(this));
        // Column counts are 4 for fonts, 5 for backgrounds and 10 for each colour grid.
        fontRecycler.setLayoutManager(new GridLayoutManager(this,4,LinearLayoutManager.VERTICAL,false));
        fontRecycler.setAdapter(new OptionListAdapter(this, fontFiles, "FONTS"));
        textBgRecycler.setLayoutManager(new GridLayoutManager(this,5,LinearLayoutManager.VERTICAL,false));
        textBgRecycler.setAdapter(new OptionListAdapter(this, textBgList, "TEXTS"));
        colorRecycler.setLayoutManager(new GridLayoutManager(this,10,LinearLayoutManager.VERTICAL,false));
        // Both colour grids display colorIds and differ only in the tag string given to the
        // adapter.
        colorRecycler.setAdapter(new OptionListAdapter(this, colorIds, "COLOR LIST"));
        shadowColorRecycler.setLayoutManager(new GridLayoutManager(this,10,LinearLayoutManager.VERTICAL,false));
        shadowColorRecycler.setAdapter(new OptionListAdapter(this, colorIds, "BG LIST"));
        // The keyboard tab starts highlighted in black, the same colour showTextPanel uses for the
        // chosen tab.
        keyboardLayout.setBackgroundColor(Color.BLACK);
        keyboardLayout.setOnClickListener(new KeyboardClickListener(this));
        textBgLayout.setOnClickListener(new TextBgClickListener(this,panelArea));
        fontLayout.setOnClickListener(new FontClickListener(this,panelArea));
        colorLayout.setOnClickListener(new ColorClickListener(this,panelArea));
        bgColorLayout.setOnClickListener(new BgColorClickListener(this,panelArea));
        ViewTreeObserver vto = panelArea.getViewTreeObserver();
        // The global layout listener observes panelArea and also receives rootLayout.
        vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this,panelArea,rootLayout));
        // Both text views start in the first font so the preview and the field match from the
        // outset.
        editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts" + "/" + this.fontFiles[0]));
        autofitText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts" + "/" + this.fontFiles[0]));
        // Both touch listeners return false, so the touch still goes on to normal handling, such
        // as cursor placement, after the keyboard is brought back.
        editText.setOnTouchListener(new EditTextTouchListener(this));
        autofitText.setOnTouchListener(new AutofitTouchListener(this));
    }


    /**
     * Marks tab as the text dialog's chosen tab and shows panel in place of the keyboard; a null
     * panel brings the keyboard back instead.
     */
    void showTextPanel(View tab, View panel) {
        // Worked example: tab fontLayout with panel fontCardView turns the font tab black and the
        // other four dark grey, shows only fontCardView, and hides the keyboard.
        for (View view : new View[]{keyboardLayout, textBgLayout, fontLayout, colorLayout, bgColorLayout}) {
            view.setBackgroundColor(view == tab ? Color.BLACK : Color.DKGRAY);
        }
        for (View view : new View[]{fontCardView, textBgCardView, colorCardView, shadowColorView}) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
        // A null panel hides all four panels, because none of them equals null, and asks for the
        // keyboard. Any other panel hides the keyboard through the EditText's window token.
        if (panel == null) {
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onTextColorSelected(int index) {
        // The resource id at this position is resolved to an ARGB colour and applied to both
        // views, so the preview and the later sticker agree.
        int color= ContextCompat.getColor(getApplicationContext(),colorIds[index]);
        editText.setTextColor(color);
        autofitText.setTextColor(color);
    }

    @Override
    public void onShadowColorSelected(int index) {
         // The colour is stored in the field so later seek-bar moves re-apply it together with the
         // new radius or offset.
         shadowColor= ContextCompat.getColor(getApplicationContext(),colorIds[index]);
         editText.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
         autofitText.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
    }

    @Override
    public void onFontSelected(int index) {
        // fontIndex must be set before applyTextSizeForFrame, which reads it to pick the size cap.
        fontIndex=index;
        applyTextSizeForFrame();
        editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts" + "/" + this.fontFiles[index]));
        autofitText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts" + "/" + this.fontFiles[index]));
        // getTextSize returns pixels, so the size is set back with COMPLEX_UNIT_PX. This
        // re-applies the same size under the new typeface, whereas the plain setter would treat
        // the number as scaled units and change the size.
        float fontSize=autofitText.getTextSize();
        autofitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

    }
    protected String saveBitmap(Bitmap bitmap) {
        String filePath=null;
        File mediaStorageDir;

        try {
            // Files go into a fixed folder under the external storage root. mkdirs does nothing
            // when the folder already exists.
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/New Year Fireworks 2020" );

            mediaStorageDir.mkdirs();
            // The name is the current time in milliseconds followed by "image.jpg", so two saves
            // within one millisecond would share a name. Any existing file with that name is
            // deleted first.
            String imageName = System.currentTimeMillis() + "image.jpg";
            File image = new File(mediaStorageDir, imageName);
            if(image.exists())
                image.delete();
            try {
                FileOutputStream out = new FileOutputStream(image);
                // JPEG at quality 90. The path is recorded only after the stream has been flushed
                // and closed without an exception.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                filePath=image.getAbsolutePath();
                // Scanning registers the new file with the media store so galleries can list it;
                // the callback only logs.
                MediaScannerConnection.scanFile(this,new String[] { image.toString() },null,new MediaScanCompletedListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Returns null if anything failed, including a null bitmap from captureView, and
        // FrameDoneClickListener shows a toast in that case.
        return filePath;
    }
    public Bitmap captureView(View view) {
		// The stickers leave edit mode before drawing, so the capture is made in the non-edit
		// state.
		resetInEdit();
		Bitmap bitmap=null;
        if(view!=null) {
            try {
                // The bitmap matches the view's current size, and draw renders the whole subtree
                // into it: the photo, the frame and the stickers. A view that has not been laid
                // out has zero size, so createBitmap throws, and the method returns null after
                // logging.
                bitmap=Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
		return bitmap;
    }

    @Override
    public void onStickerSelected(int index) {
        // The sticker picture is decoded at full resource size. Dismissing the dialog afterwards
        // triggers StickerDismissListener, which unlocks the stickers.
        ImageSticker sticker=new ImageSticker(BitmapFactory.decodeResource(getResources(),FrameIds.stickerImages[index]));
        stickerView.addSticker(sticker,"Show Text");
        stickerDialog.dismiss();
    }

    public int getImageRotation(String imagePath){
        int rotation=0;
        try{
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as ORIENTATION_NORMAL.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations map to clockwise degrees. Mirrored or transposed
            // orientations, a null path, or an unreadable file all give 0.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation=180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation=270;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rotation;
    }

    /** Passes a touch on the frame to the photo under it, which moves and zooms. */
    static class ImageTouchListener implements View.OnTouchListener {
        private final PhotoInFrames activity;

        ImageTouchListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The frame view covers the photo, so its touches are re-dispatched unchanged to the
            // photo's pan-and-zoom listener. The frame reports the touch as consumed exactly when
            // the photo does.
            return activity.photoView.dispatchTouchEvent(event);
        }
    }

    /** Bounces the button and opens the gallery for another photo (request code 1). */
    static class FrameImageClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        FrameImageClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // Request code 1 is the only code onActivityResult handles.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    /** Bounces the button and slides in the list of frames; back slides it out. */
    static class FrameFramesClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        FrameFramesClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // The list is made visible before its slide-in animation starts; onBackPressed hides
            // it again.
            activity.framesChangeLayout.setVisibility(View.VISIBLE);
            activity.framesChangeLayout.startAnimation(activity.slideLeftIn);
        }
    }

    /** Bounces the button and opens the text dialog. */
    static class FrameTextClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        FrameTextClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            activity.showTextDialog();
        }
    }

    /** Bounces the button and opens the sticker grid. */
    static class FrameStickersClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        FrameStickersClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            activity.showStickerDialog();
        }
    }

    /**
     * Bounces the button, saves the photo with its frame and stickers as a JPEG and opens the
     * share screen on it.
     */
    static class FrameDoneClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        FrameDoneClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(activity.bounceAnimation);
            // A null capture produces a null path from saveBitmap, which leads to the toast
            // instead of the share screen.
            String path = activity.saveBitmap(activity.captureView(activity.frameLayout));
            if (path == null) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
            } else {
                // The share screen receives the saved file's absolute path under the "share_path"
                // extra.
                activity.startActivity(new Intent(activity, MyShareActivity.class).putExtra("share_path", path));
            }
        }
    }

    /** Clears the bottom bar's bounce when it ends. */
    static class BounceAnimationListener implements Animation.AnimationListener {
        private final PhotoInFrames activity;

        BounceAnimationListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the shared bounce ends on any button, and clears it on all five.
            activity.clearButtonAnimations();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Bounces the sticker grid's back button; StickerBounceAnimationListener then closes it. */
    static class StickerBackClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;
        private final ImageButton button;

        StickerBackClickListener(PhotoInFrames activity, ImageButton button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // The dialog closes only when this bounce ends, so the animation plays out first.
            button.startAnimation(activity.stickerBounceAnimation);
        }
    }

    /**
     * Ends the sticker back button's bounce by dismissing the sticker dialog.
     */
    static class StickerBounceAnimationListener implements Animation.AnimationListener {
        private final PhotoInFrames activity;

        StickerBounceAnimationListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.stickerDialog.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** When the sticker grid closes, the stickers can be moved, as after a text is added. */
    static class StickerDismissListener implements DialogInterface.OnDismissListener {
        private final PhotoInFrames activity;

        StickerDismissListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Unlocks stickers for moving on any dismissal, whether after a pick or after the back
            // button.
            activity.stickerView.setLocked(false);
        }
    }

    /** Copies the typed text onto the chosen text background while one is in use. */
    static class EditTextWatcher implements TextWatcher {
        private final PhotoInFrames activity;

        EditTextWatcher(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the text only in background mode, with the same three-space padding
            // onFrameTextLayoutSelected uses.
            if (activity.textVisible) {
                activity.autofitText.setText("   " + s + "   ");
            }
        }
    }

    /** Shows the bottom bar again when the text dialog closes. */
    static class TextDialogDismissListener implements DialogInterface.OnDismissListener {
        private final PhotoInFrames activity;

        TextDialogDismissListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The text dialog is cancelable, so this covers back and outside touches as well as
            // Done.
            activity.bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /** A tap on the text field brings the keyboard back. */
    static class EditTextClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        EditTextClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Highlights the keyboard tab and hides every panel.
            activity.showTextPanel(activity.keyboardLayout, null);
        }
    }

    /** The shadow radius, 0 to 25. */
    static class ShadowIntensityListener implements DiscreteSeekBar.OnProgressChangeListener {
        private final PhotoInFrames activity;

        ShadowIntensityListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // A radius of 0, the bar's start, removes the shadow layer.
            activity.shadowRadius = value;
            activity.editText.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
            activity.autofitText.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /** The shadow's x offset: the bar's 0 to 20 is -10 to 10. */
    static class ShadowXListener implements DiscreteSeekBar.OnProgressChangeListener {
        private final PhotoInFrames activity;

        ShadowXListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Worked example: bar value 3 gives an offset of -7, and 10 gives 0.
            activity.shadowDx = value - 10;
            activity.editText.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
            activity.autofitText.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /** The shadow's y offset: the bar's 0 to 20 is -10 to 10. */
    static class ShadowYListener implements DiscreteSeekBar.OnProgressChangeListener {
        private final PhotoInFrames activity;

        ShadowYListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Worked example: bar value 20 gives an offset of +10, and 0 gives -10.
            activity.shadowDy = value - 10;
            activity.editText.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
            activity.autofitText.setShadowLayer(activity.shadowRadius, activity.shadowDx, activity.shadowDy, activity.shadowColor);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /** The text dialog's Done: adds the text as a sticker. */
    static class TextDoneClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        TextDoneClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // addTextToSticker handles the empty-text case and dismisses the dialog on success.
            activity.addTextToSticker();
        }
    }

    /**
     * The keyboard tab highlights itself and brings the soft keyboard back, hiding every panel.
     */
    static class KeyboardClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;

        KeyboardClickListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.showTextPanel(view, null);
        }
    }

    /**
     * Opens the text-background grid in the panel area, which is made visible first in case it was
     * hidden.
     */
    static class TextBgClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;
        private final RelativeLayout mid;

        TextBgClickListener(PhotoInFrames activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.textBgCardView);
        }
    }

    /**
     * Opens the font grid in the panel area.
     */
    static class FontClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;
        private final RelativeLayout mid;

        FontClickListener(PhotoInFrames activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.fontCardView);
        }
    }

    /**
     * Opens the text-colour grid in the panel area.
     */
    static class ColorClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;
        private final RelativeLayout mid;

        ColorClickListener(PhotoInFrames activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.colorCardView);
        }
    }

    /** The shadow tab: shadow colours and the radius and offset bars. */
    static class BgColorClickListener implements View.OnClickListener {
        private final PhotoInFrames activity;
        private final RelativeLayout mid;

        BgColorClickListener(PhotoInFrames activity, RelativeLayout mid) {
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        public void onClick(View view) {
            mid.setVisibility(View.VISIBLE);
            activity.showTextPanel(view, activity.shadowColorView);
        }
    }

    /** Gives the text dialog's panel area the keyboard's height, so a panel takes its place. */
    static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final PhotoInFrames activity;
        private final RelativeLayout mid;
        private final RelativeLayout root;

        GlobalLayoutListener(PhotoInFrames activity, RelativeLayout mid, RelativeLayout root) {
            this.activity = activity;
            this.mid = mid;
            this.root = root;
        }

        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Keyboard height is the root view's height minus the bottom of the visible frame.
            // Worked example: a root of 2000 with visible.bottom at 1200 gives 800, which is more
            // than 2000/5 = 400, so the panel area becomes 800 tall.
            int keyboardHeight = root.getRootView().getHeight() - visible.bottom;
            // A gap of one fifth of the screen or less is treated as no keyboard. The height
            // comparison stops requestLayout from triggering endless layout passes, since each
            // layout fires this listener again.
            if (keyboardHeight > root.getRootView().getHeight() / 5 && mid.getLayoutParams().height != keyboardHeight) {
                mid.getLayoutParams().height = keyboardHeight;
                mid.requestLayout();
            }
        }
    }

    /** A touch on the text field brings the keyboard back. */
    static class EditTextTouchListener implements View.OnTouchListener {
        private final PhotoInFrames activity;

        EditTextTouchListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            activity.showTextPanel(activity.keyboardLayout, null);
            return false;
        }
    }

    /** A touch on the text shown on its background brings the keyboard back. */
    static class AutofitTouchListener implements View.OnTouchListener {
        private final PhotoInFrames activity;

        AutofitTouchListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            activity.showTextPanel(activity.keyboardLayout, null);
            return false;
        }
    }

    /**
     * Only logs the scanned path, using the activity's class name as the tag.
     */
    static class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        private final PhotoInFrames activity;

        MediaScanCompletedListener(PhotoInFrames activity) {
            this.activity = activity;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i(activity.getLocalClassName(), "Finished scanning " + path);
        }
    }
}
