/*
 * Drives the start screen: each of four buttons stores its number in selectedIndex and plays one
 * shared click animation, and the animation's end listener acts on that number by opening the
 * photo picker, the creations screen or an external link. On creation the activity requests
 * storage permissions and starts the ad consent flow. If permissions are already held, it also
 * runs a background MediaStore query that sets hasCollageImages when a "collage" bucket holds
 * images. Permission results re-run that query and, for buttons 1 and 2, carry on with the pending
 * navigation. Back opens the exit page for a result, and a RESULT_OK from that page finishes this
 * activity.
 */
package com.ralrodor.photo.editor.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralrodor.photo.editor.PhotoCollageApplication;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.exitpage.ExitActivity;
import com.ralrodor.photo.editor.sharing.CreationsActivity;

import app.permission.PermissionManager;
import app.res.AnimIds;
import app.res.ColorIds;
import app.res.PickModeStore;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import consent.ConsentStatus;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Declared as a View.OnClickListener, but onCreate gives each button its own anonymous listener
 * instead of this one.
 */
public class StartActivity extends AppCompatActivity implements
        View.OnClickListener {

    ImageView editButton;
    ImageView creationsButton;
    ImageView moreAppsButton, rateButton;
    /**
     * A single Animation instance is shared by all four buttons, so its one listener decides what
     * to do from selectedIndex rather than from which view ran it.
     */
    private Animation clickAnimation;
    /**
     * Number of the last button tapped: 1 edit, 2 creations, 3 more apps, 4 rate, 0 before any
     * tap. It is read when the click animation ends and again in the storage-granted callbacks of
     * onRequestPermissionsResult.
     */
    private int selectedIndex;
    /**
     * Overlay with a spinner, visible only while ad consent is being gathered.
     */
    private FrameLayout loadingLayout;
    /**
     * Holds the collage query subscriptions so that onDestroy can cancel a query that is still
     * running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Seed for the query chain: it emits a single placeholder item and completes, so map calls
     * queryCollageImages once per subscription.
     */
    private static Observable<String> createEmptyRequest() {
        return Observable.just("");
    }
    /**
     * Runs queryCollageImages on the io scheduler and delivers its Boolean on the main thread. The
     * observer ignores the value, errors and completion, so the only effect is the field that the
     * query writes itself. Each call adds a new subscription.
     */
    private void checkCollageImagesAsync() {
        try {
            disposables.add(createEmptyRequest()
                    .map(input -> queryCollageImages(input))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        // Receives each value from onNext and does nothing with it.
                        public void onResult(Boolean exists) {
                        }

                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Boolean result) {
                            onResult(result);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== BACKGROUND WORK =====
    // The outcome is stored in hasCollageImages; the returned value is not used.
    private Boolean queryCollageImages(String input) {
        try {
            // The bucket name is bound as a selection argument for the ? placeholder instead of
            // being concatenated into the selection string.
            final String[] selectionArgs = new String[]{
                    "collage"
            };

            final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            // Only the ID and display name are projected, because only the row count is read.
            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,};

            // Newest images by date taken come first; the ordering has no effect on the count.
            final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            // Queries images on external storage, which needs the storage permissions requested in
            // onCreate.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection, selectionArgs, sortOrder);

            // A count of zero leaves the field false. Any exception from the query or the count is
            // printed, and the field keeps its previous value.
            hasCollageImages = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * When the consent manager cannot request ads yet, this shows the overlay with a tinted
     * spinner and gathers consent, continuing in onAdConsentReady; otherwise it hides the overlay.
     * It must run after loadingLayout is bound, which is why onCreate calls it last.
     */
    private void requestAdConsent() {
        try {
            if (!PhotoCollageApplication.getInstance().getConsentManager().canRequestAds()) {
                loadingLayout.setVisibility(View.VISIBLE);
                ProgressBar progressBar = findViewById(ViewIds.progressBar);
                Drawable drawable = progressBar.getIndeterminateDrawable();
                // Tints the indeterminate spinner drawable with the progressTint colour.
                DrawableCompat.setTint(drawable, getResources().getColor(ColorIds.progressTint));
                PhotoCollageApplication.getInstance().getConsentManager()
                        .gatherConsent(this, (ConsentStatus consentStatus) -> {
                            onAdConsentReady(consentStatus);
                        });
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay whatever the outcome. The status argument is not read; canRequestAds is
     * asked again instead. The can_request_ads preference gates ad setup: initializeAds runs only
     * when ads are allowed and the stored flag is still false. The flag is then set, so a later
     * consent callback skips initialization.
     */
    private void onAdConsentReady(ConsentStatus consentStatus) {
        loadingLayout.setVisibility(View.GONE);
        if (PhotoCollageApplication.getInstance().getConsentManager().canRequestAds()) {
            SharedPreferences sp =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            if (!sp.getBoolean("can_request_ads", false)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("can_request_ads", true);
                // apply writes the flag asynchronously and returns without waiting for the disk.
                editor.apply();
                PhotoCollageApplication.getInstance().getAdsManager().initializeAds();
            }

        }

    }

    /**
     * Tells the photo picker why it was opened. This activity passes only START, both to
     * PickModeStore and as the PHOTOPICKERFOR extra.
     */
    public enum PickerOrigin {
        START,
        ADD_IMAGES,
        STICKER_IMAGE,
        REPLACE_IMAGE
    }

    /**
     * Passed to PickModeStore.save together with the picker origin.
     */
    private String sourceTag = "enum";
    /**
     * Written by queryCollageImages on an io thread and read on the main thread when button 2's
     * action runs; it is false until a query counts at least one image.
     */
    private boolean hasCollageImages;

    /**
     * Request code 40 is the one onBackPressed uses for the exit page. Only a RESULT_OK from that
     * page finishes this activity; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 40) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the ads manager that the exit page is opening, before it is launched.
        PhotoCollageApplication.getInstance().getAdsManager().setOpeningExitPage(true);
        Intent exitPage = new Intent(getApplicationContext(),
                ExitActivity.class);
        // Launched for a result instead of calling super.onBackPressed, so Back never closes this
        // screen directly; onActivityResult decides.
        startActivityForResult(exitPage, 40);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the permission flow with the permission message string before the layout is set.
        PermissionManager.startPermissionFlow(this, getString(StyleIds.permissionMessage));
        setContentView(StringIds.activityStart);
        loadingLayout = findViewById(ViewIds.loadingLayout);
        // The outcome of this request arrives in onRequestPermissionsResult, which re-runs the
        // media query on a grant.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                },
                123);
        // Loaded once and reused, so every button shares the same listener set below.
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                AnimIds.buttonClick);
        editButton = findViewById(ViewIds.editButton);


        creationsButton = findViewById(ViewIds.creationsButton);


        moreAppsButton = findViewById(ViewIds.moreAppsButton);

        rateButton = findViewById(ViewIds.rateButton);

        // Queries media only when every permission is already held; otherwise the query waits for
        // a grant in onRequestPermissionsResult.
        if (PermissionManager.hasAllPermissions(this)) {
            checkCollageImagesAsync();
        }

        // Each button listener only records its number and starts the animation. The navigation
        // itself waits for onAnimationEnd, so the tap animation plays first.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 1;
                editButton.startAnimation(clickAnimation);
            }
        });

        creationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 2;
                creationsButton.startAnimation(clickAnimation);
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 3;
                moreAppsButton.startAnimation(clickAnimation);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 4;
                rateButton.startAnimation(clickAnimation);
            }
        });

        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent;
                // Dispatches on the button that started the animation that just ended.
                switch (selectedIndex) {
                    case 1:
                        // The picker opens only after the storage permission check passes. Before
                        // launch, the origin is saved through PickModeStore and also put in the
                        // intent as PHOTOPICKERFOR.
                        PermissionManager.requestStoragePermission(
                                StartActivity.this,
                                new PermissionManager.PermissionGrantedCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent photoPickerIntent = new Intent(getApplicationContext(),
                                                PhotoPickerActivity.class);
                                        PickModeStore.save(StartActivity.this, StartActivity.PickerOrigin.START, sourceTag);
                                        photoPickerIntent.putExtra("PHOTOPICKERFOR", PickerOrigin.START);
                                        startActivity(photoPickerIntent);
                                    }
                                }
                        );
                        break;
                    case 2:
                        // If the last query counted collage images, creations open at once.
                        // Otherwise the storage permission check runs first and openCreations
                        // follows on grant, so both branches end on CreationsActivity.
                        if (hasCollageImages) {
                            try {
                                intent = new Intent(StartActivity.this, CreationsActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PermissionManager.requestStoragePermission(StartActivity.this, () -> {
                                openCreations();
                            });
                        }
                        break;

                    case 3:
                        try {
                            // Buttons 3 and 4 open a URL string with ACTION_VIEW. The catch
                            // absorbs the ActivityNotFoundException thrown when no app can handle
                            // the link.
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(StyleIds.moreAppsUrl)));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 4:
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(StyleIds.rateAppUrl)));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Used by case 2's grant lambda; it catches and prints any exception from starting the
            // activity.
            private void openCreations() {
                try {
                    Intent intent = new Intent(StartActivity.this, CreationsActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs last, after loadingLayout has been found.
        requestAdConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ads manager and the collage query each time this activity is destroyed.
        PhotoCollageApplication.getInstance().getAdsManager().destroy();
        // Cancels an in-flight query. Subscriptions added to the composite after this are disposed
        // as soon as they are added.
        disposables.dispose();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards every permission result to PermissionManager, along with a listener whose callbacks
     * re-run the media query and resume the pending button action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults,
                new PermissionManager.PermissionResultListener() {
                    @Override
                    public void onPermissionGranted(PermissionManager.PermissionType type) {
                        // Any granted permission type re-runs the collage query.
                        checkCollageImagesAsync();
                    }

                    @Override
                    public void onReadStorageGranted() {
                        // Starts a fresh query and then resumes the tapped action for buttons 1
                        // and 2. Other values, including 0 when no button was tapped, do nothing.
                        // Both branches of case 2 open CreationsActivity, so a query that is still
                        // running cannot change the outcome.
                        try {
                            checkCollageImagesAsync();
                            switch (selectedIndex) {
                                case 1:
                                    Intent photoPickerIntent = new Intent(getApplicationContext(),
                                            PhotoPickerActivity.class);
                                    PickModeStore.save(StartActivity.this, StartActivity.PickerOrigin.START, sourceTag);
                                    photoPickerIntent.putExtra("PHOTOPICKERFOR", PickerOrigin.START);
                                    startActivity(photoPickerIntent);
                                    break;

                                case 2:
                                    if (hasCollageImages) {
                                        try {
                                            Intent intent = new Intent(StartActivity.this, CreationsActivity.class);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(StartActivity.this, CreationsActivity.class);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }

                        } catch (Exception e) {
                            // Wraps any failure in a RuntimeException, so an error here propagates
                            // instead of being printed like the others.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onWriteStorageGranted() {
                        try {
                            // Does the same as onReadStorageGranted: re-queries, then continues
                            // button 1 or 2.
                            checkCollageImagesAsync();

                            switch (selectedIndex) {
                                case 1:
                                    Intent photoPickerIntent = new Intent(getApplicationContext(),
                                            PhotoPickerActivity.class);
                                    PickModeStore.save(StartActivity.this, StartActivity.PickerOrigin.START, sourceTag);
                                    photoPickerIntent.putExtra("PHOTOPICKERFOR", PickerOrigin.START);
                                    startActivity(photoPickerIntent);
                                    break;

                                case 2:
                                    if (hasCollageImages) {
                                        try {
                                            Intent intent = new Intent(StartActivity.this, CreationsActivity.class);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(StartActivity.this, CreationsActivity.class);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onMicrophoneGranted() {

                    }

                    @Override
                    public void onNotificationGranted() {

                    }
                }
        );
    }
}
