package telvitia.pip.camera.collagemaker.Splash.Splesh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.support.v7.app.AppCompatActivity;

import telvitia.pip.camera.collagemaker.R;

import com.facebook.ads.AdSettings;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.InterstitialAdHelper;

/**
 * Splash screen. After 5000 ms it opens MainActivity, offers the interstitial, and finishes.
 */
public class SpleshActivity extends AppCompatActivity {
    private InterstitialAdHelper interstitialAd;
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);

        // Registers the device id from resources as a test device for com.facebook.ads.
        AdSettings.addTestDevice(getResources().getString(R.string.device_id));

        interstitialAd = createInterstitial();
        loadInterstitial();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The Handler is created on the main thread, so the runnable runs there. The callback is
        // removed in onDestroy, so it does not fire if the screen was left earlier.
        splashHandler.postDelayed(splashRunnable = new Runnable() {

            @Override
            public void run() {
                // Open the main screen once the splash delay is over
                Intent i = new Intent(SpleshActivity.this, MainActivity.class);
                startActivity(i);

                showInterstitial();
                finish();

            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        splashHandler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    private InterstitialAdHelper createInterstitial() {
        InterstitialAdHelper interstitialAd = new InterstitialAdHelper(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadInterstitial();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    private void loadInterstitial() {
        // Load an interstitial ad.
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
