/*
 * Reads a cached JSON file of promoted apps and shows them in six fixed icon and title slots
 * before the app closes. onCreate first points AppStartupCheck at the file locations for this
 * Android version. Then readAdsJson loads the text, parseAds fills adList with at most six
 * entries, and bindAd fills each slot whose ad has a local icon file. The back button only
 * finishes, while the exit button finishes with RESULT_OK so the caller can tell the two apart.
 * writeAdsJson, run on its own thread through saveAdsAsync, writes the same JSON layout back to
 * the shared file path.
 */
package com.ralrodor.photo.editor.exitpage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrodor.photo.editor.R;

import ads.AdItem;
import ads.AppStartupCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit screen that shows up to six promoted apps read from the cached
 * ads.json file.
 */

public class ExitActivity extends AppCompatActivity {



    public static String ADS_URL = "https://ads.example/ads/ads.json";
    /**
     * When true, any ad whose chosen icon URL contains "http" shows the offline placeholder icon
     * instead of loading that URL.
     */
    public static boolean offlineMode = false;
    /**
     * Filled only by parseAds, so it never holds more than six items.
     */
    ArrayList<AdItem> adList = new ArrayList<>();
    private Animation fadeAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_exit);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) // android 11 as target platform
            {
                // These static paths must be set before readAdsJson or writeAdsJson runs, since
                // both open AppStartupCheck.adsFilePath.
                AppStartupCheck.adsFilePath =
                        getExternalFilesDir(null).getAbsolutePath() +
                                "/.Vendor/ads/ads.json";
                AppStartupCheck.closeFilePrefix =
                        getExternalFilesDir(null).getAbsolutePath() +
                                "/.Vendor/ads/close_";
            } else {
                AppStartupCheck.adsFilePath = Environment.
                        getExternalStorageDirectory() +
                        "/.Vendor/ads/ads.json";
                AppStartupCheck.closeFilePrefix = Environment.
                        getExternalStorageDirectory() +
                        "/.Vendor/ads/close_";
            }


            fadeAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.fade_in);
            // One Animation instance is started on every bound icon, so all icons fade in together
            // over 1.7 seconds.
            fadeAnimation.setDuration(1700);

            String adsStr = readAdsJson();

            /*
            -------------------------------------------------------------------
                start parsing the json array of ads items and bind to views
            -------------------------------------------------------------------

            */
            if (adsStr.length() > 0) {

                parseAds(adsStr);

            } else {
                // finish() does not stop onCreate, so the setup below still runs with an empty
                // adList.
                setResult(RESULT_OK);
                finish();
            }

            Button close = (Button) findViewById(R.id.button_back);
            close.setOnClickListener(this::closeActivity);
            Button exit = (Button) findViewById(R.id.button_exit);
            exit.setOnClickListener(this::finishWithResult);


            // Slot i uses the i-th icon id and the i-th title id, so an ad's order in the file
            // decides which slot it fills.
            int[] iconStack = {
                    R.id.ad_icon_1, R.id.ad_icon_2,
                    R.id.ad_icon_3, R.id.ad_icon_4,
                    R.id.ad_icon_5, R.id.ad_icon_6};

            int[] titleStack = {R.id.ad_title_1, R.id.ad_title_2,
                    R.id.ad_title_3, R.id.ad_title_4,
                    R.id.ad_title_5, R.id.ad_title_6};

            /*At least one ad with an existing local icon file is needed to show this screen */
            boolean isNeedToShow = false;
            for (AdItem adItem : adList) {

                // An ad counts only if its local path names an existing file, so an ad with just a
                // remote icon URL never makes the screen show.
                if (new File(adItem.localUrl).exists()) {
                    isNeedToShow = true;
                }
            }

            // As with the empty-file case, the binding loop below still runs after this finish().
            if(!isNeedToShow){
                setResult(RESULT_OK);
                finish();
            }


            // Slots past the end of adList throw IndexOutOfBoundsException, which the inner catch
            // prints, leaving that slot as the layout defines it. For example, with three ads,
            // slots 4 to 6 stay untouched.
            for (int i = 0; i < 6; i++) {

                try {
                    //start binding views
                    AdViewHolder adViewHolder = new AdViewHolder();
                    adViewHolder.icon = (ImageView) findViewById(iconStack[i]);
                    adViewHolder.title = (TextView) findViewById(titleStack[i]);

                    AdItem adItem = adList.get(i);
                    if (new File(adItem.localUrl).exists()) {
                        //skip binding for ads without a local icon file
                        bindAd(adViewHolder, adItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /*
     UI closing indicator actions
     */
    private void closeActivity(View view) {
        finish();
    }

    /*Finish this activity and return control to calling activity */
    private void finishWithResult(View view) {
        setResult(RESULT_OK);
        finish();
    }

    private static class AdViewHolder{
        ImageView icon;
        TextView title;
    }

    /*
     Writes the list of Ads items to file in JSON format
     */
    private static void writeAdsJson(ArrayList<AdItem> adItems){

        // Stays null if building the JSON fails, in which case nothing is written.
        String jsonStr = null;
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();

        try {
            for( int i = 0; i < adItems.size(); i++){

                AdItem adItem = adItems.get(i);
                JSONObject ad = new JSONObject();

                ad.put("app_name", adItem.appName);
                // A null local path is stored as an empty string, which bindAd later treats as
                // absent, falling back to the icon URL.
                ad.put("local_url", adItem.localUrl != null ? adItem.localUrl: "");
                ad.put("app_link", adItem.appLink);
                ad.put("app_icon", adItem.iconUrl);
                ad.put("version", adItem.version);
                //add single json object to adds array
                dataArray.put(i, ad);
            }
            //put the array in the root object
            jsonObject.put("data", dataArray);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonStr != null) {

            FileOutputStream fos = null;

            try {
                File file = new File(AppStartupCheck.adsFilePath);
                File parent = file.getParentFile();
                // Creates the ads directory tree if needed. The old file is then deleted and
                // recreated, so the new JSON fully replaces the old contents.
                parent.mkdirs();
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(jsonStr.getBytes());
                // Set only after the bytes have been written without an exception.
                AppStartupCheck.adsSaved = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void bindAd(AdViewHolder adViewHolder, AdItem adItem){

        // The default icon is set first so the slot still shows something if the URI below cannot
        // be loaded.
        adViewHolder.title.setText(adItem.appName);
        adViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(ExitActivity.this, R.drawable.default_ad_icon));

        String url = adItem.localUrl;
        //check if there is path to local image
        if(url == null || url.length() == 0){
            //there is only remote link
            url = adItem.iconUrl;
        }
        //get icon either remote/local and change the icon
        if(url.contains("http") && offlineMode){
            adViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(ExitActivity.this, R.drawable.offline_ad_icon));
        }else {
            // Local file paths and remote URLs both go through setImageURI when not in offline
            // mode.
            Uri uri = Uri.parse(url);
            adViewHolder.icon.setImageURI(uri);
        }
        // Each icon opens its own ad's link when tapped.
        adViewHolder.icon.setOnClickListener(view -> openAdLink(adItem, view));

        adViewHolder.icon.startAnimation(fadeAnimation);


    }


    /* Opens the ad's app link in a matching app on this device */
    private void openAdLink(AdItem ad, View v){

        // A null appLink does nothing. If no activity handles the link, the same launch is tried
        // once more, and a toast appears only if that second attempt also throws
        // ActivityNotFoundException.
        try {
            if(ad.appLink != null){
                Uri uri = Uri.parse(ad.appLink);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        }catch (ActivityNotFoundException notFound){

            notFound.printStackTrace();
            try {
                if(ad.appLink != null){
                    Uri uri = Uri.parse(ad.appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }catch (ActivityNotFoundException ex){
                ex.printStackTrace();
                //inform user: app unavailable
                Toast.makeText(getApplicationContext(),
                        getString(R.string.no_app_found),
                        Toast.LENGTH_SHORT).show();

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the file's lines joined with no separators, or an empty string when the file does
     * not exist. onCreate treats an empty result as meaning there are no ads.
     */
    public static String readAdsJson(){

        StringBuilder str = new StringBuilder();

        File file = new File(AppStartupCheck.adsFilePath);

        if(file.exists()){

            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line = null;

                while((line = bufferedReader.readLine()) != null){

                    str.append(line);
                }

            } catch (IOException e) {

                e.printStackTrace();
                if(str.length() > 0) {
                    str.delete(0, str.length()-1);
                }
            } finally {

                if(bufferedReader != null){

                    try {

                        bufferedReader.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        return str.toString();
    }

    /**
     * Ads at index 6 and above are skipped, although the loop still visits them. A missing key
     * makes getString or getInt throw JSONException, which stops parsing and keeps the ads already
     * added.
     */
    private void parseAds(String json){

        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != JSONObject.NULL){

                JSONArray data = jsonObject.getJSONArray("data");
                if(data != null  && data.length() > 0){
                    for (int i = 0; i < data.length(); i++) {

                        JSONObject adObj = data.getJSONObject(i);
                        if(adObj != JSONObject.NULL && i < 6) {
                            AdItem adItem = new AdItem();
                            adItem.appLink = adObj.getString("app_link");
                            adItem.appName = adObj.getString("app_name");
                            adItem.localUrl = adObj.getString("local_url");
                            adItem.iconUrl = adObj.getString("app_icon");
                            //get package from app link
                            adItem.packageName = adItem.appLink.substring(20);
                            adItem.version = adObj.getInt("version");
                            adList.add(adItem);
                        }

                    }
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new background thread, so the caller does not wait for the file to be
     * written.
     */
    public static void saveAdsAsync(ArrayList<AdItem> adItems){

        new Thread(() -> writeAdsJson(adItems)).start();
    }
}
