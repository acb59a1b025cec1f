/*
 * Levels for FlutterBluePlugin.log, each holding the priority handed to Log.println; only DEBUG
 * exists.
 */
package app.bluetooth;

import android.util.Log;

public enum LogLevel {
    DEBUG(Log.DEBUG);

    /** The android.util.Log priority of this level. */
    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
