/*
 * Shows an exit screen with a grid of other apps built from a cached JSON list, and on back press
 * either a rate prompt or a slide-in exit panel. On create, checkExitTime compares the stored
 * fetch time with now. A cache under six hours old is rendered by loadExitApps. An older one, when
 * online, starts fetchExitData, whose success callback stores the response and time and then calls
 * checkExitTime again, so the grid is built from the new cache. The static
 * AppHelper.exitPanelMode, set by the rate-dialog buttons and cleared by the exit-panel buttons,
 * picks which flow the next back press takes.
 */
package telvitia.pip.camera.collagemaker.Splash.Splesh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvitia.pip.camera.collagemaker.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ExitAppsAdapter;
import unnamed.HttpHelper;
import unnamed.SharedPrefsManager;

public class BackActivity extends AppCompatActivity {
    /**
     * Holds the value of the "dialog_count" pref. checkRateDialog reloads it, and the rate button
     * increments this same static value before storing it.
     */
    static int dialogCount = 0;
    /**
     * These three static lists are parallel, so index i of each describes the same app.
     * loadExitApps clears and refills them together, and the item click reads appLinks by grid
     * position, so their lengths and order must stay in step.
     */
    public static ArrayList<String> iconUrls = new ArrayList();
    public static ArrayList<String> appNames = new ArrayList();
    public static ArrayList<String> appLinks = new ArrayList();
    LinearLayout exitLayout;
    GridView appGrid;
    LinearLayout nativeAdContainer;
    LinearLayout exitLayout1;
    private SharedPrefsManager prefs;
    private NativeAd nativeAd;
    private Dialog exitDialog;
    /**
     * Set in the fetch success callback before the reload chain runs. loadExitApps checks it so
     * that an empty response does not start another fetch.
     */
    private boolean fetchDone = false;

