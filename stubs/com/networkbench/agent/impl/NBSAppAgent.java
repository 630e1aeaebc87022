// Stand-in for the network-monitoring agent com.networkbench.agent.impl.NBSAppAgent (not served):
// keeps the OAID the app hands it, as the agent would attach it to what it reports.
package com.networkbench.agent.impl;

public class NBSAppAgent {
    private static volatile String oaid;

    public static void setOaidData(String oaidData) {
        oaid = oaidData;
    }
}
