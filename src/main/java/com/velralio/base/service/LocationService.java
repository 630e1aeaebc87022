/*
 * Looks up the location service in ServiceCenter on each synchronized getInstance call until one
 * is registered. Without it, a placeholder is returned: requestLocation does nothing, so the given
 * listener is not called, isLocateSuccess and isGAT report false, coordinates and radius are 0,
 * and the province, city and country names all return the same fixed string literal.
 */
package com.velralio.base.service;

import com.velralio.base.interfaces.ILocationService;
import com.velralio.base.listener.OnLocationChangeListener;
import com.velralio.base.utils.LogUtil;

/**
 * 定位相关服务
 */
public class LocationService {

    private volatile static ILocationService locationService;
    private volatile static boolean init;

    private LocationService() {
    }

    public static synchronized ILocationService getInstance() {
        if (!init || locationService == null) {
            locationService = (ILocationService) ServiceCenter.getService("ELong_SDK_Location");
            if (locationService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find LocationService, please check it  ===================");
                // A new placeholder is built and an error logged on every miss, since init stays
                // false and the lookup repeats.
                locationService = new ILocationService() {
                    @Override
                    public void requestLocation(OnLocationChangeListener locationChangeListener) {

                    }

                    @Override
                    public boolean isLocateSuccess() {
                        // With false here, the 0 latitude and longitude returned below come with
                        // no successful fix, so callers should check this before using them.
                        return false;
                    }

                    @Override
                    public boolean isGAT() {
                        return false;
                    }

                    @Override
                    public double getCurrentLocationLongitude() {
                        return 0;
                    }

                    @Override
                    public double getCurrentLocationLatitude() {
                        return 0;
                    }

                    @Override
                    public String getProvinceName() {
                        return "\u5317\u4eac";
                    }

                    @Override
                    public String getCityName() {
                        return "\u5317\u4eac";
                    }

                    @Override
                    public String getCountryName() {
                        return "\u5317\u4eac";
                    }

                    @Override
                    public float getCurrentLocationRadius() {
                        return 0;
                    }
                };
            }
        }
        return locationService;
    }
}
