/*
 * Answers one Flutter location request with a coordinate pair or an error map. getLocation checks
 * fine and coarse permission. With neither granted, it either asks for them through the activity
 * held by TcFlutterWebviewHelp, registering itself to hear the outcome, or replies error 1001 at
 * once. With permission in hand, getLastKnownLocation subscribes to the best enabled provider. The
 * first onLocationChanged then replies with lon and lat as strings, or 1002 when there is no fix,
 * and unsubscribes. The pending Result lives in _result, shared by these callbacks and cleared
 * after the location reply.
 */
package com.elroro.tc_flutter_webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

class TcFlutterLocation implements TcPermissionsResultListener, LocationListener {

    private Context _context;

    private LocationManager _locationManager;

    private static final int OPEN_SET_REQUEST_CODE = 100;

    /**
     * Pending reply of the latest getLocation call; a second call before a reply overwrites it, so
     * only the newer caller is answered.
     */
    private MethodChannel.Result _result;
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    TcFlutterLocation(Context context) {
        _context = context;
        _locationManager = (LocationManager) (context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
    }

    void getLocation(MethodChannel.Result result, boolean requestPermissionIfNeed) {
        _result = result;
        // 判断是否已经拥有定位权限
        if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (requestPermissionIfNeed) {
                // The reply is deferred: onRequestPermissionsResult with code 100 answers later,
                // either with 1001 or by starting location updates.
                ActivityCompat.requestPermissions(TcFlutterWebviewHelp.getInstance().webViewDelegate.getActivity(), permissions, OPEN_SET_REQUEST_CODE);
                TcFlutterWebviewHelp.getInstance().permissionsResultListeners.add(this);
            } else {
                HashMap map = new HashMap();
                map.put("error", "1001");
                _result.success(map);
            }
        } else {
            getLastKnownLocation();
        }
    }

    /**
     * The permission lint is silenced because both callers run this only after fine or coarse
     * permission was found granted.
     */
    @SuppressLint("MissingPermission")
    void getLastKnownLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        // With enabledOnly true, only an enabled provider is returned, or null when none is.
        String bestProvider = _locationManager.getBestProvider(criteria,true);
        // No enabled provider (location off): nothing can report a fix, so answer 1002 now.
        if (bestProvider == null) {
            onLocationChanged((Location) null);
            return;
        }
        // Asks for updates at most every 1000 ms or 1 metre, though the listener is removed after
        // the first one.
        _locationManager.requestLocationUpdates(bestProvider, 1000, 1.0F, this);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == OPEN_SET_REQUEST_CODE) {
            // Unregistered before replying so a later permission result doesn't reach this object
            // again.
            TcFlutterWebviewHelp.getInstance().permissionsResultListeners.remove(this);
            // Unless fine or coarse location is granted, as checkPermission has it, the reply is
            // 1001; an interrupted request (empty grantResults) is answered the same way.
            if (!checkPermission()) {
                HashMap map = new HashMap();
                map.put("error", "1001");
                _result.success(map);
                return true;
            }

            getLastKnownLocation();
            return true;
        }
        return false;
    }

    boolean checkPermission() {
        return ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        HashMap map = new HashMap();
        if (location == null) {
            map.put("error", "1002");
        } else {
            map.put("lon", Double.toString(location.getLongitude()));
            map.put("lat", Double.toString(location.getLatitude()));
        }
        // Only the first update after a request replies; _result is nulled so later callbacks send
        // nothing.
        if (_result != null) {
            _result.success(map);
            _result = null;
        }
        // Updates are removed on every callback, making each request one-shot.
        _locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
