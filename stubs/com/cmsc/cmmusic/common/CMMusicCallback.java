/*
 * Stand-in for the CMMusic SDK (China Mobile music open platform): the real SDK is not served by
 * any registry reachable here, so this is the plain callback interface the app implements.
 */
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {

    void operationResult(T result);
}
