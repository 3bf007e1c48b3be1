/*
 * Shows the collage image saved at AppHelper.currentDirectory, lets the user share it to one of
 * five apps or through a system chooser, and runs a periodic rate-the-app dialog and two
 * interstitial ad systems. onCreate builds the views, creates and loads the full-screen ad helper,
 * and schedules the rating check. Clicks go through onClick, which builds an ACTION_SEND intent
 * with the image stream and caption. Each onResume reloads the Facebook interstitial and posts a
 * runnable that shows it 3 s later if CollageEditingActivity.imageReady is set. onPause cancels
 * that runnable. The rating cycle state lives in shared preferences and the static dialogCount.
 */
package telvitia.pip.camera.collagemaker.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvitia.pip.camera.collagemaker.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.InterstitialAdHelper;
import unnamed.AppHelper;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView homeButton;
    TextView imagePathText;
    private ImageView backButton;
    private ImageView finalImage;
    private ImageView whatsappButton, facebookButton, instagramButton, hikeButton, moreButton;
    /**
     * Rebuilt on every click, so it holds only the intent of the latest share.
     */
    Intent shareIntent;
    private ImageView twitterButton;
    Uri shareUri;
    private InterstitialAdHelper fullScreenAdHelper;

    /**
     * Same path as the displayed image; the platform share cases pass it to FileProvider to get a
     * content Uri.
     */
    public File imageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The fullscreen flag is set on the activity window, so the status bar is hidden on this
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();

        // The helper must exist before loadFullScreenAd runs, because that method dereferences
        // fullScreenAdHelper without a null check.
        fullScreenAdHelper = createFullScreenAdHelper();
        loadFullScreenAd();
        imageFile = new File(AppHelper.currentDirectory);
        checkRatingDialog();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.Iv_back_save);
        backButton.setOnClickListener(this);
        homeButton = (ImageView) findViewById(R.id.Iv_home);
        homeButton.setOnClickListener(this);
        finalImage = (ImageView) findViewById(R.id.finalimg);
        finalImage.setImageURI(Uri.parse(AppHelper.currentDirectory));

        finalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview opens a translucent, title-less dialog sized to the whole
                // display and showing the same image. Tapping outside closes it.
                final Dialog d = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                double x = dm.heightPixels * 1.0;
                double y = dm.widthPixels * 1.0;
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                d.setContentView(R.layout.activity_full_screen_view1);
                // setLayout takes width then height, so y (widthPixels) goes first and x
                // (heightPixels) second.
                d.getWindow().setLayout((int) (y), (int) (x));
                d.setCanceledOnTouchOutside(true);
                ImageView ivFullView = (ImageView) d.findViewById(R.id.iv_image);
                ivFullView.setImageURI(Uri.parse(AppHelper.currentDirectory));
                d.show();
            }
        });


        imagePathText = (TextView) findViewById(R.id.tvFinalImagePath);
        // Selection lets a TextView with marquee ellipsizing scroll a path that is too long for
        // the line.
        imagePathText.setSelected(true);
        imagePathText.setText(AppHelper.currentDirectory);

        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);

        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);

        instagramButton = (ImageView) findViewById(R.id.iv_instragram);
        instagramButton.setOnClickListener(this);

        hikeButton = (ImageView) findViewById(R.id.iv_Hike);
        hikeButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        twitterButton = (ImageView) findViewById(R.id.iv_tiwetter);
        twitterButton.setOnClickListener(this);

        //animation...............
        Animation blinkanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        homeButton.startAnimation(blinkanim);
    }

    @Override
    public void onClick(View view) {

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.appName + " Created By : " + AppHelper.playStoreUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppHelper.currentDirectory)));

        switch (view.getId()) {
            case R.id.Iv_back_save:
                onBackPressed();
                break;

            case R.id.Iv_home:
                Intent intent = new Intent(this, MyCreation.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back
                // from MyCreation will not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The full-screen ad is shown only if it has already loaded; otherwise the user
                // goes home without an ad.
                showFullScreenAd();
                finish();
                break;

            case R.id.iv_whatsapp:
                // The authority string must match the FileProvider declared in the manifest, or
                // getUriForFile throws.
                shareUri = FileProvider.getUriForFile(this,
                        "telvitia.pip.camera.collagemaker.provider", imageFile);
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        AppHelper.appName + " Created By : " + AppHelper.playStoreUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(AppHelper.currentDirectory)));
                }
                try {
                    // setPackage limits delivery to one app. If that app is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch shows a toast
                    // instead of crashing.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            // Same steps as the WhatsApp case, with the Facebook package as the target.
            case R.id.iv_facebook:
                shareUri = FileProvider.getUriForFile(this,
                        "telvitia.pip.camera.collagemaker.provider", imageFile);
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.appName + " Created By : " + AppHelper.playStoreUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppHelper.currentDirectory)));
                }
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            // Same pattern, targeting Instagram.
            case R.id.iv_instragram:
                shareUri = FileProvider.getUriForFile(this,
                        "telvitia.pip.camera.collagemaker.provider", imageFile);
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.appName + " Created By : " + AppHelper.playStoreUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppHelper.currentDirectory)));
                }
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            // Same pattern, targeting Hike.
            case R.id.iv_Hike:
                shareUri = FileProvider.getUriForFile(this,
                        "telvitia.pip.camera.collagemaker.provider", imageFile);
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.appName + " Created By : " + AppHelper.playStoreUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppHelper.currentDirectory)));
                }
                try {
                    shareIntent.setPackage("com.bsb.hike");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            // Same pattern, targeting Twitter.
            case R.id.iv_tiwetter:
                shareUri = FileProvider.getUriForFile(this,
                        "telvitia.pip.camera.collagemaker.provider", imageFile);
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.appName + " Created By : " + AppHelper.playStoreUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppHelper.currentDirectory)));
                }
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_more:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "Photo Collage Maker Create By : " + AppHelper.playStoreUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getApplicationContext(),
                                "telvitia.pip.camera.collagemaker.provider",
                                new File(AppHelper.currentDirectory)));
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
        }
    }

    /**
     * Static, so one count is shared by every instance. It mirrors the "dialog_count" preference.
     */
    static int dialogCount;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    Handler handler = new Handler();

    /**
     * Posted from onResume. It shows the Facebook interstitial only if the collage was just
     * produced and the ad has finished loading.
     */
    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (CollageEditingActivity.imageReady) {
                showInterstitialAd();
            }
        }
    };

    /**
     * Reads the stored count and schedules the rate dialog when the count is 1. Once the user has
     * rated, each visit advances the count. For example, 1 becomes 2, 2 becomes 3, and so on,
     * until 5 becomes 6, which wraps to 1. The dialog therefore comes back every fifth visit.
     */
    private void checkRatingDialog() {
        dialogCount = AppHelper.getIntPref(ShareActivity.this, "dialog_count");
        Log.d("MyCreationActivity", "onCreate: pref" + dialogCount);
        // The 3 s delay lets the screen settle first. isFinishing and isDestroyed are checked when
        // the delay ends because the activity may close or be recreated in the meantime, and a
        // dialog cannot be shown on a finished activity.
        if (dialogCount == 1 && !isFinishing()) {
            Log.d("MyCreationActivity", "onCreate: pref");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed())
                        showRateDialog();
                }
            }, 3000);
        }
        // While isRated is false, the count is not advanced here, so a stored 1 schedules the
        // dialog on every visit.
        if (AppHelper.getBooleanPref(ShareActivity.this, "isRated")) {
            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            AppHelper.putIntPref(ShareActivity.this, "dialog_count", dialogCount);
        }
    }

    /**
     * Builds a full-screen, non-cancelable rating dialog. The back key and outside taps do not
     * close it, so only the three buttons do.
     */
    public void showRateDialog() {
        final Dialog d = new Dialog(this, android.R.style.Theme_Translucent);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.heightPixels * 1.0;
        double y = dm.widthPixels * 1.0;
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(R.color.colorPrimarytrannew);
        d.getWindow().setLayout((int) (y), (int) (x));
        d.setContentView(R.layout.rate_dialog);
        TextView rate = (TextView) d.findViewById(R.id.rate);
        TextView remindlater = (TextView) d.findViewById(R.id.remindlater);
        TextView nothanks = (TextView) d.findViewById(R.id.nothanks);
        ImageView img = (ImageView) d.findViewById(R.id.img);

        Animation blinkanim = AnimationUtils.loadAnimation(this, R.anim.blink);
        img.setAnimation(blinkanim);

        // Rate opens the store and bumps the count past 1 (1 becomes 2). It marks isRated so that
        // checkRatingDialog keeps cycling the count.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
                dialogCount++;
                AppHelper.putIntPref(ShareActivity.this, "dialog_count", dialogCount);
                AppHelper.putBooleanPref(ShareActivity.this, "isRated", true);
                d.dismiss();
            }
        });
        // Remind-later clears AppHelper.firstRun, which stops showRateDialog from showing again
        // while that flag stays false. It also resets the stored count to 1.
        remindlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.firstRun = false;
                AppHelper.putBooleanPref(ShareActivity.this, "isRated", false);
                AppHelper.putIntPref(ShareActivity.this, "dialog_count", 1);
                d.cancel();
            }
        });

        // No-thanks resets the count to 1 and leaves firstRun alone, so the dialog is scheduled
        // again on the next visit.
        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.putBooleanPref(ShareActivity.this, "isRated", false);
                AppHelper.putIntPref(ShareActivity.this, "dialog_count", 1);
                d.cancel();
            }
        });
        // The dialog and its listeners are built every time, but it appears only while firstRun is
        // true.
        if (AppHelper.firstRun) {
            d.show();
        }
    }

    /**
     * Opens playStoreUrl with ACTION_VIEW. If no app can handle it, the ActivityNotFoundException
     * is caught and reported in a toast.
     */
    public void openPlayStore() {
        final Uri uri = Uri.parse(AppHelper.playStoreUrl);
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        rateAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Recreated on every resume, so it only refers to the current activity instance.
     */
    private InterstitialAd interstitialAd;

    /**
     * Destroys any previous ad before making a new one, so resuming repeatedly leaves just one
     * live instance. It then starts an asynchronous load.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing imageReady stops later runnables from showing another ad for the same
                // image. A fresh ad is loaded for the next display.
                CollageEditingActivity.imageReady = false;
                interstitialAd.loadAd();
                handler.removeCallbacks(showAdRunnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Does nothing if the ad is missing or still loading, so an early runnable fires silently.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The 3 s delay gives the freshly started load time to finish before showAdRunnable checks
     * isAdLoaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInterstitialAd();
        handler.postDelayed(showAdRunnable, 3000);
    }

    @Override
    public void onPause() {
        // Removing the callback keeps the delayed runnable from showing an ad after the user has
        // left the screen.
        handler.removeCallbacks(showAdRunnable);
        super.onPause();
    }

    /**
     * Creates the helper with its unit id and a listener. The listener reloads an ad after one is
     * closed, so one stays ready for the next home click.
     */
    private InterstitialAdHelper createFullScreenAdHelper() {
        InterstitialAdHelper helper = new InterstitialAdHelper(this);
        helper.setAdUnitId(getString(R.string.interstitial_full_screen));
        helper.setAdListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                loadFullScreenAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }
        });
        return helper;
    }

    private void loadFullScreenAd() {
        fullScreenAdHelper.loadAd(new AdRequest.AdRequestBuilder().build());
    }

    /**
     * The null check covers calls made before onCreate assigns the helper. isLoaded avoids showing
     * an ad that has not arrived.
     */
    private void showFullScreenAd() {
        if (fullScreenAdHelper != null && fullScreenAdHelper.isLoaded()) {
            fullScreenAdHelper.show();
        }
    }

}
