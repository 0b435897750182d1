// Stand-in for Google Analytics' Tracker (play-services-analytics): the code only holds a field of this type.
package com.google.android.gms.analytics;

public class Tracker {
}
