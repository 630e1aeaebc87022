/*
 * Extends the base preference helper with two key names for slow-network optimization and its A/B
 * key; each value equals its constant's name.
 */
package com.velralio.lib.net.util;

import com.velralio.base.utils.BasePrefUtil;

public class NetPrefUtil extends BasePrefUtil {
    public static class PrefKey {
        public static final String slowNetworkOptimize = "slowNetworkOptimize";
        public static final String slowNetOptimizeABkey = "slowNetOptimizeABkey";
    }
}
