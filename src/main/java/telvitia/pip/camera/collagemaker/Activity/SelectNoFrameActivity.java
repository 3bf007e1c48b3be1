/*
 * Offers five buttons that each pick a tree-frame layout and open TreeFrameActivity. Every button
 * stores a photo count in the static PickerConfig.selectionLimit and a preview name in the static
 * AppHelper.selectedPath before starting the activity. No intent extras are sent, so the choice
 * travels only through those two shared fields.
 */
package telvitia.pip.camera.collagemaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import telvitia.pip.camera.collagemaker.FamilyCollage.activity.TreeFrameActivity;
import telvitia.pip.camera.collagemaker.R;

import unnamed.AppHelper;
import unnamed.PickerConfig;

public class SelectNoFrameActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView frameButton3, frameButton4, frameButton5, frameButton6, frameButton7;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_no_frame);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        frameButton3 = (ImageView)findViewById(R.id.btn3);
        frameButton4 = (ImageView)findViewById(R.id.btn4);
        frameButton5 = (ImageView)findViewById(R.id.btn5);
        frameButton6 = (ImageView)findViewById(R.id.btn6);
        frameButton7 = (ImageView)findViewById(R.id.btn7);

        // The activity itself is the listener; onClick tells the five buttons apart by view id.
        frameButton3.setOnClickListener(this);
        frameButton4.setOnClickListener(this);
        frameButton5.setOnClickListener(this);
        frameButton6.setOnClickListener(this);
        frameButton7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids other than the five buttons do nothing, as the switch has no default case.
        switch(v.getId()){

            case R.id.btn3 :

                // Both statics are set before startActivity, so they are already in place when the
                // new screen starts.
                PickerConfig.selectionLimit = 3;
                AppHelper.selectedPath = "treepreview3";
                startActivity(new Intent(this, TreeFrameActivity.class));
                break;

            case R.id.btn4 :

                PickerConfig.selectionLimit = 4;
                AppHelper.selectedPath = "treepreview4";
                startActivity(new Intent(this, TreeFrameActivity.class));
                break;

            case R.id.btn5 :

                PickerConfig.selectionLimit = 5;
                AppHelper.selectedPath = "treepreview5";
                startActivity(new Intent(this, TreeFrameActivity.class));
                break;

            case R.id.btn6 :

                PickerConfig.selectionLimit = 6;
                AppHelper.selectedPath = "treepreview6";
                startActivity(new Intent(this, TreeFrameActivity.class));
                break;

            case R.id.btn7 :

                // This button sets a limit of 8 along with the treepreview8 path.
                PickerConfig.selectionLimit = 8;
                AppHelper.selectedPath = "treepreview8";
                startActivity(new Intent(this, TreeFrameActivity.class));
                break;
        }
    }
}
