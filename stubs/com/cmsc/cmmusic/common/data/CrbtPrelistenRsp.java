/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here, so this plain class carries the pre-listen fields the app reads.
 */
package com.cmsc.cmmusic.common.data;

public class CrbtPrelistenRsp extends Result {

    private final String streamUrl;

    public CrbtPrelistenRsp(String resCode, String resMsg, String streamUrl) {
        super(resCode, resMsg);
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
