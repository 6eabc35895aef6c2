package com.zendarel.openmusic.download;

/**
 * state is 1 on success, 0 on failure and -1 on IOException; errorMsg says why.
 */
public class DownloadResponseEntity {

    private int state;
    private String errorMsg;

    public DownloadResponseEntity(int state, String errorMsg) {
        this.state = state;
        this.errorMsg = errorMsg;
    }

    public int getState() {
        return state;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
