/*
 * Lists images from the MediaStore bucket named "collage" in a two-column grid, opens a tapped
 * image in ShareActivity, and lets a long press start a multi-select delete. onCreate wires the
 * views and the confirmation dialog, then loadCreations fills mediaItems on an io thread and
 * builds MediaAdapter on the main thread. MediaAdapter's taps and long presses edit selectedItems
 * and selectionMode, which the selection bar, the dialog, onBackPressed and onActivityResult read.
 * Deletes happen either in place or through a system prompt whose result returns to
 * onActivityResult under deleteRequestCode or deleteAllRequestCode, while request code 54 brings
 * back ShareActivity's list of items deleted there.
 */
package com.ralrodor.photo.editor.sharing;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrodor.photo.editor.PhotoCollageApplication;

import app.res.AnimIds;
import app.res.ApiLevelCheck;
import app.res.ColorIds;
import app.res.DrawableIds;
import common.LayoutIds;
import common.MediaDeleteHelper;
import common.MediaScanTask;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import com.ralrodor.photo.editor.utils.ConnectionChecker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import model.MediaObject;

import java.util.ArrayList;
import java.util.Collections;

public class CreationsActivity extends AppCompatActivity {

    /**
     * Request code for the system delete prompt of a single selected item; onActivityResult
     * matches it to drop that item from the grid.
     */
    private final int deleteRequestCode = 40046;
    /**
     * Request code for the bulk delete prompt used on scoped storage when more than one item is
     * selected; an OK result removes each selected item from the grid.
     */
    private final int deleteAllRequestCode = 40047;
    /**
     * Backing list of the adapter. Each removal is followed by notifyItemRemoved and
     * notifyItemRangeChanged with the same index so grid positions stay in step with this list.
     */
    final ArrayList<MediaObject> mediaItems = new ArrayList<>();
    /**
     * True from the first long press until the selection is emptied by taps, cleared by back, or
     * ended after a delete; while it is true, a tap toggles an item instead of opening it.
     */
    boolean selectionMode;
    /**
     * Holds references taken from mediaItems. Lookups use indexOf and contains, so they depend on
     * MediaObject equality.
     */
    ArrayList<MediaObject> selectedItems = new ArrayList<>();
    /**
     * Visible while items are selected; a tap on it opens the delete confirmation dialog.
     */
    MaterialRippleLayout selectionBar;
    /**
     * Created in showCreations only when the query found at least one image, so it stays null for
     * an empty bucket.
     */
    private CreationsActivity.MediaAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout topAdFrame;
    private AdView adView;
    private ImageView emptyView;
    /**
     * One square size shared by every card, half the screen width per side, so two cards fill a
     * row of the two-column grid; on a 1080 px wide screen each card is 540 by 540.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * One Animation instance shared by all cards; it holds a single listener, which each tap
     * replaces.
     */
    private Animation clickAnimation;
    private ProgressBar loadingBar;
    private FrameLayout adContainer;
    private Dialog confirmDialog;
    private ArrayList<MediaObject> pendingItems = new ArrayList<>();
    /**
     * Holds the load subscription so onDestroy can dispose it and stop results reaching a closed
     * screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Emits one item whose value is ignored; it exists so that map runs queryImages once on the io
     * scheduler.
     */
    private static Observable<String> createSource() {
        return Observable.just("");
    }


