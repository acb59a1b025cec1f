/*
 * Bridges the host's method calls to Android's Bluetooth LE APIs. onAttachedToApplication sets the
 * application, manager and adapter that every job uses, so it must come first. onMethodCall builds
 * one handler per method and passes it to ensurePermission. That runs the handler at once when the
 * permission is held, or parks it under a fresh request code until onRequestPermissionsResult
 * answers. gattCallback and the scan callback keep the connection maps and scan results current
 * for the handlers that read them.
 */
package app.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The Bluetooth LE plug-in. The host attaches it to the Application and to its activity binding,
 * then calls {@link #onMethodCall} for each job, and passes the activity's permission results on to
 * {@link #onRequestPermissionsResult}.
 */
public class FlutterBluePlugin {
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public Application application;
    public j9.c_2 activityBinding;
    // Remote id to GATT handle. The GATT callback changes these on a binder thread.
    public final Map<String, BluetoothGatt> connectingGatts = new ConcurrentHashMap<>();
    public final Map<String, BluetoothGatt> connectedGatts = new ConcurrentHashMap<>();
    public final Map<String, BluetoothGatt> autoConnectGatts = new ConcurrentHashMap<>();
    public HashMap scanOptions = new HashMap();
    // The latest scan result of each remote id, and the remote ids in the order they were first seen.
    public final Map<String, ScanResult> scanResults = new HashMap<>();
    public final List<String> scanResultKeys = new ArrayList<>();
    public boolean isScanning;

    private ScanCallback scanCallback;
    // Request code to the job waiting for that permission request's answer.
    private final Map<Integer, Consumer<Boolean>> pendingPermissions = new HashMap<>();
    /**
     * Starts at 1 and only grows, so each pending request has its own code.
     */
    private int nextRequestCode = 1;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String remoteId = gatt.getDevice().getAddress();
            // Only the connected and disconnected states change the maps; other states leave them
            // as they are, and autoConnectGatts is never touched here.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectingGatts.remove(remoteId);
                connectedGatts.put(remoteId, gatt);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectingGatts.remove(remoteId);
                connectedGatts.remove(remoteId);
            }
        }
    };

    public void onAttachedToApplication(Application application) {
        this.application = application;
        bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public void onAttachedToActivity(j9.c_2 binding) {
        activityBinding = binding;
    }

    /**
     * The host's entry: builds the job for method and runs it once its permission answer arrives.
     */
    public void onMethodCall(String method, Object arguments, q9.o_2 result) {
        // A null method throws NullPointerException in the string switch. An unknown name answers
        // notImplemented at once, with no permission check; for example "scan" gives "unknown
        // method scan".
        switch (method) {
            case "getAdapterName":
                // The number picks the job: 0 adapter name, 1 turn on, 2 turn off, 3 system
                // devices.
                ensurePermission(false, new AdapterStateHandler(this, result, 0));
                return;
            case "turnOn":
                ensurePermission(false, new AdapterStateHandler(this, result, 1));
                return;
            case "turnOff":
                ensurePermission(false, new AdapterStateHandler(this, result, 2));
                return;
            case "getSystemDevices":
                ensurePermission(false, new AdapterStateHandler(this, result, 3));
                return;
            case "connect": {
                Map args = (Map) arguments;
                ensurePermission(false, new ConnectHandler(this, result, (String) args.get("remote_id"), (Boolean) args.get("auto_connect")));
                return;
            }
            case "startScan": {
                // The cast needs a HashMap, and any other Map class throws ClassCastException. The
                // whole map also goes to the handler as its last argument.
                HashMap args = (HashMap) arguments;
                ensurePermission(true, new StartScanHandler(this, result, (Integer) args.get("scan_mode"), (Boolean) args.get("legacy"),
                        (List) args.get("service_uuids"), (List) args.get("remote_ids"), (List) args.get("names"),
                        (List) args.get("advertising_data_types"), (List) args.get("manufacturer_data"), (List) args.get("service_data"), args));
                return;
            }
            default:
                result.a("notImplemented", String.format("unknown method %s", method), null);
        }
    }

    /**
     * The runtime permission a job needs on the running SDK: a scan needs the scan permission (the
     * location permission before 31), the other jobs the connect permission (before 31 the
     * install-time Bluetooth permission).
     */
    private void ensurePermission(boolean scan, PermissionListener listener) {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permission = scan ? "android.permission.BLUETOOTH_SCAN" : "android.permission.BLUETOOTH_CONNECT";
        } else {
            permission = scan ? "android.permission.ACCESS_FINE_LOCATION" : "android.permission.BLUETOOTH";
        }
        // When the permission is already held, the job runs now on the caller's thread with
        // granted true, and nothing is parked.
        if (application.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(permission, true);
            return;
        }
        int requestCode = nextRequestCode++;
        // The lambda keeps the permission name, so the job still learns which permission it waited
        // for.
        pendingPermissions.put(requestCode, granted -> listener.onPermissionResult(permission, granted));
        // Needs onAttachedToActivity first; with no binding this line throws NullPointerException.
        activityBinding.a.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * The activity's permission result, passed on by the host. Returns whether it answered a
     * request of this plug-in.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses remove rather than get, so a repeated result for the same code finds nothing and
        // returns false instead of running the job twice.
        Consumer<Boolean> pending = pendingPermissions.remove(requestCode);
        if (pending == null) {
            return false;
        }
        // Only the first entry counts; an empty array, which Android gives when the request is
        // interrupted, counts as denied.
        pending.accept(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        return true;
    }

    public void log(LogLevel level, String message) {
        Log.println(level.priority, "app.bluetooth", message);
    }

    /**
     * A running classic discovery slows a new connection down, so it is cancelled first.
     */
    public void prepareForConnect() {
        bluetoothAdapter.cancelDiscovery();
    }

    public ScanCallback getScanCallback() {
        // Made once and then reused, since Android's scanner identifies a scan by its callback
        // object, so stopping a scan needs this same instance.
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    String remoteId = result.getDevice().getAddress();
                    // put returns the previous result, which is null on a first sighting. So each
                    // remote id enters scanResultKeys once and keeps its first place, while later
                    // results only replace its map entry. For example, results for A, B, A give
                    // keys [A, B], with A's latest result stored.
                    if (scanResults.put(remoteId, result) == null) {
                        scanResultKeys.add(remoteId);
                    }
                }
            };
        }
        return scanCallback;
    }

    public static HashMap deviceToMap(BluetoothDevice device) {
        HashMap map = new HashMap();
        map.put("remote_id", device.getAddress());
        map.put("name", device.getName());
        return map;
    }

    /**
     * A 16- or 32-bit short UUID put onto the Bluetooth base UUID; any other text is returned as
     * given.
     */
    public static String toFullUuid(String uuid) {
        // For example, "180d" and the 8-character "0000180d" both give
        // "0000180d-0000-1000-8000-00805f9b34fb"; letter case is kept as given.
        if (uuid.length() == 4) {
            return "0000" + uuid + "-0000-1000-8000-00805f9b34fb";
        }
        if (uuid.length() == 8) {
            return uuid + "-0000-1000-8000-00805f9b34fb";
        }
        return uuid;
    }

    public static byte[] hexToBytes(String hex) {
        // Two hex digits make one byte, so an odd length drops the last digit, and a pair that is
        // not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255, and the cast wraps values over 127, so "ff00" gives {-1,
            // 0}.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
