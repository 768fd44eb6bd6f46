/*
 * Shows an image saved at the path in the "share_path" extra and offers ways to share or delete
 * it. onCreate places a native ad, adds a preview fragment for the file, builds the row of share
 * options and a delete confirmation dialog, and asks the media scanner to index the file. Sharing
 * takes two callbacks in order: a(...) records the clicked option, then g() maps its name to a
 * position and sends the file in an ACTION_SEND intent built from getShareUri() and the MIME type
 * chosen in onCreate. onPause and onResume share the isVisible flag, so the share row is emptied
 * and refilled only after the screen has been paused.
 */
package com.ralrodor.photo.editor.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ralrodor.photo.editor.MainLuncherActivity;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.ads.AdManager;
import com.ralrodor.photo.editor.fragments.ImagePreviewFragment;
import com.ralrodor.photo.editor.utils.ConnectionChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyShareActivity extends AppCompatActivity implements c.a.a.d.f.a_2 {

    /**
     * Filled once by loadShareOptions() in onCreate; its size, five, becomes the row's weight sum.
     */
    private List<c.a.a.c.a_2> shareOptions = new ArrayList<>();
    private final int shareRequestCode1 = 6532, shareRequestCode2 = 6534, shareRequestCode3 = 6536, shareRequestCode4 = 6538;

    String sharePath;
    /**
     * Either the newest ad already held in AdManager.nativeAds or the one returned by loadNativeAd
     * in onCreate.
     */
    private com.google.android.gms.ads.formats.j nativeAd;

    Animation bounceAnimation;
    LinearLayout drawerLayout;
    private String mimeType;
    c.a.a.d.f shareAdapter;
    Dialog confirmDialog;
    int mode;
    /**
     * Static, so every instance shares it; onCreate sets it back to false on each creation.
     */
    public static boolean isAdShown = false;
    /**
     * True from onCreate until the first onPause; onResume uses it to tell a first start from a
     * return after a pause.
     */
    private boolean isVisible = false;
    /**
     * Set by a(...) and read by g(), so a(...) must run before g() for a share to happen.
     */
    private c.a.a.b.a_2 selectedOption;

    /**
     * The names must match the case labels in g() letter for letter, because g() picks the target
     * by name; a name not listed there leaves the position at -1 and nothing is shared. The third
     * argument runs 0 to 4 in the same order as those positions.
     */
    private void loadShareOptions() {
        c.a.a.c.a_2 facebook = new c.a.a.c.a_2("Facebook", R.drawable.ic_facebook_sh, 0);
        shareOptions.add(facebook);
        c.a.a.c.a_2 whatsapp = new c.a.a.c.a_2("WhatsApp", R.drawable.ic_whatsup_sh, 1);
        shareOptions.add(whatsapp);
        c.a.a.c.a_2 twitter = new c.a.a.c.a_2("Twitter", R.drawable.ic_twitter_sh, 2);
        shareOptions.add(twitter);
        c.a.a.c.a_2 instagram = new c.a.a.c.a_2("Instagram", R.drawable.ic_instagram_sh, 3);
        shareOptions.add(instagram);
        c.a.a.c.a_2 more = new c.a.a.c.a_2("More", R.drawable.ic_more_apps, 4);
        shareOptions.add(more);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVisible = true;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share);
        bounceAnimation = AnimationUtils.loadAnimation(MyShareActivity.this, R.anim.bounce_animation);
        TextView loadingTextView = findViewById(R.id.loading);
        FrameLayout frameLayout = findViewById(R.id.popup_adplaceholder);
        RelativeLayout relativeLayout = findViewById(R.id.ad_relative);
        AdManager adManager=AdManager.getInstance();
        // Reuses the last ad in AdManager.nativeAds when the list is non-empty; with three cached
        // ads, for example, the one at index 2 is shown. Otherwise a new ad is loaded only while
        // online, and the ad area is hidden when offline.
        if(AdManager.nativeAds!=null && AdManager.nativeAds.size()>0) {
            nativeAd = AdManager.nativeAds.get(AdManager.nativeAds.size() - 1);
        }
        if(nativeAd!=null){
            if (relativeLayout.getVisibility() == View.GONE) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
            adManager.showNativeAd(getApplicationContext(),frameLayout,loadingTextView,nativeAd);
        }
        else {
            if (ConnectionChecker.isOnline(getApplicationContext())) {
                nativeAd=adManager.loadNativeAd(getApplicationContext(),frameLayout,loadingTextView);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        }
        isAdShown = false;
        if (getIntent().getExtras() != null) {
            sharePath = getIntent().getExtras().getString("share_path");
        }
        boolean isFrom = false;
        isFrom = getIntent().getExtras().getBoolean("isFrom", false);

        // The same fragment instance is handed to the share adapter below, so the preview and the
        // share row work with one fragment.
        ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(sharePath);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment);
        transaction.commit();

        drawerLayout = findViewById(R.id.left_drawer);
        loadShareOptions();
        // With five options the weight sum is 5, and addViewToContainer gives each item weight 1,
        // so each item gets one fifth of the row's width.
        drawerLayout.setWeightSum(shareOptions.size());
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        shareAdapter = new c.a.a.d.f<>(MyShareActivity.this, shareOptions, fragment, this, slideIn);
        // The suffix check is case-sensitive, so only a lowercase .jpg path selects image/jpg;
        // every other path, for example one ending in .png, is sent as image/gif.
        if (sharePath.endsWith(".jpg")) {
            mimeType = "image/jpg";
        } else {
            mimeType = "image/gif";
        }

        confirmDialog = null;
        // The dialog and its thumbnail are built once per creation; the delete button only shows
        // it again.
        confirmDialog = new Dialog(MyShareActivity.this, R.style.DialogSlideAnimationTopDown);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        dialogView = inflater.inflate(R.layout.delete_conformation_dialog, null);
        confirmDialog.setContentView(dialogView);
        confirmDialog.setCancelable(true);
        if (confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.getWindow().setGravity(Gravity.CENTER);
        }

        ImageView imageView = dialogView.findViewById(R.id.imgv_con);
        Glide.with(MyShareActivity.this).load(sharePath).into(imageView);

        Button btnNo = dialogView.findViewById(R.id.no);
        Button btnYes = dialogView.findViewById(R.id.yes);

        // No keeps the file; yes deletes it and goes back to the list. The dialog is cancelable, so
        // the back key closes it too.
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The file is deleted before finish(), and the screen closes whether or not the
                // delete succeeded.
                deleteSharedFile(sharePath);
                finish();
            }
        });

        ImageView delete = findViewById(R.id.delete);
        ImageView home = findViewById(R.id.home);

        // Only launches that pass "isFrom" as true get a delete button; the extra defaults to
        // false.
        if (isFrom)
            delete.setVisibility(View.VISIBLE);
        else
            delete.setVisibility(View.GONE);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(bounceAnimation);
                confirmDialog.show();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(bounceAnimation);
                // No finish() follows here, unlike the delete path.
                Intent home = new Intent(MyShareActivity.this, MainLuncherActivity.class);
                // The "home" extra tells MainLuncherActivity the launch came from this screen.
                home.putExtra("home", true);
                startActivity(home);
            }
        });

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Scanning the path lets the media store index the saved file so other apps can list it;
        // the callback only logs the scanned path.
        MediaScannerConnection.scanFile(MyShareActivity.this, new String[]{new File(sharePath).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("TAG", "Finished scanning " + path);
            }
        });
    }

    /**
     * The answer comes from whether getPackageInfo throws NameNotFoundException; no other
     * exception is caught.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }

    @Override
    public void f() {
    }

    @Override
    public void h() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        // The check runs before super.onResume(). The first resume after onCreate skips it because
        // isVisible is still true; after any onPause the row is emptied and shareAdapter.a() is
        // called.
        if (!isVisible) {
            drawerLayout.removeAllViews();
            shareAdapter.a();
        }

        super.onResume();
    }

    @Override
    public void addViewToContainer(View itemView) {
        // Width 0 with weight 1, against the weight sum set in onCreate, splits the row evenly
        // among the items.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        itemView.setLayoutParams(layoutParams);
        drawerLayout.addView(itemView);
    }

    /**
     * Does nothing when the file is already gone; the boolean from delete() is ignored, so the
     * caller proceeds either way.
     */
    private void deleteSharedFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the MediaStore.Files rows whose DATA column equals the file's canonical path. If
     * resolving the canonical path throws, the absolute path is used instead.
     */
    public static void deleteMediaFile(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        // When no row matched and the absolute path differs from the canonical one, for example
        // because the path passes through a symbolic link, the delete is retried with the absolute
        // path. When both paths are equal the retry is skipped, since it would match the same
        // rows.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    @Override
    public void a(c.a.a.b.a_2 clickedItem, c.a.a.b.b_2 shareOptionView, int position) {
        // Only records the clicked option; the view and position arguments are not used, and the
        // share itself waits for g().
        this.selectedOption = clickedItem;
    }

    @Override
    public void g() {
        // The first switch turns the option's name into a position and the second acts on that
        // position; a name with no case keeps -1 and matches no branch.
        int clickedPosition = -1;

        switch (selectedOption.getName()) {
            case "Facebook":
                clickedPosition = 0;
                break;
            case "WhatsApp":
                clickedPosition = 1;
                break;
            case "Twitter":
                clickedPosition = 2;
                break;
            case "Instagram":
                clickedPosition = 3;
                break;
            case "More":
                clickedPosition = 4;
                break;
        }

        switch (clickedPosition) {
            case 0: // Facebook
                // Each named-app case targets one package with setPackage, so the intent goes only
                // to that app. When the app is not installed the user gets a toast, then the row
                // is emptied and shareAdapter.a() is called, the same pair onResume uses.
                if (isAppInstalled("com.facebook.katana")) {
                    try {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, getShareUri());
                        share.putExtra(Intent.EXTRA_TEXT, "Fire Works Live Wallpaper");
                        share.setType(mimeType);
                        share.setPackage("com.facebook.katana");
                        startActivity(share);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG);
                    toast.show();
                    drawerLayout.removeAllViews();
                    shareAdapter.a();
                }
                break;

            case 1: // WhatsApp
                if (isAppInstalled("com.whatsapp")) {
                    try {
                        Uri uri = getShareUri();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Fire Works Live Wallpaper");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setType(mimeType);
                        // The flag grants the receiving app read access to the content Uri that
                        // getShareUri() returns on newer systems.
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    drawerLayout.removeAllViews();
                    shareAdapter.a();
                }
                break;

            case 2: // Twitter
                if (isAppInstalled("com.twitter.android")) {
                    Intent tweeting = new Intent(Intent.ACTION_SEND);
                    tweeting.putExtra(Intent.EXTRA_STREAM, getShareUri());
                    tweeting.putExtra(android.content.Intent.EXTRA_TEXT, "Fire Works Live Wallpaper");
                    tweeting.setType(mimeType);
                    tweeting.setPackage("com.twitter.android");
                    startActivity(tweeting);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG);
                    toast.show();
                    drawerLayout.removeAllViews();
                    shareAdapter.a();
                }
                break;

            case 3: // Instagram
                if (isAppInstalled("com.instagram.android")) {
                    try {
                        Uri uri = getShareUri();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Fire Works Live Wallpaper");
                        sendIntent.setPackage("com.instagram.android");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setType(mimeType);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG);
                    toast.show();
                    drawerLayout.removeAllViews();
                    shareAdapter.a();
                }
                break;

            case 4: // More
                // More sends through a chooser titled with the app name, which is also the shared
                // text, so the user can pick any app that handles ACTION_SEND for this MIME type.
                Uri uri = getShareUri();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType(mimeType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
                break;
        }
    }

    /**
     * Returns null when the file no longer exists. Above API 22 (Lollipop MR1), for example on SDK
     * 23, it returns a content Uri from FileProvider with the authority in R.string.provider; on
     * 22 and below it returns a plain file Uri.
     */
    private Uri getShareUri() {
        Uri uri = null;
        File sharedFile = new File(sharePath);
        if (sharedFile.exists()) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = FileProvider.getUriForFile(MyShareActivity.this, getString(R.string.provider), sharedFile);
            }
            else {
                uri = Uri.fromFile(sharedFile);
            }
        }
        return uri;
    }
}
