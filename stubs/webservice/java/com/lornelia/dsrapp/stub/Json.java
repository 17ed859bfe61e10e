/* The JSON text the stand-in web service answers with: a bare array of objects. */
package com.lornelia.dsrapp.stub;

import java.util.List;
import java.util.Map;

public final class Json {
    private Json() {
    }

    public static String array(List<Map<String, Object>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, Object> row : rows) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(object(row));
        }
        return sb.append(']').toString();
    }

    public static String object(Map<String, Object> row) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':');
            sb.append(e.getValue() == null ? "null" : quote(String.valueOf(e.getValue())));
        }
        return sb.append('}').toString();
    }

    /** [{"key":"value"}], the shape of the service's write answers. */
    public static String one(String key, Object value) {
        return "[{" + quote(key) + ":" + (value == null ? "null" : quote(String.valueOf(value))) + "}]";
    }

    public static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
