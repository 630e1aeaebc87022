/*
 * Pairs each suffix, dot included, with its MIME type; lookups go through the getters on a chosen
 * constant.
 */
package com.qualerel.utils.file;

/**
 * File suffixes (with their dot) and the MIME type each stands for.
 */
public enum MimeType {
    ZIP(".zip", "application/zip"),
    MP3(".mp3", "audio/mpeg"),
    MP4(".mp4", "video/mp4"),
    GIF(".gif", "image/gif"),
    PNG(".png", "image/png"),
    TXT(".txt", "text/plain"),
    WEBP(".webp", "image/webp"),
    /**
     * JPEG and JPG share image/jpeg, so mapping a type back to a suffix is not one-to-one.
     */
    JPEG(".jpeg", "image/jpeg"),
    JPG(".jpg", "image/jpeg"),
    TTF(".ttf", "font/ttf");

    private final String suffix;
    private final String mimeType;

    MimeType(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getMimeType() {
        return mimeType;
    }
}
