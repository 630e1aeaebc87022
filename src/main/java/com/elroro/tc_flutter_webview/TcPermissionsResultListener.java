/*
 * Receives runtime permission results: request code, permissions and grant results.
 */
package com.elroro.tc_flutter_webview;

public interface TcPermissionsResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
