/*
 * Static wrappers that set newer builder options: battery and storage constraints on a
 * JobInfo.Builder, and PHY and legacy mode on a ScanSettings.Builder. The scan handler calls the
 * scan ones only on API 26 and later.
 */
package app.bluetooth;

import android.app.job.JobInfo;
import android.bluetooth.le.ScanSettings;

public abstract class BuilderCompat {
    public static void applyBatteryNotLow(JobInfo.Builder builder, boolean batteryNotLow) {
        builder.setRequiresBatteryNotLow(batteryNotLow);
    }

    public static void setPhyAll(ScanSettings.Builder builder) {
        builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
    }

    public static void setLegacyMode(ScanSettings.Builder builder, boolean legacy) {
        builder.setLegacy(legacy);
    }

    public static void applyStorageNotLow(JobInfo.Builder builder, boolean storageNotLow) {
        builder.setRequiresStorageNotLow(storageNotLow);
    }
}
