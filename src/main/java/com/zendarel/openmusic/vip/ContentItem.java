package com.zendarel.openmusic.vip;

import java.io.Serializable;

/**
 * Description 音乐包项
 */
public class ContentItem  implements Serializable {
    /**
     * Fixed so that serialized instances keep matching this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8866528499742215868L;

    /**
     * Like the other reference fields, stays null until its setter is called.
     */
    private String id;
    // 名称
    private String name;
    // 面值
    private float price;
    // 金币数
    private int gold;
    // 内容提供商ID
    private String cpId;

    // 歌曲的ID
    private String musicId;

    // 音乐包的版权ID
    private String copyId;

    // 音乐包的业务ID
    private String serviceId;

    // 描述
    private String dsc;
    //是否已经订阅
    private boolean isSubscribed = false;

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

    public float getPrice() {
        return price;
    }

    /**
     * Stores the value as given, with no rounding or range check.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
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

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * The only way the flag changes; a new item starts unsubscribed.
     */
    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

}
