/*
 * Shows the preference screen for background, stars, sparks and sound. It keeps each list
 * preference's summary in step with its stored value, and it shows or hides dependent items
 * according to the "stars", "sparks" and "sparks_sound" switches. onCreate inflates the
 * preferences and fills a promo area from AdManager's cached list or from a fresh load. It also
 * attaches the back button, animation and layout listeners, then applies the visibility rules and
 * summaries once from the stored values. Afterwards onSharedPreferenceChanged re-applies the same
 * rules for whichever key changes, until onDestroy unregisters it. The sound_rate value is copied
 * into the static soundVolume and applied to the music stream by adjustVolume.
 */
package com.ralrodor.photo.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.j;
import com.ralrodor.photo.editor.ads.AdManager;
import com.ralrodor.photo.editor.utils.ConnectionChecker;

import java.util.ArrayList;

public class PhotoSettings extends PreferenceActivity
                          implements
                          SharedPreferences.OnSharedPreferenceChangeListener,
                          Preference.OnPreferenceClickListener{
    //----------------------------

    SharedPreferences prefs;
    /**
     * Kept as fields because removePreference detaches these items from the screen, so adding them
     * back needs the original objects; onSharedPreferenceChanged also reads their current values.
     */
    private ListPreference backgroundPref;
    private ImageListPreference sparkTypePref;
    private ListPreference starsColorPref;
    private CheckBoxPreference sparksSoundPref;
    private SeekBarPreference soundRatePref;

    /**
     * Parent groups from which the dependent preferences are added and removed.
     */
    private PreferenceCategory sparksCategory;
    private PreferenceCategory starsCategory;
    private PreferenceCategory backgroundCategory;
    private AudioManager audioManager;
    /**
     * Static, so the last sound_rate value is shared by every instance of this class; it stays 10
     * until onCreate reads the stored value.
     */
    protected static int soundVolume = 10;

    private j nativeAd;

    //======================================Sound Volume Set ===============

    public void adjustVolume(){

        try {
            // Target volume is soundVolume percent of half the music stream's maximum. With a
            // maximum of 15 and soundVolume 50, 0.15 * 50 / 2 = 3.75, which truncates to 3;
            // soundVolume 100 gives 7. Flag 0 asks for no volume UI or sound, and any exception is
            // printed with the volume left as it was.
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            float maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f;
            float seekBarVolume = maxValue * soundVolume/2;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)seekBarVolume, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //----------------------------
    ImageButton backButton;
    Animation bounceAnimation;

    //----------------------------
    private void updateBackgroundSummary(String summary){

        System.out.println("SUMMARYYYYYY " + summary );

        String ns = "";
        // Stored values "0" to "23" map to the 24 background names; any other value leaves ns
        // empty, so the summary shows only the prefix and separator.
        switch (summary) {
            case "0":  ns = getString(R.string.background_1); break;
            case "1":  ns = getString(R.string.background_2); break;
            case "2":  ns = getString(R.string.background_3); break;
            case "3":  ns = getString(R.string.background_4); break;
            case "4":  ns = getString(R.string.background_5); break;
            case "5":  ns = getString(R.string.background_6); break;
            case "6":  ns = getString(R.string.background_7); break;
            case "7":  ns = getString(R.string.background_8); break;
            case "8":  ns = getString(R.string.background_9); break;
            case "9":  ns = getString(R.string.background_10); break;
            case "10":  ns = getString(R.string.background_11); break;
            case "11":  ns = getString(R.string.background_12); break;
            case "12":  ns = getString(R.string.background_13); break;
            case "13":  ns = getString(R.string.background_14); break;
            case "14":  ns = getString(R.string.background_15); break;
            case "15":  ns = getString(R.string.background_16); break;
            case "16":  ns = getString(R.string.background_17); break;
            case "17":  ns = getString(R.string.background_18); break;
            case "18":  ns = getString(R.string.background_19); break;
            case "19":  ns = getString(R.string.background_20); break;
            case "20":  ns = getString(R.string.background_21); break;
            case "21":  ns = getString(R.string.background_22); break;
            case "22":  ns = getString(R.string.background_23); break;
            case "23":  ns = getString(R.string.background_24); break;
        }

        // Set summary to be the user-description for the selected value
        backgroundPref.setSummary(new StringBuilder()
                .append(getString(R.string.background_summary_prefix)).append(":  ").append(ns).toString());
    }

    //----------------------------
    private void updateSparkTypeSummary(String summary){

        // The stored string is first turned into an index from "0" to "5"; any other value stays
        // -1, matches no case below and leaves ns empty.
        int selectedSparkType = -1;
        switch ( summary ) {
            case "0":  selectedSparkType = 0; break;
            case "1":  selectedSparkType = 1; break;
            case "2":  selectedSparkType = 2; break;
            case "3":  selectedSparkType = 3; break;
            case "4":  selectedSparkType = 4; break;
            case "5":  selectedSparkType = 5; break;
        }

        String ns = "";
        switch ( selectedSparkType ) {
            // Index 0 is the random option; indexes 1 to 5 are the numbered types.
            case 0:  ns = getString(R.string.spark_random); break;
            case 1:  ns = getString(R.string.spark_type1); break;
            case 2:  ns = getString(R.string.spark_type2); break;
            case 3:  ns = getString(R.string.spark_type3); break;
            case 4:  ns = getString(R.string.spark_type4); break;
            case 5: ns = getString(R.string.spark_type5); break;
        }
        // Set summary to be the user-description for the selected value
        sparkTypePref.setSummary(new StringBuilder()
                .append(getString(R.string.sparks_summary_prefix)).append(":").append(ns).toString());
    }

    //----------------------------
    private void updateStarsColorSummary( String pref_value ) {

        // Same two-step lookup as the spark type: "0" to "3" become indexes 0 to 3, and anything
        // else gives an empty color name.
        int selectedStarColor = -1;
        switch ( pref_value ) {
            case "0":  selectedStarColor = 0; break;
            case "1":  selectedStarColor = 1; break;
            case "2":  selectedStarColor = 2; break;
            case "3":  selectedStarColor = 3; break;
        }

        String ns = "";
        switch ( selectedStarColor ) {
            case 0:  ns = getString(R.string.star_color_1); break;
            case 1:  ns = getString(R.string.Star_color_2); break;
            case 2:  ns = getString(R.string.Star_color_3); break;
            case 3:  ns = getString(R.string.Star_color_4); break;
        }
        // Set summary to be the user-description for the selected value
        starsColorPref.setSummary(new StringBuilder()
                .append(getString(R.string.stars_summary_prefix)).append(":").append(ns).toString());
    }

    //----------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Preferences are added before setContentView, and the preference_main layout must supply
        // the list view that PreferenceActivity binds them to.
        addPreferencesFromResource(R.xml.pref);
        setContentView(R.layout.preference_main);

        /*
         * ------ POSTER START ----------
         */

        TextView loading = (TextView) findViewById(R.id.loading);
        FrameLayout popUpAdContainer = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.ad_relative);
        //----------------------------
        // Shows the last cached ad, else loads one if a connection is available

            AdManager adManager = AdManager.getInstance();
            // Same pick as on the launcher screen: the last element of the shared static list, or
            // nothing when the list is null or empty.
            ArrayList<j> cachedAds = AdManager.nativeAds;
            if(cachedAds != null && cachedAds.size() > 0) nativeAd = cachedAds.get(cachedAds.size()-1);

            // A cached object is shown right away, and the ad area is made visible if it was GONE.
            // When connected with nothing cached, a new load starts and the area keeps its current
            // visibility. When offline with nothing cached, the area is removed from the layout.
            if(nativeAd != null){
                if(rl.getVisibility() == View.GONE) rl.setVisibility(View.VISIBLE);
                adManager.showNativeAd(getApplicationContext(), popUpAdContainer, loading, nativeAd);
            }

            else if(ConnectionChecker.isConnected(getApplicationContext())){
                nativeAd = adManager.loadNativeAd(getApplicationContext(), popUpAdContainer, loading);
            }
            else{
                rl.setVisibility(View.GONE);
            }
        /*
         * ------ POSTER END ----------
         */

        //----------------------------
        ListView lv = (ListView)getListView().findViewById(android.R.id.list);

        // Loaded with the activity context; its listener is attached below, and the back button
        // listener also receives this activity.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        backButton = (ImageButton)findViewById(R.id.img_btn_setng_back);
        backButton.setOnClickListener(new SettingsBackClickListener(this));

        //----------------------------
        bounceAnimation.setAnimationListener(new SettingsAnimationListener(this));

        //----------------------------
        FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame1);
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.main_layout);

        // The layout listener is handed the list, the content frame and the main layout, and it
        // runs on every global layout pass of mainLayout's view tree.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new SettingsLayoutListener(this, lv, frame, mainLayout));


        //----------------------------
        // Set up a listener whenever a key changes
        //----------------------------

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // From here until onDestroy, every change to the default preferences is delivered to
        // onSharedPreferenceChanged on this activity.
        prefs.registerOnSharedPreferenceChangeListener(this);

        //----------------------------
        // Get the custom preference
        //----------------------------
        backgroundPref = (ListPreference) findPreference("back_ground");
        starsColorPref = (ImageListPreference) findPreference("starscolor");
        sparkTypePref = (ImageListPreference) findPreference("sparktype");
        sparksSoundPref = (CheckBoxPreference) findPreference("sparks_sound");
        soundRatePref = (SeekBarPreference) findPreference("sound_rate");

        sparksCategory = (PreferenceCategory) findPreference("cate4");
        // With "sparks" on (the default), the type list and sound switch are shown, and the rate
        // slider appears only when "sparks_sound" is also on; with "sparks" off, all three are
        // removed. onSharedPreferenceChanged repeats these rules, so a change here must also be
        // made there.
        boolean showSparks = prefs.getBoolean("sparks", true);

        if (showSparks) {
            sparksCategory.addPreference(sparkTypePref);
            sparksCategory.addPreference(sparksSoundPref);

            boolean playSound = prefs.getBoolean("sparks_sound", true);

            if (playSound) {
                sparksCategory.addPreference(soundRatePref);
            } else {
                sparksCategory.removePreference(soundRatePref);
            }
        } else {
            sparksCategory.removePreference(sparkTypePref);
            sparksCategory.removePreference(sparksSoundPref);
            sparksCategory.removePreference(soundRatePref);
        }

        starsCategory = (PreferenceCategory) findPreference("cate1");
        backgroundCategory = (PreferenceCategory) findPreference("bg_cate");

        // The stars color list follows the "stars" switch, which defaults to on.
        boolean showStars = prefs.getBoolean("stars", true);
        if (showStars)
            starsCategory.addPreference(starsColorPref);
        else
            starsCategory.removePreference(starsColorPref);

        //----------------------------
        updateBackgroundSummary(prefs.getString("back_ground", "0"));
        // Summaries are set once from the stored values, using "0" and 50 as defaults when nothing
        // has been stored yet.
        updateSparkTypeSummary(prefs.getString("sparktype", "0"));
        updateStarsColorSummary( prefs.getString( "starscolor", "0"));
        updateSoundRateSummary(Integer.toString(prefs.getInt("sound_rate", 50)));

        // soundVolume is set before adjustVolume runs, so the volume applied on opening matches
        // the stored rate.
        soundVolume = prefs.getInt("sound_rate", 50);
        backgroundPref.setOnPreferenceClickListener(new BackgroundPrefClickListener(this));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        adjustVolume();
    }

    //----------------------------
    @Override
    protected void onDestroy() {
        SharedPreferences sharedPreferences = 
                PreferenceManager.getDefaultSharedPreferences(this);
        // Unregistered before super.onDestroy, so no change callback reaches this activity while
        // it is being torn down.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    //----------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            event.getRepeatCount();
        }

        return super.onKeyDown(keyCode, event);
    }

    //----------------------------
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Keys not listed here are ignored. The summary cases read the preference object's value,
        // not the prefs argument.
        switch ( key ){
            case "starscolor":
                updateStarsColorSummary(starsColorPref.getValue());
                break;
            case "back_ground":
                updateBackgroundSummary(backgroundPref.getValue());
                break;
            case "sparktype":
                updateSparkTypeSummary(sparkTypePref.getValue());
                break;
            case "stars":{
                boolean showStars = prefs.getBoolean("stars", true);
                if (showStars) {
                    starsCategory.addPreference(starsColorPref);
                } else{
                    starsCategory.removePreference(starsColorPref);
                }
            }break;
            // Turning sparks back on restores the type list and sound switch, and restores the
            // rate slider only if sound is still on, mirroring onCreate.
            case "sparks":{
                boolean showSparks = prefs.getBoolean("sparks", true);
                if (showSparks) {
                    sparksCategory.addPreference(sparkTypePref);
                    sparksCategory.addPreference(sparksSoundPref);
                    boolean playSound = prefs.getBoolean("sparks_sound", true);
                    if(playSound)
                        sparksCategory.addPreference(soundRatePref);
                    else
                        sparksCategory.removePreference(soundRatePref);
                } else{
                    sparksCategory.removePreference(sparkTypePref);
                    sparksCategory.removePreference(sparksSoundPref);
                    sparksCategory.removePreference(soundRatePref);
                }
            }break;
            case "sparks_sound":{
                boolean playSound = prefs.getBoolean("sparks_sound", true);
                if(playSound)
                    sparksCategory.addPreference(soundRatePref);
                else
                    sparksCategory.removePreference(soundRatePref);
            }break;
            case "sound_rate":
                // soundVolume is updated first because adjustVolume reads it; the summary follows,
                // then the stream volume.
                soundVolume = prefs.getInt("sound_rate", 50);
                updateSoundRateSummary(Integer.toString(soundVolume));
                adjustVolume();
                break;
        }
    }

    private void updateSoundRateSummary( String summary ) {
        // The summary is the bare number, for example "50", with no prefix, unlike the list
        // summaries.
        soundRatePref.setSummary( summary );
   }

    //----------------------------
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks every click as handled.
        return true;
    }

    //----------------------------
}
