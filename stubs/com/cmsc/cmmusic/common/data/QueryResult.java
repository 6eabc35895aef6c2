/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here, so this plain class carries the subscription-query fields the app
 * reads.
 */
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {

    private final String name;
    private final String mobile;

    public QueryResult(String resCode, String resMsg, String name, String mobile) {
        super(resCode, resMsg);
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
