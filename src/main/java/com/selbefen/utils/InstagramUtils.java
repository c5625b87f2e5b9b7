package com.selbefen.utils;

public class InstagramUtils {
    public static boolean isInstagramURL(String s) {
        // matches needs the whole string to fit, so instagram.com.evil.org and ftp links fail.
        return s != null && s.matches("https?://(www\\.)?instagram\\.com(/.*)?");
    }
}
