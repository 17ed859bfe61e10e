/*
 * The stand-in web service's embedded database (H2, in memory), created from the SQL files in
 * stubs/webservice/data in name order (schema and seed data). Values go in as parameters.
 */
package com.lornelia.dsrapp.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Db {
    private static Connection conn;

    private Db() {
    }

    static synchronized void init() throws Exception {
        conn = DriverManager.getConnection("jdbc:h2:mem:stub;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE");
        File[] files = new File(Db.class.getResource("/webservice").toURI()).listFiles((d, n) -> n.endsWith(".sql"));
        Arrays.sort(files);
        for (File f : files) {
            try (Statement st = conn.createStatement()) {
                st.execute(new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
    }

    /** The rows of a query, each a map from column label to value. */
    public static synchronized List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> out = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    row.put(md.getColumnLabel(c), rs.getObject(c));
                }
                out.add(row);
            }
            return out;
        }
    }

    /** A query's rows as the JSON array the app reads. */
    public static String json(String sql, Object... args) throws SQLException {
        return Json.array(rows(sql, args));
    }

    /** The first column of the first row, or null. */
    public static Object value(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    public static synchronized int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an insert and gives the generated key. */
    public static synchronized long insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, args);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        bind(ps, args);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
    }
}
