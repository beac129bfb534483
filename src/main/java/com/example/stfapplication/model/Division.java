/*
 * Carries one division's code and name, filled by Process from the DIVISION table's DIV_ID and
 * DIV_NAME columns; DIVISION_CLASS is a public, non-final static field holding this class object.
 */
package com.example.stfapplication.model;

public class Division
{
    public static Class<Division> DIVISION_CLASS=Division.class;
    private String divisionCode;
    private String divisionName;

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}
