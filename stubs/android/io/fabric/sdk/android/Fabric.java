// Stand-in for Fabric's io.fabric.sdk.android.Fabric, written because no registry serves Fabric.
// Crash reporting is not rebuilt: with() starts nothing, and nothing is recorded or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
