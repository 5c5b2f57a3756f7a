/*
 * Frames messages for the add-in's link as a DataPackage, which carries a protocol number, an
 * encoding mode, a payload length and the encoded payload bytes. Each pack method creates a
 * package and takes msgType from a protocol class's PROTOCOL_TYPE. It picks ENCRYPT for pay and
 * share messages and NO_ENCRYPT for input, state, handshake, pass-through, user-info and heartbeat
 * messages, then fills msgData from that class's encoder. Each unpack method hands the package's
 * encodeType and msgData back to the matching decoder, prints any exception and returns null in
 * that case. Motion input is instead turned into an Android MotionEvent scaled to view pixels,
 * using a static down time that an earlier ACTION_DOWN sets.
 */
package com.tencent.tvgameaddin.comm;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.GameTTransmissProtocol;
import com.tencent.common.protocol.HeartbeatProtocol;
import com.tencent.common.protocol.JmotionEventProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.common.protocol.UserInfoInGameProtocol;

import java.util.List;

/**
 * 通信数据包
 *
 */
@SuppressLint("NewApi")
public class DataPackage {
	// 协议号
	public short msgType;
	// 编码方式
	public byte encodeType;
	// 协议实体字节数据长度
	public int msgLength;
	// 协议实体字节数据
	public byte[] msgData;

	/**
	 * Start time of the current gesture, shared by every call to unpackMotionProtocol. It is set
	 * only when an ACTION_DOWN arrives and stays 0 until the first one, so the later events of a
	 * gesture reuse the down event's timestamp.
	 */
	private static long downTime = 0l;

	/**
	 * 运动实体转事件
	 * 
	 * @param motionProtocol
	 * @return
	 */
	public static MotionEvent unpackMotionProtocol(MotionEventProtocol.RequestMsg motionProtocol,int viewWidth, int viewHeight,boolean needTransform,float transformRatio){
		MotionEvent mMotionEvent;
		long eventTime;
		// Only an exact ACTION_DOWN starts a new gesture. Moves, ups and pointer-down actions keep
		// the previous downTime and take the current uptime as their event time, so event time is
		// never earlier than down time within a gesture.
		if(motionProtocol.mAction == MotionEvent.ACTION_DOWN){
			downTime = SystemClock.uptimeMillis();
			eventTime = downTime;
		}else{
			eventTime = SystemClock.uptimeMillis();
		}

		// 坐标为归一化值，换算为视图像素坐标
		if(needTransform){
			// The loop writes pixel values back into the passed message's coordinates, so
			// converting the same message twice would scale it twice.
			for(int i=0; i<motionProtocol.mPointerCoords.length; i++){
				// x is squeezed into a centred band transformRatio of the view wide, with
				// (1-ratio)/2 of the width left on each side. For example, with ratio 0.75 and
				// width 1920, x 0 maps to 240, x 0.5 to 960 and x 1 to 1680. y is always scaled by
				// the full height.
				motionProtocol.mPointerCoords[i].x = (motionProtocol.mPointerCoords[i].x*transformRatio + (1-transformRatio)/2)*viewWidth;
				motionProtocol.mPointerCoords[i].y = motionProtocol.mPointerCoords[i].y*viewHeight;
			}
		}else{
			// Without transformation both axes scale straight to the view size, e.g. x 0.25 on a
			// 1280-wide view gives 320.
			for(int i=0; i<motionProtocol.mPointerCoords.length; i++){
				motionProtocol.mPointerCoords[i].x = motionProtocol.mPointerCoords[i].x*viewWidth;
				motionProtocol.mPointerCoords[i].y = motionProtocol.mPointerCoords[i].y*viewHeight;
			}
		}
		
		// mIsLowVersion picks the older obtain overload, which takes plain pointer ids and no
		// button state. The other branch uses PointerProperties and mButtonState, a newer API that
		// the class-level NewApi lint suppression covers.
		if(motionProtocol.mIsLowVersion){
			mMotionEvent = MotionEvent.obtain(downTime, eventTime, motionProtocol.mAction,
					motionProtocol.mPointerCount, motionProtocol.mPointerIds, motionProtocol.mPointerCoords, motionProtocol.mMetaState,
					motionProtocol.mXPrecision, motionProtocol.mYPrecision, motionProtocol.mDeviceId, motionProtocol.mEdgeFlags, motionProtocol.mSource, motionProtocol.mFlags);
		}else{
			mMotionEvent = MotionEvent.obtain(downTime, eventTime, motionProtocol.mAction,
					motionProtocol.mPointerCount, motionProtocol.mPointerProperties, motionProtocol.mPointerCoords, motionProtocol.mMetaState, motionProtocol.mButtonState, 
					motionProtocol.mXPrecision, motionProtocol.mYPrecision, motionProtocol.mDeviceId, motionProtocol.mEdgeFlags, motionProtocol.mSource, motionProtocol.mFlags);
		}
		
		// The event comes from MotionEvent.obtain, so the caller owns it and may recycle it after
		// dispatch.
		return mMotionEvent;
	}

