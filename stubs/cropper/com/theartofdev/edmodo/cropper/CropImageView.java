/*
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which the
 * registry does not serve. The app's screens use only its Guidelines option, passed to the builder.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop screen draws guide lines over the crop window. */
    public enum Guidelines {
        ON
    }
}
