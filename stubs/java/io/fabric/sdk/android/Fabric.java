/*
 * Stand-in for the Fabric SDK, which no registry serves: starting it records the kits it was
 * given; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric sInstance;

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(kits);
        Log.v("Fabric", "started with " + kits.length + " kit(s)");
        return sInstance;
    }
}
