/*
 * Builds the launcher screen: it runs the permission flow and ad setup, fills a promo area, wires
 * four card buttons and two links to listener objects, and routes the back key through an exit
 * screen. In onCreate the promo area shows the newest object from AdManager.nativeAds if there is
 * one, otherwise starts a load when a connection is available, otherwise falls back to the static
 * promo image. Each listener receives this activity. The package-level helpers
 * clearButtonAnimations and requestAds depend on the views found in onCreate. AdLoader is
 * initialized in onCreate and destroyed in onDestroy.
 */
package com.ralrodor.photo.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.formats.j;
import com.ralrodor.photo.editor.ads.AdManager;
import com.ralrodor.photo.editor.exitpage.ExitActivity;
import app.permission.PermissionManager;
import com.ralrodor.photo.editor.utils.AdLoader;
import com.ralrodor.photo.editor.utils.ConnectionChecker;

import java.util.ArrayList;

public class MainLuncherActivity extends AppCompatActivity
{
    /**FIELDS ======================================================*/

    private LinearLayout btnMore, btnRateUs;
    /**
     * The four cards share bounceAnimation, which is loaded once in onCreate and given a
     * LauncherAnimationListener; clearButtonAnimations stops the animation on all four.
     */
    CardView btnSetWall, btnFrames, btnGreetings, btnCreations;
    Animation bounceAnimation;

    /**Ad configuration**/
    private j nativeAd;

    private final int requestCodeOne = 3489;
    private final int requestCodeTwo = 3492;
    private final int requestCodeThree = 3495;
    private final int requestCodeFour = 3498;

    int pendingFlag;

    @Override
    public void onCreate(Bundle savInstState)
    {
        super.onCreate(savInstState);

        // set this activity fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Permission flow and ad setup run before setContentView, so they cannot reach this
        // layout's views; the app name string is handed to the permission flow.
        PermissionManager.startPermissionFlow(this, this.getString(R.string.app_name));
        AdLoader.initialize(MainLuncherActivity.this);

        AdManager.initialize();

        com.google.android.gms.ads.j.a(MainLuncherActivity.this, new AdsInitializationListener(MainLuncherActivity.this));

        setContentView(R.layout.launcher2);

        /*
         * ------ POSTER START ----------
         */
        if(ConnectionChecker.isConnected(getApplicationContext())){ // Checks Connection Availability and if
            // available preloads ads
            AdManager.getInstance().preloadAds(getApplicationContext());
        }

        btnMore = (LinearLayout) findViewById(R.id.img_btn_more);
        btnRateUs = (LinearLayout) findViewById(R.id.img_btn_rateus);


        ImageView promo = (ImageView) findViewById(R.id.promo);
        FrameLayout popUpAdContainer = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        TextView loading = (TextView) findViewById(R.id.loading);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.ad_relative);
        //----------------------------
        // Shows the last cached ad, else loads one if a connection is available,
        // else shows the default poster

        AdManager adManager = AdManager.getInstance();
        // AdManager.nativeAds is a shared static list, and its last element is taken as the
        // newest; a null or empty list leaves nativeAd null, so the branches below decide.
        ArrayList<j> cachedAds = AdManager.nativeAds;
        if (cachedAds != null && cachedAds.size() > 0) {
            nativeAd = cachedAds.get(cachedAds.size() - 1);
        }

        // Three cases: a cached object is shown at once; a connected device with nothing cached
        // starts a fresh load into popUpAdContainer with the loading text; an offline device shows
        // the promo image and hides the ad area. Both ad branches make promo INVISIBLE rather than
        // GONE, so it keeps its layout space.
        if (nativeAd != null) {
            promo.setVisibility(View.INVISIBLE);
            rl.setVisibility(View.VISIBLE);
            adManager.showNativeAd(getApplicationContext(), popUpAdContainer, loading, nativeAd);
        } else if (ConnectionChecker.isConnected(getApplicationContext())) {
            promo.setVisibility(View.INVISIBLE);
            rl.setVisibility(View.VISIBLE);
            nativeAd = adManager.loadNativeAd(getApplicationContext(), popUpAdContainer, loading);
        } else {
            promo.setVisibility(View.VISIBLE);
            rl.setVisibility(View.INVISIBLE);
        }

        /*
         * ------ POSTER END----------
         */
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        //Buttons -----------
        btnSetWall = (CardView) findViewById(R.id.img_btn_set_wall);
        btnFrames = (CardView) findViewById(R.id.img_btn_frames);
        btnGreetings = (CardView) findViewById(R.id.img_btn_greetings);
        btnCreations = (CardView) findViewById(R.id.img_btn_creations);

        //----------------------------
        btnSetWall.setOnClickListener(new SetWallClickListener(this));

        //----------------------------
        btnFrames.setOnClickListener(new FramesClickListener(this));

        //----------------------------
        btnGreetings.setOnClickListener(new GreetingsClickListener(this));

        //----------------------------
        btnCreations.setOnClickListener(new CreationsClickListener(this));

        //----------------------------
        btnRateUs.setOnClickListener(new RateUsClickListener(this));

        //----------------------------
        btnMore.setOnClickListener(new MoreClickListener(this));

        // Listener ----
        bounceAnimation.setAnimationListener(new LauncherAnimationListener(this));
    }

    @Override
    public void onBackPressed()
    {
        // Back does not close this screen directly; it opens ExitActivity with request code 40 and
        // waits for its result.
        Intent exitIntent = new Intent(MainLuncherActivity.this, ExitActivity.class);
        startActivityForResult( exitIntent, 40);
    }


    /**
     * Finishes this activity when the exit screen returns OK
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 40 finishes the launcher; a cancel, or any other request
        // code, leaves it open.
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == 40)
            {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the AdLoader.initialize call in onCreate.
        AdLoader.destroy();
    }

    /**
     * Removes animation for Buttons
     */
    final void clearButtonAnimations()
    {
        // The card fields are assigned in onCreate, so calling this before then would hit null
        // entries.
        View cards[] = new View[]{btnSetWall, btnFrames, btnGreetings, btnCreations};
        for(View b : cards) b.clearAnimation();
    }



    final void requestAds()
    {
        // Passes the application context and a LauncherAdLoadListener bound to this activity; the
        // trailing 0 is passed as given.
        AdLoader.loadAd(getApplicationContext(), new LauncherAdLoadListener(MainLuncherActivity.this), 0);
    }

    @Override
    public void onRequestPermissionsResult(int rCode, String[] permissions, int[] gResults) {
        super.onRequestPermissionsResult(rCode, permissions, gResults);
        // The framework handles the result first, and it is then forwarded to PermissionManager
        // together with a listener bound to this activity.
        PermissionManager.onRequestPermissionsResult(this,rCode, permissions, gResults, new PermissionResultListener(MainLuncherActivity.this));
    }
}
