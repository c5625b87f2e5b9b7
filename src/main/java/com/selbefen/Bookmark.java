package com.selbefen;

import java.util.Objects;

/**
 * A bookmarked post: its link and the keywords it is found by. Two bookmarks are equal when their
 * links are.
 */
public class Bookmark {
    private String url;
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        // Only the link decides equality and the hash. Keywords are ignored, and two bookmarks
        // with null links are equal.
        return o instanceof Bookmark && Objects.equals(url, ((Bookmark) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}
