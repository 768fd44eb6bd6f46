/*
 * Shows the device's photos in a grid and lets the user either gather up to ten of them for the
 * frame editor or hand a single photo back to it. The grid, album list and selection list come
 * from a PhotoPickerFragment whose adapters PhotoLoadTask collects; onPostExecute then wires every
 * button, list and panel to them. The shared field pickMode decides what a photo tap does: in
 * START mode taps build a selection shown in a horizontal strip, while the replace, add and
 * sticker modes send one path to FrameDetailActivity and switch back to START after 100 ms.
 * onNewIntent changes the mode when the editor brings this screen back, and the static callback
 * lets other screens report removed photos through onPhotoRemoved.
 */
package com.ralrodor.photo.editor.customGallery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.PhotoCollageApplication;
import com.ralrodor.photo.editor.activities.FrameDetailActivity;
import com.ralrodor.photo.editor.activities.StartActivity.PickerOrigin;

import app.res.AnimIds;
import app.res.ApiLevelCheck;
import app.res.DrawableIds;
import res.LayoutIds;
import app.res.PhotoRemoveListener;
import app.res.PickModeStore;
import app.res.StringIds;
import app.res.ViewIds;

import gallery.Album;
import gallery.AlbumAdapter;
import gallery.ItemSelectedListener;
import gallery.PhotoEntry;
import gallery.PhotoPathHolder;

import java.util.ArrayList;

/**
 * Implements PhotoRemoveListener so another screen can deselect a photo here through the static
 * callback field.
 */
public class PhotoPickerActivity extends AppCompatActivity implements PhotoRemoveListener {

    /**
     * Set from the SHOW_GIF extra in onCreate (default false) and read only through isShowGif.
     */
    private boolean showGif = false;
    // Selected photo paths handed to the frame editor
    private ArrayList selectedPaths = new ArrayList();
    // Callback to notify photo removal from picker
    public static PhotoRemoveListener callback;
    /**
     * Saves and restores picker state through the instance-state bundle; onCreate creates it, so
     * it exists before onRestoreInstanceState runs.
     */
    private PhotoPathHolder photoStateHelper;
    private RelativeLayout bottomPanel;
    /**
     * Loaded in onPostExecute and used by both onBackPressed and togglePanel to slide the album
     * panel away.
     */
    private Animation panelOutAnimation;
    /**
     * Strip of chosen thumbnails with done and clear buttons; visible only in START mode and
     * hidden in every other mode.
     */
    RelativeLayout selectionLayout;
    /**
     * Taken from the PHOTOPICKERFOR extra; START builds a multi-selection, and the other values
     * turn a single tap into a hand-off to the editor.
     */
    PickerOrigin pickMode;
    TextView countLabel;
    private ImageButton toggleButton;
    private PhotoPickerFragment photoFragment;
    /**
     * Built over the same list that photoSelection.getSelectedItems() returns, so each change to
     * that list has to be followed by notify calls on both adapters.
     */
    ThumbnailAdapter recyclerAdapter;
    PhotoGridAdapter photoSelection;
    private ConstraintLayout permissionBanner;
    private CardView pickGalleryCard;
    private CardView permissionSettingsCard;
    /**
     * Filled from the replace_path and replace_index extras in onNewIntent and passed to
     * toggleSelection when a replacement photo is tapped; the index defaults to 0.
     */
    String replacePath;
    int replaceIndex;
    /**
     * Set only when onNewIntent receives FLAG_ACTIVITY_REORDER_TO_FRONT; finish then reads it.
     */
    private boolean moveToFrontOnFinish;
    /**
     * Read from the SHOW_CAMERA extra with a default of true.
     */
    boolean showCamera;

