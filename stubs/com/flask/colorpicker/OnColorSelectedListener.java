package com.flask.colorpicker;

/**
 * Stand-in for the flask colour picker library (not served here): hears of the colour tapped on
 * the wheel.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
