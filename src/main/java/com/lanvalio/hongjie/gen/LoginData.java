/*
 * Holds the LOGIN_DATA row returned by loadLoginData; insertLoginData stores it under id 1, and
 * MyHttp reads mUsername as the username sent with user-scoped requests.
 */
package com.lanvalio.hongjie.gen;

/**
 * Local table row: the last successful login (one row).
 */
public class LoginData {
    private Long id;
    /**
     * Read by MyHttp.username(); a null here is posted as an empty field.
     */
    private String mUsername;
    private String mPassword;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMUsername() {
        return mUsername;
    }

    public void setMUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getMPassword() {
        return mPassword;
    }

    public void setMPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
