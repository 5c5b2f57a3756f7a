package com.tencent.common.aidl;

interface IGameHallServiceMsgCallbackListener {
    void onGetMsg(int connId, int subCmd, byte appCmd, in byte[] msg, int bodyLen, long userData);
}
