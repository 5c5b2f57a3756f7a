/*
 * Implements ICommunication over Android Binder by binding to the game hall's background service
 * in a fixed package. Once connected, it wraps the binder, registers one GameClient callback
 * object for each of sixteen protocol types, and reports success to the listener. Messages arrive
 * in GameClient.onGetMsg, which records the connection id and passes a DataPackage to the
 * listener; sendData replies using that last id. closeConnection unregisters the same types, marks
 * the disconnect as self-initiated and unbinds. setConnectionListener must be called before
 * openConnection, because the connection callbacks use the listener without a null check.
 */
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
import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.GameTTransmissProtocol;
import com.tencent.common.protocol.HeartbeatProtocol;
import com.tencent.common.protocol.JmotionEventProtocol;
import com.tencent.common.protocol.KeyEventProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.common.protocol.UserInfoInGameProtocol;

public class BinderComm implements ICommunication {
    private static final String TAG = "TVGameAddin_BinderComm";
    /**
     * setPackage below makes this intent explicit, which newer Android releases require for
     * bindService.
     */
    private static final String ACTION_HALL_SERVICE = "com.tencent.tvgamehall.bgservice.HallBackgroudService";

    private static BinderComm mInstance = null;

    private Context mContext = null;
    protected Listener listener = null;
    /**
     * Null until the service connects and again after disconnect or close; sendData does nothing
     * while it is null.
     */
    private IGameHallService server = null;
    /**
     * Created once and reused across reconnects, so the same binder object is registered and later
     * removed.
     */
    private GameClient client = null;
    /**
     * Distinguishes closeConnection from the service going away, so onDisConnect fires only for
     * the latter.
     */
    private boolean isDisconnectByself = false;
    /**
     * Id from the most recent incoming message, 0 before any arrives; every sendData uses it.
     */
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
        // The binding is held on the application context, so it is not tied to the caller's
        // activity.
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
            // Each removal uses the same package name and client as the registration. Failures are
            // only logged, so the unbind below still runs.
            if (server != null) {
                server.removeMsgCallbackListener(StateChangeProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(SetStateProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(MotionEventProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(KeyEventProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(PayProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(ShareProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(HeartbeatProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(QueryStateProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(TextInputProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(GameHandshakeProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(GameTTransmissProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(GameTTransmissProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(UserInfoInGameProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(UserInfoInGameProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.removeMsgCallbackListener(JmotionEventProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before unbinding so that onServiceDisconnected, if it fires, does not report a loss
        // to the listener. mContext must be set by openConnection first.
        isDisconnectByself = true;
        mContext.unbindService(conn);
        mContext = null;
        server = null;
    }

    @Override
    public void sendData(DataPackage data) {
        if (server != null) {
            try {
                // A RemoteException is only logged, so a failed send is dropped without telling
                // the caller.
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
            // Runs on the main thread; this is when server becomes usable by sendData.
            server = IGameHallService.Stub.asInterface(service);
            Log.i(TAG, "Hall service connected: " + server.toString());
            if (client == null) {
                client = new GameClient();
            }

            try {
                // This list must match the removals in closeConnection; adding a protocol type
                // needs both.
                server.registerMsgCallbackListener(StateChangeProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(SetStateProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(MotionEventProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(KeyEventProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(PayProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(ShareProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(HeartbeatProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(QueryStateProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(TextInputProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(GameHandshakeProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(GameTTransmissProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(GameTTransmissProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(UserInfoInGameProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(UserInfoInGameProtocol.ResponseMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                server.registerMsgCallbackListener(JmotionEventProtocol.RequestMsg.PROTOCOL_TYPE, mContext.getPackageName(), client);
                // Reached only if all sixteen registrations succeed; a RemoteException skips the
                // success report and only logs it.
                listener.onConnectSuccess();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first so sendData stops calling a dead binder.
            server = null;
            Log.i(TAG, "Hall service disconnected!");
            if (!isDisconnectByself) {
                listener.onDisConnect();
            }
        }

    };

    /**
     * Binder callback stub; onGetMsg runs on a binder thread, so the listener receives data off
     * the main thread.
     */
    private class GameClient extends IGameHallServiceMsgCallbackListener.Stub {

        @Override
        public void onGetMsg(int nConnID, int subCmd, byte byAppCmd, byte[] bMsg, int nBodyLen, long pUserData)
                throws RemoteException {
            // Overwritten on every message, so a reply goes to whichever connection sent last.
            connectionID = nConnID;

            DataPackage data = new DataPackage();
            // subCmd is narrowed to short for msgType; values outside the short range wrap around.
            data.msgType = (short) subCmd;
            data.encodeType = byAppCmd;
            data.msgData = bMsg;
            listener.onReceive(data);
        }

    }
}
