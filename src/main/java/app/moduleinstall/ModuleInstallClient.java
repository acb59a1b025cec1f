/*
 * Client for the module-install service in Google Play services. It names the service interface
 * and the start action, and it turns the service binder into a ModuleInstallServiceProxy. The
 * constructor passes fixed values and the callbacks to the superclass r6.g_2, and the overrides
 * return constants used by that superclass.
 */
package app.moduleinstall;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ModuleInstallClient extends r6.g_2 {
    public ModuleInstallClient(Context context, Looper looper, r6.d_2 connectionCallbacks, q6.c_2 connectionFailedListener, q6.i_2 clientSettings) {
        super(context, looper, 308, connectionCallbacks, connectionFailedListener, clientSettings);
    }

    @Override
    public final int d() {
        return 17895000;
    }

    @Override
    public final IInterface i(IBinder iBinder) {
        // A binder in the same process may already return a proxy of this type from
        // queryLocalInterface; otherwise a new proxy wraps the remote binder. A null binder gives
        // null.
        ModuleInstallServiceProxy moduleInstallServiceProxy;
        if (iBinder == null) {
            moduleInstallServiceProxy = null;
        } else {
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
            if (localInterface instanceof ModuleInstallServiceProxy) {
                moduleInstallServiceProxy = (ModuleInstallServiceProxy) localInterface;
            } else {
                moduleInstallServiceProxy = new ModuleInstallServiceProxy(iBinder);
            }
        }
        return moduleInstallServiceProxy;
    }

    @Override
    public final o6.c_2[] j() {
        return e5.f_2.b;
    }

    @Override
    public final String m() {
        return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
    }

    @Override
    public final String n() {
        return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
    }

    @Override
    public final boolean o() {
        return true;
    }

    @Override
    public final boolean r() {
        return true;
    }
}
