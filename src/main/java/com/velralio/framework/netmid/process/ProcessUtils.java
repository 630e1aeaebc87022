package com.velralio.framework.netmid.process;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ProcessUtils {

	/**
	 * AES-128 (ECB, PKCS5 padding) of the UTF-8 content, as Base64 without line breaks. The key's
	 * UTF-8 bytes are cut or zero-padded to 16. Returns null when encryption fails.
	 */
	public static String encryptByKey(String content, String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
