/*
 * Passes login, form sending and consumer lookups straight to WebService's static calls and
 * returns their answer strings unparsed, and keeps region lists and one user in the SQLite
 * database stf.db. Each download method fetches a JSON array from WebService and hands it to
 * storeList, which replaces the stored rows. The FromDB readers then return those rows in the
 * order they were inserted. Both division lists share the DIVISION table and are kept apart by its
 * AREA_TYPE column. SUBDIVISION and SECTION hold only the list downloaded last, so a reader called
 * before its download returns an empty list.
 */
package com.example.stfapplication.Process;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.stfapplication.model.Division;
import com.example.stfapplication.model.STFForm;
import com.example.stfapplication.model.Section;
import com.example.stfapplication.model.SubDivision;
import com.example.stfapplication.model.User;
import com.example.stfapplication.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the screens to WebService and keeps the downloaded region lists and the logged-in user in
 * the app's local database.
 */
public class Process extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "stf.db";
    /**
     * Raising this number makes onUpgrade run on an existing database, which drops all four tables
     * together with their rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The database file is not opened here; that happens on the first getWritableDatabase or
     * getReadableDatabase call, which runs onCreate if stf.db does not exist yet.
     */
    public Process(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT and no table has a key, so the only guard against duplicate rows is
        // the delete that precedes each insert in setUserToDB and storeList.
        db.execSQL("CREATE TABLE USER (USER_NAME TEXT, PASSWORD TEXT, IMEI TEXT, NAME TEXT)");
        // AREA_TYPE lets the RAPDRP and NONRAPDRP division lists live in one table; SUBDIVISION
        // and SECTION have no such column, so storeList must not put one for them.
        db.execSQL("CREATE TABLE DIVISION (DIV_ID TEXT, DIV_NAME TEXT, AREA_TYPE TEXT)");
        db.execSQL("CREATE TABLE SUBDIVISION (SUB_DIV_ID TEXT, SUB_DIV_NAME TEXT)");
        db.execSQL("CREATE TABLE SECTION (SECTION_ID TEXT, SEC_NAME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping every table also discards the stored user and all lists; onCreate then rebuilds
        // them empty, so after an upgrade every list has to be downloaded again.
        for (String table : new String[]{"USER", "DIVISION", "SUBDIVISION", "SECTION"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * The answer string is returned as WebService gave it; no parsing happens here.
     */
    public String login(String userName, String password, String imei) {
        return WebService.login(userName, password, imei);
    }

    public String sendForm(STFForm stfForm) {
        return WebService.sendForm(stfForm);
    }

    public String getNonRapdrpConsumerDetails(String conId) {
        return WebService.getNonRapdrpConsumerDetails(conId);
    }

    public String getRapdrpConsumerDetails(String CA_Number) {
        return WebService.getRapdrpConsumerDetails(CA_Number);
    }

    /**
     * Keeps at most one row in USER: the old rows are deleted and the new one inserted inside one
     * transaction, so a reader never sees the table empty in between.
     */
    public void setUserToDB(User user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("USER_NAME", user.getUserName());
        values.put("PASSWORD", user.getPassword());
        values.put("IMEI", user.getImei());
        values.put("NAME", user.getName());
        db.beginTransaction();
        try {
            db.delete("USER", null, null);
            db.insert("USER", null, values);
            // Without this mark, endTransaction in the finally block rolls the delete back, so an
            // exception from delete or insert leaves the previous user in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tags each row NONRAPDRP so that storeList deletes only the earlier NONRAPDRP rows and the
     * RAPDRP list in the same table survives; returns the number of divisions stored.
     */
    public int downloadNonRapdrpDivisionList() {
        return storeList(WebService.getNonRapdrpDivisionList(), "DIVISION", "DIV_ID", "DIV_NAME", "NONRAPDRP");
    }

    public int downloadRapdrpDivisionList() {
        return storeList(WebService.getRapdrpDivisionList(), "DIVISION", "DIV_ID", "DIV_NAME", "RAPDRP");
    }

    /**
     * The division code and area type only choose what the service returns; the rows carry no tag,
     * so this replaces the whole SUBDIVISION table whichever division was asked for.
     */
    public int downloadSubDivisionList(String divisionCode, String areaType) {
        return storeList(WebService.getSubDivisionList(divisionCode, areaType), "SUBDIVISION", "SUB_DIV_ID", "SUB_DIV_NAME", null);
    }

    /**
     * Like the subdivision download: the whole SECTION table is replaced by the sections of this
     * one subdivision.
     */
    public int downloadSectionList(String subDivisionCode, String areaType) {
        return storeList(WebService.getSectionList(subDivisionCode, areaType), "SECTION", "SECTION_ID", "SEC_NAME", null);
    }

    /**
     * Replaces the stored list (of one area type, for divisions) with the JSON array that the
     * service answered, and returns how many rows it stored: 0 when the answer is null or not
     * such an array, which leaves the stored list as it was.
     */
    private int storeList(String answer, String table, String codeKey, String nameKey, String areaType) {
        // A null answer returns before the database is touched, so the earlier list stays.
        if (answer == null) return 0;
        // All elements are parsed into rows before anything is deleted, so a malformed element or
        // one missing a key throws JSONException here and the stored list is left whole.
        List<ContentValues> rows = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(answer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ContentValues values = new ContentValues();
                // The JSON keys must equal the column names, because the same string is used for
                // both: an element's DIV_ID value lands in the DIV_ID column.
                values.put(codeKey, jsonObject.getString(codeKey));
                values.put(nameKey, jsonObject.getString(nameKey));
                // Only division rows get AREA_TYPE, since the two other tables lack that column.
                if (areaType != null) values.put("AREA_TYPE", areaType);
                rows.add(values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // With an area type only that type's rows go, so a RAPDRP download leaves the
            // NONRAPDRP divisions; without one the whole table is cleared.
            if (areaType != null) db.delete(table, "AREA_TYPE = ?", new String[]{areaType});
            else db.delete(table, null, null);
            for (ContentValues values : rows) db.insert(table, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // An empty array stores nothing, clears the old list and also returns 0, so the count
        // alone does not tell it apart from a null or unparsable answer.
        return rows.size();
    }

    public List<Division> getNonRapdrpDivisionListFromDB() {
        return getDivisionListFromDB("NONRAPDRP");
    }

    public List<Division> getRapdrpDivisionListFromDB() {
        return getDivisionListFromDB("RAPDRP");
    }

    private List<Division> getDivisionListFromDB(String areaType) {
        List<Division> divisionList = new ArrayList<>();
        // Ordering by rowid gives insertion order, which is the service's array order because
        // storeList inserts element by element; columns are read by index 0 and 1, matching the
        // projection's order.
        Cursor cursor = getReadableDatabase().query("DIVISION", new String[]{"DIV_ID", "DIV_NAME"}, "AREA_TYPE = ?", new String[]{areaType}, null, null, "rowid");
        while (cursor.moveToNext()) {
            Division division = new Division();
            division.setDivisionCode(cursor.getString(0));
            division.setDivisionName(cursor.getString(1));
            divisionList.add(division);
        }
        cursor.close();
        return divisionList;
    }

    public List<SubDivision> getSubDivisionListFromDB() {
        List<SubDivision> subDivisionList = new ArrayList<>();
        // Returns whatever subdivision list was downloaded last, for whichever division; empty
        // before any download.
        Cursor cursor = getReadableDatabase().query("SUBDIVISION", new String[]{"SUB_DIV_ID", "SUB_DIV_NAME"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            SubDivision subDivision = new SubDivision();
            subDivision.setSubDivisionCode(cursor.getString(0));
            subDivision.setSubDivisionName(cursor.getString(1));
            subDivisionList.add(subDivision);
        }
        cursor.close();
        return subDivisionList;
    }

    public List<Section> getSectionListFromDB() {
        List<Section> sectionList = new ArrayList<>();
        // Same as the subdivision read: the sections of the last downloaded subdivision, in the
        // service's order.
        Cursor cursor = getReadableDatabase().query("SECTION", new String[]{"SECTION_ID", "SEC_NAME"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            Section section = new Section();
            section.setSectionCode(cursor.getString(0));
            section.setSectionName(cursor.getString(1));
            sectionList.add(section);
        }
        cursor.close();
        return sectionList;
    }
}
