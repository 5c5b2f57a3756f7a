package com.tencent.common.aidl;

import com.tencent.common.aidl.IGameHallServiceMsgCallbackListener;

interface IGameHallService {
    void registerMsgCallbackListener(int msgType, String pkg, IGameHallServiceMsgCallbackListener listener);
    void removeMsgCallbackListener(int msgType, String pkg, IGameHallServiceMsgCallbackListener listener);
    void responseMessage(int connId, int subCmd, byte encodeType, in byte[] data);
}
