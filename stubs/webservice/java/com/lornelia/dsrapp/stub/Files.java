/* Files the stand-in web service keeps (uploaded photos), served back by path (see StubWebService). */
package com.lornelia.dsrapp.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Files {
    private static final Map<String, byte[]> STORE = new ConcurrentHashMap<>();

    private Files() {
    }

    public static void put(String path, byte[] data) {
        STORE.put(path, data);
    }

    public static byte[] get(String path) {
        return STORE.get(path);
    }
}
