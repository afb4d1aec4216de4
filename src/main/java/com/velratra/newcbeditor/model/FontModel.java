package com.velratra.newcbeditor.model;

/**
 * One entry of the font grid: the font's name, which is also its asset name (lowercased, plus
 * ".ttf").
 */
public class FontModel {
    private String font_name;

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }
}
