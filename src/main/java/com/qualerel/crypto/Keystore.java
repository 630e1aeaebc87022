/*
 * Supplies the salt that Generator appends to its random value before hashing the device profile.
 */
package com.qualerel.crypto;

/**
 * 密钥生成器
 */
class Keystore {


    /*
     * Constructor.
     */
    private Keystore() {

    }


    /*
     * 生成设备加密特征码所用的盐值.
     * @return 生成的盐值字符串
     */
    static String getDeviceSalt() {
        return "DEVICE_SALT_PLACEHOLDER";
    }
}
