// Stand-in for Fabric's io.fabric.sdk.android.Kit, written because no registry serves Fabric.
// Crash reporting is not rebuilt (see Fabric).
package io.fabric.sdk.android;

public abstract class Kit {
}
