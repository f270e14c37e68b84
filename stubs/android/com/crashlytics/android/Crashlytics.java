// Stand-in for com.crashlytics.android.Crashlytics, written because no registry serves Crashlytics.
// Crash reporting is not rebuilt: this kit records nothing (see io.fabric.sdk.android.Fabric).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
