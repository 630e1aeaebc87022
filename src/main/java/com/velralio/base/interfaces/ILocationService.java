/*
 * Starts a location request reported to the listener and exposes the last fix: coordinates,
 * accuracy radius and country, province and city names.
 */
package com.velralio.base.interfaces;

import com.velralio.base.listener.OnLocationChangeListener;

/**
 * Location service, registered as "ELong_SDK_Location".
 */
public interface ILocationService extends ILibService {

    void requestLocation(OnLocationChangeListener locationChangeListener);

    boolean isLocateSuccess();

    boolean isGAT();

    double getCurrentLocationLongitude();

    double getCurrentLocationLatitude();

    String getProvinceName();

    String getCityName();

    String getCountryName();

    float getCurrentLocationRadius();
}
