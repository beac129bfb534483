/*
 * Holds one login: the user name, password and IMEI entered at login, plus the display name.
 * Process.setUserToDB stores all four as the single USER row, and Utils.user holds the current
 * one, whose user name goes out with each form; USER_CLASS is a public, non-final static field.
 */
package com.example.stfapplication.model;

public class User
{
    public static Class<User> USER_CLASS=User.class;
    private String userName;
    private String password;
    private String imei;
    private String name;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
