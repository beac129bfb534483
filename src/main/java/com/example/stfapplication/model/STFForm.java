/*
 * Collects every value of one inspection form as a string, filled by the form screen and passed
 * whole through Process.sendForm to WebService.sendForm. MainActivityTest expects the service to
 * record userType as U_TYPE, areaType as RAPDRP_FLAG, name as F_NAME, mobileNo as MOBILE_NO,
 * latitude as LAT, the three region ids as DIV_ID, SUB_DIV_ID and SECTION_ID, and photo2 as
 * base64PHOTO_2.
 */
package com.example.stfapplication.model;

public class STFForm
{
    public static Class<STFForm> STF_FORM_CLASS=STFForm.class;
    /**
     * AUTHORIZED or UNAUTHORIZED in the tests, set when the Yes or No consumer choice is made.
     */
    private String userType;
    /**
     * The tests expect a single space here, not null or empty, when the person is not a consumer
     * or the id is marked not available.
     */
    private String conId;
    /**
     * RAPDRP or NONRAPDRP; null until the area type is picked or derived from a consumer number.
     */
    private String areaType;
    /**
     * Kept as text, so a fix at 28.6139 is stored as the string 28.6139.
     */
    private String latitude;
    private String longitude;
    /**
     * The tests expect NAME_NOT_AVAILABLE here after the final check if the name field was blank.
     */
    private String name;
    private String address;
    /**
     * The tests expect the string 0 here after the final check when the mobile field was left
     * blank.
     */
    private String mobileNo;
    private String divisionId;
    private String divisionName;
    private String subDivisionId;
    private String subDivisionName;
    private String sectionId;
    private String sectionName;
    /**
     * Null while the slot has no photo or after its photo was deleted, which makes the final check
     * fail.
     */
    private String photo1;
    private String photo2;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getSubDivisionId() {
        return subDivisionId;
    }

    public void setSubDivisionId(String subDivisionId) {
        this.subDivisionId = subDivisionId;
    }

    public String getSubDivisionName() {
        return subDivisionName;
    }

    public void setSubDivisionName(String subDivisionName) {
        this.subDivisionName = subDivisionName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }
}
