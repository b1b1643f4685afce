/*
 * Holds the user profile parsed from the login reply: identity, contact details, the two
 * timestamps, and body and skin figures. There are getters only and no setters, so callers can
 * read these fields but cannot change them.
 */
package com.lanvalio.hongjie.model;

/**
 * The user profile in the login reply; register_time and login_time are epoch seconds as text.
 */
public class UserModel {
    private long uid;
    private String username;
    private String mobile;
    /**
     * These two fields and their getters keep underscore names, unlike every other member, so any
     * mapping that matches on names must use them exactly as written.
     */
    private String register_time;
    private String login_time;
    private String nickname;
    private String avatar;
    private int age;
    private int emotion;
    private int gender;
    private int height;
    private int oil;
    private int water;
    private int weight;
    private long birth;

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getEmotion() {
        return emotion;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getOil() {
        return oil;
    }

    public int getWater() {
        return water;
    }

    public int getWeight() {
        return weight;
    }

    public long getBirth() {
        return birth;
    }
}
