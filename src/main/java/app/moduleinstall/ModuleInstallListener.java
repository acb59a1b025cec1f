/*
 * Holds the task completion source it is given and adds no behavior to its superclass q6.e_2.
 */
package app.moduleinstall;

public final class ModuleInstallListener extends q6.e_2 {
    public final i7.h_2 taskSource;

    public ModuleInstallListener(i7.h_2 taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }
}
