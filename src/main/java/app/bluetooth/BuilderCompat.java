package app.bluetooth;

import android.app.job.JobInfo;
import android.bluetooth.le.ScanSettings;

/**
 * Every method here needs API 26. StartScanHandler calls setPhyAll and setLegacyMode only behind
 * that check.
 */
public abstract class BuilderCompat {
    public static void applyBatteryNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void setPhyAll(ScanSettings.Builder builder) {
        builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
    }

    public static void setLegacyMode(ScanSettings.Builder builder, boolean z) {
        builder.setLegacy(z);
    }

    public static void applyStorageNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }
}
