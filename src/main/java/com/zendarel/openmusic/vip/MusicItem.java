/*
 * Holds one song of a music package: its id, name, music id and copy id as strings, plus a
 * download flag that starts false. MusicListViewAdapter enables a row's download button only while
 * isCanDownlaod() returns true.
 */
package com.zendarel.openmusic.vip;

/**
 * Description 音乐包中的歌曲
 */
public class MusicItem {

    private String id;
    private String name;
    private String musicId;
    private String copyId;
    // 已订购的音乐包才能下载
    private boolean canDownlaod = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getCopyId() {
        return copyId;
    }

    public void setCopyId(String copyId) {
        this.copyId = copyId;
    }

    public boolean isCanDownlaod() {
        return canDownlaod;
    }

    public void setCanDownlaod(boolean canDownlaod) {
        this.canDownlaod = canDownlaod;
    }
}
