// Stand-in for the Tencent huiyan face SDK (not part of the app; the device SDK is not rebuilt here): a result
// type the app keeps as it is and reads nothing from.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbSimpleModeResult {
}
