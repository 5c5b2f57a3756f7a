/*
 * Stand-in for the TV game hall's background service (the hall is another app and is not rebuilt): the binder that
 * BinderComm binds. It keeps the listeners registered per message type and the messages the game sends, and
 * delivers to the listeners what a run or test gives it, as the hall relays what the phone sends.
 */
package com.tencent.tvgamehall.bgservice;

import com.tencent.common.aidl.IGameHallService;
import com.tencent.common.aidl.IGameHallServiceMsgCallbackListener;
import com.tencent.tvgameaddin.comm.DataPackage;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallBackgroudService extends IGameHallService.Stub {
	private static final int CONNECTION_ID = 1;

	private final Map<Integer, List<IGameHallServiceMsgCallbackListener>> listeners =
			new HashMap<Integer, List<IGameHallServiceMsgCallbackListener>>();
	private final List<DataPackage> sent = new ArrayList<DataPackage>();

	@Override
	public synchronized void registerMsgCallbackListener(int msgType, String pkg,
			IGameHallServiceMsgCallbackListener listener) {
		if (!listeners.containsKey(msgType)) {
			listeners.put(msgType, new ArrayList<IGameHallServiceMsgCallbackListener>());
		}
		listeners.get(msgType).add(listener);
	}

	@Override
	public synchronized void removeMsgCallbackListener(int msgType, String pkg,
			IGameHallServiceMsgCallbackListener listener) {
		if (listeners.containsKey(msgType)) {
			listeners.get(msgType).remove(listener);
		}
	}

	@Override
	public synchronized void responseMessage(int connId, int subCmd, byte encodeType, byte[] data) {
		DataPackage message = new DataPackage();
		message.msgType = (short) subCmd;
		message.encodeType = encodeType;
		message.msgData = data;
		message.msgLength = data == null ? 0 : data.length;
		sent.add(message);
	}

	/** Delivers a message to the listeners of its type; how many took it. */
	public int deliver(int subCmd, byte encodeType, byte[] data) throws RemoteException {
		List<IGameHallServiceMsgCallbackListener> targets;
		synchronized (this) {
			targets = listeners.containsKey(subCmd)
					? new ArrayList<IGameHallServiceMsgCallbackListener>(listeners.get(subCmd))
					: new ArrayList<IGameHallServiceMsgCallbackListener>();
		}
		for (IGameHallServiceMsgCallbackListener listener : targets) {
			listener.onGetMsg(CONNECTION_ID, subCmd, encodeType, data, data.length, 0);
		}
		return targets.size();
	}

	/** The messages of this type that the game sent, in order. */
	public synchronized List<DataPackage> sent(int subCmd) {
		List<DataPackage> result = new ArrayList<DataPackage>();
		for (DataPackage message : sent) {
			if (message.msgType == subCmd) {
				result.add(message);
			}
		}
		return result;
	}
}
