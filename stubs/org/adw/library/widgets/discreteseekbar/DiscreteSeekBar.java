package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the discrete seek bar library (org.adw, not served here): a plain SeekBar that
 * passes each new progress through the numeric transformer, as the library does for the value its
 * indicator shows.
 */
public class DiscreteSeekBar extends SeekBar {
    private NumericTransformer numericTransformer;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (numericTransformer != null) {
                    numericTransformer.transform(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        numericTransformer = transformer;
    }

    /** Turns a progress into the value the indicator shows. */
    public static abstract class NumericTransformer {
        public abstract int transform(int value);
    }
}
