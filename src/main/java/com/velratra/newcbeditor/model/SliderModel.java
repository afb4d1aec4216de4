package com.velratra.newcbeditor.model;

/**
 * One page of the image slider: the image URL, its caption and the link a tap opens.
 */
public class SliderModel {
    private String image;
    private String text;
    private String link;

    public SliderModel(String image, String text, String link) {
        this.image = image;
        this.text = text;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
