/* One call's form fields, for the stand-in web service (see StubWebService). */
package com.lornelia.dsrapp.stub;

import java.util.Map;

public final class Req {
    private final Map<String, String> params;

    Req(Map<String, String> params) {
        this.params = params;
    }

    /** The field's value, or "" when the app did not send it. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }
}
