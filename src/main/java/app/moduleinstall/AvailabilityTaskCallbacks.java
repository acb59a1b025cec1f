/*
 * Receives an availability result over the module-install callback interface. It stores a non-null
 * availability in resultRef, then passes the status to uh.q together with taskSource. It returns
 * early when status.T is above zero or when the availability's U flag is set.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import e7.eb_2;
import e7.uh;

import java.util.concurrent.atomic.AtomicReference;

public final class AvailabilityTaskCallbacks extends ModuleInstallCallbacksStub {
    public final AtomicReference resultRef;
    public final i7.h_2 taskSource;

    public AvailabilityTaskCallbacks(t6.c_2 apiClient, AtomicReference atomicReference, i7.h_2 taskCompletionSource) {
        this.resultRef = atomicReference;
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void onModuleAvailabilityResult(Status status, u6.c_2 availability) {
        boolean succeeded = true;
        if (availability != null) {
            this.resultRef.set(availability);
        }
        uh.q(status, null, this.taskSource);
        if (status.T > 0) {
            succeeded = false;
        }
        if (!succeeded || (availability != null && availability.U)) {
            return;
        }
        eb_2.h(null, "Listener must not be null");
        throw null;
    }
}
