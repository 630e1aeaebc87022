/*
 * Maps a file suffix to a MIME type by testing it against the suffixes of a fixed set of MimeType
 * constants in turn. The tests use containment rather than equality, so the first listed constant
 * whose suffix appears anywhere in the input wins. Input matching none of them gives the empty
 * string.
 */
package com.qualerel.utils.file;

public class FileUtil {


    public static String getMimeType(String suffix) {
        if (suffix.contains(MimeType.ZIP.getSuffix())) {
            return MimeType.ZIP.getMimeType();
        } else if (suffix.contains(MimeType.MP3.getSuffix())) {
            return MimeType.MP3.getMimeType();
        } else if (suffix.contains(MimeType.MP4.getSuffix())) {
            return MimeType.MP4.getMimeType();
        } else if (suffix.contains(MimeType.GIF.getSuffix())) {
            return MimeType.GIF.getMimeType();
        } else if (suffix.contains(MimeType.PNG.getSuffix())) {
            return MimeType.PNG.getMimeType();
        } else if (suffix.contains(MimeType.TXT.getSuffix())) {
            return MimeType.TXT.getMimeType();
        } else if (suffix.contains(MimeType.WEBP.getSuffix())) {
            return MimeType.WEBP.getMimeType();
        } else if (suffix.contains(MimeType.JPEG.getSuffix())) {
            return MimeType.JPEG.getMimeType();
        } else if (suffix.contains(MimeType.JPG.getSuffix())) {
            return MimeType.JPG.getMimeType();
        } else if (suffix.contains(MimeType.TTF.getSuffix())) {
            return MimeType.TTF.getMimeType();
        } else {
            return "";
        }

    }

}
