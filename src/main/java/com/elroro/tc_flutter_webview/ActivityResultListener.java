/*
 * Receives an activity's request code, result code and result intent, returning a boolean.
 */
package com.elroro.tc_flutter_webview;

import android.content.Intent;

public interface ActivityResultListener {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
