/*
 * Finds the device location with the platform LocationManager, shows its coordinates and a
 * geocoded address line, and returns address, lat and lon on confirm. Fine location permission is
 * checked in onCreate and requested if missing, and locate runs only once it is granted. locate
 * first shows the newest last-known fix, then subscribes to every enabled provider, and each new
 * fix replaces the one shown. Confirm stays disabled until the first fix, and onDestroy ends the
 * subscriptions.
 */
package com.bt.ycehome.ui.modules.complaint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位选点：取当前位置和它的地址，确认后返回 address、lat、lon
 */
public class MyLocationMap extends BaseActivity implements LocationListener {

    private static final int PERMISSION_REQUEST = 1;
    private LocationManager locationManager;
    Geocoder geocoder;
    private TextView mapView;
    private TextView addressView;
    private Button confirmButton;
    /**
     * Null until the first fix, which is why confirm starts disabled.
     */
    private Location location;
    /**
     * Stays empty when geocoding finds no line, and is then returned as an empty string.
     */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        mapView = findViewById(R.id.location_map);
        addressView = findViewById(R.id.location_address);
        confirmButton = findViewById(R.id.location_confirm);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(view -> returnLocation());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Locale.CHINA asks the geocoder for address text in Chinese.
        geocoder = new Geocoder(this, Locale.CHINA);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            // Both fine and coarse permission are requested, but only the first result, fine,
            // decides whether locate runs.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            Toasty.warning(this, getString(R.string.location_denied)).show();
        }
    }

    // 先显示最近一次的位置，再等各定位源的新位置
    @SuppressLint("MissingPermission")
    private void locate() {
        // Only enabled providers are used; if none is enabled, nothing is shown and confirm stays
        // disabled.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time, so a fix from ten minutes ago loses to one from a
            // minute ago, whichever provider gave it.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location != null) {
            onLocationChanged(location);
        }
        for (String provider : providers) {
            // Zero minimum time and distance request every update; all providers report to this
            // one listener, so the latest fix from any of them is shown.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        // Six decimals, roughly 0.1 m; 30.5 shows as 30.500000.
        mapView.setText(String.format(Locale.CHINA, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        // Cleared first so a failed or empty lookup does not leave the previous address beside new
        // coordinates.
        address = "";
        // isPresent is false when the device has no geocoding backend, and the address then stays
        // empty.
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // getMaxAddressLineIndex is -1 for an Address with no lines, so this check guards
                // getAddressLine(0).
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        addressView.setText(address);
        // Once enabled it is never disabled again, so returnLocation always finds a non-null
        // location.
        confirmButton.setEnabled(true);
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

    private void returnLocation() {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        // Coordinates are returned as strings, so receivers must read them with getStringExtra.
        intent.putExtra("lat", String.valueOf(location.getLatitude()));
        intent.putExtra("lon", String.valueOf(location.getLongitude()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends every provider subscription made in locate, so no updates reach the finished
        // activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
