package j9;

import android.app.Activity;

/**
 * Stand-in for the host's activity binding: the Activity that the plug-in is attached to.
 */
public final class c_2 {
    public final Activity a;

    public c_2(Activity activity) {
        this.a = activity;
    }
}