    /**
     * Runs 100 ms after a back press in replace mode has brought the editor forward, and returns
     * the picker to multi-select START mode with the strip shown again.
     */
    private void onReplaceReturned() {
        pickMode = PickerOrigin.START;
        photoSelection.setMode(pickMode);
        selectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the same START reset as onReplaceReturned, after a back press in add mode.
     */
    private void onAddReturned() {
        pickMode = PickerOrigin.START;
        photoSelection.setMode(pickMode);
        selectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the same START reset after a back press in sticker mode.
     */
    private void onStickerReturned() {
        pickMode = PickerOrigin.START;
        photoSelection.setMode(pickMode);
        selectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 33 is matched in onRequestPermissionsResult; the order of the array decides
     * which entry of grantResults belongs to which permission.
     */
    private void requestMediaPermission(View v) {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,android.Manifest.permission.READ_MEDIA_IMAGES}, 33);
    }

    /**
     * Opens this app's system details page; request code 34 is matched in onActivityResult, which
     * checks the permission again when the user comes back. A failed launch is only printed.
     */
    private void openAppSettings(View v) {

        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 34);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both branches reload the fragment's items, so the grid refreshes whether or not anything is
     * selected.
     */
    private void refreshPhotos() {
        if (photoSelection.getSelectedItems() != null && !photoSelection.getSelectedItems().isEmpty()) {
            photoFragment.reloadItems();
        } else {
            photoFragment.reloadItems();
        }
    }

    // =========================================================================
    @Override
    public void onPhotoRemoved(String filePath) {
        // shouldRemove and positionToRemove record the first entry whose path equals filePath;
        // without a match nothing changes.
        boolean shouldRemove = false;
        int positionToRemove = 0;

        for (int i = 0; i < photoSelection.getSelectedItems().size(); i++) {
            PhotoEntry item = (PhotoEntry) photoSelection.getSelectedItems().get(i);
            if (item.getPath().equals(filePath)) {
                shouldRemove = true;
                positionToRemove = i;
                break;
            }
        }
        if (shouldRemove) {
            // Example: with selected paths [a, b, c] and filePath b, position 1 is deselected,
            // item 1 is reported removed, positions 1 onward are refreshed for the 2 remaining
            // entries, and the label shows "(2)".
            photoSelection.deselect(positionToRemove);
            photoSelection.notifyDataSetChanged();
            recyclerAdapter.notifyItemRemoved(positionToRemove);
            recyclerAdapter.notifyItemRangeChanged(positionToRemove, photoSelection.getSelectedItems().size());
            countLabel.setText("(" + photoSelection.getSelectedItems().size() + ")");
        }
    }

    // =========================================================================
    public PhotoPickerActivity() {
    }

    @Override
    public void finish() {
        // super.finish runs first. The task is then raised only when this activity is not the task
        // root and was last reached through a reorder-to-front intent.
        super.finish();

        // Move background task to front if needed
        if (!isTaskRoot() && moveToFrontOnFinish) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    // =========================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 34 is the return from the app settings page opened by openAppSettings.
        if (requestCode == 34) {
            // If permission was granted in the settings screen, hide the banner and reload
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                try {
                    permissionBanner.setVisibility(View.GONE);
                    // Hides the banner and reloads the grid only when READ_MEDIA_IMAGES is now
                    // granted; exceptions are printed.
                    refreshPhotos();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // =========================================================================
    @Override
    public void onBackPressed() {
        // An open album panel is closed first, with the same animation and icon change as
        // togglePanel, so a back press never leaves the screen while the panel is showing.
        if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
            toggleButton.setBackgroundResource(DrawableIds.album_toggle_closed);
            bottomPanel.startAnimation(panelOutAnimation);
            bottomPanel.setVisibility(View.INVISIBLE);
        } else {
            // In replace, add and sticker modes back returns to the editor. REORDER_TO_FRONT
            // brings an existing editor instance forward, and the intent carries an empty
            // selectImagePath together with the mode tag.
            if (pickMode == PickerOrigin.REPLACE_IMAGE) {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("selectImagePath", "");
                i.putExtra("fromWhich", "replace");
                startActivity(i);
                // The 100 ms delay lets the editor come forward before this screen's mode is reset
                // to START.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onReplaceReturned();
                    }
                }, 100);
            } else if (pickMode == PickerOrigin.ADD_IMAGES) {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("selectImagePath", "");
                i.putExtra("fromWhich", "add");
                startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAddReturned();
                    }
                }, 100);
            } else if (pickMode == PickerOrigin.STICKER_IMAGE) {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("selectImagePath", "");
                i.putExtra("fromWhich", "sticker");
                startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onStickerReturned();
                    }
                }, 100);
            } else {
                // Only START mode, or no mode at all, leaves through the default back behaviour.
                super.onBackPressed();
            }
        }
    }

    // =========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read before setContentView; a missing SHOW_CAMERA counts as true and a
        // missing SHOW_GIF as false.
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA",true);
        setShowGif(getIntent().getBooleanExtra("SHOW_GIF",false));

        // Full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before any findViewById call below.
        setContentView(LayoutIds.activity_photo_picker);
        // The static callback holds this instance until it is destroyed, and a newer instance
        // replaces it.
        setCallback(this);
        try{
            // Get references to UI widgets
            toggleButton = (ImageButton) findViewById(ViewIds.album_toggle);
            bottomPanel = (RelativeLayout) findViewById(ViewIds.album_panel);
            // Created here so that onSaveInstanceState and onRestoreInstanceState always find a
            // helper.
            this.photoStateHelper = new PhotoPathHolder(getActivity());
            // Load photos from device
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPhotos();
                }
            }, 100);
            pickGalleryCard = findViewById(ViewIds.pick_gallery_card);
            permissionSettingsCard = findViewById(ViewIds.settings_card);
            permissionBanner = (ConstraintLayout) findViewById(ViewIds.permission_banner);
            // With scoped storage the banner is hidden when all-files access or READ_MEDIA_IMAGES
            // is granted, and stays visible otherwise; on older devices it is always hidden.
            if (ApiLevelCheck.isScopedStorage()) {
                if (Environment.isExternalStorageManager()) {
                    // "Allow management of all files" is granted, hide the banner
                    permissionBanner.setVisibility(View.GONE);
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        permissionBanner.setVisibility(View.GONE);
                    }
                }
            } else {
                permissionBanner.setVisibility(View.GONE);
            }
            // One card asks for the media permissions directly and the other sends the user to the
            // settings page.
            pickGalleryCard.setOnClickListener(this::requestMediaPermission);
            permissionSettingsCard.setOnClickListener(this::openAppSettings);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    // =========================================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer picker may hold the callback already.
        if (callback == this) setCallback(null);
    }

    // =========================================================================
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent reaches this existing instance, such as one from the editor asking
        // for a replacement photo.
        if(intent !=null) {
            try {
                super.onNewIntent(intent);
                // Passing 0, 0 turns off the transition animation for the return.
                overridePendingTransition(0, 0);
                int flags = 0;
                flags |= intent.getFlags();
                // A non-zero result of the mask means the sender set
                // FLAG_ACTIVITY_REORDER_TO_FRONT; the flag is never cleared here once set.
                boolean reorderToFront = (flags &
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0;
                if (reorderToFront) {
                    moveToFrontOnFinish = true;
                }
                // The new intent replaces pickMode, so the next photo tap follows the mode the
                // sender asked for.
                pickMode = (PickerOrigin) intent.getSerializableExtra("PHOTOPICKERFOR");
                // Replace mode keeps the target path and index for the tap handler and hides the
                // multi-select strip.
                if (pickMode == PickerOrigin.REPLACE_IMAGE) {
                    replacePath = intent.getStringExtra("replace_path");
                    replaceIndex = intent.getIntExtra("replace_index", 0);
                    photoSelection.setMode(pickMode);
                    selectionLayout.setVisibility(View.GONE);
                    photoSelection.notifyDataSetChanged();
                } else if (pickMode.equals("ADD_IMAGES")) {
                    if (photoSelection != null) {
                        photoSelection.setMode(pickMode);
                        selectionLayout.setVisibility(View.GONE);
                        photoSelection.notifyDataSetChanged();
                    }
                } else {
                    if (photoSelection != null) {
                        photoSelection.setMode(pickMode);
                        selectionLayout.setVisibility(View.GONE);
                        photoSelection.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
             }


    // =========================================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 33 comes from requestMediaPermission.
        if (requestCode == 33) {
            // With two results, index 0 belongs to READ_MEDIA_VISUAL_USER_SELECTED and index 1 to
            // READ_MEDIA_IMAGES, following the request array. Example: [GRANTED, DENIED] reloads
            // the grid but leaves the banner, while [DENIED, GRANTED] hides the banner and then
            // reloads.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshPhotos();
                }
            } else if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshPhotos();
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        permissionBanner.setVisibility(View.GONE);
                    }
                } else {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        permissionBanner.setVisibility(View.GONE);
                        refreshPhotos();
                    }
                }
            }
        }
    }

    // =========================================================================
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        // The helper reads its state back before the superclass restores the view hierarchy.
        photoStateHelper.restoreState(savedState);
        super.onRestoreInstanceState(savedState);
    }

    // =========================================================================
    @Override
    public void onSaveInstanceState(Bundle stateToSave) {
        // The helper writes its state into the same bundle before the superclass saves the views.
        photoStateHelper.saveState(stateToSave);
        super.onSaveInstanceState(stateToSave);
    }

    // =========================================================================
    class PhotoLoadTask extends AsyncTask<String, String, String> {

        // -------------------------------------------------------------------------
        private AlbumAdapter albumAdapter;

        // -------------------------------------------------------------------------
        @Override
        protected void onPreExecute() {
        }

        // -------------------------------------------------------------------------
        @Override
        protected String doInBackground(String... args) {
            // Any exception is printed and null is returned, so onPostExecute still runs.
            try {
                photoFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(ViewIds.picker_fragment);
                photoSelection = photoFragment.getGridAdapter();
                // The thumbnail strip shares the grid adapter's selected list instead of holding a
                // copy.
                recyclerAdapter = new ThumbnailAdapter(getActivity(), photoSelection.getSelectedItems());
                albumAdapter = photoFragment.getAlbumAdapter();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        // -------------------------------------------------------------------------
        private void onPhotoTapped(Button doneButton, ImageButton clearButton, RecyclerView recyclerView, int position, SelectedImage image, int albumIndex) {
            if (pickMode == PickerOrigin.START) {
                // The size check runs before select, so ten photos at most: with 9 selected a tap
                // makes 10, and with 10 selected a tap only shows the toast.
                if (photoSelection.getSelectedItems().size() < 10) {
                    photoSelection.select(image);
                    doneButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    countLabel.setText("(" + photoSelection.getSelectedItems().size() + ")");
                    // Scrolls the strip to the albumIndex reported for the tap.
                    recyclerView.scrollToPosition(albumIndex);
                    photoSelection.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "reached maximum photos", Toast.LENGTH_SHORT).show();
                }
            } else if (pickMode == PickerOrigin.REPLACE_IMAGE) {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("selectImagePath", image.getPath());
                i.putExtra("fromWhich", "replace");
                startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickMode = PickerOrigin.START;
                        photoSelection.setMode(pickMode);
                        // Passes the tapped image with the stored replacePath and replaceIndex to
                        // toggleSelection, and only the strip item at replaceIndex is redrawn.
                        photoSelection.toggleSelection(image, replacePath, replaceIndex);
                        photoSelection.notifyDataSetChanged();
                        recyclerAdapter.notifyItemChanged(replaceIndex);
                        selectionLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            } else if (pickMode == PickerOrigin.ADD_IMAGES) {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("selectImagePath", image.getPath());
                i.putExtra("fromWhich", "add");
                startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickMode = PickerOrigin.START;
                        photoSelection.setMode(pickMode);
                        // Add mode appends the tapped image to the selection and refreshes the
                        // whole strip and the count label.
                        photoSelection.select(image);
                        photoSelection.notifyDataSetChanged();
                        recyclerAdapter.notifyDataSetChanged();
                        selectionLayout.setVisibility(View.VISIBLE);
                        countLabel.setText("(" + photoSelection.getSelectedItems().size() + ")");
                    }
                }, 100);
            } else if (pickMode == PickerOrigin.STICKER_IMAGE) {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("selectImagePath", image.getPath());
                // Sticker mode sends the tag "photo" and does not change the selection.
                i.putExtra("fromWhich", "photo");
                startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickMode = PickerOrigin.START;
                        photoSelection.setMode(pickMode);
                        selectionLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }

        /**
         * Lowers each selected image's count by one, never below zero (2 becomes 1, 0 stays 0),
         * before clearing the shared list; both adapters are then notified.
         */
        private void onClearAll(Button doneButton, ImageButton clearButton, View view) {
            countLabel.setText("(0)");
            for (int selectedImg = 0; selectedImg < photoSelection.getSelectedItems().size(); selectedImg++){
                SelectedImage selectedImage=((PhotoEntry) photoSelection.getSelectedItems().get(selectedImg)).getImage();
                selectedImage.setCount((selectedImage.getCount()>0)?selectedImage.getCount()-1:0);
            }
            photoSelection.getSelectedItems().clear();

            photoSelection.notifyDataSetChanged();
            doneButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            recyclerAdapter.notifyDataSetChanged();
        }

        // -------------------------------------------------------------------------
        private void onCloseClicked(View view) {
            // Goes through this activity's finish override, so the task may be raised.
            finish();
        }

        /**
         * Sends the path list as an extra; ArrayList is Serializable, so the extra can carry the
         * whole list.
         */
        private void openFrameDetail() {
            try {
                Intent i = new Intent(PhotoPickerActivity.this, FrameDetailActivity.class);
                i.putExtra("selectedImagePaths", selectedPaths);
                startActivity(i);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        /**
         * Only START mode acts. selectedPaths is rebuilt in selection order, so the editor
         * receives the paths in the order they were picked.
         */
        private void onDoneClicked(View view) {
            if (pickMode == PickerOrigin.START) {
                selectedPaths.clear();
                ArrayList selectedItems = (ArrayList) photoSelection.getSelectedItems();
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedPaths.add(((PhotoEntry) selectedItems.get(i)).getPath());
                }
                // The application decides when the frame editor is opened
                PhotoCollageApplication.getInstance().getActionHandler().runAction(()->{
                    openFrameDetail();
                },1);
            }
        }

        /**
         * Flips the album panel between visible and invisible and swaps the toggle icon to match.
         */
        private void togglePanel(Animation panelInAnimation, View view) {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                toggleButton.setBackgroundResource(DrawableIds.album_toggle_closed);
                bottomPanel.startAnimation(panelOutAnimation);
                bottomPanel.setVisibility(View.INVISIBLE);
            } else {
                toggleButton.setBackgroundResource(DrawableIds.album_toggle_open);
                bottomPanel.startAnimation(panelInAnimation);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }

        // -------------------------------------------------------------------------
        @Override
        protected void onPostExecute(String result) {
           try {
               // selectionLayout and countLabel are assigned only here, so code that runs before
               // this depends on the null checks in onNewIntent.
               selectionLayout = findViewById(ViewIds.selection_layout);
               // Hook up clear button
               ImageButton clearButton = (ImageButton) findViewById(ViewIds.clear_button);
               // Hook up horizontal recycler view
               RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.selected_list);
               // The mode is read from the launching intent; later intents are handled by
               // onNewIntent.
               pickMode = (PickerOrigin) getIntent().getSerializableExtra("PHOTOPICKERFOR");
               countLabel = (TextView) findViewById(ViewIds.selected_count);
               // Stores START under the key "enum" through PickModeStore, whatever mode this
               // launch uses.
               PickModeStore.save(getActivity(), PickerOrigin.START, "enum");

               Animation panelInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                       AnimIds.panel_in);
               panelOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                       AnimIds.panel_out);
               // Hook up album title
               TextView albumTitle = (TextView) findViewById(ViewIds.album_title);
               // Hook up close button
               ImageButton closeButton = (ImageButton) findViewById(ViewIds.close_button);
               // Hook up album list
               ListView listView = (ListView) findViewById(ViewIds.album_list);
               // Hook up done button
               Button doneButton = (Button) findViewById(ViewIds.done_button);
               // Close button closes the picker
               closeButton.setOnClickListener(v -> onCloseClicked(v));
               // Make sure title is correct
               albumTitle.setText(getString(StringIds.default_album_title));
               // The album panel starts closed, so the toggle icon starts in its closed state.
               toggleButton.setBackgroundResource(DrawableIds.album_toggle_closed);

               // Track image selections
               photoSelection.setOnItemClickListener((position, image, albumIndex) -> {
                   // The grid adapter reports the tapped image and its albumIndex, and
                   // onPhotoTapped handles it according to the current pickMode.
                   onPhotoTapped(doneButton, clearButton, recyclerView, position, image, albumIndex);
               });
               // Track thumbnail deselection
               recyclerAdapter.setListener(new ItemSelectedListener() {
                   @Override
                   public void onItemSelected(int position, PhotoEntry item) {
                       try {
                           // A tap in the strip lowers that image's count (floored at zero),
                           // removes it from the shared list and redraws from that position
                           // onward. Exceptions are printed, and the label is updated either way.
                           SelectedImage image = ((PhotoEntry) photoSelection.getSelectedItems().get(position)).getImage();
                           image.setCount((image.getCount()>0)?image.getCount()-1:0);
                           photoSelection.getSelectedItems().remove(position);
                           photoSelection.notifyDataSetChanged();
                           recyclerAdapter.notifyItemRemoved(position);
                           recyclerAdapter.notifyItemRangeChanged(position, photoSelection.getSelectedItems().size());
                       }catch(Exception ex){
                           ex.printStackTrace();
                       }
                       countLabel.setText("(" + photoSelection.getSelectedItems().size() + ")");
                       // When the last thumbnail goes, the done and clear buttons are hidden
                       // again.
                       if (photoSelection.getSelectedItems().size() == 0) {
                           doneButton.setVisibility(View.GONE);
                           clearButton.setVisibility(View.GONE);
                       }
                   }
               });
               // Clear button removes thumbnails
               clearButton.setOnClickListener(v -> onClearAll(doneButton, clearButton, v));
               // Hook up albums list
               listView.setAdapter(albumAdapter);
               // Marks the first album as chosen in the list when it opens.
               listView.setItemChecked(0, true);
               listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
                       // Choosing album i points the grid at that album, shows the album's name
                       // from the fragment's items, and closes the panel.
                       photoFragment.getGridAdapter().setCurrentIndex(i);
                       albumTitle.setText("" + ((Album) photoFragment.getItems().get(i)).getName());
                       photoFragment.getGridAdapter().notifyDataSetChanged();
                       // GONE is used here, while the toggle paths use INVISIBLE; onBackPressed
                       // only closes the panel when it is VISIBLE.
                       bottomPanel.setVisibility(View.GONE);
                       toggleButton.setBackgroundResource(DrawableIds.album_toggle_closed);
                   }
               });
               // Set up horizontal recycler view
               recyclerView.setLayoutManager(
                       new LinearLayoutManager(PhotoPickerActivity.this, LinearLayoutManager.HORIZONTAL, false));
               recyclerView.setAdapter(recyclerAdapter);
               // Done pressed
               doneButton.setOnClickListener(v -> onDoneClicked(v));
               RelativeLayout albumHeader = findViewById(ViewIds.album_header);
               albumHeader.setOnClickListener(v -> togglePanel(panelInAnimation, v));
               // START mode shows the strip at once; any other mode is passed to the grid adapter
               // and hides the strip.
               if (pickMode == PickerOrigin.START) {
                   selectionLayout.setVisibility(View.VISIBLE);
               } else {
                   photoSelection.setMode(pickMode);
                   selectionLayout.setVisibility(View.GONE);
                   photoSelection.notifyDataSetChanged();

               }
           }catch(Exception ex){
               ex.printStackTrace();
           }
        }
    }

    // =========================================================================
    private void loadPhotos() {
        // Starts a new PhotoLoadTask on each call.
        new PhotoLoadTask().execute();
    }

    /**
     * Gives the inner task and the helper constructors a reference to this activity.
     */
    public PhotoPickerActivity getActivity() {
        return this;
    }

    public boolean isShowGif() {
        return showGif;
    }

    /**
     * The field is static and shared by every instance, so the last call wins; onDestroy clears it
     * only while it still points to the instance being destroyed.
     */
    public void setCallback(PhotoRemoveListener callback) {
        PhotoPickerActivity.callback = callback;
    }

    /**
     * Set only from onCreate, using the SHOW_GIF extra.
     */
    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }
}
