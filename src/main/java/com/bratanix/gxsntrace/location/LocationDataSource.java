/*
 * Fans location fixes out to registered listeners: LocationService pushes each fix into the shared
 * instance, which stores it and forwards it to every listener in registration order.
 */
package com.bratanix.gxsntrace.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationDataSource  implements LocationService.LocationListener{

    private Location mLocation;
    private List<LocationUpdateListener> mListenerList;

    public static LocationDataSource singleDataSource(){
        return LocationDataSourceSingleton.locationDataSource;
    }

    /**
     * Holder class, so the shared instance is created on the first call to singleDataSource, when
     * the JVM initializes this class.
     */
    private static class LocationDataSourceSingleton{
        static LocationDataSource locationDataSource = new LocationDataSource();
    }

    public LocationDataSource(){
        mListenerList = new ArrayList<>();
    }

    @Override
    public void onLocationUpdated(Location location) {
        mLocation = location;

        // Listeners are called one after another on the thread that delivered the fix.
        for (LocationUpdateListener listener : mListenerList){
            listener.onLocationUpdated(location);
        }

    }


    public final void addLocationUpdateListener(LocationUpdateListener listener){
        // Duplicate registrations are ignored, so each listener gets each fix once.
        if (!mListenerList.contains(listener)){
            mListenerList.add(listener);
        }
    }

    public final void removeLocationUpdateListener(LocationUpdateListener listener){
        mListenerList.remove(listener);
    }

    public interface LocationUpdateListener {
        void onLocationUpdated(final Location location);
    }
}
