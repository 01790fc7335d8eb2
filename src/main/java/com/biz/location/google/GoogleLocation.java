/*
 * Gets location through Android's LocationManager. register caches the system service and the list
 * of enabled providers. startLocation, locationNow and resetOption each ask for a single fix
 * through resetLocation, with the result delivered on the main looper. Each fix replaces mLocation
 * with a new object and is passed to every registered listener. Disabling a provider sends
 * onError(-1, "") to the listeners, while enabling one adds it back to the list and requests
 * another fix.
 */
package com.biz.location.google;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.biz.location.ILocationClient;
import com.biz.location.ILocationlistener;
import com.biz.location.LocationConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GoogleLocation implements ILocationClient {

    private static final String TAG = GoogleLocation.class.getSimpleName();

    /**
     * Replaced on each fix rather than changed in place, so a reference a listener keeps still
     * holds the coordinates it was given.
     */
    private volatile com.biz.location.Location mLocation;
    private GoogleApiClient apiClient;
    private List<ILocationlistener> sMultiListener = new ArrayList<>();

    private Context context;
    private LocationManager manager;
    /**
     * Names of the providers enabled when register ran, then edited by the enable and disable
     * callbacks; resetLocation reads it to choose between network and GPS.
     */
    private List<String> providers;
    private LocationConfig config;

    @Override
    public void addLocationListener(ILocationlistener listener) {
        // Only stores the listener; unlike the Baidu client, adding one does not start location
        // requests.
        if (sMultiListener != null && !sMultiListener.contains(listener)) {
            sMultiListener.add(listener);
        }

    }

    @Override
    public void removeLocationListener(ILocationlistener listener) {
        if (sMultiListener != null && sMultiListener.contains(listener)) {
            sMultiListener.remove(listener);
        }
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {

            StringBuilder stringBuilder = new StringBuilder();
            for (String key : bundle.keySet()) {
                stringBuilder.append(key).append("=");
            }

        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };


    private GoogleApiClient.OnConnectionFailedListener failedListener = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }

    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            mLocation = new com.biz.location.Location();
            mLocation.setLat(location.getLatitude());
            mLocation.setLng(location.getLongitude());
            if (sMultiListener.size() > 0) {
                for (ILocationlistener listener : sMultiListener) {
                    if (listener == null) continue;
                    listener.onLocation(mLocation);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Adds the provider if it is missing, then asks at once for a new fix, which can now
            // use it.
            if (!providers.contains(provider)) providers.add(provider);
            resetLocation();
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Later resetLocation calls skip the removed provider; if this empties the list, the
            // next resetLocation runs register again to refresh it.
            providers.remove(provider);

            if (sMultiListener.size() > 0) {
                for (ILocationlistener listener : sMultiListener) {
                    if (listener == null) continue;
                    // Uses the same id and empty message that resetLocation sends when a request
                    // fails.
                    listener.onError(-1,"");
                }
            }
        }
    };

    /**
     * Requests one fix, preferring the network provider over GPS. If neither is listed, nothing is
     * requested. Any exception, such as a SecurityException when location permission is missing,
     * is printed and every listener gets onError with id -1 and an empty message.
     */
    public void resetLocation() {
        try {
            // An empty or missing list makes register re-read the enabled providers from the
            // stored config. With no config stored yet, register throws, and the catch below
            // reports onError.
            if (providers == null || providers.size() == 0) {// 没有可用的定位源时重新获取
                register(config);
            }
            // Network is checked first, so when both "gps" and "network" are enabled the request
            // goes to the network provider.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {

                manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());

            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {

                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
            for (ILocationlistener listener : new ArrayList<>(sMultiListener)) {
                if (listener == null) continue;
                listener.onError(-1, "");
            }
        }
    }

    @Override
    public com.biz.location.Location getLocation() {
        return mLocation;
    }

    @Override
    public void register(final LocationConfig config) {
        // Must run before any request, since manager and providers stay null without it. If
        // getSystemService returns null, providers stays null, and resetLocation then fails inside
        // its try and reports onError.
        context = config.getContext();
        this.config = config;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            providers = manager.getProviders(true);
        }
    }

    @Override
    public void resetOption(LocationConfig config) {
        // The config passed in is not used; this only requests another fix with the config stored
        // by register.
        resetLocation();
    }

    @Override
    public void startLocation() {
        resetLocation();
    }

    @Override
    public void stopLocation() {

    }

    @Override
    public void locationNow() {
        resetLocation();
    }

    private void initApi(LocationConfig config) {
        // The API client is built and connected only once; later calls, when apiClient is already
        // set, do nothing.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(config.getContext())
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(failedListener)
                    .addApi(LocationServices.API)
                    .build();
            apiClient.connect();
        }
    }

}
