/*
 * Starts a BLE scan once the scan permission is settled. It builds ScanSettings from the scan
 * mode, plus one ScanFilter for each requested service UUID, address, name, advertising data type,
 * manufacturer data entry and service data entry. Before starting, it copies scanOptions into the
 * plugin and clears the plugin's earlier scan results and keys. After startScan it marks the
 * plugin as scanning. Each path ends with one call on result: either an error naming startScan or
 * TRUE.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import q9.o_2;

public final class StartScanHandler implements PermissionListener {
    public final List advertisingDataTypes;
    public final boolean legacy;
    /**
     * Each element is a map with an Integer manufacturer_id and the hex strings data and mask.
     */
    public final List manufacturerData;
    public final List names;
    public final FlutterBluePlugin plugin;
    public final o_2 result;
    public final List remoteIds;
    public final int scanMode;
    public final HashMap scanOptions;
    /**
     * Each element is a map with a service UUID string, which goes through toFullUuid, and the hex
     * strings data and mask.
     */
    public final List serviceData;
    public final List serviceUuids;

    public StartScanHandler(FlutterBluePlugin plugin, o_2 result, int scanMode, boolean legacy, List serviceUuids, List remoteIds, List names, List advertisingDataTypes, List manufacturerData, List serviceData, HashMap scanOptions) {
        this.plugin = plugin;
        this.result = result;
        this.scanMode = scanMode;
        this.legacy = legacy;
        this.serviceUuids = serviceUuids;
        this.remoteIds = remoteIds;
        this.names = names;
        this.advertisingDataTypes = advertisingDataTypes;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.scanOptions = scanOptions;
    }

    @Override
    public final void onPermissionResult(String permission, boolean granted) {
        if (!granted) {
            result.a("startScan", String.format("FlutterBluePlus requires %s permission", permission), null);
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
            result.a("startScan", String.format("bluetooth must be turned on"), null);
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = plugin.bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            result.a("startScan", String.format("getBluetoothLeScanner() is null. Is the Adapter on?"), null);
            return;
        }
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(this.scanMode);
        // PHY and legacy mode are set only from API 26, so older devices scan with the default for
        // both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BuilderCompat.setPhyAll(builder);
            BuilderCompat.setLegacyMode(builder, this.legacy);
        }
        ScanSettings settings = builder.build();
        // The scanner treats these filters as alternatives and reports a result that matches any
        // one of them. When every request list is empty this list stays empty, and the scan is
        // then unfiltered.
        ArrayList filters = new ArrayList();
        for (int i = 0; i < this.serviceUuids.size(); i++) {
            ParcelUuid serviceUuid = ParcelUuid.fromString(FlutterBluePlugin.toFullUuid((String) this.serviceUuids.get(i)));
            filters.add(new ScanFilter.Builder().setServiceUuid(serviceUuid).build());
        }
        for (int i = 0; i < this.remoteIds.size(); i++) {
            String remoteId = (String) this.remoteIds.get(i);
            filters.add(new ScanFilter.Builder().setDeviceAddress(remoteId).build());
        }
        for (int i = 0; i < this.names.size(); i++) {
            String name = (String) this.names.get(i);
            filters.add(new ScanFilter.Builder().setDeviceName(name).build());
        }
        // These filters are added only on API 33 and later, since setAdvertisingDataType needs it,
        // one for each requested advertising data type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (int i = 0; i < this.advertisingDataTypes.size(); i++) {
                int dataType = ((Integer) this.advertisingDataTypes.get(i)).intValue();
                ScanFilter dataTypeFilter = BluetoothCompat.addAdvertisingDataTypeFilter(new ScanFilter.Builder(), dataType).build();
                filters.add(dataTypeFilter);
            }
        }
        for (int i = 0; i < this.manufacturerData.size(); i++) {
            HashMap entry = (HashMap) this.manufacturerData.get(i);
            int manufacturerId = ((Integer) entry.get("manufacturer_id")).intValue();
            byte[] data = FlutterBluePlugin.hexToBytes((String) entry.get("data"));
            byte[] mask = FlutterBluePlugin.hexToBytes((String) entry.get("mask"));
            // An empty decoded mask selects the two-argument form, which matches the data exactly.
            // Otherwise the mask picks which data bits must match, and the service data filter
            // below follows the same rule.
            filters.add(mask.length == 0 ? new ScanFilter.Builder().setManufacturerData(manufacturerId, data).build() : new ScanFilter.Builder().setManufacturerData(manufacturerId, data, mask).build());
        }
        for (int i = 0; i < this.serviceData.size(); i++) {
            HashMap entry = (HashMap) this.serviceData.get(i);
            ParcelUuid serviceUuid = ParcelUuid.fromString(FlutterBluePlugin.toFullUuid((String) entry.get("service")));
            byte[] data = FlutterBluePlugin.hexToBytes((String) entry.get("data"));
            byte[] mask = FlutterBluePlugin.hexToBytes((String) entry.get("mask"));
            filters.add(mask.length == 0 ? new ScanFilter.Builder().setServiceData(serviceUuid, data).build() : new ScanFilter.Builder().setServiceData(serviceUuid, data, mask).build());
        }
        // Results kept from an earlier scan are cleared before startScan, so they do not mix with
        // this scan's results.
        plugin.scanOptions = this.scanOptions;
        plugin.scanResults.clear();
        plugin.scanResultKeys.clear();
        bluetoothLeScanner.startScan(filters, settings, plugin.getScanCallback());
        // isScanning is set only after startScan returns without throwing.
        plugin.isScanning = true;
        result.c(Boolean.TRUE);
    }
}
