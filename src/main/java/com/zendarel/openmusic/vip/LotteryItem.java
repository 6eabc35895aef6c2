/*
 * Carries one prize draw's id, title, description, image address and cost in gold coins, each set
 * through a setter with no checks. goldNum reads 0, and the string fields read null, until they
 * are set.
 */
package com.zendarel.openmusic.vip;

/**
 * Description 抽奖项
 */
public class LotteryItem {

    private String id;
    private String title;
    private String description;
    // 所需金币数
    private int goldNum;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