	/**
	 * 解包获得按键事件
	 * 
	 * @param data
	 * @return
	 */
	public static KeyEvent unpackKeyProtocol(DataPackage data) {
		// Stays null when decoding throws or yields null.
		KeyEvent mKeyEvent = null;
		try {
			com.tencent.common.protocol.KeyEventProtocol.RequestMsg keyProtocol = com.tencent.common.protocol.KeyEventProtocol.RequestMsg
					.decode(data.encodeType, data.msgData);
			if(keyProtocol != null) {
				// Only action and key code are carried over; the two-argument KeyEvent constructor
				// leaves down time, event time, repeat count and meta state at zero.
				mKeyEvent = new KeyEvent(keyProtocol.mAction, keyProtocol.mCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return mKeyEvent;
	}


	/**
	 * 解包 Jmotion 事件
	 * 
	 * @param data
	 * @return
	 */
	public static com.tencent.common.protocol.JmotionEventProtocol.RequestMsg unpackJmotionEventProtocol(DataPackage data) {
		// Unlike unpackKeyProtocol, the decoded message is returned as is, without conversion to
		// an Android event; it is null on a decode exception.
		com.tencent.common.protocol.JmotionEventProtocol.RequestMsg jmotionEventProtocol = null;
		try {
			jmotionEventProtocol = com.tencent.common.protocol.JmotionEventProtocol.RequestMsg
					.decode(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return jmotionEventProtocol;
	}

	/**
	 * 打包 Jmotion 事件
	 * 
	 * @param axisx
	 * @param axisy
	 * @param virtual_deviceid
	 * @return
	 */
	public static DataPackage packJmotionEvent(String axisx, String axisy, String virtual_deviceid) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Encoded without encryption; the axis and device values reach the encoder as strings, in
		// the order given.
		dataPackage.msgType = JmotionEventProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = com.tencent.common.protocol.JmotionEventProtocol.RequestMsg
					.encode(dataPackage.encodeType, axisx, axisy, virtual_deviceid);
			// msgLength mirrors the encoded payload length. If encode throws, msgData stays null
			// and msgLength 0, yet the package is still returned.
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}



	/**
	 * 数据包解包SetState协议
	 * 
	 * @param data
	 * @return
	 */
	public static SetStateProtocol.RequestMsg unpackSetStateProtocol(DataPackage data) {
		// The package's own encodeType is passed to the decoder, so the mode chosen when the
		// package was built travels with it; the result is null on failure.
		SetStateProtocol.RequestMsg setStateProtocol = null;
		try {
			setStateProtocol = SetStateProtocol.RequestMsg
					.decode(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return setStateProtocol;
	}

	/**
	 * 数据包解包StateChange协议
	 * 
	 * @param data
	 * @return
	 */
	public static StateChangeProtocol.RequestMsg unpackStateChangeProtocol(
			DataPackage data) {
		// Same decode pattern as unpackSetStateProtocol, applied to StateChange messages; callers
		// must check for null.
		StateChangeProtocol.RequestMsg stateChangeProtocol = null;
		try {
			stateChangeProtocol = StateChangeProtocol.RequestMsg.decode(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stateChangeProtocol;
	}

	
	/**
	 * 数据包解包QueryState协议
	 * 
	 * @param data
	 * @return
	 */
	public static QueryStateProtocol.RequestMsg unpackQueryState(
			DataPackage data) {
		// A null return means decoding threw or returned null.
		QueryStateProtocol.RequestMsg queryStateProtocol = null;
		try {
			queryStateProtocol = QueryStateProtocol.RequestMsg.decode(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queryStateProtocol;
	}


	/**
	 * 打包QueryState响应数据包
	 *
	 * @return
	 */
	public static DataPackage packQueryState(int subject, short state, String[] values) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// The answer to a QueryState request is framed with the response type, not the request
		// type that unpackQueryState reads.
		dataPackage.msgType = QueryStateProtocol.ResponseMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			// A fixed short 0 and an empty string are encoded ahead of subject, state and values;
			// callers cannot set them through this method.
			dataPackage.msgData = QueryStateProtocol.ResponseMsg.encode(
					dataPackage.encodeType,
					(short) 0,
					"",
					subject,
					state,
					values
			);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}

	/**
	 * 打包SetState数据包
	 *
	 * @return
	 */
	public static DataPackage packSetState(int subject, short state, String[] params) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// packSetState and packStateChangeProtocol build the same payload shape (subject, state,
		// params) and differ only in msgType and encoder class, so msgType is what tells them
		// apart.
		dataPackage.msgType = SetStateProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = SetStateProtocol.RequestMsg.encode(
					dataPackage.encodeType,
					subject,
					state,
					params
			);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}

	/**
	 * 打包StateChange数据包
	 *
	 * @return
	 */
	public static DataPackage packStateChangeProtocol(int subject, short state,String[] params) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Framed like packSetState but under StateChangeProtocol's request type.
		dataPackage.msgType = StateChangeProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = StateChangeProtocol.RequestMsg.encode(
					dataPackage.encodeType,
					subject,
					state,
					params
			);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}

	/**
	 * 打包 请求握手协议
	 * 
	 * @return
	 */
	public static DataPackage packGameHandshake(String packageName,int versionCode, String os,boolean startByHall,boolean landscapeGame, float transformRatio) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Handshake requests go unencrypted; unpackGameHandshake decodes this same request type.
		dataPackage.msgType = GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = GameHandshakeProtocol.RequestMsg.encode(
					dataPackage.encodeType, packageName, versionCode,
					os, startByHall, landscapeGame, transformRatio);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 解包 请求握手协议
	 * 
	 * @return
	 */
	public static GameHandshakeProtocol.RequestMsg unpackGameHandshake(DataPackage data) {
		// Null on a decode exception; callers must check before reading handshake fields.
		GameHandshakeProtocol.RequestMsg gameHandshakeProtocol = null;
		try {
			gameHandshakeProtocol = GameHandshakeProtocol.RequestMsg.decode(
					data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameHandshakeProtocol;
	}

	/**
	 * 打包握手协议回包
	 * 
	 * @param errCode
	 *            返回码
	 * @param msg
	 *            返回消息
	 * @return
	 */
	public static DataPackage packGameHandshakeResponse(short errCode,
			String msg) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// The reply carries only errCode and msg, under the handshake response type rather than
		// the request type.
		dataPackage.msgType = GameHandshakeProtocol.ResponseMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = GameHandshakeProtocol.ResponseMsg.encode(
					dataPackage.encodeType, errCode, msg);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}


	/**
	 * 打包 透传数据协议
	 *
	 * @return
	 */
	public static DataPackage packGameTTransmissionRequestProtocol(String content) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Pass-through content is encoded as a single unencrypted string.
		dataPackage.msgType = GameTTransmissProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = GameTTransmissProtocol.RequestMsg.encode(
					dataPackage.encodeType, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the package after the encode attempt, whether or not it succeeded.
		Log.i("wraith","packGameTTransmissionRequestProtocol "+dataPackage);
		return dataPackage;
	}

	/**
	 * 解包 透传数据协议
	 *
	 * @return
	 */
	public static GameTTransmissProtocol.RequestMsg unpackGameTTransmissionRequestProtocol(DataPackage data) {
		// Null when decoding throws.
		GameTTransmissProtocol.RequestMsg gameTTransmissPro = null;
		try {
			gameTTransmissPro = GameTTransmissProtocol.RequestMsg.decode(
					data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameTTransmissPro;
	}

	/**
	 * 打包 游戏内用户信息协议
	 *
	 * @return
	 */
	public static DataPackage packUserInfoInGameProtocol(String headerImageUrl, String nick, String userAccount, List<String> otherUserInfo) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// User info is encoded unencrypted: image URL, nick and account, followed by the list of
		// extra entries.
		dataPackage.msgType = UserInfoInGameProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = UserInfoInGameProtocol.RequestMsg.encode(
					dataPackage.encodeType, headerImageUrl, nick, userAccount,otherUserInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("wraith","packUserInfoInGameProtocol "+dataPackage);
		return dataPackage;
	}

	/**
	 * 解包 游戏内用户信息协议
	 *
	 * @return
	 */
	public static UserInfoInGameProtocol.RequestMsg unpackUserInfoInGameRequestProtocol(DataPackage data) {
		// Null when decoding throws; the log below runs only for a decoded message.
		UserInfoInGameProtocol.RequestMsg userInfoInGameProtocol = null;
		try {
			userInfoInGameProtocol = UserInfoInGameProtocol.RequestMsg.decode(
					data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The check keeps the log from reading fields of a failed decode.
		if (userInfoInGameProtocol != null) {
			Log.i("wraith","unpackUserInfoInGameProtocol "+data+userInfoInGameProtocol.mHeaderImageUrl+" "+
					userInfoInGameProtocol.mNick+" "+userInfoInGameProtocol.mUserAccount);
		}
		return userInfoInGameProtocol;
	}
	
	/**
	 * 打包 心跳消息
	 * 
	 * @param subject
	 * @param sequenceID
	 * @return
	 */
	public static DataPackage packHeartbeatProtocol(String subject, int sequenceID) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// The sequence number is passed through unchanged, so any counting or incrementing is up
		// to the caller.
		dataPackage.msgType = HeartbeatProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.NO_ENCRYPT;
		try {
			dataPackage.msgData = HeartbeatProtocol.RequestMsg.encode(
					dataPackage.encodeType, subject, sequenceID);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 初始化支付
	 * 
	 * @return
	 */
	public static DataPackage packPayProtocol_Initialize(String offerId, String env, String propUnit) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// All pay requests share PayProtocol.RequestMsg.PROTOCOL_TYPE, so msgType alone does not
		// say which pay operation a package holds; that lies in the payload built by the chosen
		// encoder.
		dataPackage.msgType = PayProtocol.RequestMsg.PROTOCOL_TYPE;
		// Pay payloads use ENCRYPT. unpackPayResponse reads the mode from the received package
		// rather than assuming it.
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = PayProtocol.RequestMsg.encodeInitialize(
					dataPackage.encodeType, offerId, env, propUnit);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 开通服务
	 * 
	 * @return
	 */
	public static DataPackage packPayProtocol_LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String pf, String pfKey, String serviceCode, String serviceName,byte[] resBytes,String openMonth, 
			boolean isCanChange, String remark ) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Same type and encryption as the other pay packs; only the encoder method differs.
		dataPackage.msgType = PayProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = PayProtocol.RequestMsg.encodeLaunchOpenServiceView(
					dataPackage.encodeType, userId, userKey, sessionId, sessionType, pf, pfKey, serviceCode,
					serviceName, resBytes, openMonth, isCanChange, remark);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 储值
	 * 
	 * @return
	 */
	public static DataPackage packPayProtocol_LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue,boolean isCanChange, 
			byte[] resBytes) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Same framing as the other pay packs; in this variant the isCanChange flag comes before
		// resBytes.
		dataPackage.msgType = PayProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = PayProtocol.RequestMsg.encodeLaunchSaveCurrencyView(
					dataPackage.encodeType, userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, acctType,
					saveValue, isCanChange, resBytes);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 代币充值
	 * 
	 * @return
	 */
	public static DataPackage packPayProtocol_LaunchMPSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue,byte[] resBytes, String payChannel,
			String discountType, String discountUrl, String extras) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// This variant adds payChannel, the discount fields and extras after resBytes, and has no
		// isCanChange flag.
		dataPackage.msgType = PayProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = PayProtocol.RequestMsg.encodeLaunchMPSaveCurrencyView(
					dataPackage.encodeType, userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, acctType,
					saveValue, resBytes, payChannel, discountType, discountUrl, extras);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 道具购买
	 * 
	 * @return
	 */
	public static DataPackage packPayProtocol_LaunchMPSaveGoodsView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String tokenUrl,byte[] resBytes, String payChannel,
			String discountType, String discountUrl, String extras) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Goods purchase passes tokenUrl where the currency variant passes acctType and saveValue;
		// the framing is otherwise the same.
		dataPackage.msgType = PayProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = PayProtocol.RequestMsg.encodeLaunchMPSaveGoodsView(
					dataPackage.encodeType, userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, tokenUrl,
					resBytes, payChannel, discountType, discountUrl, extras);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 解包 支付返回结果
	 * 
	 * @param data
	 * @return
	 */
	public static PayProtocol.ResponseMsg  unpackPayResponse(DataPackage data) {
		// Pay responses go through decodeResponse with the received package's encodeType; the
		// result is null when that throws.
		PayProtocol.ResponseMsg payResponseMsg = null;
		try {
			payResponseMsg = PayProtocol.ResponseMsg.decodeResponse(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payResponseMsg;
	}

	/**
	 * 打包 初始化分享
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_Initialized(String wxAppid, String wxAppkey, String qqAppid, String qqAppkey ,String offerid) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Every share request here uses ShareProtocol.RequestMsg.PROTOCOL_TYPE with ENCRYPT, so
		// the encoder chosen, not msgType, decides the operation inside the payload.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeInitialized(
					dataPackage.encodeType, wxAppid, wxAppkey, qqAppid, qqAppkey, offerid);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 分享1
	 * 
	 * @return
	 */
	public static DataPackage packShareProcotol_SendToWeixinWithUrl(int scene, String title, String desc, String webpageUrl, String mediaTagName, byte[] imgData, int imgDataLen) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// imgDataLen is sent as its own value beside imgData; it is not derived from
		// imgData.length here.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeSendToWeixinWithUrl(
					dataPackage.encodeType, scene, title, desc, webpageUrl, mediaTagName, imgData, imgDataLen);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 分享2
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_SendToWeixin(String title, String mediaTagName, byte[] thumbData, int thumbDataLen, String messageExt) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// thumbDataLen is supplied by the caller and is not taken from thumbData.length.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeSendToWeixin(
					dataPackage.encodeType, title, mediaTagName, thumbData, thumbDataLen, messageExt);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 分享3
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_SendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Three-argument photo share. The overload below adds messageExt and mediaAction and calls
		// the longer encoder overload.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeSendToWeixinWithPhoto(
					dataPackage.encodeType, scene, mediaTagName, imgData, imgDataLen);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 分享4
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_SendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String mediaAction) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Same message type and encryption as the shorter overload; only the encoder overload
		// differs.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeSendToWeixinWithPhoto(
					dataPackage.encodeType, scene, mediaTagName, imgData, imgDataLen, messageExt, mediaAction);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 QQ分享1
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_SendToQQWithMusic(int scene, String title, String desc, String musicUrl, String musicDataUrl, String imgUrl) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// The QQ music share sends its image as a URL string, not as bytes.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeSendToQQWithMusic(
					dataPackage.encodeType, scene, title, desc, musicUrl, musicDataUrl, imgUrl);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 微信音乐分享
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_SendToWeixinWithMusic(int scene, String title, String desc, String musicUrl, String musicDataUrl, String mediaTagName, byte[] imgData, int imgDataLen, 
			String mediaExt, String mediaAction) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// The Weixin music share combines the music URLs with raw image bytes and their separately
		// supplied length.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeSendToWeixinWithMusic(
					dataPackage.encodeType, scene, title, desc, musicUrl, musicDataUrl, mediaTagName, imgData, imgDataLen, mediaExt, mediaAction);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 QQ分享2
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_WGSendToQQ(int scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// imgUrlLen is passed through as given and not computed from imgUrl.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeWGSendToQQ(
					dataPackage.encodeType, scene, title, desc, url, imgUrl, imgUrlLen);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 打包 QQ分享3
	 * 
	 * @return
	 */
	public static DataPackage packShareProtocol_WGSendToQQWithPhoto(int scene, String imgFilePath) {
		// 组装数据包
		DataPackage dataPackage = new DataPackage();
		// Only scene and a file path are encoded; the image bytes are not read here.
		dataPackage.msgType = ShareProtocol.RequestMsg.PROTOCOL_TYPE;
		dataPackage.encodeType = DefaultMsgProtocol.ENCRYPT;
		try {
			dataPackage.msgData = ShareProtocol.RequestMsg.encodeWGSendToQQWithPhoto(
					dataPackage.encodeType, scene, imgFilePath);
			dataPackage.msgLength = dataPackage.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPackage;
	}
	
	/**
	 * 解包 分享返回结果
	 * 
	 * @param data
	 * @return
	 */
	public static ShareProtocol.ResponseMsg  unpackShareResponse(DataPackage data) {
		// Decoded with decodeResponse like unpackPayResponse; null when decoding throws.
		ShareProtocol.ResponseMsg shareResMsg = null;
		try {
			shareResMsg = ShareProtocol.ResponseMsg.decodeResponse(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareResMsg;
	}
	
	/**
	 * 解包 键盘输入数据
	 * @param data
	 * @return
	 */
	public static TextInputProtocol.RequestMsg unpackTextInput(DataPackage data){
		// Returns the decoded text-input message, or null when decoding throws.
		TextInputProtocol.RequestMsg msg = null;
		try {
			msg = TextInputProtocol.RequestMsg.decode(data.encodeType, data.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
