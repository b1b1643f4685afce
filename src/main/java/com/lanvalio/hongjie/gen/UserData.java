/*
 * Holds the USER_DATA row that insetUserData writes and loadUserData reads back, with one field
 * per column in the table's order. The numeric fields are primitives, so a new object stores zeros
 * unless they are set, and the String fields may be null after a load.
 */
package com.lanvalio.hongjie.gen;

/**
 * Local table row: the logged-in user's profile (one row, id 1); times in epoch seconds.
 */
public class UserData {
    /**
     * With a null id, each insetUserData call adds a row, while loadUserData returns the lowest
     * _id; reusing the loaded id overwrites that row in place.
     */
    private Long id;
    private long userId;
    private String username;
    private String mobile;
    /**
     * registerTime and loginTime are plain text in TEXT columns, unlike birth, which is a long.
     */
    private String registerTime;
    private String loginTime;
    private String nickName;
    private String avatar;
    /**
     * The int fields go to INTEGER columns and are read back with getInt.
     */
    private int age;
    private int emotion;
    private int gender;
    private int height;
    private int oil;
    private int water;
    private int weight;
    /**
     * Besides userId, this is the only long field; it goes to the BIRTH INTEGER column and is read
     * back with getLong, so values beyond the int range survive.
     */
    private long birth;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOil() {
        return oil;
    }

    public void setOil(int oil) {
        this.oil = oil;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }
}
