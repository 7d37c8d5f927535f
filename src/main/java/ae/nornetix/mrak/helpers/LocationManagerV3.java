/*
 * Obtains a single device location through Google Play services. startLocationProcess checks the
 * fine-location permission and asks for it if missing, then checks the location settings, showing
 * the system dialog if they can be fixed. If all of that succeeds, it takes the cached last
 * location or falls back to a one-shot high-accuracy update. The host activity must forward
 * onRequestPermissionsResult and onActivityResult here, because the permission answer and the
 * settings dialog answer arrive through them. Outcomes reach the OnLocationManagerListener; where
 * a failure has no listener, a toast is shown instead.
 */
package ae.nornetix.mrak.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationManagerV3 {

    /**
     * Exactly one callback is made per outcome, except when the permission dialog is cancelled or
     * the settings check fails in a way that cannot be resolved; those report nothing.
     */
    public interface OnLocationManagerListener {
        void onLocationDetected(Location location);
        void onLocationSettingsDenied();
        void onShowPermissionRationale();
        void onPermissionsDenied();
        void onSomethingWentWrong();
    }

    private static final String TAG = LocationManagerV3.class.getSimpleName();
    /**
     * These request codes come back through the forwarded callbacks; any other request from the
     * host that uses 1 or 2 would be handled here as well.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 2;
    /**
     * Updates are requested every 10000 ms and accepted as often as every 5000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private OnLocationManagerListener onLocationManagerListener = null;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private Activity mContext = null;
    private Fragment fragment = null;

    public LocationManagerV3(Activity context, OnLocationManagerListener onLocationManagerListener) {
        mContext = context;
        this.onLocationManagerListener = onLocationManagerListener;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        createLocationRequest();
    }

    /**
     * fragment.getActivity() must be non-null at construction, since it supplies the context for
     * the location client and all later calls.
     */
    public LocationManagerV3(Fragment fragment, OnLocationManagerListener onLocationManagerListener) {
        this.fragment = fragment;
        mContext = fragment.getActivity();
        this.onLocationManagerListener = onLocationManagerListener;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        createLocationRequest();
    }

    /**
     * Entry point of the whole flow: permission first, then settings, then location.
     */
    public void startLocationProcess() {
        if(!checkPermissions()) {
            requestPermissions();
        } else {
            checkLocationSettings();
        }
    }

    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When a rationale is due, the request is not made here; the public
     * startLocationPermissionRequest can be called once the rationale has been shown.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Do not ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            if(onLocationManagerListener != null) {
                onLocationManagerListener.onShowPermissionRationale();
            } else {
                somethingWentWrong();
            }
        } else {
            Log.i(TAG, "Requesting permission");
            startLocationPermissionRequest();
        }
    }

    /**
     * The answer arrives in the host's onRequestPermissionsResult, which must pass it to this
     * object's onRequestPermissionsResult.
     */
    public void startLocationPermissionRequest() {
        ActivityCompat.requestPermissions(mContext,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Only grantResults[0] is read, which matches the single permission requested in
     * startLocationPermissionRequest.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                checkLocationSettings();
            } else {
                // Permission denied.
                if(onLocationManagerListener != null) {
                    onLocationManagerListener.onPermissionsDenied();
                } else {
                    somethingWentWrong();
                }
            }
        }
    }

    /**
     * On success the flow moves on to getLastLocation. A resolvable failure opens the system
     * dialog, and its answer returns through onActivityResult with REQUEST_CHECK_SETTINGS. Any
     * other failure ends the flow silently. Both listeners are tied to mContext, so Play services
     * drops them when that activity stops.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(mContext);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(mContext, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                getLastLocation();
            }
        });

        task.addOnFailureListener(mContext, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the
                        // result in onActivityResult().
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        resolvableApiException.startResolutionForResult(mContext,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Results other than RESULT_OK and RESULT_CANCELED for this code are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if(resultCode == Activity.RESULT_OK) {
                getLastLocation();
            } else if(resultCode == Activity.RESULT_CANCELED) {
                if(onLocationManagerListener != null) {
                    onLocationManagerListener.onLocationSettingsDenied();
                } else {
                    somethingWentWrong();
                }
            }
        }
    }

    /**
     * The cached last location can be null, for example when no fix has been recorded since
     * location was turned on; in that case, or on task failure, live updates are started instead.
     */
    private void getLastLocation() {
        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(mContext, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            if(onLocationManagerListener != null) {
                                onLocationManagerListener.onLocationDetected(task.getResult());
                            }
                        } else {
                            startLocationUpdates();
                        }
                    }
                });
    }

    /**
     * PRIORITY_HIGH_ACCURACY makes the fallback update prefer GPS-level accuracy.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void startLocationUpdates() {
        // Passing a null Looper delivers callbacks on the calling thread's Looper; here the call
        // comes from a task listener on the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                locationCallback, null);
    }

    /**
     * Updates are removed on the first result, so live updates yield at most one location or one
     * onSomethingWentWrong call.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            stopLocationUpdates();
            Location location = locationResult.getLastLocation();
            if (location != null) {
                if(onLocationManagerListener != null) {
                    onLocationManagerListener.onLocationDetected(location);
                }
            } else {
                if(onLocationManagerListener != null) {
                    onLocationManagerListener.onSomethingWentWrong();
                }
            }
        }
    };

    /**
     * The host can call this when it goes away before a fix arrives; otherwise updates run until
     * the first result.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Fallback used only where the flow needs a listener callback and none was supplied.
     */
    private void somethingWentWrong() {
        Toast.makeText(mContext,
                "Something went wrong. Please try again later!",
                Toast.LENGTH_SHORT)
                .show();
    }

}
