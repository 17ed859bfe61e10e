/*
 * Holds one slider entry as three Strings: a Type, a URLs value and a YouTubeImageUrl, set
 * together by the constructor and individually replaceable.
 */
package com.lornelia.dsrapp.dsr.model;

public class ImageSliderModelSunstarImages {

    private String Type;
    private String URLs;
    private String YouTubeImageUrl;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getYouTubeImageUrl() {
        return YouTubeImageUrl;
    }

    public void setYouTubeImageUrl(String youTubeImageUrl) {
        YouTubeImageUrl = youTubeImageUrl;
    }

    public String getURLs() {
        return URLs;
    }

    public void setURLs(String URLs) {
        this.URLs = URLs;
    }

    /**
     * Argument order matches field order; nothing checks that the strings are well-formed URLs.
     */
    public ImageSliderModelSunstarImages(String type, String URLs, String youTubeImageUrl) {
        Type = type;
        this.URLs = URLs;
        YouTubeImageUrl = youTubeImageUrl;
    }
}
