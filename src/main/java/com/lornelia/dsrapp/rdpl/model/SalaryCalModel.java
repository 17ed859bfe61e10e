/*
 * Holds one salary row of seven Strings set by the constructor. The qty argument is stored as the
 * score, and nothing is parsed.
 */
package com.lornelia.dsrapp.rdpl.model;

/**
 * One staff member's salary row. The score is the DSR quantity (Qty).
 */
public class SalaryCalModel {
    private String Name;
    private String Advance;
    private String Security;
    private String Score;
    private String Bonus;
    private String Fine;
    private String Salary;

    /**
     * The fourth argument, qty, lands in Score, so getScore returns the quantity passed here.
     */
    public SalaryCalModel(String name, String advance, String security, String qty, String bonus, String fine, String salary) {
        Name = name;
        Advance = advance;
        Security = security;
        Score = qty;
        Bonus = bonus;
        Fine = fine;
        Salary = salary;
    }

    public String getName() {
        return Name;
    }

    public String getAdvance() {
        return Advance;
    }

    public String getSecurity() {
        return Security;
    }

    public String getScore() {
        return Score;
    }

    public String getFine() {
        return Fine;
    }

    public String getSalary() {
        return Salary;
    }
}
