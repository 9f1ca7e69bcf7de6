/*
 * Drives LocationService.staticRequestLocation against Robolectric's shadow LocationManager and
 * permission model, reading the result from the engine calls recorded by NativeCalls. launch
 * builds a fresh activity and enables the GPS provider, and each request idles the main looper so
 * the posted work runs before the assertions. Tests cover a granted fine permission receiving a
 * simulated fix, a permission prompt that is denied, coarse-only permission using the network
 * provider, no usable provider, and listeners being removed on pause and close and registered
 * again on resume.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.lib.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    /**
     * Set to null by a test that closes the app itself, so tearDown does not close it a second
     * time.
     */
    private ActivityController<StrikersActivity> app;
    private StrikersActivity activity;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        launch();
    }

    /**
     * Replaces all three fields, so a relaunch within a test works on the new activity and its
     * location manager shadow.
     */
    private void launch() {
        app = StrikersApp.launch(null);
        activity = app.get();
        locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // app is null only when the test has already closed it.
        if (app != null) {
            StrikersApp.close(app);
        }
    }

    /**
     * The request posts its work to the main looper; idling runs it so that listeners or the
     * permission prompt exist when the test looks.
     */
    private void request() {
        LocationService.staticRequestLocation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedRequestGetsTheLocation() {
        // With fine permission granted up front, no prompt is shown and the request goes straight
        // to GPS.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        request();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        locationManager.simulateLocation(fix);
        assertEquals(Collections.singletonList("onLocationCallback(true, 35.5, 139.25)"), NativeCalls.await(1));
        // One fix gives one success callback with its coordinates, and the listener is then
        // removed, so a request answers once.
        assertTrue(locationManager.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void permissionAskedWithTheActivityCodeAndDenialFails() {
        // Without any permission granted, the request asks for fine and coarse location together.
        request();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The result must come back through the activity with this same code to reach
        // LocationService.
        assertEquals(15291445, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(asked.requestedPermissions));

        // Both permissions denied gives a failure callback with zero coordinates.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("onLocationCallback(false, 0.0, 0.0)"), NativeCalls.await(1));
    }

    @Test
    public void approximateOnlyUsesTheNetworkAndNoProviderFails() {
        // With only coarse permission, the listener is registered on the network provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        request();
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // Closing removes that listener; after the relaunch the network provider is turned off, so
        // the coarse permission has no provider it can use and the request fails.
        StrikersApp.close(app);
        assertTrue(locationManager.getRequestLocationUpdateListeners().isEmpty());
        launch();
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        request();
        assertEquals(Collections.singletonList("onLocationCallback(false, 0.0, 0.0)"), NativeCalls.await(1));
    }

    @Test
    public void pauseStopsUpdatesAndResumeRestartsThem() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        request();
        assertEquals(1, locationManager.getRequestLocationUpdateListeners().size());
        // Pause removes the listener and resume registers it again, so a pending request survives
        // the activity going to the background.
        app.pause();
        assertTrue(locationManager.getRequestLocationUpdateListeners().isEmpty());
        app.resume();
        assertEquals(1, locationManager.getRequestLocationUpdateListeners().size());
        StrikersApp.close(app);
        // Null stops tearDown from closing the already closed app.
        app = null;
        assertTrue(locationManager.getRequestLocationUpdateListeners().isEmpty());
    }
}
