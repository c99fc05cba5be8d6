/*
 * Stand-in for the Crashlytics crash-reporting service, which no registry serves: a kit that
 * reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
