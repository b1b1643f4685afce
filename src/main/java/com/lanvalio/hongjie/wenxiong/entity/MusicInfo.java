/*
 * Plain holder for one local track's name, artist, duration, size and file path, all kept as
 * strings. Each field stays null until its setter is called, and the setters do no checks.
 */
package com.lanvalio.hongjie.wenxiong.entity;

/**
 * 本地音乐信息
 */
public class MusicInfo {
    private String name;
    private String artist;
    private String time;
    private String size;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
