package com.ralrodor.photo.editor.activities;

import app.picker.FirstGridFragment;
import app.picker.GalleryFragmentFour;
import app.picker.GalleryFragmentSix;
import app.picker.GalleryFragmentThree;
import app.picker.OnItemClickListener;
import app.picker.SecondGridFragment;
import app.picker.ThirdGridFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropAdapter;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.filter.adapters.OptionAdapter;

import app.image.CollageLayout;
import app.image.SelectedItem;
import app.image.SelectionSource;
import java.util.ArrayList;
import java.util.List;

import n5.OverlayTextView;
import r5.EditImageView;
import u5.OnBackgroundClickListener;

public class FrameDetailActivity extends EditorBaseActivity implements CollageLayout.QuickActionListener, EditImageView.OnImageSelectedListener, ShapeCropAdapter.OnShapeSelectedListener, OverlayTextView.OnTextChangeListener, EditTextBackEvent.OnBackEventListener, EditImageView.OnImageChangeListener, OnItemClickListener, OptionAdapter.FontSelectListener, OptionAdapter.ColorSelectListener, OptionAdapter.BackgroundSelectListener {

    private ImageView previewImage;
    GalleryFragmentSix galleryFive;
    GalleryFragmentThree galleryThree;
    FirstGridFragment firstGrid;
    SecondGridFragment secondGrid;
    ThirdGridFragment thirdGrid;
    GalleryFragmentFour galleryFour;

    private EditText textInput;
    private boolean isEvenIndex = true;
    private Matrix currentMatrix;
    private EditImageView currentView;
    private EditImageView selectedView;
    private String filterDirPath;
    private String cropDirPath;
    public boolean isStickerSelected = false;

    private int selectedIndex = 0;

    private int lastIndex = 0;

    private int alpha = 255;

    private String imagePath;

    private int currentPosition = 0;

    private String textValue = "";

    @Override
    public void onEditTextBack() {

    }

