/*
 * Starts an LE GATT connection to one remote address once the connect permission is settled. It
 * first checks that the adapter is on and that the address is not already connecting or connected.
 * A new BluetoothGatt is stored in the plugin's connectingGatts map, and also in autoConnectGatts
 * when autoConnect is set, keyed by remoteId. Each outcome ends with one call on result.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import q9.o_2;

public final class ConnectHandler implements PermissionListener {
    public final boolean autoConnect;
    public final FlutterBluePlugin plugin;
    public final o_2 result;
    public final String remoteId;

    public ConnectHandler(FlutterBluePlugin plugin, o_2 result, String remoteId, boolean autoConnect) {
        this.plugin = plugin;
        this.result = result;
        this.remoteId = remoteId;
        this.autoConnect = autoConnect;
    }

    @Override
    public final void onPermissionResult(String permission, boolean granted) {
        if (!granted) {
            result.a("connect", String.format("FlutterBluePlus requires %s for new connection", permission), null);
            return;
        }
        boolean isOn = false;
        // Any exception while reading the state, including a null adapter, counts as off.
        try {
            if (plugin.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                isOn = true;
            }
        } catch (Exception e) {
        }
        if (!isOn) {
            result.a("connect", String.format("bluetooth must be turned on"), null);
            return;
        }
        // A pending connection reports TRUE and an existing one reports FALSE. Neither case opens
        // a second GATT for the same address.
        if (plugin.connectingGatts.get(remoteId) != null) {
            plugin.log(LogLevel.DEBUG, "already connecting");
            result.c(Boolean.TRUE);
            return;
        } else if (plugin.connectedGatts.get(remoteId) != null) {
            plugin.log(LogLevel.DEBUG, "already connected");
            result.c(Boolean.FALSE);
            return;
        } else {
            plugin.prepareForConnect();
            BluetoothDevice remoteDevice = plugin.bluetoothAdapter.getRemoteDevice(remoteId);
            BluetoothGatt bluetoothGatt = remoteDevice.connectGatt(plugin.application, this.autoConnect, plugin.gattCallback, BluetoothDevice.TRANSPORT_LE);
            if (bluetoothGatt == null) {
                result.a("connect", String.format("device.connectGatt returned null"), null);
                return;
            }
            // The GATT is recorded only when connectGatt returned non-null, so a failed call
            // leaves both maps untouched. An entry left by an earlier autoConnect request is
            // removed when this call does not ask for autoConnect.
            plugin.connectingGatts.put(remoteId, bluetoothGatt);
            if (this.autoConnect) {
                plugin.autoConnectGatts.put(remoteId, bluetoothGatt);
            } else {
                plugin.autoConnectGatts.remove(remoteId);
            }
            result.c(Boolean.TRUE);
            return;
        }
    }
}
