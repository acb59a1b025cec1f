/*
 * Declares the two results a module-install service can deliver: an install result and an
 * availability result, each paired with its Status.
 */
package app.moduleinstall;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface ModuleInstallCallbacks extends IInterface {
    void onModuleAvailabilityResult(Status status, u6.c_2 availability);

    void onModuleInstallResult(Status status, u6.a_2 installResponse);
}
