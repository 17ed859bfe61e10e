/* Stand-in for Google Play services (maps and location), which no test device has: only what the app calls. */
package com.google.android.gms.common.api;

/** A service a GoogleApiClient can be built for (here only LocationServices.API). */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
