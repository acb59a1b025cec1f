/*
 * Static wrappers for two API 33 calls, an advertising-data-type scan filter and the typed device
 * extra of an Intent, so callers can keep each behind a version check.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;

public abstract class BluetoothCompat {
    public static ScanFilter.Builder addAdvertisingDataTypeFilter(ScanFilter.Builder builder, int advertisingDataType) {
        return builder.setAdvertisingDataType(advertisingDataType);
    }

    public static Object getDeviceExtra(Intent intent) {
        return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
    }
}
