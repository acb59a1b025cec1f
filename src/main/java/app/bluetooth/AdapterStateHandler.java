/*
 * Answers one adapter request after a permission check finishes. The kind given at construction
 * picks the request: read the adapter name, turn the adapter on, turn it off, or list connected
 * devices. Each branch ends with one call on result: result.c with a value, or result.a with the
 * method name and a message naming the permission. The plugin supplies the adapter, the manager
 * and the activity binding it uses.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import q9.o_2;

public final class AdapterStateHandler implements PermissionListener {
    // 0: adapter name, 1: turn on, 2: turn off, otherwise: system devices.
    public final int kind;
    public final FlutterBluePlugin plugin;
    public final o_2 result;

    public AdapterStateHandler(FlutterBluePlugin plugin, o_2 result, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public final void onPermissionResult(String permission, boolean granted) {
        // Case 0 ignores granted, so the name is read even when the permission was refused.
        switch (kind) {
            case 0:
                BluetoothAdapter bluetoothAdapter = plugin.bluetoothAdapter;
                // A missing adapter yields the literal "N/A", while an adapter that returns a null
                // name yields an empty string.
                String name = bluetoothAdapter != null ? bluetoothAdapter.getName() : "N/A";
                if (name == null) {
                    name = "";
                }
                result.c(name);
                return;
            case 1:
                if (granted) {
                    // An adapter that is already on reports FALSE, since no enable request is
                    // started. TRUE only means the system enable prompt was launched, not that the
                    // user accepted it.
                    if (plugin.bluetoothAdapter.isEnabled()) {
                        result.c(Boolean.FALSE);
                        return;
                    }
                    plugin.activityBinding.a.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1879842617);
                    result.c(Boolean.TRUE);
                    return;
                }
                result.a("turnOn", String.format("FlutterBluePlus requires %s permission", permission), null);
                return;
            case 2:
                if (!granted) {
                    result.a("turnOff", String.format("FlutterBluePlus requires %s permission", permission), null);
                } else if (!plugin.bluetoothAdapter.isEnabled()) {
                    result.c(Boolean.TRUE);
                } else {
                    result.c(Boolean.valueOf(plugin.bluetoothAdapter.disable()));
                }
                return;
            default:
                if (!granted) {
                    result.a("getSystemDevices", String.format("FlutterBluePlus requires %s permission", permission), null);
                    return;
                }
                // Only devices connected over GATT are listed. Each is converted by deviceToMap and
                // returned under the key "devices".
                List<BluetoothDevice> connectedDevices = plugin.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                ArrayList devices = new ArrayList();
                for (BluetoothDevice bluetoothDevice : connectedDevices) {
                    devices.add(FlutterBluePlugin.deviceToMap(bluetoothDevice));
                }
                HashMap response = new HashMap();
                response.put("devices", devices);
                result.c(response);
                return;
        }
    }
}
