/*
 * Wraps com.biz.location's shared LocationUtils. getLocation configures it once and adds a
 * one-shot listener; startLocation then asks for a fix. Call getLocation first, or the result has
 * no listener to hear it. The listener removes itself on the first fix or error, so each
 * getLocation answers once.
 */
package com.biz.yuanyue.helper;

import android.location.Address;
import android.location.Geocoder;

import com.biz.location.ILocationlistener;
import com.biz.location.Location;
import com.biz.location.LocationConfig;
import com.biz.location.LocationUtils;
import com.biz.yuanyue.kit.AppKit;

import java.util.List;
import java.util.Locale;

/**
 * One location fix through com.biz.location: getLocation's callback hears whether it came (the
 * located city, where the geocoder names one, is saved as the map city); startLocation asks for it.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onResult(boolean located);
    }

    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper get() {
        return INSTANCE;
    }

    public void getLocation(LocationCallback callback) {
        LocationUtils utils = LocationUtils.getInstance();
        // Configured only on first use; a config already registered elsewhere is kept as it is.
        if (utils.getConfig() == null) {
            utils.register(new LocationConfig.Builder().setContext(AppKit.getContext())
                    .setType(LocationConfig.TYPE_BAIDU).setScanSpan(0).build());
        }
        utils.addLocationListener(new ILocationlistener() {
            @Override
            public void onLocation(Location location) {
                utils.removeLocationListener(this);
                saveCity(location);
                // Reports true even when no city could be named, since saveCity fails silently.
                callback.onResult(true);
            }

            @Override
            public void onError(int id, String errorMsg) {
                utils.removeLocationListener(this);
                callback.onResult(false);
            }
        });
    }

    public void startLocation() {
        LocationUtils.getInstance().startLocation();
    }

    private static void saveCity(Location location) {
        // Without a geocoder backend nothing is saved, and the last map city stays.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Asks for at most one address; an IO or argument error is caught below.
            List<Address> found = new Geocoder(AppKit.getContext(), Locale.getDefault())
                    .getFromLocation(location.getLat(), location.getLng(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                SharedPreferenceHelper.saveMapCity(AppKit.getContext(), found.get(0).getLocality());
            }
        } catch (Exception ignored) {
            // no city for this fix
        }
    }
}
