/*
 * Holds one consumer record as plain strings: identity, name, address, phone, the division,
 * sub-division and section it belongs to (each by name and by id), tariff, phase and meter number.
 * Data goes in and out only through the getters and setters, because the KvmSerializable methods
 * expose no properties; WebService registers the class as a SOAP mapping but reads consumer
 * replies back as plain text.
 */
package com.example.stfapplication.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * KvmSerializable is the type ksoap2 accepts in envelope.addMapping, which is how WebService
 * refers to this class.
 */
public class Consumer implements Serializable, KvmSerializable
{
    /**
     * Class token passed to envelope.addMapping in WebService; its simple name becomes the XML
     * type name mapped to this class.
     */
    public static Class<Consumer> CONSUMER_CLASS=Consumer.class;
    private String CON_ID;
    private String CFNAME;
    private String ADDRESS;
    private String TELE_NO1;

    /**
     * Division, sub-division and section are each kept twice, by name here and by id in DIV_ID,
     * SUB_DIV_ID and SECTION_ID; nothing in this class keeps a name and its id in step.
     */
    private  String DIV_NAME;
    private  String  SUB_DIV_NAME;
    private  String  SEC_NAME;
    private  String TARIFF_ID;
    private String PHASE;
    private String METER_NO;
    private String SUB_DIV_ID;
    private String SECTION_ID;
    private String DIV_ID;

    public String getCON_ID() {
        return CON_ID;
    }

    public void setCON_ID(String CON_ID) {
        this.CON_ID = CON_ID;
    }

    public String getCFNAME() {
        return CFNAME;
    }

    public void setCFNAME(String CFNAME) {
        this.CFNAME = CFNAME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getTELE_NO1() {
        return TELE_NO1;
    }

    public void setTELE_NO1(String TELE_NO1) {
        this.TELE_NO1 = TELE_NO1;
    }

    public String getDIV_NAME() {
        return DIV_NAME;
    }

    public void setDIV_NAME(String DIV_NAME) {
        this.DIV_NAME = DIV_NAME;
    }

    public String getSUB_DIV_NAME() {
        return SUB_DIV_NAME;
    }

    public void setSUB_DIV_NAME(String SUB_DIV_NAME) {
        this.SUB_DIV_NAME = SUB_DIV_NAME;
    }

    public String getSEC_NAME() {
        return SEC_NAME;
    }

    public void setSEC_NAME(String SEC_NAME) {
        this.SEC_NAME = SEC_NAME;
    }

    public String getTARIFF_ID() {
        return TARIFF_ID;
    }

    public void setTARIFF_ID(String TARIFF_ID) {
        this.TARIFF_ID = TARIFF_ID;
    }

    public String getPHASE() {
        return PHASE;
    }

    public void setPHASE(String PHASE) {
        this.PHASE = PHASE;
    }

    public String getMETER_NO() {
        return METER_NO;
    }

    public void setMETER_NO(String METER_NO) {
        this.METER_NO = METER_NO;
    }

    public String getSUB_DIV_ID() {
        return SUB_DIV_ID;
    }

    public void setSUB_DIV_ID(String SUB_DIV_ID) {
        this.SUB_DIV_ID = SUB_DIV_ID;
    }

    public String getSECTION_ID() {
        return SECTION_ID;
    }

    public void setSECTION_ID(String SECTION_ID) {
        this.SECTION_ID = SECTION_ID;
    }

    public String getDIV_ID() {
        return DIV_ID;
    }

    public void setDIV_ID(String DIV_ID) {
        this.DIV_ID = DIV_ID;
    }

    /**
     * Returns null for every index, so these values can only be read through the named getters.
     */
    @Override
    public Object getProperty(int i) {
        return null;
    }

    /**
     * Reporting zero properties leaves ksoap2 with no index to pass to getProperty, setProperty or
     * getPropertyInfo.
     */
    @Override
    public int getPropertyCount() {
        return 0;
    }

    /**
     * Ignores both arguments, so a value handed in this way is not stored.
     */
    @Override
    public void setProperty(int i, Object o) {

    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {

    }
}
