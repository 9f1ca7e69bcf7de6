/*
 * Gets one location fix for the game and hands it to native code as latitude and longitude, or as
 * a failure with zeros. staticRequestLocation posts to a main-looper handler made by initialize,
 * which checks fine and coarse permission and either starts a request or asks for permission; the
 * result of that prompt must be forwarded to onRequestPermissionsResult. _requesting stays true
 * from the start of a request until the first fix, so onPause stops updates and onResume restarts
 * them while a request is pending. Each outcome reaches onLocationCallback on the GL thread
 * through sendLocation.
 */
package jp.co.pelvimex.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 端末の位置情報を取得してゲームへ渡す。
 */
public class LocationService implements LocationListener
{
	// 位置情報のpermission要求 (StrikersActivity forwards results with this code only)
	public static final int PERMISSION_REQUEST_CODE = 15291445;
	public static final int REQUESTLOCATION = 0;

	protected Activity _activity = null;
	protected LocationServiceInterface _locationServiceInterface = null;
	protected LocationManager _locationManager = null;
	// A request is pending until a location or a failure is reported.
	protected boolean _requesting = false;

	/**
	 * Static so staticRequestLocation can reach the instance built last. A request is dropped
	 * silently while it is null, that is before initialize() or after release().
	 */
	protected static Handler _messageHandler = null;

	public LocationService(Activity activity, LocationServiceInterface locationServiceInterface)
	{
		_activity = activity;
		_locationServiceInterface = locationServiceInterface;
	}

	public void initialize()
	{
		// initialize must run before the other instance methods, since release, onPause and
		// startUpdates all use _locationManager.
		_locationManager = (LocationManager)_activity.getSystemService(Context.LOCATION_SERVICE);
		_messageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == REQUESTLOCATION) {
					requestLocation();
				}
			}
		};
	}

	public void release()
	{
		_requesting = false;
		_locationManager.removeUpdates(this);
		_messageHandler = null;
	}

	public void onPause()
	{
		_locationManager.removeUpdates(this);
	}

	public void onResume()
	{
		if (_requesting) {
			startUpdates();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// No screen is opened for result here, so there is nothing to handle.
	}

	public static void staticRequestLocation()
	{
		if (_messageHandler == null) return;
		_messageHandler.sendEmptyMessage(REQUESTLOCATION);
	}

	public void requestLocation()
	{
		if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			startRequest();
		} else {
			// Both permissions are asked for together; the outcome arrives later in
			// onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
			ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		// Approximate location alone is enough.
		for (int result : grantResults) {
			// An empty grantResults array falls through to the failure report.
			if (result == PackageManager.PERMISSION_GRANTED) {
				startRequest();
				return;
			}
		}
		sendLocation(false, 0, 0);
	}

	protected void startRequest()
	{
		// The flag is set before startUpdates so that onResume can restart updates if the activity
		// pauses before the first fix.
		_requesting = true;
		if (!startUpdates()) {
			_requesting = false;
			sendLocation(false, 0, 0);
		}
	}

	// 使える位置情報プロバイダで更新を開始する。なければ false
	protected boolean startUpdates()
	{
		String provider = null;
		boolean fine = isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
		// GPS is chosen only with fine permission; the network provider is the fallback with
		// either permission. For example, coarse permission only, with GPS on and network off,
		// gives no provider and so a failure.
		if (fine && _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if ((fine || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) && _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider == null) {
			return false;
		}
		// Zero minimum time and distance ask for every update; onLocationChanged keeps only the
		// first.
		_locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		return true;
	}

	private boolean isGranted(String permission)
	{
		return ContextCompat.checkSelfPermission(_activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		_requesting = false;
		// Removing updates at once stops a later fix from being reported as well.
		_locationManager.removeUpdates(this);
		sendLocation(true, location.getLatitude(), location.getLongitude());
	}

	// Before Android 11 these have no default body, so they are written out.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	protected void sendLocation(final boolean success, final double latitude, final double longitude)
	{
		_locationServiceInterface.runGLThreadFromLocationService(new Runnable() {
			@Override
			public void run() {
				onLocationCallback(success, latitude, longitude);
			}
		});
	}

	public static native void onLocationCallback(boolean success, double latitude, double longitude);
}
