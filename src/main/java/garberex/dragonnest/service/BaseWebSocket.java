/*
 * Holds connection-state fields, which as interface fields are fixed static constants.
 */
package garberex.dragonnest.service;

public interface BaseWebSocket {

    // connect 관련 변수
    public static int connectErrCount = 0;
    public boolean isSleepConnect = false;
    public boolean isWebsocketConnect = false;
}
