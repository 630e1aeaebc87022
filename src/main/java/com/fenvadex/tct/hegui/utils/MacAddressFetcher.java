/*
 * Reads the device's Wi-Fi MAC address with a method chosen by API level and caches it in a static
 * field. Below API 23 it asks WifiManager, and only while Wi-Fi is connected. On API 23 it reads
 * the wlan0 address file. From API 24 on, it scans the network interfaces for wlan0 and formats
 * that interface's hardware bytes. HeGuiUtil.getMacAddress is the caller shown, and it adds a
 * cache of its own on top.
 */
package com.fenvadex.tct.hegui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressFetcher {

    /**
     * Package-private cache. Null or empty counts as not fetched, so a failed or empty read is
     * tried again on the next fetch call.
     */
    static String mac;

    static String fetch(Context context) {
        if (TextUtils.isEmpty(mac)) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mac = getMacInner(context.getApplicationContext());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mac = fetchFromFile();
            } else {
                mac = fetchFromHardware();
            }
        }
        return mac;
    }

    @SuppressWarnings("deprecation")
    private static String getMacInner(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi network that is absent or not connected gives "" here.
        if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifi.getConnectionInfo();
            return winfo.getMacAddress();
        }
        return "";
    }

    private static String fetchFromFile() {
        BufferedReader fileReader = null;
        String mac = null;
        try {
            // Only the first line is read. A missing file or a read error leaves mac null.
            fileReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            mac = fileReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mac;
    }

    private static String fetchFromHardware() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0 is used, ignoring case. If there is none, the
                // loop ends and null is returned.
                if (!"wlan0".equalsIgnoreCase(intf.getName())) continue;
                byte[] mac = intf.getHardwareAddress();
                // A null hardware address returns null at once, without looking at later
                // interfaces.
                if (mac == null) {
                    return null;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and
                    // 0xFF give "0A:FF:".
                    buf.append(String.format("%02X:", aMac));
                }
                // Guards an empty address, where there is no trailing colon to drop.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
