/*
 * Carries one section's code and name, filled by Process.getSectionListFromDB from SECTION_ID and
 * SEC_NAME; SECTION_CLASS is a public, non-final static field holding this class object.
 */
package com.example.stfapplication.model;

public class Section
{
    public static Class<Section> SECTION_CLASS=Section.class;
    private String sectionCode;
    private String sectionName;

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