    @TargetApi(16)
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.prefs = SharedPrefsManager.getInstance(this);
        this.appGrid = (GridView) findViewById(R.id.grid_More_Apps);
        this.exitLayout = findViewById(R.id.exit_dialog);
        this.exitLayout.setSelected(true);
        this.exitLayout1 = findViewById(R.id.exit_dialog1);
        // Must come after prefs and appGrid are assigned, because the load path reads both.
        checkExitTime();
    }

    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network, and a connection still being set up
        // counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Runs the request on a new thread with the path "exit_41/" plus AppHelper.requestKey. Results
     * reach the UI only through the cache written in the success callback.
     */
    private void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.request("", "exit_41" + "/" + AppHelper.requestKey, false, new HttpHelper.ResponseListener() {
                    @Override
                    public void onSuccess(final int code, final String responce) {
                        fetchDone = true;
                        System.out.println("Response-" + responce);
                        System.out.println("Code-" + code);
                        prefs.putString("exit_json", responce);
                        // The time is saved before the re-check so that the recomputed age is 0
                        // hours. This makes checkExitTime take the cache branch and render the new
                        // JSON instead of fetching again.
                        BackActivity.this.saveExitTime();
                        BackActivity.this.checkExitTime();
                    }

                    // Failure is ignored: there is no retry, fetchDone stays false and the grid
                    // keeps what it had.
                    @Override
                    public void onFailure(int i, String str) {


                    }


                });
            }
        }).start();
    }

    /**
     * Counts whole hours, truncated toward zero by the int cast.
     */
    private int hoursSinceExit;




    /**
     * Formats now with the same pattern saveExitTime writes and parses both strings back, so the
     * two times compare at second precision. A gap of 7 h 25 min gives 26,700,000 ms / 3,600,000 =
     * 7, so when online the list is fetched again; 5 h 59 min gives 5, so the cache is used.
     */
    private void checkExitTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date = df.format(cal.getTime());
        String prefDate = this.prefs.getString("time_of_get_app_EXIT");
        try {
            Date date1 = df.parse(current_date);
            Date date2 = df.parse(prefDate);
            // A stored time in the future gives a negative difference. Anything from -1 hour down
            // fails the range check and takes the fetch branch; a gap under one hour truncates to
            // 0 and uses the cache.
            long difference = date1.getTime() - date2.getTime();
            hoursSinceExit = (int) (difference / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a stored time that is absent or malformed, counts as
            // fresh. loadExitApps still fetches if the cache is empty.
            hoursSinceExit = 0;
        }
        // The cached list is refreshed from the server at most every 6 hours
        if (hoursSinceExit >= 0 && hoursSinceExit < 6) {
            loadExitApps();
        } else {
            // When offline, even a stale cache is shown rather than nothing.
            if (isOnline()) {
                fetchExitData();
            } else {
                loadExitApps();
            }
        }
    }


    /**
     * Rebuilds the lists from "exit_json". Each item of "data" needs "application_name",
     * "application_link" and "icon". A missing key, or a missing "data", throws JSONException,
     * which is only logged. An empty cache or an empty array fetches at most once per activity.
     */
    private void loadExitApps() {
        // Only fetchExitData writes this key in this class.
        String adData = this.prefs.getString("exit_json");
        String cach = adData;
        if (!TextUtils.isEmpty(cach)) {
            try {


                JSONObject jSon = new JSONObject(cach);
                JSONArray myList = jSon.getJSONArray("data");

                // The lists are cleared only when the new array has items. An empty array leaves
                // them as an earlier load filled them and sets no adapter.
                if (myList.length() > 0) {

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

                        // Each icon value is a file name joined onto a fixed base address.
                        iconUrls.add("http://apps.example/images/" + photo_icon);
                        appNames.add(photo_name);
                        appLinks.add(photo_link);
                    }

                    // The adapter is built on the calling thread, and only setAdapter is posted to
                    // the UI thread. This matters because this method can be reached from the
                    // fetch callback.
                    final ExitAppsAdapter adapter = new ExitAppsAdapter(this, appLinks, iconUrls, appNames);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);
                        }
                    });


                } else {
                    if (fetchDone == false) {
                        fetchExitData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (!fetchDone) {
            fetchExitData();
        }


        // The listener is attached on every call, including the empty and failed paths. It indexes
        // appLinks by the clicked position.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each link is used as a URI as it stands, and ACTION_VIEW hands it to whatever
                // app handles it.
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }


        });
    }

    /**
     * The pattern must match the one in checkExitTime, or parsing fails there and the age falls
     * back to 0 hours.
     */
    void saveExitTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date = df.format(cal.getTime());
        this.prefs.putString("time_of_get_app_EXIT", current_date);
    }

    /**
     * Never calls super, so back never closes this activity itself. Leaving goes through the exit
     * dialog's button or the panel's No button.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        // Each rate-dialog button sets mode 1, and each exit-panel button clears it. Once the user
        // answers, back presses alternate between the rate flow and the panel. The rate flow
        // shows the panel itself when the prompt is not due.
        if (AppHelper.exitPanelMode == 1) {
            showExitPanel();
        } else {
            checkRateDialog();
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in exitDialog, so onDestroy can dismiss the
     * latest one. The exit section and ad container are shown only while online.
     */
    private void showExitDialog() {

        final Dialog dialog = new Dialog(this);
        this.exitDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_new);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout exti = (LinearLayout) dialog.findViewById(R.id.exit);


        if (isOnline()) {
            exti.setVisibility(View.VISIBLE);
        } else {
            exti.setVisibility(View.GONE);
        }


        // This field is repointed at each new dialog's container, and again in onAdLoaded.
        this.nativeAdContainer = (LinearLayout) dialog.findViewById(R.id.native_ad_container);

        if (isOnline()) {
            this.nativeAdContainer.setVisibility(View.VISIBLE);
            // The previous ad is destroyed first, so repeated Yes taps keep only one live ad.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            final NativeAd dialogAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            this.nativeAd = dialogAd;
            this.nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("TAG", "Native ad finished downloading all assets.");


                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());


                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                    // Looks the container up in the dialog this listener was made for. The ad
                    // therefore lands in that dialog even if a later call moved the field
                    // elsewhere.
                    BackActivity.this.nativeAdContainer = (LinearLayout) dialog.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(BackActivity.this);
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, BackActivity.this.nativeAdContainer, false);
                    BackActivity.this.nativeAdContainer.addView(adView);
                    ((LinearLayout) adView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(BackActivity.this, dialogAd, true), 0);
                    AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                    nativeAdTitle.setText(dialogAd.getAdvertiserName());
                    nativeAdBody.setText(dialogAd.getAdBodyText());
                    nativeAdSocialContext.setText(dialogAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    nativeAdCallToAction.setVisibility(dialogAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(dialogAd.getAdCallToAction());
                    sponsoredLabel.setText(dialogAd.getSponsoredTranslation());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and call-to-action are registered as clickable views,
                    // together with the media and icon views passed alongside them.
                    dialogAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Native ad clicked!");


                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Native ad impression logged!");


                }
            });
            // Loading is asynchronous. The dialog is shown next, and the ad view is filled in when
            // onAdLoaded fires.
            this.nativeAd.loadAd();
        } else {
            this.nativeAdContainer.setVisibility(View.GONE);
        }
        dialog.show();

        TextView dialogButton = (TextView) dialog.findViewById(R.id.btn_exit);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity also closes the other activities in this task, so the app exits
                // rather than returning to an earlier screen.
                finish();
                if (Build.VERSION.SDK_INT >= 16)
                    finishAffinity();
                dialog.dismiss();

            }
        });

    }

    /**
     * Opens this app's own store page by package name. NEW_TASK and CLEAR_TASK start it in a fresh
     * task, and a device without a handler gets a toast instead.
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


    /**
     * Shows the prompt when the stored count is 1 and the prompt is enabled, and the exit panel
     * otherwise. The count advances only while "isRated" is true, and it wraps from 6 back to 1.
     * Successive presses read 1, 2, 3, 4 and 5, and the fifth stores 1 again, so presses 1, 6 and
     * 11 show it. With "isRated" false the count stays put, so a stored 1 shows the prompt on every
     * press.
     */
    private void checkRateDialog() {

            dialogCount = AppHelper.getIntPref(this, "dialog_count");
            Log.d("simple rate", "onCreate: pref" + dialogCount);
            // isFinishing keeps the prompt from opening on an activity that is already closing.
            if (dialogCount == 1 && AppHelper.rateDialogEnabled && !isFinishing()) {
                Log.d("simple rate", "onCreate: pref");
                showRateDialog();
            } else {
                showExitPanel();
            }
            // The count advances after the prompt-or-panel choice, so that choice always uses the
            // value read before the increment.
            if (AppHelper.getBooleanPref(this, "isRated")) {
                dialogCount++;
                if (dialogCount == 6) {
                    dialogCount = 1;
                }
                AppHelper.putIntPref(this, "dialog_count", dialogCount);

            }

    }

    /**
     * The dialog is not cancelable, so back cannot close it and only its three buttons do. Each
     * button sets exitPanelMode to 1, so the next back press opens the exit panel.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);
        dialog.setContentView(R.layout.rate_dialog_new1);
        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        TextView remindlater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                openPlayStore();
                // Builds on the static value checkRateDialog left. With "isRated" false, a read of
                // 1 stays 1 and this stores 2. With "isRated" already true, that method stored 2
                // and this stores 3.
                dialogCount++;
                AppHelper.putIntPref(BackActivity.this, "dialog_count", dialogCount);
                AppHelper.putBooleanPref(BackActivity.this, "isRated", true);
                dialog.dismiss();
                AppHelper.exitPanelMode = 1;
            }
        });

        remindlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While this static flag stays false, the prompt is not offered again.
                AppHelper.rateDialogEnabled = false;
                AppHelper.putBooleanPref(BackActivity.this, "isRated", false);
                // A count of 1 with "isRated" false makes checkRateDialog offer the prompt on
                // every rate-flow back press. With rateDialogEnabled false, the exit panel
                // shows instead.
                AppHelper.putIntPref(BackActivity.this, "dialog_count", 1);
                dialog.cancel();
                AppHelper.exitPanelMode = 1;
            }
        });


        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does the same as remind-later but leaves rateDialogEnabled on. The next
                // rate-flow press reads 1 and offers the prompt again.
                AppHelper.putBooleanPref(BackActivity.this, "isRated", false);
                AppHelper.putIntPref(BackActivity.this, "dialog_count", 1);
                dialog.cancel();
                AppHelper.exitPanelMode = 1;
            }
        });

        // When the flag is off, the dialog is built but never shown, and exitPanelMode is left
        // unchanged.
        if (AppHelper.rateDialogEnabled) {
            dialog.show();
        }

    }

    /**
     * Makes the panel visible with a slide animation and rebinds its three listeners on each call,
     * replacing the earlier ones. Every button sets exitPanelMode to 0, so the next back press
     * goes through checkRateDialog.
     */
    @SuppressLint("WrongConstant")
    public void showExitPanel() {
        exitLayout.setVisibility(View.VISIBLE);
        exitLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        TextView btnYes = (TextView) findViewById(R.id.txtYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
                AppHelper.exitPanelMode = 0;
            }
        });
        TextView btnNo = (TextView) findViewById(R.id.txtNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No returns to StartBtnActivity and closes this screen, instead of exiting the
                // app.
                startActivity(new Intent(getApplicationContext(), StartBtnActivity.class));
                finish();
                AppHelper.exitPanelMode = 0;

            }
        });
        TextView rate = (TextView) findViewById(R.id.btn_rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openPlayStore();
                AppHelper.exitPanelMode = 0;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
        }
        // Releases the native ad together with the activity.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }



}
