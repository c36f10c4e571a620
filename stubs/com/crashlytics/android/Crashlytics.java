// Stand-in for the crash reporting kit (not served): nothing is sent anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
