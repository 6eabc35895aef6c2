package com.zendarel.openmusic.download.dialog;

/**
 * Both methods are called on the download pool thread, not on the UI thread.
 */
public interface IMeetingImportListener {
    /**
     * 获取结果
     * @param code
     * 	    0：导入成功
     * 	    1：导入失败
     * @param msg
     * 		  导入结果
     */
    public void onResult(int code, String msg);
    
    /**
     * 获取进度
     * @param prog
     * @param total
     */
    public void progress(int prog,long total);
}
