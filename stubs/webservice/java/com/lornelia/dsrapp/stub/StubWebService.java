/*
 * Stand-in for the app's ASMX web service, which can't be had here (see README).
 * Every "<host>/WebService.asmx/<Method>" or "/webservice.asmx/<Method>" request is routed on the method
 * name to a public method "String <Method>(Req)" of one of the classes named "*Methods" in this package.
 * Answers are computed from the embedded database (Db), seeded from the data files beside this code.
 * It listens on the address of -Dstub.ip (default 127.0.0.1), port 80, and on 443 with the self-signed
 * certificate of -Dstub.keystore; the JVM's hosts file maps every host the app names to that address.
 */
package com.lornelia.dsrapp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts once per JVM, guarded by the static flag and a system property, then loads the database
 * and scans the package directory for classes whose names end in Methods, making one instance of
 * each and mapping every String method taking one Req by its bare name, so a name found in two
 * classes keeps whichever came later in the listing. Paths containing /webservice.asmx/ in any
 * case merge query and body form fields, with body values replacing query values of the same name,
 * and go through call. Any other path is answered from the stored photos as image/jpeg, or 404. A
 * failure is logged and sent as a 500 with the exception's text.
 */
public final class StubWebService {
    private static final Map<String, Object[]> METHODS = new HashMap<>();
    private static boolean started;

    private StubWebService() {
    }

    /** Starts the service once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started || System.getProperty("stub.started") != null) {
            return;
        }
        Db.init();
        findMethods();
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        http.createContext("/", StubWebService::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        String keystore = System.getProperty("stub.keystore");
        if (keystore != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubWebService::handle);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
        }
        started = true;
        System.setProperty("stub.started", "true");
    }

    private static void findMethods() throws Exception {
        String pkg = StubWebService.class.getPackage().getName();
        URL dir = StubWebService.class.getResource("");
        for (File f : new File(dir.toURI()).listFiles()) {
            String name = f.getName();
            if (name.endsWith("Methods.class")) {
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
                Object holder = c.getDeclaredConstructor().newInstance();
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getReturnType() == String.class && m.getParameterCount() == 1
                            && m.getParameterTypes()[0] == Req.class) {
                        METHODS.put(m.getName(), new Object[]{holder, m});
                    }
                }
            }
        }
    }

    /** Answers one method call as the service would: the bare JSON text. */
    public static String call(String method, Map<String, String> params) throws Exception {
        Object[] target = METHODS.get(method);
        if (target == null) {
            throw new IllegalArgumentException("unknown method " + method);
        }
        try {
            return (String) ((Method) target[1]).invoke(target[0], new Req(params));
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            int i = path.toLowerCase().indexOf("/webservice.asmx/");
            if (i < 0) {
                byte[] file = Files.get(path);
                send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String body = call(path.substring(i + "/webservice.asmx/".length()), params);
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (java.io.IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
