package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Stand-in for the flask colour picker library (not served here): the dialog's positive button,
 * told the colour picked (allColors holds it too).
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
