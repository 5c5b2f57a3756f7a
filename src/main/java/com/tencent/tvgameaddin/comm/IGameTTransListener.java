/*
 * Callbacks for pass-through traffic: a request delivers its content string, and a response
 * carries nothing.
 */
package com.tencent.tvgameaddin.comm;

public interface IGameTTransListener {
    void receiveTTransRequestProtocol(String content);

    void receiveTTransResponseProtocol();
}