    /**
     * Drops from mediaItems the items ShareActivity reported under "deleted_list", matching by
     * getId rather than by list equality. Any exception, such as an entry that isn't a
     * MediaObject, is printed and ends the pass.
     */
    private void removeDeletedItems(Intent data) {
        try {
            ArrayList<Parcelable> deleted_list = data.getParcelableArrayListExtra("deleted_list");
            if (deleted_list != null && deleted_list.size() > 0) {
                for (int m = 0; m < deleted_list.size(); m++) {
                    long mid = ((MediaObject) deleted_list.get(m)).getId();
                    int index = -1;
                    // Linear search for the first row with this id; index stays -1 when no row
                    // matches, and that entry is skipped.
                    for (int c = 0; c < mediaItems.size(); c++) {
                        if (mediaItems.get(c).getId() == mid) {
                            index = c;
                            break;
                        }
                    }
                    if (index > -1) {
                        mediaItems.remove(index);
                        adapter.notifyItemRemoved(index);
                        // Rebinds the rows after the gap so their click listeners capture their
                        // new positions.
                        adapter.notifyItemRangeChanged(index, mediaItems.size() - index);
                    }
                }
                if (mediaItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                deleted_list.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the confirmation dialog unless it is already on screen, so repeated taps on the
     * selection bar don't show it twice.
     */
    private void showConfirmDialog(View v) {
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Runs queryImages on an io thread, which refills mediaItems, then delivers to showCreations
     * on the main thread; onStart shows the loading bar when the subscription is made, before the
     * query runs.
     */
    private void loadCreations() {
        try {
            disposables.add(createSource()
                    .map(this::queryImages)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                if (loadingBar.getVisibility() == View.GONE) {
                                    loadingBar.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Hides the loading bar, then either shows the empty image or builds the
                        // adapter and two-column grid and, if ads are enabled and the device is
                        // online, sizes and loads the banner.
                        public void showCreations(Boolean yes) {
                            try {
                                loadingBar.setVisibility(View.GONE);
                                // The query sorts newest first; on scoped storage the list is
                                // reversed so the grid runs oldest first, e.g. dates taken 3, 2, 1
                                // become 1, 2, 3.
                                if (ApiLevelCheck.isScopedStorage()) {
                                    Collections.reverse(mediaItems);
                                }
                                if (mediaItems.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    // The adapter is made here, after mediaItems is filled and
                                    // ordered, so getItemCount reflects the finished query.
                                    adapter = new MediaAdapter();
                                    recyclerView.setHasFixedSize(true);
                                    GridLayoutManager layoutManager = new GridLayoutManager(CreationsActivity.this, 2);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(adapter);
                                    // Looked up again here; onDestroy reads this field to clear
                                    // the banner.
                                    adContainer = findViewById(ViewIds.ad_container);
                                    if (PhotoCollageApplication.getInstance().getAdConfig().isAdsEnabled()) {
                                        if (ConnectionChecker.isConnected(CreationsActivity.this.getApplicationContext())) {
                                            // Deferred with post so this runs on a later
                                            // main-thread turn, after showCreations returns; when
                                            // the banner size is null the container is hidden
                                            // instead.
                                            adContainer.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (PhotoCollageApplication.getInstance().getAdManager().getBannerAdSize() != null) {

                                                        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                                                        // The container takes the banner's pixel height
                                                        // before any ad is loaded, reserving its space in
                                                        // the layout.
                                                        adParams.height = PhotoCollageApplication.getInstance().getAdManager().getBannerAdSize().getHeightInPixels(CreationsActivity.this.getApplicationContext());
                                                        adContainer.setLayoutParams(adParams);
                                                        adContainer.setBackgroundColor(getResources().getColor(ColorIds.ad_background));
                                                        adView = new AdView(CreationsActivity.this);
                                                        adView.setAdUnitId(getString(StringIds.banner_ad_unit_id));
                                                        adView.setAdSize(PhotoCollageApplication.getInstance().getAdManager().getBannerAdSize());
                                                        adView.setAdListener(new AdListener() {
                                                            @Override
                                                            public void onAdLoaded() {
                                                                super.onAdLoaded();
                                                                // The ad can arrive after the user has left; views
                                                                // are touched only while the activity is alive and
                                                                // not being recreated.
                                                                if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                                                    // Clears any earlier child so a second onAdLoaded
                                                                    // doesn't add the same AdView again, which would
                                                                    // throw because it would already have a parent.
                                                                    adContainer.removeAllViews();
                                                                    // Kept hidden until its slide-in animation is
                                                                    // started, then made visible.
                                                                    adView.setVisibility(View.GONE);
                                                                    adContainer.addView(adView);
                                                                    Animation anim = AnimationUtils.loadAnimation(getBaseContext(), AnimIds.banner_in);
                                                                    anim.setStartOffset(0);
                                                                    adView.startAnimation(anim);
                                                                    adView.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        });
                                                        Bundle extras = new Bundle();
                                                        // AdMob network extra asking for a collapsible
                                                        // banner anchored to the bottom edge.
                                                        extras.putString("collapsible", "bottom");
                                                        AdRequest adRequest = new AdRequest.Builder()
                                                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                                .build();
                                                        adView.loadAd(adRequest);
                                                    } else {
                                                        // With no banner size available, the container is
                                                        // hidden rather than left as an empty strip.
                                                        adContainer.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        } else {
                                            adContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        adContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Boolean result) {
                            showCreations(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the io thread and rebuilds mediaItems in place from MediaStore; the result reaches
     * showCreations through that shared list, not through the Boolean.
     */
    private Boolean queryImages(String s) {
        try {
            // Cleared first so a repeated load doesn't append duplicates.
            mediaItems.clear();
            String[] selectionArgs = {"collage"};
            // Matches only images whose bucket display name is exactly "collage"; the value is
            // bound through selectionArgs rather than written into the SQL.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME

            };

            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);
            if (null != c) {
                try {
                    // Walks rows by absolute position; a cursor with no rows adds nothing, leaving
                    // mediaItems empty so showCreations shows the empty view.
                    for (int count = 0; count < c.getCount(); count++) {
                        c.moveToPosition(count);

                        String name = c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        long imageId = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        // Builds the content URI from the row id: id 57 gives EXTERNAL_CONTENT_URI
                        // followed by /57, which Glide later loads from the stored string.
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                        MediaObject item = new MediaObject();
                        item.setUri(imageUri.toString());
                        item.setName(name);
                        item.setId(imageId);
                        mediaItems.add(item);
                    }
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 54 && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                // Removal is posted 250 ms later on the main looper instead of running inside this
                // callback; the lambda keeps the returned Intent until then.
                handler.postDelayed(() -> removeDeletedItems(data), 250);
            }
            // Checked at once, before the delayed removal has run; removeDeletedItems checks the
            // list again itself.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // media deletion result
        } else if (requestCode == deleteRequestCode && resultCode == RESULT_OK) {
            try {

                // After the prompt returns OK, the helper is asked again for the first selected
                // item; only a null reply removes it here, and a non-null reply leaves both list
                // and selection as they were.
                IntentSender delete_intent = MediaDeleteHelper.createDeleteRequest(getApplicationContext(), selectedItems.get(0));
                if (delete_intent == null) {
                    try {
                        // The position is found by equality in mediaItems at result time, not
                        // taken from when the prompt was opened.
                        int position = mediaItems.indexOf(selectedItems.get(0));
                        mediaItems.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, mediaItems.size() - position);
                        selectedItems.clear();
                        Toast.makeText(getApplicationContext(), getString(StringIds.deleted_message), Toast.LENGTH_SHORT).show();
                        selectionMode = false;
                        selectionBar.setVisibility(View.GONE);
                        if (mediaItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // delete all request result
        } else if (requestCode == deleteAllRequestCode && resultCode == RESULT_OK) {
            try {
                // indexOf is recomputed on each pass, so earlier removals shifting the list are
                // accounted for: with [A,B,C] and A, C selected, A goes from 0, then C is found at
                // 1.
                for (int i = 0; i < selectedItems.size(); i++) {
                    int position = mediaItems.indexOf(selectedItems.get(i));
                    mediaItems.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, mediaItems.size() - position);
                }
                selectedItems.clear();
                Toast.makeText(getApplicationContext(), getString(StringIds.deleted_message), Toast.LENGTH_SHORT).show();
                selectionMode = false;
                selectionBar.setVisibility(View.GONE);
                if (mediaItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (selectionMode) {
                // Must run before selectedItems.clear() because it walks the selection; the
                // rebinds happen afterwards, when bindHolder no longer finds these items and hides
                // each checkmark.
                for (MediaObject item : selectedItems) {
                    adapter.notifyItemChanged(mediaItems.indexOf(item));
                }
                selectionBar.setVisibility(View.GONE);
                selectedItems.clear();
                selectionMode = false;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_creations);
        loadingBar = findViewById(ViewIds.progress_bar);
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.item_click);
        topAdFrame = findViewById(ViewIds.ad_container);
        emptyView = (ImageView) findViewById(ViewIds.empty_view);
        emptyView.setImageResource(DrawableIds.empty_creations);
        itemLayoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 2,
                getResources().getDisplayMetrics().widthPixels / 2);
        selectionBar = findViewById(ViewIds.delete_layout);
        recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
        ImageView back = (ImageView) findViewById(ViewIds.back_button);
        // delete confirmation dialog
        confirmDialog = new Dialog(this, StyleIds.dialog_theme);
        // On the dialog, requestWindowFeature has to come before setContentView, or Android
        // throws.
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        confirmDialog.setContentView(LayoutIds.dialog_delete);
        View confirmNo = confirmDialog.findViewById(ViewIds.dialog_no);
        View confirmYes = confirmDialog.findViewById(ViewIds.dialog_yes);
        confirmYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                try {
                    if (selectedItems.size() == 1) {
                        try {
                            int position = mediaItems.indexOf(selectedItems.get(0));
                            IntentSender delete_intent = MediaDeleteHelper.createDeleteRequest(getApplicationContext(), selectedItems.get(0));
                            // On a null request the item is dropped here without any prompt;
                            // otherwise the prompt's result comes back under deleteRequestCode.
                            if (delete_intent == null) {
                                try {
                                    String path = mediaItems.get(position).getUri();
                                    mediaItems.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyItemRangeChanged(position, mediaItems.size() - position);
                                    selectedItems.clear();
                                    Toast.makeText(getApplicationContext(), getString(StringIds.deleted_message), Toast.LENGTH_SHORT).show();
                                    selectionMode = false;
                                    if (mediaItems.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    // Hands the removed item's URI string to MediaScanTask after
                                    // the list is updated.
                                    new MediaScanTask(getApplicationContext(), path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                startIntentSenderForResult(delete_intent, deleteRequestCode, null, 0, 0, 0, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (selectedItems.size() > 1) {
                        try {
                            // On scoped storage one bulk prompt covers all selected items; a null
                            // bulk request leaves the list and the selection unchanged.
                            if (ApiLevelCheck.isScopedStorage()) {
                                IntentSender delete_intent = MediaDeleteHelper.createBulkDeleteRequest(getApplicationContext(), selectedItems);
                                if (delete_intent != null) {
                                    startIntentSenderForResult(delete_intent, deleteAllRequestCode, null, 0, 0, 0, null);
                                }
                            } else {
                                // Each item's position is found again before its removal, so
                                // earlier removals in this loop are accounted for; an item whose
                                // request is non-null stays in the list but still leaves the
                                // selection at the clear below.
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    int position = mediaItems.indexOf(selectedItems.get(i));
                                    IntentSender delete_intent = MediaDeleteHelper.createDeleteRequest(getApplicationContext(), selectedItems.get(i));
                                    if (delete_intent == null) {
                                        String path = mediaItems.get(position).getUri();
                                        mediaItems.remove(position);
                                        adapter.notifyItemRemoved(position);
                                        adapter.notifyItemRangeChanged(position, mediaItems.size() - position);
                                        new MediaScanTask(getApplicationContext(), path);
                                    }
                                }
                                selectedItems.clear();
                                Toast.makeText(getApplicationContext(), getString(StringIds.deleted_message), Toast.LENGTH_SHORT).show();
                                selectionMode = false;
                                if (mediaItems.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every branch, including while a system prompt is still open.
                // selectedItems is kept on those prompt paths because onActivityResult reads it,
                // and so is the selection until the prompt's result ends it.
                if (mediaItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // For the in-place paths, which clear selectedItems without hiding the bar
                // themselves, this is where selectionBar is hidden.
                if (selectedItems.isEmpty()) {
                    Toast.makeText(CreationsActivity.this, "Deleted successfully.", Toast.LENGTH_SHORT).show();
                    selectionMode = false;
                    selectionBar.setVisibility(View.GONE);
                }
            }
        });
        // Cancel only closes the dialog; the selection stays as it was.
        confirmNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
        // Tapping the bar opens the confirmation dialog; deletion starts only from its yes button.
        selectionBar.setOnClickListener(vv -> showConfirmDialog(vv));
        back.setOnClickListener(v -> onBackClick(v));
        ImageView deleteIV = (ImageView) findViewById(ViewIds.delete_icon);
        // SRC_IN keeps the icon's shape and paints its pixels in the tint colour.
        deleteIV.setColorFilter(ContextCompat.getColor(this, ColorIds.delete_icon_tint), android.graphics.PorterDuff.Mode.SRC_IN);
        // Loading starts last, after every view it touches has been bound.
        loadCreations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                {
                    adView.destroy();
                }
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Raw RecyclerView.Adapter over mediaItems; each row is a card whose tap opens or toggles the
     * item and whose long press starts selection.
     */
    class MediaAdapter extends RecyclerView.Adapter {
        /**
         * Starts the shared click animation and attaches a fresh listener, so the real action runs
         * in onAnimationEnd; each tap replaces the listener held by that one animation.
         */
        private void onItemClick(CreationsActivity.MediaAdapter.MediaViewHolder holder, int position, View v) {
            holder.card.startAnimation(clickAnimation);
            clickAnimation.setAnimationListener(new CreationsActivity.MediaAdapter.ItemAnimationListener(this, holder, position));
        }

        private boolean onItemLongClick(int position, View v) {
            try {
                selectionMode = true;
                // contains guards against adding the same item twice when a selected card is
                // long-pressed again.
                if (!selectedItems.contains(mediaItems.get(position))) selectedItems.add(mediaItems.get(position));
                notifyItemChanged(position);
                selectionBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes the long press, so the card's click listener doesn't also
            // fire.
            return true;
        }

        /**
         * Loads the thumbnail with Glide, applies the shared square size, and wires listeners with
         * the position at bind time.
         */
        public void bindHolder(CreationsActivity.MediaAdapter.MediaViewHolder holder, int position) {
            // Uses the holder's adapter position, not the position argument; both are read at bind
            // time.
            int pos = holder.getAdapterPosition();
            try {
                Glide
                        .with(CreationsActivity.this)
                        .load(Uri.parse(mediaItems.get(pos).getUri()))
                        .into(holder.thumbnail);
                holder.card.setLayoutParams(itemLayoutParams);
                // One-based for screen readers: the first card reads "Created image 1".
                holder.thumbnail.setContentDescription("Created image " + (pos + 1));
                // pos is captured in these lambdas, which is why removals also notify the range
                // after the gap: rebinding those rows refreshes the captured value.
                holder.card.setOnClickListener(v -> onItemClick(holder, pos, v));
                holder.card.setOnLongClickListener(v -> onItemLongClick(pos, v));
                // The checkmark is set in both cases because holders are recycled and may still
                // show another item's state.
                if (selectedItems.contains(mediaItems.get(holder.getAdapterPosition()))) {
                    holder.checkmark.setVisibility(View.VISIBLE);
                } else {
                    holder.checkmark.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CreationsActivity.MediaAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CreationsActivity.this)
                    .inflate(LayoutIds.item_creation, parent, false);
            return new CreationsActivity.MediaAdapter.MediaViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mediaItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CreationsActivity.MediaAdapter.MediaViewHolder cHolder = (CreationsActivity.MediaAdapter.MediaViewHolder) holder;
            bindHolder(cHolder, position);
        }

        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            CardView card;
            ImageView checkmark;

            MediaViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(ViewIds.thumbnail);
                card = (CardView) itemView.findViewById(ViewIds.card);
                checkmark = (ImageView) itemView.findViewById(ViewIds.check_mark);
                // Hidden until bindHolder finds the item in selectedItems.
                checkmark.setVisibility(View.GONE);
            }
        }

        /**
         * Carries the tapped holder and its bind-time position to the end of the click animation.
         */
        class ItemAnimationListener implements Animation.AnimationListener {
            final CreationsActivity.MediaAdapter adapter;
            final CreationsActivity.MediaAdapter.MediaViewHolder holder;
            final int position;

            ItemAnimationListener(CreationsActivity.MediaAdapter adapter, CreationsActivity.MediaAdapter.MediaViewHolder holder, int position) {
                this.adapter = adapter;
                this.holder = holder;
                this.position = position;
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!selectionMode) {
                    try {
                        Intent i = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle extras = new Bundle();
                        // The full list goes with the position the holder has when the animation
                        // ends, and request code 54 brings ShareActivity's deletions back to
                        // onActivityResult.
                        extras.putParcelableArrayList("media_object_paths", mediaItems);
                        i.putExtra("isFrom", false);
                        i.putExtra("isCreation", true);
                        i.putExtra("position", holder.getAdapterPosition());
                        i.putExtras(extras);
                        startActivityForResult(i, 54);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Toggles by equality with the item at the bind-time position; the content
                    // description is one-based, so position 0 reads as image 1.
                    if (selectedItems.contains(mediaItems.get(position))) {
                        selectedItems.remove(mediaItems.get(position));
                        holder.thumbnail.setContentDescription((position + 1) + " image unselected from deletion.");
                    } else {
                        selectedItems.add(mediaItems.get(position));
                        holder.thumbnail.setContentDescription((position + 1) + " image selected for delete.");
                    }
                    adapter.notifyItemChanged(position);
                    // Unselecting the last item ends selection mode and hides the bar, the same
                    // end state onBackPressed gives.
                    if (selectedItems.size() == 0) {
                        selectionMode = false;
                        selectionBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }
}
