/*
 * Carries one subdivision's code and name, filled by Process.getSubDivisionListFromDB from
 * SUB_DIV_ID and SUB_DIV_NAME; SUBDIVISION_CLASS is a public, non-final static field holding this
 * class object.
 */
package com.example.stfapplication.model;

public class SubDivision
{
    public static Class<SubDivision> SUBDIVISION_CLASS=SubDivision.class;
    private String subDivisionCode;
    private String subDivisionName;

    public String getSubDivisionCode() {
        return subDivisionCode;
    }

    public void setSubDivisionCode(String subDivisionCode) {
        this.subDivisionCode = subDivisionCode;
    }

    public String getSubDivisionName() {
        return subDivisionName;
    }

    public void setSubDivisionName(String subDivisionName) {
        this.subDivisionName = subDivisionName;
    }
}