    @Override
    public void onEdit(EditImageView oruginal, List clones) {

        // Shows the single-image edit panel and registers the transform buttons; every other panel
        // is hidden so only the edit tools remain on screen.
        imageEditLayout.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewContainer.getLayoutParams();
        layoutParams.j = imageEditLayout.getId();
        // The edited params only take effect once they are set back on the container.
        previewContainer.setLayoutParams(layoutParams);
        // With one selected image the multi-image panel is hidden, otherwise the single-image
        // panel, so the panel that matches the image count stays.
        if (selectedImagePaths.size() == 1)
            multiImageLayout.setVisibility(View.GONE);
        else
            singleImageLayout.setVisibility(View.GONE);
        if (optionsLayout.getVisibility() == View.VISIBLE)
            optionsLayout.setVisibility(View.GONE);
        if (subOptionsLayout.getVisibility() == View.VISIBLE)
            subOptionsLayout.setVisibility(View.GONE);
        mainMenuLayout.setVisibility(View.GONE);
        // The collage selection is cleared before edit mode is switched on, then the view is
        // redrawn.
        restoreLayoutState();
        bottomMenuLayout.setVisibility(View.GONE);
        collageView.resetSelection();
        collageView.invalidate();
        collageView.setImageEditMode(true);
        currentView.setImageSelected(true);
        if (overlayLayout.getVisibility() == View.VISIBLE)
            overlayLayout.setVisibility(View.GONE);
        // Leaving sticker mode here keeps the sticker and image-edit states from being active
        // together.
        isStickerSelected = false;

        // The listener reads currentView when a button is clicked, not when it is registered, so
        // it always acts on the view being edited at that moment.
        editToolsAdapter.setOnBackgroundClickListener(new OnBackgroundClickListener() {
            @Override
            public void onBackgroundClick(View child, int index) {
                // The matrix is re-read on each click, so every step builds on the image's current
                // transform.
                currentMatrix = currentView.getImageMatrix();
                // 0-1 rotate by 90 degrees, 2-3 by 10 degrees, 4-5 zoom, 6-9 move by 5 pixels
                switch (index) {
                    case 0:
                        currentView.setScaleType(ImageView.ScaleType.MATRIX);
                        // Rotation pivots on the view centre, so the image turns in place instead
                        // of around its top-left corner.
                        currentMatrix.postRotate(-90, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        currentView.setMatrix(currentMatrix);
                        float[] values = new float[9];
                        currentView.getImageMatrix().getValues(values);
                        // The angle comes from the first matrix row; scaling multiplies both
                        // values, so zoom does not change it. An unscaled image turned by 90 gives
                        // 0 and -1 there, so -90 is stored. Math.round gives whole degrees.
                        float angle = (float) Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
                        currentView.setAngleOfRotation(angle);
                        currentView.invalidate();
                        break;
                    case 1:
                        currentView.setScaleType(ImageView.ScaleType.MATRIX);
                        currentMatrix.postRotate(90, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        currentView.setMatrix(currentMatrix);
                        float[] val = new float[9];
                        currentView.getImageMatrix().getValues(val);
                        float _angle = (float) Math.round(Math.atan2(val[Matrix.MSKEW_X], val[Matrix.MSCALE_X]) * (180 / Math.PI));
                        currentView.setAngleOfRotation(_angle);
                        currentView.invalidate();
                        break;
                    case 2:
                        currentMatrix = currentView.getImageMatrix();
                        currentMatrix.postRotate(-10, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 3:
                        currentView.setScaleType(ImageView.ScaleType.MATRIX);
                        currentMatrix.postRotate(10, currentView.getViewWidth() / 2.0f, currentView.getViewHeight() / 2.0f);
                        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 4:
                        zoomIn(currentView);
                        break;
                    case 5:
                        zoomOut(currentView);
                        break;
                    case 6:
                        currentMatrix.postTranslate(-5, 0);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 7:
                        currentMatrix.postTranslate(5, 0);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 8:
                        currentMatrix.postTranslate(0, -5);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                    case 9:
                        currentMatrix.postTranslate(0, 5);
                        currentView.setMatrix(currentMatrix);
                        currentView.invalidate();
                        break;
                }
                // An index outside 0-9 matches no case and only redraws.
                currentView.invalidate();
            }
        });
    }

    @Override
    public void onImageSelected(EditImageView view) {
    }

    /**
     * Static entry point that forwards to the instance's frame handling with the text colour.
     */
    public static Boolean textAction(FrameDetailActivity activity, int textColor, String alignment) {
        return activity.handleTextAction(textColor, alignment);
    }

    private Boolean handleTextAction(int textColor, String alignment) {
        return processFrame(textColor);
    }

    /**
     * Static entry point that forwards the int, bitmap and first string to the frame bitmap
     * handling.
     */
    public static Boolean bitmapAction(FrameDetailActivity activity, int margin1, Bitmap margin2, String bottomMargin, String checked) {
        return activity.handleBitmapAction(margin1, margin2, bottomMargin, checked);
    }


    private Boolean handleBitmapAction(int margin1, Bitmap margin2, String bottomMargin, String checked) {
        return processFrameBitmap(margin1, margin2, bottomMargin);
    }

    /**
     * Static entry point that forwards the int and colour string to the frame path handling.
     */
    public static Boolean fontAction(FrameDetailActivity activity, int alignment, String color, String currentTextStyle) {
        return activity.handleFontAction(alignment, color, currentTextStyle);
    }

    private Boolean handleFontAction(int alignment, String color, String currentTextStyle) {
        return processFramePath(alignment, color);
    }

    private void showImage(String uri) {
        selectedView.loadImage(uri, true);
    }

    /**
     * The index must be within CollageLayout.stickerViews, and the element there must be an
     * EditImageView, or the lookup or cast throws.
     */
    private static void invalidateSticker(int index) {
        ((EditImageView) CollageLayout.stickerViews.get(index)).invalidate();
    }

    @Override
    public void onItemClick(View v, int position) {

    }


    /**
     * Colour picker list. Even entries of colors are colour resources used as a tint. Odd entries
     * are drawable resources shown as they are, so the array has to keep that alternation.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private int[] colors;
        private Context context;

        ColorAdapter(Context context, int[] colors) {
            this.context = context;
            this.colors = colors;
        }

        @Override
        public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).
                    inflate(StringIds.item_color, parent, false);
            ColorViewHolder viewHolder = new ColorViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Accessibility labels exist only for positions 0-19; any other position keeps its
         * previous description.
         */
        private void applyDescription(ImageView imageView, int description){
            switch (description){
                case 0: imageView.setContentDescription("Bright red");break;
                case 1: imageView.setContentDescription("Dark blue");break;
                case 2: imageView.setContentDescription("Vivid pink");break;
                case 3: imageView.setContentDescription("Dark magenta");break;
                case 4: imageView.setContentDescription("orange");break;
                case 5: imageView.setContentDescription("Vivid red");break;
                case 6: imageView.setContentDescription(" Mostly desaturated dark orange");break;
                case 7: imageView.setContentDescription("Mostly desaturated dark blue");break;
                case 8: imageView.setContentDescription("Black");break;
                case 9: imageView.setContentDescription("Light yellow");break;
                case 10: imageView.setContentDescription(" Vivid yellow");break;
                case 11: imageView.setContentDescription(" Bright yellow");break;
                case 12: imageView.setContentDescription(" Dark cyan");break;
                case 13: imageView.setContentDescription(" Strong cyan");break;
                case 14: imageView.setContentDescription(" Dark moderate lime green");break;
                case 15: imageView.setContentDescription(" Vivid blue");break;
                case 16: imageView.setContentDescription("  Moderate violet");break;
                case 17: imageView.setContentDescription("Moderate green");break;
                case 18: imageView.setContentDescription("Light blue");break;
                case 19: imageView.setContentDescription("Dark yellow");break;
            }
        }



        @Override
        public void onBindViewHolder(ColorAdapter.ColorViewHolder v2, final int n) {
            bindColor(v2, n);
        }

        public void bindColor(final ColorAdapter.ColorViewHolder holder, final int index) {
            int n = holder.j();
            // Even positions tint the swatch drawable with a color resource, odd positions show the drawable itself
            if (n%2.0f == 0.0f) {
                holder.swatch.setImageResource(DrawableIds.color_swatch);

                 // Position 0 uses its own drawable instead of a tinted swatch, so colors[0] is
                 // never read as a colour here.
                 if (n == 0) {
                     holder.swatch.setImageResource(DrawableIds.color_swatch_first);
                }else {
                    holder.swatch.getDrawable().setColorFilter(context.getResources().getColor(colors[n]), PorterDuff.Mode.MULTIPLY);
                }
            }else {
                holder.swatch.setImageResource(colors[n]);
            }

            holder.swatch.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (n%2.0f==0.0f) {
                       selectedIndex = n;
                       previewImage.setImageResource(DrawableIds.preview_foreground);
                       // backgroundColors is indexed by the same position, so it needs at least as
                       // many entries as colors.
                       previewImage.setBackgroundResource(backgroundColors[selectedIndex]);
                       previewImage.getBackground().setAlpha(alpha);
                       previewImage.invalidate();
                       // Records the parity of the chosen entry, i.e. whether it was a tint or a
                       // drawable.
                       isEvenIndex = true;
                   }else {
                       selectedIndex = n;
                       previewImage.setImageResource(DrawableIds.preview_foreground);
                       previewImage.setBackgroundResource(backgroundColors[selectedIndex]);
                       previewImage.getBackground().setAlpha(alpha);
                       previewImage.invalidate();
                       isEvenIndex = false;
                   }

                   // The Handler is created on the click's thread, the main thread, so the
                   // background update runs there about 100 ms later.
                   Handler handler = new Handler();
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           updateFrameBackground();
                       }
                   }, 100);
                   // The previous lastIndex is passed before it is overwritten with n; swapping
                   // these lines would pass n twice.
                   i(n);
                   i(getActivity().lastIndex);
                   lastIndex = n;
                   applyDescription(holder.swatch, n);
               }
           });
            // Both branches are needed because holders are recycled; a reused view would otherwise
            // keep a stale highlight.
            if (selectedIndex == n)
                holder.swatch.setBackgroundResource(DrawableIds.swatch_selected);
            else
                holder.swatch.setBackgroundResource(DrawableIds.swatch_unselected);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            private ImageView swatch;

            ColorViewHolder(View itemView) {
                super(itemView);
                swatch = (ImageView) itemView.findViewById(ViewIds.swatch_image);
            }

        }

        final FrameDetailActivity getActivity() {
            return FrameDetailActivity.this;
        }
    }

    @Override
    public void onFontSelected(int resource) {
        // resource indexes fontNames, and the file must exist under assets/fonts, or
        // createFromAsset throws.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[resource]));
    }

    @Override
    public void onSelectionChanged(SelectedItem sel, SelectionSource prestittile) {

    }

    @Override
    public void onShapeSelected(int resource) {

    }

    @Override
    protected int getLayoutResId() {
        return StringIds.activity_frame_detail;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Fragment pager adapter whose page count is the number of added fragments; titles are stored
     * but not returned.
     */
    class FragmentListAdapter extends s_2 {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments and titles are appended together, so both lists always have the same length.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position must be below getCount(), or the list lookup throws.
            return fragments.get(position);
        }
    }

    /**
     * Same as FragmentListAdapter, but also returns page titles.
     */
    class TitledFragmentAdapter extends s_2 {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TitledFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Safe for any position below getCount(), because addFragment keeps titles the same
            // length as fragments.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
