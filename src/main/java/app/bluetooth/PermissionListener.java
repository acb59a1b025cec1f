/*
 * ensurePermission calls it once the answer is known, at once if the permission is already held.
 */
package app.bluetooth;

/**
 * A job that runs once the answer for the runtime permission that it needs arrives.
 */
public interface PermissionListener {
    void onPermissionResult(String permission, boolean granted);
}
