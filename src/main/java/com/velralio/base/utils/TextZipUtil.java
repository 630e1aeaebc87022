/*
 * GZIP-compresses a string into a string whose characters are the compressed bytes, and unZip
 * reverses this. ISO-8859-1 maps each byte 0–255 to exactly one char, so the compressed bytes
 * survive the string round trip. The text itself is encoded and decoded with the platform default
 * charset.
 */
package com.velralio.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TextZipUtil {
	public static String zip(String str) {
		String compressStr = "";
		try {
			// Null or empty input comes back unchanged. Any other failure returns an empty string.
			if (str == null || str.length() == 0) {
				return str;
			}
			ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			gzip.close();
			compressStr = out.toString("ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compressStr;
	}

	public static String unZip(String str) {
		String decompressed = "";
		try {
			if (str == null || str.length() == 0) {
				return str;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
			GZIPInputStream zipStream = new GZIPInputStream(in);
			byte[] buf = new byte[256];
			int num = -1;
			// Reads in 256-byte chunks until read returns -1.
			while ((num = zipStream.read(buf)) >= 0) {
				out.write(buf, 0, num);
			}
			decompressed = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decompressed;
	}
}
