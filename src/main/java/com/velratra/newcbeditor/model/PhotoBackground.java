package com.velratra.newcbeditor.model;

/**
 * A background photo. BGImagesActivity only keeps a list of this type.
 */
public class PhotoBackground {
}
