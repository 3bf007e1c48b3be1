/*
 * Shows a grid of saved images from the "Photo Collage Maker" folder on external storage, opens a
 * tapped image in a full-screen dialog, and runs a rate-the-app prompt. onCreate first runs the
 * rate check, then clears and refills the shared static path list through loadImages before
 * attaching the grid adapter. The prompt is driven by two stored preferences, the int
 * "dialog_count" and the boolean "isRated", which checkRatePrompt reads and advances and the
 * dialog's buttons overwrite; showRateDialog also depends on the static AppHelper.firstRun flag.
 * Back, from either the on-screen button or the system key, restarts StartBtnActivity in a cleared
 * task and finishes this one.
 */
package telvitia.pip.camera.collagemaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.Splash.Splesh.StartBtnActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.FileImageAdapter;

public class MyCreation extends Activity {

    private GridView gridView;
    private ImageView backButton;
    /**
     * Public static, and grid positions index straight into it; each onCreate clears it before
     * refilling, so paths from an earlier visit do not pile up.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Index of the last tapped tile, stored statically and then used to pick the path shown in the
     * viewer dialog.
     */
    public static int selectedPosition;
    private FileImageAdapter adapter;
    /**
     * In-memory copy of the stored "dialog_count" preference, shared by checkRatePrompt and the
     * rate button handler, which each increment it and save it back.
     */
    static int dialogCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkRatePrompt();
        gridView = (GridView)findViewById(R.id.gridview);
        backButton = (ImageView)findViewById(R.id.fback);
        adapter = new FileImageAdapter(MyCreation.this, imagePaths);
        imagePaths.clear();

        // If the folder is missing or cannot be listed, listFiles returns null, loadImages adds
        // nothing and the grid stays empty.
        loadImages(new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/Photo Collage Maker/"));
        gridView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StartBtnActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                adapter.getItemId(position);
                selectedPosition = position;
                final Dialog dialog = new Dialog(MyCreation.this, android.R.style.Theme_Translucent);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                double heightPer = height;
                int width = metrics.widthPixels;
                double widthPer = width;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);
                // Multiplying by 1.0 keeps the full display size, so on a 1080 by 1920 screen the
                // dialog is laid out at 1080 by 1920 pixels.
                dialog.getWindow().setLayout((int) (widthPer * 1.0), (int) (heightPer * 1.0));
                dialog.setCanceledOnTouchOutside(true);

                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_image);
                // Entries are plain file paths from loadImages, parsed into a Uri for the image
                // view.
                imageView.setImageURI(Uri.parse(imagePaths.get(selectedPosition)));
                dialog.show();
            }
        });
    }

    /**
     * Appends each folder entry larger than 1024 bytes whose path contains ".jpg", ".png" or
     * ".jpeg" to imagePaths; the test is a case-sensitive substring match on the whole path, so a
     * 500-byte photo.jpg is skipped and photo.JPG is not added. Subfolders are not walked.
     */
    private void loadImages(File destFile) {

        File[] files = destFile.listFiles();

        if (files != null) {

        // Walks the array from last to first, so the grid shows entries in reverse of the order
        // listFiles returned them.
        for (int i = files.length - 1; i >= 0; i--) {

            String path = files[i].toString();
            File file = new File(path);
            Log.d(file.length() + "", file.length() + "");

            if (file.length() > 1024) {
                if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                    // Add the image path to the list
                    imagePaths.add(path);
                }
            } else {
                // Only logs; the small file stays on disk.
                Log.e("Invalid Image", "Delete Image");
            }
            System.out.println(path);
        }
    }
    else
        {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onBackPressed() {

        // NEW_TASK with CLEAR_TASK empties the task, leaving StartBtnActivity as its only activity.
        Intent intent = new Intent(getApplicationContext(), StartBtnActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Schedules the rate dialog when the counter equals 1, then advances the counter only if
     * isRated is true. Trace with isRated true: a stored 1 schedules the prompt and saves 2;
     * visits at 2, 3 and 4 save 3, 4 and 5; the visit at 5 reaches 6, wraps to 1 and saves 1, so
     * the following visit schedules it again. With isRated false the counter is left alone, so a
     * stored 1 schedules the prompt on every visit.
     */
    private void checkRatePrompt() {

        dialogCount = AppHelper.getIntPref(this, "dialog_count");

        Log.d("MyCreationActivity", "onCreate: pref" + dialogCount);

        if (dialogCount == 1) {

            if (!isFinishing()) {
                Log.d("MyCreationActivity", "onCreate: pref");

                // The Handler is created on the main thread inside onCreate, so the runnable runs
                // there after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may have started finishing, or been
                        // destroyed by a rotation, during the delay.
                        if (!isFinishing() && !isDestroyed())
                            showRateDialog();
                    }
                }, 3000);

            }
        }

        if (AppHelper.getBooleanPref(this, "isRated")) {
            // Cycle the counter so the prompt comes back every fifth visit
            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            AppHelper.putIntPref(this, "dialog_count", dialogCount);
        }
    }

    /**
     * Builds a full-screen rate dialog with three actions, but shows it only while
     * AppHelper.firstRun is true; Remind later sets that flag to false, which stops later calls
     * from showing the dialog while the flag stays false.
     */
    public void showRateDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        double heightper = height;
        int width = metrics.widthPixels;
        double widthper = width;


        // The dialog is not cancelable, so the back key does not close it and the user has to pick
        // one of the three actions.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimarytrannew);
        dialog.getWindow().setLayout((int) (widthper * 1.0), (int) (heightper * 1.0));
        dialog.setContentView(R.layout.rate_dialog);

        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        TextView remindlater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);

        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        img.setAnimation(startAnimation);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store first, then records the rating: the counter is bumped and saved
                // and isRated is set true, so later checkRatePrompt calls start cycling the
                // counter.
                openPlayStore();

                dialogCount++;
                AppHelper.putIntPref(MyCreation.this, "dialog_count", dialogCount);
                AppHelper.putBooleanPref(MyCreation.this, "isRated", true);

                dialog.dismiss();
            }
        });

        remindlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.firstRun = false;
                AppHelper.putBooleanPref(MyCreation.this, "isRated", false);
                // 01 is an octal literal with value 1, so the next checkRatePrompt schedules the
                // prompt again; with isRated false the counter stays at 1, but firstRun is now
                // false, so showRateDialog will not display it.
                AppHelper.putIntPref(MyCreation.this, "dialog_count", 01);

                dialog.cancel();
            }
        });

        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as Remind later but leaves firstRun unchanged, so while firstRun is
                // true the prompt returns on every visit.
                AppHelper.putBooleanPref(MyCreation.this, "isRated", false);
                AppHelper.putIntPref(MyCreation.this, "dialog_count", 01);
                dialog.cancel();
            }
        });

        if (AppHelper.firstRun) {
            dialog.show();
        }
    }

    /**
     * Opens AppHelper.playStoreUrl in whatever app handles a view intent for it; if none does,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse(AppHelper.playStoreUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
