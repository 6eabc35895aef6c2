package com.zendarel.openmusic.vip;

/**
 * Description 金币项, with the same fields as a music package item
 */
public class GoldItem extends ContentItem {
    private static final long serialVersionUID = 1L;
}
