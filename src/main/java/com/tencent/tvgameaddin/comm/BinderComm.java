package com.tencent.tvgameaddin.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.common.aidl.IGameHallService;
import com.tencent.common.aidl.IGameHallServiceMsgCallbackListener;

public class BinderComm implements ICommunication {
    private static final String TAG = "TVGameAddin_BinderComm";
    private static final String ACTION_HALL_SERVICE = "com.tencent.tvgamehall.bgservice.HallBackgroudService";

    private static BinderComm mInstance = null;

    private Context mContext = null;
    protected Listener listener = null;
    private IGameHallService server = null;
    private GameClient client = null;
    private boolean isDisconnectByself = false;
    private int connectionID = 0;

    private BinderComm() {
    }

    public static BinderComm getInstance() {
        if (mInstance == null) {
            mInstance = new BinderComm();
        }
        return mInstance;
    }

    @Override
    public void openConnection(Context context) {
        Log.i(TAG, "Connect hall service : " + ACTION_HALL_SERVICE);
        mContext = context.getApplicationContext();
        isDisconnectByself = false;
        Intent serverIntent = new Intent(ACTION_HALL_SERVICE);
        serverIntent.setPackage("com.tencent.tvgamehall");
        mContext.bindService(serverIntent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void closeConnection() {
        Log.i(TAG, "Close connection!");
        try {
            if (server != null) {
                server.removeMsgCallbackListener(30, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(40, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(60, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(70, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(1001, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(1011, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(21, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(50, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(80, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(130, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(131, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(140, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(141, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(150, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(151, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(160, mContext.getPackageName(), client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isDisconnectByself = true;
        mContext.unbindService(conn);
        mContext = null;
        server = null;
    }

    @Override
    public void sendData(DataPackage data) {
        if (server != null) {
            try {
                server.responseMessage(connectionID, data.msgType, data.encodeType, data.msgData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setConnectionListener(Listener listener) {
        this.listener = listener;
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            server = IGameHallService.Stub.asInterface(service);
            Log.i(TAG, "Hall service connected: " + server.toString());
            if (client == null) {
                client = new GameClient();
            }

            try {
                server.registerMsgCallbackListener(30, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(40, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(60, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(70, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(1001, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(1011, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(21, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(50, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(80, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(130, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(131, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(140, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(141, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(150, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(151, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(160, mContext.getPackageName(), client);
                listener.onConnectSuccess();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            server = null;
            Log.i(TAG, "Hall service disconnected!");
            if (!isDisconnectByself) {
                listener.onDisConnect();
            }
        }

    };

    private class GameClient extends IGameHallServiceMsgCallbackListener.Stub {

        @Override
        public void onGetMsg(int nConnID, int subCmd, byte byAppCmd, byte[] bMsg, int nBodyLen, long pUserData)
                throws RemoteException {
            connectionID = nConnID;

            DataPackage data = new DataPackage();
            data.msgType = (short) subCmd;
            data.encodeType = byAppCmd;
            data.msgData = bMsg;
            listener.onReceive(data);
        }

    }
}
