// Stand-in for the Tencent huiyan face SDK (not part of the app; the device SDK is not rebuilt here): the risk
// information the app keeps as it is and reads nothing from.
package com.tencent.cloud.huiyansdkface.facelight.net.model.result;

public class RiskInfo {
}
