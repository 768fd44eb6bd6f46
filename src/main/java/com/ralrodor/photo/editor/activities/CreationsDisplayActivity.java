/*
 * Lists saved creations from a fixed folder on external storage in a two-page ViewPager with
 * linked tabs, images on the first page and GIFs on the second, and shows an adaptive banner ad.
 * onCreate makes the window full screen, records the screen size, and defers the ad load until the
 * ad container is laid out. It also wires the back button through a bounce animation that finishes
 * the activity, and opens on the GIF page only when the folder holds GIFs but no images. The
 * selected tab is saved and restored under positionKey.
 */
package com.ralrodor.photo.editor.activities;

import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.adapters.ViewPagerAdapter;
import com.ralrodor.photo.editor.fragments.GifFragment;
import com.ralrodor.photo.editor.fragments.ImageFragment;

import java.io.File;

/**
 * An activity that displays the saved creations in two tabs:
 * 1- Image
 * 2- GIF
 */
public class CreationsDisplayActivity extends AppCompatActivity {

    public static String positionKey = "POSITION";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Screen size in pixels, written in onCreate from the display metrics; being static, it holds
     * the value from the most recently created instance.
     */
    public static int screenWidth;
    public static int screenHeight;

    Animation bounceAnimation;

    /**
     * Folder scanned for saved creations: the external storage root plus a fixed folder name,
     * built when the activity object is constructed.
     */
    public String folderPath = Environment.getExternalStorageDirectory().toString() + "/New Year Fireworks 2020";
    ImageButton backButton;


    private FrameLayout adContainer;
    /**
     * Banner width in dp is the container width in pixels divided by the density, truncated to an
     * int; for example, 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize createAdSize() {

        // Get the correct screen width to create the correct banner size
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = this.adContainer.getWidth();
        // The container reports a width of 0 before it is laid out, so the full screen width is
        // used in that case.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize
                .a(this, adWidth);
    }

    /**
     * Builds a fresh AdView on each call and swaps it into the container; it runs through
     * adContainer.post so that createAdSize reads the measured width.
     */
    final void loadBannerAd() {

        // Create a new ad view.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));

        // Removes previous banner ads
        adContainer.removeAllViews();

        // Replace ad container with new ad view.
        adContainer.addView(adView);

        // Calculate the adaptive ad size.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.b("YOUR_TEST_DEVICE_ID");
        adView.loadAd(adRequestBuilder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.creation_play);

        // Capture the screen size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        adContainer = findViewById(R.id.adContainerView);
        // Posting defers the ad load until after the first layout pass, when getWidth returns the
        // real container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        backButton = findViewById(R.id.img_btn_creation_back);

        // A tap only starts the bounce; the listener below finishes the activity when the
        // animation ends, so leaving waits for the animation.
        backButton.setOnClickListener(v -> backButton.startAnimation(bounceAnimation));

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        File fileDir = new File(folderPath);

        // parent folder might not be present so create them.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // list returns null when the path is not a readable directory, which is why the checks
        // below test for null.
        String[] imageFiles = fileDir.list(new ImageFileFilter(this));
        String[] gifFiles = fileDir.list(new GifFileFilter(this));
        // Page 0 holds images and page 1 holds GIFs, following the order in setupViewPager; page 1
        // is chosen only when there are GIFs and no images, and page 0 is chosen otherwise.
        if (imageFiles != null && imageFiles.length > 0) {
            viewPager.setCurrentItem(0);
        } else if (gifFiles != null && gifFiles.length > 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (viewPager != null) {
            // getInt yields 0 when the key is absent, which opens the image page.
            viewPager.setCurrentItem(savedInstanceState.getInt(positionKey));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(positionKey, tabLayout.getSelectedTabPosition());
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager()
        );
        // Fragments are added in tab order, so IMAGE is index 0 and GIF is index 1, the same
        // indices that onCreate and the saved state use.
        adapter.addFragment(new ImageFragment(),
                "IMAGE"
        );
        adapter.addFragment(new GifFragment(), "GIF"
        );

        viewPager.setAdapter(adapter);
    }
}
