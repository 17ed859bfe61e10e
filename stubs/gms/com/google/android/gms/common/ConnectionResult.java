/* Stand-in for Google Play services (maps and location), which no test device has: only what the app calls. */
package com.google.android.gms.common;

/** Why a GoogleApiClient could not connect. */
public class ConnectionResult {
}
