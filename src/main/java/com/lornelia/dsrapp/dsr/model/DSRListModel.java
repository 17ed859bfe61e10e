/*
 * Holds one product's figures as six Strings: product name, advance, security, score, bonus and
 * fine. Every value is set by the constructor and can be replaced through its setter; none is
 * parsed, validated or combined with another here.
 */
package com.lornelia.dsrapp.dsr.model;

public class DSRListModel {
    private String ProductName;
    /**
     * Advance, Security, Score, Bonus and Fine are kept as text, so any arithmetic on them must
     * parse them first and deal with null or malformed input itself.
     */
    private String Advance;
    private String Security;
    private String Score;
    private String Bonus;
    private String Fine;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getAdvance() {
        return Advance;
    }

    public void setAdvance(String advance) {
        Advance = advance;
    }

    public String getSecurity() {
        return Security;
    }

    public void setSecurity(String security) {
        Security = security;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getBonus() {
        return Bonus;
    }

    public void setBonus(String bonus) {
        Bonus = bonus;
    }

    public String getFine() {
        return Fine;
    }

    public void setFine(String fine) {
        Fine = fine;
    }

    public DSRListModel(String productName, String advance, String security, String score, String bonus, String fine) {
        ProductName = productName;
        Advance = advance;
        Security = security;
        Score = score;
        Bonus = bonus;
        Fine = fine;
    }
}
