/*
 * Passes one kind of module-install result, with its Status, to uh.q together with taskSource, and
 * kind chooses which. A result of the other kind is rejected. The install path falls to the
 * superclass default, which throws UnsupportedOperationException, and the availability path throws
 * that same exception directly.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import e7.uh;

public final class ModuleInstallTaskCallbacks extends ModuleInstallCallbacksStub {

    // 0 completes the task with install results, 1 with availability results.
    public final int kind;

    public final i7.h_2 taskSource;

    public ModuleInstallTaskCallbacks(i7.h_2 taskCompletionSource, int kind) {
        this.kind = kind;
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void onModuleInstallResult(Status status, u6.a_2 installResponse) {
        switch (this.kind) {
            case 0:
                uh.q(status, installResponse, this.taskSource);
                return;
            default:
                super.onModuleInstallResult(status, installResponse);
                throw null;
        }
    }

    @Override
    public final void onModuleAvailabilityResult(Status status, u6.c_2 availability) {
        switch (this.kind) {
            case 1:
                uh.q(status, availability, this.taskSource);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
