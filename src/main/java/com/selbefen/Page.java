/*
 * Holds the fields read from a post page, filled in one at a time through the setters. A page
 * counts as a video only when videoUrl is set, and that alone picks the file extension. So a page
 * with both URLs saves as ".mp4", and one with neither saves as ".jpg".
 */
package com.selbefen;

import java.util.List;

/**
 * What parsePage reads from a post page.
 */
public class Page {
    private String imageUrl;
    private String videoUrl;
    private String author;
    private List<String> hashTags;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<String> hashTags) {
        this.hashTags = hashTags;
    }

    public boolean isVideo() {
        return videoUrl != null;
    }

    public String getFileExt() {
        return isVideo() ? ".mp4" : ".jpg";
    }
}
