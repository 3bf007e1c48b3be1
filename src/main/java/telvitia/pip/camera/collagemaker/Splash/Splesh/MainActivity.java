/*
 * Runs the home screen, with start, rate and more-apps buttons and a three-column grid of other
 * apps built from a cached JSON list. onCreate binds the views and starts loading an interstitial.
 * On API 23+ it requests storage, camera and network permissions when any is missing, then
 * registers the install once. It then runs a six-hour cache check with its own keys "splash1_json"
 * and "time_of_get_app_splash": fresh or offline data is rendered by loadSplashApps, and stale
 * data starts fetchSplashData, whose callback saves the response and time and re-checks. The
 * cached JSON also sets AppHelper.acLink and AppHelper.privacyLink.
 */
package telvitia.pip.camera.collagemaker.Splash.Splesh;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import telvitia.pip.camera.collagemaker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.InterstitialAdHelper;
import unnamed.AppHelper;
import unnamed.SplashAppsAdapter;
import unnamed.HttpHelper;
import unnamed.SharedPrefsManager;
import unnamed.RegisterAppTask;


public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used only by registerDevice to write the "gm" flag.
     */
    static SharedPreferences.Editor prefEditor;
    public static ArrayList<String> cachedItems = new ArrayList<String>();
    /**
     * These lists are parallel, index for index, and are cleared and refilled together in
     * loadSplashApps.
     */
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    int launchCount = 0;
    public ImageView startButton;
    public RecyclerView appRecycler;
    ImageView moreButton, rateButton;
    private SharedPrefsManager prefs;
    private InterstitialAdHelper interstitialAd;
    private SharedPreferences sharedPrefs;
    private String gmStatus;
    private int hoursSinceSplash;
    private long timeDifference = 0L;
    private boolean dataFound = false;
    /**
     * Set by the fetch success callback. It stops an empty response from starting another fetch
     * through loadSplashApps.
     */
    private boolean fetchDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();
        // The field must be assigned before loadInterstitial, which loads through it.
        interstitialAd = createInterstitial();
        loadInterstitial();

        if (Build.VERSION.SDK_INT >= 23) {
            // One missing permission is enough to request all six at once, with request code 10.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 10);
            }
        }


        cachedItems.clear();
        // prefs must be ready before registerDevice and checkSplashTime, which both come after it.
        prefs = SharedPrefsManager.getInstance(this);
        registerDevice(getResources().getString(R.string.app_name));
        checkSplashTime();
    }

    private void bindViews() {
        startButton = (ImageView) findViewById(R.id.llStart);
        startButton.setOnClickListener(this);
        rateButton = (ImageView) findViewById(R.id.ll_rateus);
        rateButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.ll_showmore);
        moreButton.setOnClickListener(this);
        appRecycler = (RecyclerView) findViewById(R.id.grid_More_Apps);
        // Three columns in a vertical grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecycler.setLayoutManager(mLayoutManager);
    }

    /**
     * Works like the exit screen's check. The stored and current times are parsed with one
     * pattern, and the gap becomes whole hours. A gap of 6 h 10 min gives 6, which fetches when
     * online, while a parse failure gives 0 and uses the cache.
     */
    private void checkSplashTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date = df.format(cal.getTime());
        String prefDate = prefs.getString("time_of_get_app_splash");
        try {
            Date date1 = df.parse(current_date);
            Date date2 = df.parse(prefDate);
            timeDifference = date1.getTime() - date2.getTime();
            hoursSinceSplash = (int) (timeDifference / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceSplash = 0;
        }
        // The cached list is refreshed from the server at most every 6 hours
        if (hoursSinceSplash >= 0 && hoursSinceSplash < 6) {
            loadSplashApps();
        } else {
            if (isOnline()) {
                fetchSplashData();
            } else {
                loadSplashApps();
            }
        }
    }

    private void loadSplashApps() {
        String adData = prefs.getString("splash1_json");
        String cach = adData;
        if (!TextUtils.isEmpty(cach)) {
            try {
                JSONObject jSon = new JSONObject(cach);
                // A missing or empty link leaves the AppHelper value as it was. These links are
                // applied before "data" is read, so they still take effect if that read throws.
                if ((jSon.optString("ac_link") != null) && !TextUtils.isEmpty(jSon.optString("ac_link"))) {
                    AppHelper.acLink = jSon.optString("ac_link");
                }
                if ((jSon.optString("privacy_link") != null) && !TextUtils.isEmpty(jSon.optString("privacy_link"))) {
                    AppHelper.privacyLink = jSon.optString("privacy_link");
                }
                // Throws JSONException when "data" is missing; the exception is caught below and
                // only logged.
                JSONArray myList = jSon.getJSONArray("data");
                // An empty array leaves the lists and recycler untouched and starts at most one
                // fetch.
                if (myList.length() != 0) {
                    dataFound = true;
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int x = 0; x < myList.length(); x++) {
                        JSONObject photoObject = myList.getJSONObject(x);
                        String photo_name = photoObject.getString("application_name");//application_name
                        String photo_link = photoObject.getString("application_link");
                        String photo_icon = photoObject.getString("icon");
                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);

                        Log.e(" data ", "photo_name -" + photo_name);
                        Log.e(" data ", "photo_link -" + photo_link);
                        Log.e(" data ", "photo_icon -" + photo_icon);

                        // Each icon value is a file name joined onto a fixed base address.
                        iconUrls.add("http://apps.example/images/" + photo_icon);
                        appNames.add(photo_name);
                        appLinks.add(photo_link);
                    }
                    final SplashAppsAdapter adapter = new SplashAppsAdapter(this, appLinks, iconUrls, appNames);
                    // setAdapter is posted to the UI thread because this method can be reached
                    // from the fetch callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appRecycler.setAdapter(adapter);
                        }
                    });
                } else {
                    if (fetchDone == false) {
                        fetchSplashData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty cache fetches unless a fetch has already succeeded in this activity.
            if (fetchDone == false) {
                fetchSplashData();
            }
        }
    }

    /**
     * Runs the request on a new thread with the path "splash_41/" plus AppHelper.requestKey.
     * Failures are ignored, and the screen keeps whatever was cached.
     */
    private void fetchSplashData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.request("", "splash_41" + "/" + AppHelper.requestKey, false, new HttpHelper.ResponseListener() {
                    @Override
                    public void onSuccess(final int code, final String responce) {
                        fetchDone = true;
                        System.out.println("Response-" + responce);
                        System.out.println("Code-" + code);
                        prefs.putString("splash1_json", responce);
                        // Saving the time before the re-check gives an age of 0 hours, so the new
                        // cache is rendered instead of fetched again.
                        saveSplashTime();
                        checkSplashTime();

                    }

                    @Override
                    public void onFailure(int i, String str) {


                    }


                });
            }
        }).start();
    }

    /**
     * The pattern must match checkSplashTime's parser, or the age falls back to 0.
     */
    void saveSplashTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date = df.format(cal.getTime());
        prefs.putString("time_of_get_app_splash", current_date);
    }


    /**
     * Keeps a "gm" flag in preferences named after the package. An empty flag is seeded with "0".
     * While it is "0" and the device is online, RegisterAppTask starts with msg and "1" is stored.
     * The flag flips as soon as the task starts, so later launches skip it whatever its outcome.
     * Offline launches leave "0", and the next online launch registers.
     */
    private void registerDevice(String msg) {
        sharedPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmStatus = sharedPrefs.getString("gm", "");
        if (launchCount == 0 && gmStatus.equals("")) {
            SharedPreferences.Editor s=sharedPrefs.edit();
            s.putString("gm", "0");
            s.commit();
            gmStatus = sharedPrefs.getString("gm", "");
        }
        if (isOnline()) {
            try {
                if (gmStatus.equals("0")) {
                    new RegisterAppTask(getApplicationContext()).execute(msg);
                    prefEditor = sharedPrefs.edit();
                    prefEditor.putString("gm", "1");
                    // An exception from execute skips this write, so the flag stays "0" for the
                    // next launch.
                    prefEditor.commit();
                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Back is ignored on this screen; leaving goes through Start.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStart:
                startActivity(new Intent(this, StartBtnActivity.class));
                finish();
                // The interstitial is shown after the next activity starts and this one finishes,
                // and only if an ad is loaded.
                showInterstitial();
                break;

            case R.id.ll_rateus:
                openPlayStore();
                break;
            case R.id.ll_showmore:
                // The developer page opens only when online; otherwise a toast is shown.
                if (isOnline())
                    openDeveloperPage();
                else
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }
    }

    /**
     * Opens this app's store page by package name in a fresh task. A device with no handler gets a
     * toast instead.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Opens a fixed developer page in the store. A device with no handler gets a toast.
     */
    private void openDeveloperPage() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developers");
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads on close, so a later showInterstitial call can find an ad ready.
     */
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

    /**
     * Nothing happens when no ad has finished loading; the call does not wait for one.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }



}
