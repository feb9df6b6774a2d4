// Stand-in for Crashlytics crash reporting (not served): the kit that StartActivity hands to a.a.a.a.c.
package com.crashlytics.android;

public class Crashlytics {
}
