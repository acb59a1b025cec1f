/*
 * Decodes incoming calls for the callback interface named in the constructor and turns them into
 * method calls. Codes 1 and 2 read a Status and a response from the Parcel, then go to
 * onModuleInstallResult or onModuleAvailabilityResult. Codes 3 and 4 read their arguments and then
 * throw UnsupportedOperationException. Any other code returns false.
 */
package app.moduleinstall;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class ModuleInstallCallbacksStub extends b7.b_2 implements ModuleInstallCallbacks {
    public ModuleInstallCallbacksStub() {
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks", 0);
    }

    /**
     * Subclasses that expect install results must override this, because the default throws.
     */
    @Override
    public void onModuleInstallResult(Status status, u6.a_2 installResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean i(int code, Parcel parcel, Parcel reply) {
        if (code == 1) {
            Status status = (Status) b7.c_2.a(parcel, Status.CREATOR);
            u6.a_2 installResponse = (u6.a_2) b7.c_2.a(parcel, u6.a_2.CREATOR);
            b7.c_2.b(parcel);
            onModuleInstallResult(status, installResponse);
            return true;
        } else if (code == 2) {
            Status status = (Status) b7.c_2.a(parcel, Status.CREATOR);
            u6.c_2 availability = (u6.c_2) b7.c_2.a(parcel, u6.c_2.CREATOR);
            b7.c_2.b(parcel);
            onModuleAvailabilityResult(status, availability);
            return true;
        } else if (code == 3) {
            b7.c_2.a(parcel, Status.CREATOR);
            b7.c_2.a(parcel, u6.b_2.CREATOR);
            b7.c_2.b(parcel);
            throw new UnsupportedOperationException();
        } else if (code != 4) {
            return false;
        } else {
            b7.c_2.a(parcel, Status.CREATOR);
            b7.c_2.b(parcel);
            throw new UnsupportedOperationException();
        }
    }
}
