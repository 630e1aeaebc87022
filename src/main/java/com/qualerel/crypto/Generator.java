package com.qualerel.crypto;

/**
 * 生成数字签名
 */
public class Generator {


    /*
     * 生成设备特征码.
     * @param slat 随机值
     * @return 生成的字符串
     */
    public static String generateDeviceProfile(String slat, Handler handler) {
        // A null handler gives an empty string instead of a hash.
        if (handler == null) {
            return "";
        }
        // The device salt is appended after the caller's value before hashing.
        return handler.hash(slat + Keystore.getDeviceSalt());
    }

    public interface Handler {
        /*
         * 根据传入的字符串生成相应的哈希值
         * @param mkey 传入的字符串
         * @return 生成的哈希字符串
         */
        String hash(String mkey);
    }

}
