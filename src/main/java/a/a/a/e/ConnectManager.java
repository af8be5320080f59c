package a.a.a.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state for the flow and its screens, set up by Api.getInstance(Context): Android's
 * connectivity changes reach the listeners on the main thread.
 */
public class ConnectManager {
    public static ConnectManager instance;
    public final Context context;
    public List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onNetworkChanged(String connectionType);
    }

    public ConnectManager(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ConnectManager(context.getApplicationContext());
        }
    }

    public static ConnectManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Tells the listeners the new connection type ("none" when offline).
     */
    public void notifyNetworkChanged() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String type = info != null && info.isConnected() ? info.getTypeName() : "none";
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onNetworkChanged(type);
        }
    }

    public void release() {
        listeners.clear();
    }

    /**
     * Tells the user the device is offline.
     */
    public static void showNoConnectionDialog(android.app.Activity activity) {
        if (!activity.isFinishing()) {
            new android.app.AlertDialog.Builder(activity).setMessage(com.lorvarex.sdk.R.string.error_exception_no_connectivity)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
