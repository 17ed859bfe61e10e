/*
 * Holds the table and column name constants that DBHelper joins into its create-table statement.
 */
package com.lornelia.dsrapp.rdpl.database;

public class DBSchema {

    public static final class StaffTable {
        public static final String NAME = "staff_name";

        public static final class Cols {
            public static final String roleId = "role_id";
            public static final String staffName = "staff_name";

        }
    }
}
