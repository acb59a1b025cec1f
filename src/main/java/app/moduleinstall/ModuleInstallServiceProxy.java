/*
 * Wraps a remote binder for the IModuleInstallService interface by passing the interface name to
 * the superclass b7.a_2.
 */
package app.moduleinstall;

import android.os.IBinder;

public final class ModuleInstallServiceProxy extends b7.a_2 {
    public ModuleInstallServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService", 0);
    }
}
