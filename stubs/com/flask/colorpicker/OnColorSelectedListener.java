// Stand-in for the flask colour picker's OnColorSelectedListener: told of each colour picked by touch.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
