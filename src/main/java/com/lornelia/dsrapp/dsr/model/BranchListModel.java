/*
 * Wraps a single Id String that the constructor sets and the getter returns unchanged.
 */
package com.lornelia.dsrapp.dsr.model;

public class BranchListModel {
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public BranchListModel(String id) {
        Id = id;
    }
}
