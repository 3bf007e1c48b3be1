/*
 * Setters store the settings and return the builder, and build() turns them into an AlertDialog
 * holding a colour wheel above an optional text field. The field and the wheel keep each other in
 * step: parsable text sets the wheel's colour, and a finished tap on the wheel writes that colour
 * back as #AARRGGBB before the listener hears it. The positive button reads the wheel that build()
 * made, so it reports whichever colour the wheel holds when pressed.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the flask colour picker library (not served here): builds an AlertDialog with a
 * colour wheel and, if asked, a field that shows the picked colour as #AARRGGBB and takes one
 * typed in.
 */
public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private OnColorSelectedListener colorListener;
    private boolean showColorEdit;
    private Integer colorEditTextColor;
    private ColorPickerView pickerView;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        wheelType = type;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = pickerView.getSelectedColor();
                listener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        pickerView = new ColorPickerView(context, wheelType, density, initialColor);
        int side = (int) (240 * context.getResources().getDisplayMetrics().density);
        layout.addView(pickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, side));
        final EditText colorEdit = showColorEdit ? new EditText(context) : null;
        if (colorEdit != null) {
            colorEdit.setSingleLine();
            colorEdit.setText(String.format("#%08X", initialColor));
            if (colorEditTextColor != null) {
                colorEdit.setTextColor(colorEditTextColor);
            }
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        pickerView.setSelectedColor(Color.parseColor(s.toString().trim()));
                    } catch (IllegalArgumentException e) {
                        // Not a colour (yet): the wheel keeps its colour.
                    }
                }
            });
            layout.addView(colorEdit);
        }
        pickerView.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                if (colorEdit != null) {
                    colorEdit.setText(String.format("#%08X", selectedColor));
                }
                if (colorListener != null) {
                    colorListener.onColorSelected(selectedColor);
                }
            }
        });
        builder.setView(layout);
        return builder.create();
    }
}
