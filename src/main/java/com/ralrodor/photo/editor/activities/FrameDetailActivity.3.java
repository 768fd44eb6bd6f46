package com.ralrodor.photo.editor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.TextStickerEditor;
import com.ralrodor.photo.editor.colorseekbar.DiscreteSeekBar;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;
import app.res.DrawableIds;
import res.LayoutIds;
import app.res.PhotoRemoveListener;
import app.res.StringIds;
import app.res.ViewIds;

import app.filter.adapters.FrameAdapter;
import app.filter.adapters.OptionAdapter;

import app.image.CollageLayout;
import app.image.FrameGroup;
import app.image.FrameItem;

import editing.EditImageView;
import overlay.OverlayTextView;
import picker.GridPicker;
import picker.OnItemClickListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class FrameDetailActivity extends EditorBaseActivity implements
        CollageLayout.QuickActionListener,
        EditImageView.OnImageSelectedListener,
        ShapeCropAdapter.OnShapeSelectedListener,
        OverlayTextView.OnOverlayListener,
        EditTextBackEvent.OnBackListener,
        EditImageView.OnImageActionListener, OnItemClickListener,
        OptionAdapter.FontSelectListener,
        OptionAdapter.ColorSelectListener,
        OptionAdapter.BackgroundSelectListener {

    /**
     * These maps are static, so they are shared by every instance of this activity and outlive it.
     */
    public static HashMap deletedIndexes = new HashMap<>();
    public static HashMap resourceMap = new HashMap<>();
    OverlayTextView overlayView;
    private InputMethodManager inputMethodManager;
    LinearLayout.LayoutParams keyboardLayoutParams;
    private EditImageView currentImageView;
    private String currentPath;
    private int photoIndex;
    private EditImageView selectedView;
    private DisplayMetrics displayMetrics;
    private Bitmap frameBitmap;
    private Drawable placeholderDrawable;
    private Matrix matrix;
    private String cropDirPath;
    GridPicker gridPicker;
    private ImageView previewImage;
    private EditText textInput;
    /**
     * -1 as an ARGB int is opaque white.
     */
    private int colorValue = -1;
    private int selectedIndex = -1;
    public boolean isModified = false;
    private int tabPosition = 0;
    /**
     * Exactly ten entries, one per bottom tab. populateThumbnails reads indexes 0 to 9, so
     * tabLayout must have at least ten tabs.
     */
    private int[] thumbnailResIds = {DrawableIds.tab_icon_1, DrawableIds.tab_icon_2, DrawableIds.tab_icon_3,
            DrawableIds.tab_icon_4, DrawableIds.tab_icon_5, DrawableIds.tab_icon_6, DrawableIds.tab_icon_7,
            DrawableIds.tab_icon_8, DrawableIds.tab_icon_9, DrawableIds.tab_icon_10};
    private int fontIndex = -1;
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    private int shadowColor = Color.BLACK;

    /**
     * backgroundType picks what fills the collage background. Modes 0 and 10 both apply
     * colorValue, and any value other than 0, 10, 20, 30, 40 or 50 leaves the background
     * unchanged.
     */
    public void applyTool() {
        int mode = backgroundType;
        if (mode == 0) {
            collageView.applyColor(colorValue);
        } else if (mode == 10) {
            collageView.applyColor(colorValue);
        } else if (mode == 20) {
            collageView.applyDrawable(placeholderDrawable);
        } else if (mode == 30) {
            collageView.applyBitmap(frameBitmap);
        } else if (mode == 40) {
            collageView.applyBitmap(blurBitmap);
        } else if (mode == 50) {
            collageView.applyBitmap(originalBitmap);
        }
    }

    /**
     * Tab i gets its own inflated view showing thumbnailResIds[i].
     */
    public void populateThumbnails() {
        View tabView = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView = (ImageView) tabView.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[0]).u0(imageView);
        tabLayout.t(0).j(tabView);

        View tabView1 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView1 = (ImageView) tabView1.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[1]).u0(imageView1);
        tabLayout.t(1).j(tabView1);

        View tabView2 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView2 = (ImageView) tabView2.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[2]).u0(imageView2);
        tabLayout.t(2).j(tabView2);
        View tabView3 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView3 = (ImageView) tabView3.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[3]).u0(imageView3);
        tabLayout.t(3).j(tabView3);
        View tabView4 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView4 = (ImageView) tabView4.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[4]).u0(imageView4);
        tabLayout.t(4).j(tabView4);
        View tabView5 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView5 = (ImageView) tabView5.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[5]).u0(imageView5);
        tabLayout.t(5).j(tabView5);
        View tabView6 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView6 = (ImageView) tabView6.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[6]).u0(imageView6);
        tabLayout.t(6).j(tabView6);
        View tabView7 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView7 = (ImageView) tabView7.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[7]).u0(imageView7);
        tabLayout.t(7).j(tabView7);
        View tabView8 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView8 = (ImageView) tabView8.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[8]).u0(imageView8);
        tabLayout.t(8).j(tabView8);
        View tabView9 = getLayoutInflater().inflate(LayoutIds.tab_bottom, null);
        ImageView imageView9 = (ImageView) tabView9.findViewById(ViewIds.circlePhoto);
        n1.c_2.t(context).t(thumbnailResIds[9]).u0(imageView9);
        tabLayout.t(9).j(tabView9);

    }

    @Override
    public void onFilter(EditImageView editImageView) {
        selectedView = editImageView;
        // This mirrors the image horizontally about the view centre. Integer halves round down for
        // odd sizes, so a 301 px wide view pivots at 150.
        editImageView.getImageMatrix().postScale(-1.0F, 1.0F, selectedView.getWidth() / 2, selectedView.getHeight() / 2);
        editImageView.setMatrix(editImageView.getImageMatrix());
        editImageView.invalidate();
        float[] values = new float[9];
        // The rotation angle is re-derived from the mirrored matrix, so it reflects the flip.
        // atan2(skewX, scaleX) is in radians, and the factor is 180/π, giving degrees rounded to a
        // whole number.
        editImageView.getImageMatrix().getValues(values);
        editImageView.setAngleOfRotation(
                Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X])
                        * 57.29577951308232));
    }

    void showTextDialog() {
        // Resetting to -1 means a sticker made without picking a font carries -1 as its font
        // index.
        fontIndex = -1;
        textDialog = null;
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(LayoutIds.layout_sticker_edit, null);
        textDialog.setContentView(parent);
        textDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        textDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The keyboard is forced up when the dialog opens. ADJUST_PAN keeps the dialog from being
        // resized by it.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCancelable(true);
        textDialog.show();

        final RelativeLayout layoutPreview = (RelativeLayout) textDialog.findViewById(ViewIds.container_preview);
        final RelativeLayout tabText = (RelativeLayout) textDialog.findViewById(ViewIds.tab_text);
        final RelativeLayout tabFont = (RelativeLayout) textDialog.findViewById(ViewIds.tab_font);
        final RelativeLayout tabFontColor = (RelativeLayout) textDialog.findViewById(ViewIds.tab_font_color);
        final RelativeLayout tabFontBg = (RelativeLayout) textDialog.findViewById(ViewIds.tab_font_bg);
        final RelativeLayout panelFont = (RelativeLayout) textDialog.findViewById(ViewIds.panel_font);
        final RelativeLayout panelFontColor = (RelativeLayout) textDialog.findViewById(ViewIds.panel_font_color);
        final LinearLayout panelFontBackground = (LinearLayout) textDialog.findViewById(ViewIds.panel_font_bg);
        final RelativeLayout mainContainer = (RelativeLayout) textDialog.findViewById(ViewIds.main_container);
        final RelativeLayout buttonNext = (RelativeLayout) textDialog.findViewById(ViewIds.btn_done);
        final RecyclerView fontRecycler = (RecyclerView) textDialog.findViewById(ViewIds.recycler_view_fonts);
        final RecyclerView colorRecycler = (RecyclerView) textDialog.findViewById(ViewIds.recycler_view_colors);
        final RecyclerView bgRecycler = (RecyclerView) textDialog.findViewById(ViewIds.recycler_view_bg);
        final DiscreteSeekBar shadowBlurSeekBar = (DiscreteSeekBar) textDialog.findViewById(ViewIds.shadowSpreadSeekBar);
        final DiscreteSeekBar shadowXSeekBar = (DiscreteSeekBar) textDialog.findViewById(ViewIds.shadowXSeekBar);
        final DiscreteSeekBar shadowYSeekBar = (DiscreteSeekBar) textDialog.findViewById(ViewIds.shadowYSeekBar);
        textInput = (EditText) textDialog.findViewById(ViewIds.edit_text);
        textInput.requestFocus();

        // Blur runs 0 to 25, but 0 is stored as radius 1. The shadow fields are not reset here, so
        // values from an earlier dialog stay in effect until a bar moves.
        shadowBlurSeekBar.setMax(25);
        shadowBlurSeekBar.setProgress(0);
        shadowBlurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 0) {
                    shadowRadius = 1;
                } else {
                    shadowRadius = value;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // The bar's 0 to 20 is mapped to an offset of -10 to +10 centred on 10. For example
        // progress 3 gives dx -7 and progress 14 gives +4.
        shadowXSeekBar.setMax(20);
        shadowXSeekBar.setProgress(10);
        shadowXSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 10) {
                    shadowDx = 0;
                } else if (value > 10) {
                    shadowDx = value - 10;
                } else {
                    shadowDx = value - 10;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Same centred mapping as the X bar, from 0 to 20 to a dy of -10 to +10.
        shadowYSeekBar.setMax(20);
        shadowYSeekBar.setProgress(10);
        shadowYSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 10) {
                    shadowDy = 0;
                } else if (value > 10) {
                    shadowDy = value - 10;
                } else {
                    shadowDy = value - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        buttonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String input = textInput.getText().toString();
                // With empty text a toast is shown and the dialog stays open.
                if (input.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    textInput.setCursorVisible(false);
                    TextStickerEditor stickerText = new TextStickerEditor(getApplicationContext());
                    stickerText.setText(textInput.getText());
                    // The shadow is read back from the EditText so the sticker matches the preview
                    // the user saw. These locals hide the fields of the same name.
                    int shadowColor = textInput.getShadowColor();
                    float shadowDx = textInput.getShadowDx();
                    float shadowDy = textInput.getShadowDy();
                    stickerText.setShadow(textInput.getShadowRadius(), shadowDx, shadowDy, shadowColor);
                    stickerText.setTypeface(textInput.getTypeface());
                    stickerText.setFontIndex(fontIndex);
                    stickerText.apply();
                    stickerLayer.addSticker(stickerText);
                    textDialog.dismiss();
                }
            }
        });

        // Fonts use a 4-column grid. Colour and background share colorResIds and are told apart
        // only by the tag string passed to OptionAdapter.
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        fontRecycler.setAdapter(new OptionAdapter(this, fontNames, "FONTS"));
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 10, LinearLayoutManager.VERTICAL, false));
        colorRecycler.setAdapter(new OptionAdapter(this, colorResIds, "COLOR LIST"));
        bgRecycler.setLayoutManager(new GridLayoutManager(this, 10, LinearLayoutManager.VERTICAL, false));
        bgRecycler.setAdapter(new OptionAdapter(this, colorResIds, "BG LIST"));
        tabText.setBackgroundColor(Color.BLACK);
        tabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most one option panel is visible at a time. The else-if chain relies on that
                // and hides only the first visible panel it finds.
                if (panelFont.getVisibility() == View.VISIBLE) {
                    tabFont.setBackgroundColor(Color.TRANSPARENT);
                    panelFont.setVisibility(View.GONE);
                } else if (panelFontColor.getVisibility() == View.VISIBLE) {
                    tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                    panelFontColor.setVisibility(View.GONE);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                }

                tabText.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        tabFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening an option panel clears focus and hides the keyboard through the
                // container's window token before the panel is shown.
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
                tabText.setBackgroundColor(Color.TRANSPARENT);
                if (panelFontColor.getVisibility() == View.VISIBLE) {
                    tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                    panelFontColor.setVisibility(View.GONE);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                }
                tabFont.setBackgroundColor(Color.BLACK);
                panelFont.setVisibility(View.VISIBLE);

            }

        });

        tabFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
                tabText.setBackgroundColor(Color.TRANSPARENT);
                if (panelFont.getVisibility() == View.VISIBLE) {
                    tabFont.setBackgroundColor(Color.TRANSPARENT);
                    panelFont.setVisibility(View.GONE);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                }
                tabFontColor.setBackgroundColor(Color.BLACK);
                panelFontColor.setVisibility(View.VISIBLE);

            }

        });

        tabFontBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
                tabText.setBackgroundColor(Color.TRANSPARENT);
            if (panelFont.getVisibility() == View.VISIBLE) {
                tabFont.setBackgroundColor(Color.TRANSPARENT);
                panelFont.setVisibility(View.GONE);
            } else if (panelFontColor.getVisibility() == View.VISIBLE) {
                tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                panelFontColor.setVisibility(View.GONE);
            }

            tabFontBg.setBackgroundColor(Color.BLACK);
            panelFontBackground.setVisibility(View.VISIBLE);

            }
        });

        // Sizes the preview area to the soft keyboard's height once the keyboard is shown
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainContainer.getWindowVisibleDisplayFrame(r);
                mainContainer.getRootView().getHeight();
                // The keyboard height is the screen height minus the bottom of the visible frame:
                // 2000 px and a bottom of 1200 give 800. Above 100 px it is taken as the keyboard.
                // The preview is sized once, because it becomes VISIBLE and the INVISIBLE check
                // then fails.
                int keypadHeight = displayMetrics.heightPixels - r.bottom;

                if(keypadHeight > 100 && layoutPreview.getVisibility() == View.INVISIBLE){
                    keyboardLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, keypadHeight);
                    layoutPreview.setLayoutParams(keyboardLayoutParams);
                    layoutPreview.setVisibility(View.VISIBLE);

                }

            }
        });
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (panelFont.getVisibility() == View.VISIBLE) {
                    tabFont.setBackgroundColor(Color.TRANSPARENT);
                    panelFont.setVisibility(View.GONE);
                    tabText.setBackgroundColor(Color.BLACK);
                } else if (panelFontColor.getVisibility() == View.VISIBLE) {
                    tabFontColor.setBackgroundColor(Color.TRANSPARENT);
                    panelFontColor.setVisibility(View.GONE);
                    tabText.setBackgroundColor(Color.BLACK);
                } else if (panelFontBackground.getVisibility() == View.VISIBLE) {
                    tabFontBg.setBackgroundColor(Color.TRANSPARENT);
                    panelFontBackground.setVisibility(View.GONE);
                    tabText.setBackgroundColor(Color.BLACK);
                }
                // Returning false lets the EditText still handle the touch for cursor placement
                // and the keyboard.
                return false;
            }
        });


    }

    @Override
    public void onDuplicate(EditImageView editImageView) {
        selectedView = editImageView;
        restoreLayoutState();
        selectedView.setImageSelected(false);
        selectedView.invalidate();


        // This opens the picker to replace the photo, under request code 99. If the path is not in
        // selectedImagePaths, -1 is passed as replace_index. REORDER_TO_FRONT brings an existing
        // picker instance forward instead of stacking a new one.
        photoIndex = EditorBaseActivity.selectedImagePaths.indexOf(editImageView.getPhotoItem().imagePath);

        Intent pickerIntent = new Intent(this, PhotoPickerActivity.class);
        pickerIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        pickerIntent.putExtra("replace_path", editImageView.getPhotoItem().imagePath);
        pickerIntent.putExtra("replace_index", photoIndex);
        pickerIntent.putExtra("PHOTOPICKERFOR", StartActivity.PickerOrigin.REPLACE_IMAGE);
        startActivityForResult(pickerIntent, 99);


    }

    public void zoomIn(EditImageView editImageView) {
        // Each call scales the current matrix by 10% about the view centre, so the scaling
        // compounds: three calls give about 1.331.
        matrix = editImageView.getImageMatrix();
        editImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        matrix.postScale(1.1f, 1.1f, editImageView.getWidth() / 2, editImageView.getHeight() / 2);
        editImageView.setMatrix(matrix);
        editImageView.invalidate();
    }

    public void zoomOut(EditImageView editImageView) {
        // This uses the matrix last captured by zoomIn, so zoomIn must have run at least once
        // before. Each step is 0.9 against zoomIn's 1.1, so one in and one out leaves a scale of
        // 0.99, not 1.
        editImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        matrix.postScale(0.9f, 0.9f, editImageView.getWidth() / 2, editImageView.getHeight() / 2);
        editImageView.setMatrix(matrix);
        editImageView.invalidate();
    }

    @Override
    public void onReplace(EditImageView editImageView) {
        selectedView = editImageView;
        // Selection is cleared on the outgoing view before the layout changes under it.
        restoreLayoutState();
        selectedView.setImageSelected(false);
        selectedView.invalidate();
        int index = EditorBaseActivity.selectedImagePaths.indexOf(editImageView.getPhotoItem().imagePath);
        photoIndex = index;
        // The edited view's path must be in selectedImagePaths; indexOf returns -1 otherwise, and
        // get(-1) throws.
        String unCroppedpath = (String) EditorBaseActivity.allImagePaths.get(index);

        // This put and remove pair always leaves no entry for photoIndex in deletedIndexes.
        deletedIndexes.put(photoIndex, null);
        // photoIndex is a primitive int here, so these list removals go by position, not by value.
        // selectedImagePaths and allImagePaths are parallel lists and must lose the same index
        // together, or later lookups will pair a photo with the wrong uncropped path.
        deletedIndexes.remove(Integer.valueOf(photoIndex));

        // resourceMap maps an uncropped path to its cropped copy. Only the file name after the
        // last '/' (char 47) is matched in cropDirPath. For example "/x/y/c1.png" gives "c1.png",
        // and a name with no '/' is used whole because lastIndexOf returns -1.
        if (resourceMap.containsKey(unCroppedpath)) {
            String name = ((String) resourceMap.get(EditorBaseActivity.allImagePaths.get(photoIndex)));
            String file = name.substring(name.lastIndexOf(47) + 1);
            resourceMap.remove(unCroppedpath);
            File imageDir = new File(this.cropDirPath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            String[] matching = imageDir.list(new FilenameFilter() {
                public boolean accept(File file, String imageName) {
                    return isImageFile(file, imageName);
                }

            });
            // File.list can still return null after mkdirs, so both null and empty are treated as
            // "nothing to delete". Only the first file whose name matches is removed.
            if (matching != null && matching.length > 0) {
                for (String imageName : matching) {
                    if (file.equals(imageName)) {
                        File cropped = new File(this.cropDirPath + "/" + imageName);
                        if (cropped.exists()) {
                            cropped.delete();
                        }
                        break;
                    }
                }
            }
        }

        EditorBaseActivity.selectedImagePaths.remove(photoIndex);
        // The removed path is read before it leaves the list because the picker callback needs it
        // at the end of this method.
        String path = (String) EditorBaseActivity.allImagePaths.get(photoIndex);
        EditorBaseActivity.allImagePaths.remove(photoIndex);

        // With one photo left the screen switches to single-image mode and hides the per-photo
        // tools. The title then decides whether that photo is shown full size or the empty
        // multi-image layout is used.
        if (EditorBaseActivity.selectedImagePaths.size() == 1) {
            singleImageLayout.setVisibility(View.VISIBLE);
            singleImageMode = true;
            addButton.setVisibility(View.GONE);
            pickButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            flipButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            textButton.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            blurButton.setVisibility(View.GONE);
            frameButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            if (titleText.getText().toString().equals(getString(StringIds.title_gallery))) {
                singleImageView.setImageBitmap(loadBitmap((String) EditorBaseActivity.selectedImagePaths.get(0)));
                singleImageView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
                params.j = singleImageLayout.getId();
                photoContainer.setLayoutParams(params);
            } else {
                emptyImageMode = true;
                multiImageLayout.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoContainer.getLayoutParams();
                params.j = multiImageLayout.getId();
                photoContainer.setLayoutParams(params);
            }

        }

        // After a removal, layouts are rebuilt and the first group is selected. Frames are filled
        // in order up to the smaller of photo count and frame count, so extra frames keep their
        // old paths and extra photos go unplaced.
        loadAllLayouts();
        selectedFrameGroup = (FrameGroup) EditorBaseActivity.layoutList.get(0);
        selectedFrameGroup.setSelected(true);
        ArrayList imagePaths = EditorBaseActivity.selectedImagePaths;
        if (imagePaths != null) {
            int itemCount = Math.min(imagePaths.size(), selectedFrameGroup.getFrames().size());
            for (int frameNo = 0; frameNo < itemCount; frameNo++) {
                ((FrameItem) selectedFrameGroup.getFrames().get(frameNo)).imagePath = (String) EditorBaseActivity.selectedImagePaths.get(frameNo);
            }
        }

        // The old adapter is released before it is replaced. Orientation 0 is
        // LinearLayoutManager.HORIZONTAL.
        frameAdapter.release();
        frameAdapter = new FrameAdapter(EditorBaseActivity.layoutList, this, getApplicationContext());
        layoutRecycler.setHasFixedSize(true);
        layoutRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        layoutRecycler.setAdapter(frameAdapter);
        applyLayout(selectedFrameGroup);
        // The callback is static and may be null when no picker has registered it.
        PhotoRemoveListener photoRemoveListener = PhotoPickerActivity.callback;
        if (photoRemoveListener != null) {
            photoRemoveListener.onPhotoRemoved(path);
        }
    }

}
