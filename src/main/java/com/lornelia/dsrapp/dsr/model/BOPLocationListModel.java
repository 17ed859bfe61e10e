/*
 * Wraps a single LocationId String that the constructor sets and the accessors read or replace
 * unchanged.
 */
package com.lornelia.dsrapp.dsr.model;

public class BOPLocationListModel {
    private String LocationId;

    public String getLocationId() {
        return LocationId;
    }

    public void setLocationId(String locationId) {
        LocationId = locationId;
    }

    public BOPLocationListModel(String locationId) {
        LocationId = locationId;
    }
}
