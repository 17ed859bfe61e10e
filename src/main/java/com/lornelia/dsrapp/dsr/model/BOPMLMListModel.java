/*
 * Wraps one ID String, set at construction and replaceable through its setter.
 */
package com.lornelia.dsrapp.dsr.model;

public class BOPMLMListModel {

    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public BOPMLMListModel(String ID) {
        this.ID = ID;
    }
}
