/*
 * Shows either one saved image or a swipeable set of created images, and lets the user send the
 * visible one to another app through an ACTION_SEND intent or delete a creation. onCreate branches
 * on the "isCreation" extra. Creations fill an AViewFlipper from a parcelable list, and
 * currentPosition tracks flings. A single item is shown from its URI in an ImageView. Deletion
 * asks MediaDeleteHelper for an IntentSender: when it is null the item is removed at once,
 * otherwise a system prompt is launched and onActivityResult finishes the work. Deleted items are
 * gathered in deletedList and handed back as "deleted_list" by finishWithResult. A native ad comes
 * from the application's AdHolder or is loaded on demand, and is released in onDestroy.
 */
package com.ralrodor.photo.editor.sharing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.photo.editor.PhotoCollageApplication;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.activities.StartActivity;
import com.ralrodor.photo.editor.utils.ConnectionChecker;

import ads.AdHolder;
import common.MediaDeleteHelper;
import model.MediaObject;
import storage.FileRemover;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The animation listener callbacks are empty; the flipper's fade animations come from
 * android.R.anim resources set in onCreate.
 */
public class ShareActivity extends AppCompatActivity

        implements Animation.AnimationListener{
    /**
     * Holds one ImageView per creation, added in mediaList order, so child i shows mediaList item
     * i until a deletion removes the list entry and the displayed child together.
     */
    private AViewFlipper imageFlipper;
    /**
     * Only created in creation mode, so it stays null for a single image and dispatchTouchEvent
     * must check it.
     */
    private GestureDetector gestureDetector;


    /**
     * Rewritten by each share button just before it is read, so it only reflects the app checked
     * by the latest tap.
     */
    private boolean appInstalled;
    /**
     * The ad taken from the AdHolder. onDestroy only drops this reference and does not destroy it,
     * because the holder still owns it.
     */
    private NativeAd nativeAd;
    private View adView;
    private NativeAdView nativeAdView;
    /**
     * An ad loaded by this screen itself. It is owned here and destroyed in onDestroy.
     */
    private NativeAd pendingNativeAd;
    /**
     * The creation being deleted. It is kept across the system delete prompt so onActivityResult
     * can find it again, and it is set to null once it has been removed.
     */
    private MediaObject mediaObject, selectedMedia;
    /**
     * deletedList gathers every item the user confirmed for deletion; it is created empty in
     * onCreate and returned to the caller.
     */
    private ArrayList mediaList, deletedList;
    /**
     * Index of the creation on screen that the share buttons send. It is re-read from the flipper
     * after each fling or removal rather than computed.
     */
    private int currentPosition;
    /**
     * Public state that the home button assigns fixed values to before returning to the start
     * screen.
     */
    public int gridSize = 10, borderWidth=15, filterType = 0, selectedIndex = -1, zoomLevel = 5, mode;
    /**
     * Used as the Context for MediaDeleteHelper and FileRemover; get() returns this activity while
     * it is alive.
     */
    private WeakReference activityRef;
    private AdHolder adHolder;
    private Dialog shareDialog;
    public boolean isCropped = false;
    /**
     * Parsed from the single item's path and sent as EXTRA_STREAM outside creation mode. It stays
     * null when no "media_object" extra is present.
     */
    private Uri mediaUri;
    /**
     * Request code of the system delete prompt, checked in onActivityResult.
     */
    private final int deleteRequestCode = 40045;


    /**
     * getPackageInfo throws when the package is absent, and any exception is caught, so a missing
     * app yields false rather than an error.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean found = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            found = false;
        }
        return found;
    }

    /**
     * Runs as the loadNativeAd callback, which can arrive after the user has left this screen.
     */
    private void onNativeAdLoaded(final FrameLayout frameLayout, NativeAd nativeAdTemp) {

        try{
            // The ad arrives asynchronously and may outlive this activity. In that case it is
            // destroyed and no view is inflated.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                // If the Activity is finishing or destroyed, do not show the ad
                nativeAdTemp.destroy();
                return;
            }

            // Stored before populateAdView runs, because populateAdView falls back to
            // pendingNativeAd when nativeAd is null, and onDestroy later destroys it.
            pendingNativeAd = nativeAdTemp;
            adView = getLayoutInflater().inflate(R.layout.native_ad_layout, null);

            nativeAdView = adView.findViewById(R.id.ad_view);

            populateAdView(adView, frameLayout);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void finishWithResult(){
        try{
            Intent intent = new Intent();
            intent.putExtra("deleted_list",deletedList);
            setResult(RESULT_OK,intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void delayedFinish(){

        try{
            new Handler(Looper.getMainLooper()).postDelayed(()->finishWithResult(),100);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the NativeAdView with the loaded native ad and shows it in the given container.
     */
    private void populateAdView(View adView, final FrameLayout frameLayout) {


        try{
            // The holder's ad wins if both exist; pendingNativeAd is only used when no holder ad
            // was found in onCreate.
            if(nativeAd!=null){
                PhotoCollageApplication.getInstance().getAdManager().populateNativeAdView(nativeAd,nativeAdView,false);
            }else{
                PhotoCollageApplication.getInstance().getAdManager().populateNativeAdView(pendingNativeAd,nativeAdView,false);
            }

            // Clearing the container first means a second population replaces the earlier ad view
            // instead of stacking another one.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            frameLayout.invalidate();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * super always delivers the event to the views, so buttons still work. The return value is
     * only the gesture detector's verdict, and it is false when there is no detector.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector != null && gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user confirms, the delete request is asked for again, and only a null sender
        // lets the item be removed here.
        if (requestCode == deleteRequestCode && resultCode == RESULT_OK) {
            try{
                // The delete request is rebuilt for the same selectedMedia. The removal below only
                // runs when it now comes back null.
                IntentSender intentSender = MediaDeleteHelper.createDeleteRequest((Context) activityRef.get(), selectedMedia);

                if (intentSender == null) {
                    try{
                        int index = mediaList.indexOf(selectedMedia);
                        MediaObject mediaObject=(MediaObject) mediaList.get(index);
                        String path=mediaObject.getPath();
                        mediaList.remove(index);
                        FileRemover fileRemover=new FileRemover((Context) activityRef.get(),path);
                        selectedMedia = null;
                        // The flipper drops the child it is showing. currentPosition is then read
                        // back from it, so it follows whichever child the flipper displays after
                        // the removal.
                        imageFlipper.removeViewAt(imageFlipper.getDisplayedChild());
                        currentPosition = imageFlipper.getDisplayedChild();

                        // With nothing left to show or share, the screen closes and returns
                        // deletedList.
                        if(mediaList.size()==0){
                            delayedFinish();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // selectedMedia was added to deletedList before the prompt was launched, so a cancelled
        // prompt takes it out again. ArrayList.remove leaves the list unchanged when the item is
        // absent or null.
        if (resultCode == RESULT_CANCELED) {
            deletedList.remove(selectedMedia);
        }
    }

    /**
     * When something was deleted, back closes through delayedFinish so the caller receives
     * "deleted_list". Otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if(deletedList.size()>0){
            delayedFinish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        FrameLayout mainAdContainer = (FrameLayout)findViewById(R.id.frame2);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout1);

        activityRef = new WeakReference(this);

        // The holder may be null, and then nativeAd stays null and the load path below is taken.
        adHolder= PhotoCollageApplication.getInstance().getAdManager().getAdHolder();
        if(adHolder!=null){
            nativeAd=adHolder.getNativeAd();
        }

        // A ready ad from the holder is shown right away. Its container is made visible first in
        // case the layout starts it hidden.
        if(nativeAd!=null){
            if(adLayout.getVisibility()==View.GONE){
                adLayout.setVisibility(View.VISIBLE);
            }
            adView = getLayoutInflater().inflate(R.layout.native_ad_layout, null);

            nativeAdView = adView.findViewById(R.id.ad_view);

            populateAdView(adView, mainAdContainer);
        }
        else{
            // An ad is requested only while online. Without a connection the whole ad area is
            // hidden.
            if(ConnectionChecker.isConnected(getApplicationContext())){
                PhotoCollageApplication.getInstance().getAdManager().loadNativeAd(this.getString(R.string.native_ad_id),
                        adReceiver-> onNativeAdLoaded(mainAdContainer,adReceiver));
            }else{
                adLayout.setVisibility(View.GONE);
            }
        }

        // getBoolean returns false when the key is missing, so an intent without "isCreation"
        // opens the single-image mode.
        boolean isCreation = getIntent().getExtras().getBoolean("isCreation");
        deletedList = new ArrayList();

        FrameLayout facebookButton = findViewById(R.id.frame1);
        FrameLayout whatsappButton = findViewById(R.id.frame3);
        FrameLayout twitterButton = findViewById(R.id.frame4);
        FrameLayout instagramButton = findViewById(R.id.frame5);
        FrameLayout shareViaButton = findViewById(R.id.frame6);

        ImageView imageView = (ImageView)findViewById(R.id.imageView8);
        ImageView deleteIcon = findViewById(R.id.fav);

        FrameLayout homeButton = findViewById(R.id.frame8);
        FrameLayout deleteButton = findViewById(R.id.frame9);

        imageFlipper = (AViewFlipper)findViewById(R.id.flipper);

        if (isCreation) {

            if(deleteIcon!=null){
                deleteIcon.setVisibility(View.VISIBLE);
            }
            imageFlipper.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            Bundle extras = getIntent().getExtras();
            // getInt defaults to 0, so the flipper starts at the first creation when no position
            // is passed.
            currentPosition = extras.getInt("position");

            mediaList = getIntent().getParcelableArrayListExtra("media_object_paths");

            // Each image is loaded by Glide from the item's path into its own padded ImageView,
            // asynchronously, and the views are added in list order.
            for(int i=0;i<mediaList.size();i++){
                ImageView pageView = new ImageView(this);
                pageView.setPadding(50,50,50,50);
                Glide.with(this).
                        load(((MediaObject) mediaList.get(i)).getPath()).into(pageView);
                        imageFlipper.addView(pageView);
            }
            if (imageFlipper != null) {
                imageFlipper.setDisplayedChild(currentPosition);
            }
            FlingListener flingListener = new FlingListener();
            // Flings reach this detector through dispatchTouchEvent. Since it exists only in this
            // branch, a single image cannot be swiped.
            gestureDetector = new GestureDetector(this, flingListener);
            imageFlipper.setInAnimation(this, android.R.anim.fade_in);
            imageFlipper.setOutAnimation(this, android.R.anim.fade_out);
        } else {

            imageFlipper.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            if(deleteIcon!=null){
                deleteIcon.setVisibility(View.GONE);
            }

            Bundle extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            // A null result leaves mediaUri null and the ImageView empty, and the share intents
            // then carry a null stream.
            mediaObject=(MediaObject)extras.getParcelable("media_object");

            if(mediaObject!=null){
                mediaUri=Uri.parse(mediaObject.getPath());
                imageView.setImageURI(mediaUri);
            }

        }


        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try{
                    // The check runs on every tap, so an app installed after this screen opened is
                    // found.
                    appInstalled = isPackageInstalled("com.facebook.katana");
                if(appInstalled){
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // isCreation is the effectively final local from onCreate. In creation
                        // mode the item at currentPosition is sent, for example item 2 after two
                        // flings forward from position 0.
                        if (isCreation) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((MediaObject)mediaList.get(currentPosition)).getPath()));
                        } else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                        }
                        shareIntent.setType("image/*");
                        shareIntent.setPackage("com.facebook.katana");
                        // The intent is already limited to one package, so the chooser wraps only
                        // that app's share targets.
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.install_fb), Toast.LENGTH_SHORT).show();
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try{
                    appInstalled = isPackageInstalled("com.whatsapp");

                    if(appInstalled){
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.whatsapp");
                        if (isCreation) {

                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((MediaObject)mediaList.get(currentPosition)).getPath()));

                        } else {

                                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                        }
                        shareIntent.setType("image/*");
                        // Grants the receiving app read access to a content URI in EXTRA_STREAM
                        // for this intent.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.install_whtspp), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try{
                    appInstalled = isPackageInstalled("com.twitter.android");
                    if(appInstalled){
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        if (isCreation) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((MediaObject)mediaList.get(currentPosition)).getPath()));
                        } else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                        }
                        shareIntent.setType("image/*");
                        shareIntent.setPackage("com.twitter.android");
                        startActivity(shareIntent);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.install_twitter), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        shareViaButton.setOnClickListener(view -> {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                if (isCreation) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((MediaObject)mediaList.get(currentPosition)).getPath()));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                }

                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Via..."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try{
                    appInstalled = isPackageInstalled("com.instagram.android");
                    if(appInstalled){
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.instagram.android");
                        if (isCreation) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((MediaObject)mediaList.get(currentPosition)).getPath()));
                        } else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                        }
                        shareIntent.setType("image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.install_instagram), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // No result is set on this path, so deleted items are not passed back as "deleted_list"
        // when leaving through home.
        homeButton.setOnClickListener(view -> {
            // These values go back to their defaults before returning to the start screen.
            filterType = 0;
            zoomLevel = 10;
            borderWidth = 0;
            selectedIndex = -1;
            gridSize = 10;
            mode = 0;
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing StartActivity forward and clears the
            // activities above it instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });


        shareDialog = null;
        // The dialog is built once here and shown again for every delete tap.
        shareDialog =  new Dialog(this, R.style.DialogSlideAnim1);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_box_delete, null);
        shareDialog.setContentView(inflate);
        // Back or a tap outside dismisses the dialog without deleting anything.
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.getWindow().setGravity(Gravity.CENTER);

        Button negativeButton = (Button) inflate.findViewById(R.id.btNo);
        Button positiveButton = (Button) inflate.findViewById(R.id.btYes);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                shareDialog.cancel();
            }
        });
        // The loop stops at the first entry whose path equals the displayed item's path, then acts
        // on the displayed item itself. The break means at most one deletion per tap. Example:
        // showing child 1 of three items with distinct paths matches at i = 1 and selects item 1.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareDialog.cancel();
                for (int i = 0; i < mediaList.size(); i++) {
                    if (((MediaObject) mediaList.get(imageFlipper.getDisplayedChild())).getPath().equals(((MediaObject) mediaList.get(i)).getPath())) {
                        selectedMedia = (MediaObject) mediaList.get(imageFlipper.getDisplayedChild());
                        // The item is recorded before the outcome is known, so onActivityResult
                        // can take it back out if the system prompt is cancelled.
                        deletedList.add(selectedMedia);

                        // A non-null sender means the user has to confirm the deletion first
                        IntentSender intentSender = MediaDeleteHelper.createDeleteRequest((Context) activityRef.get(), selectedMedia);

                        if (intentSender == null) {
                            try{
                                int index = mediaList.indexOf(selectedMedia);
                                MediaObject mediaObject=(MediaObject) mediaList.get(index);
                                String path=mediaObject.getPath();
                                mediaList.remove(index);
                                FileRemover fileRemover=new FileRemover((Context) activityRef.get(),path);
                                selectedMedia = null;
                                imageFlipper.removeViewAt(imageFlipper.getDisplayedChild());
                                currentPosition = imageFlipper.getDisplayedChild();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The system confirmation comes back to onActivityResult under
                                // deleteRequestCode, and the removal continues there.
                                startIntentSenderForResult(intentSender, deleteRequestCode, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }

                // This only fires after an immediate removal. When a prompt was launched the list
                // is still unchanged, and onActivityResult makes the same check later.
                if(mediaList.size()==0){
                    delayedFinish();
                }
            }
        });

        setTitle("Pic Frames Collage");

        // The delete dialog is reachable only for creations, when the layout has the fav view.
        if(deleteIcon!=null && isCreation){
            // The dialog is only wired in creation mode, because a single image has no mediaList
            // or flipper children to delete from.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    shareDialog.show();
                }
            });
        }

    }

    /**
     * Turns horizontal flings into flipper page changes and keeps currentPosition in step.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {
        FlingListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (imageFlipper != null) {
                // A swipe that ends left of where it began shows the next child. For example, x
                // going from 600 to 200 calls showNext, and the reverse calls showPrevious. Equal
                // x values change nothing.
                if (e1.getX() > e2.getX()) {
                    imageFlipper.showNext();
                    currentPosition = imageFlipper.getDisplayedChild();
                }
                if (e1.getX() < e2.getX()) {
                    imageFlipper.showPrevious();
                    currentPosition = imageFlipper.getDisplayedChild();
                }
            }
            // The result of the default fling handling is passed on, so a fling is never reported
            // as consumed here.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the ad view
        try{

            // The ad view is destroyed before the ad references are released.
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }

            // Release the ad holder and native ads
            if (nativeAd != null) {
                nativeAd = null;
            }

            // Only the ad this screen loaded is destroyed. The holder's ad is merely
            // dereferenced.
            if (pendingNativeAd != null) {
                pendingNativeAd.destroy();
                pendingNativeAd = null;
            }

            // Dropping the reference leaves the holder itself and its ad untouched for other
            // screens.
            if (adHolder != null) {
                adHolder = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * No menu items are handled here; every selection goes to the default implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
}
