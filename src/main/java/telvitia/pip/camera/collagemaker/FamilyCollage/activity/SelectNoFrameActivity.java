/*
 * Offers five frame-size buttons. Each one stores a photo count in PickerConfig.selectionLimit and
 * a preview name in AppHelper.selectedPath, then starts TreeFrameActivity. The choice travels only
 * through these static fields, not through the Intent, so both are written before every launch.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import telvitia.pip.camera.collagemaker.R;

import unnamed.AppHelper;
import unnamed.PickerConfig;

public class SelectNoFrameActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * btn3 to btn6 map to 3 to 6 photos; btn7 maps to 8.
     */
    private ImageView btn3,btn4,btn5,btn6,btn7;
    private TextView lltxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_no_frame);

        // full screen config
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lltxt = (TextView) findViewById(R.id.lltxt);

        btn3 = (ImageView) findViewById(R.id.btn3);
        btn4 = (ImageView) findViewById(R.id.btn4);
        btn5 = (ImageView) findViewById(R.id.btn5);
        btn6 = (ImageView) findViewById(R.id.btn6);
        btn7 = (ImageView) findViewById(R.id.btn7);


        // All five buttons share this activity's onClick.
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case sets the limit and its matching treepreview name together, so the two stay
        // paired, from 3 with treepreview3 up to 8 with treepreview8.
        switch (v.getId())
        {
            case R.id.btn3:

                PickerConfig.selectionLimit =3;
                AppHelper.selectedPath = "treepreview3";
                Intent i = new Intent(SelectNoFrameActivity.this,TreeFrameActivity.class);
                startActivity(i);

                break;

            case R.id.btn4:

                PickerConfig.selectionLimit =4;
                AppHelper.selectedPath = "treepreview4";

                Intent i1 = new Intent(SelectNoFrameActivity.this,TreeFrameActivity.class);
                startActivity(i1);
                break;

            case R.id.btn5:

                PickerConfig.selectionLimit =5;
                AppHelper.selectedPath = "treepreview5";

                Intent i2 = new Intent(SelectNoFrameActivity.this,TreeFrameActivity.class);
                startActivity(i2);
                break;

            case R.id.btn6:

                PickerConfig.selectionLimit =6;
                AppHelper.selectedPath = "treepreview6";

                Intent i3 = new Intent(SelectNoFrameActivity.this,TreeFrameActivity.class);
                startActivity(i3);
                break;

            case R.id.btn7:

                // This button uses 8 for both the selection limit and the preview name.
                PickerConfig.selectionLimit =8;
                AppHelper.selectedPath = "treepreview8";

                Intent i4 = new Intent(SelectNoFrameActivity.this,TreeFrameActivity.class);
                startActivity(i4);
                break;
        }
    }
}
