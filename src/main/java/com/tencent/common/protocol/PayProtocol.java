/*
 * Builds and parses the JSON messages for five named calls and for their result. Each RequestMsg
 * encoder puts a methodName and that call's parameters into a JSONObject, places any resource
 * bytes in a BytesMap kept outside the JSON, and passes both to encodeMsg. RequestMsg.decode goes
 * the other way through decodeMsg and uses methodName to pick one decoder per call, which fills
 * the matching public fields. ResponseMsg has a payment-result form and a separate needLogin form.
 * Each decoder reads exactly the keys its encoder writes, so a key name or an optional/required
 * rule must be changed on both sides together.
 */
package com.tencent.common.protocol;

import com.tencent.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These names travel under the methodName key and select the decoder in RequestMsg.decode. That
 * match ignores case, so two names that differ only in case could not be told apart.
 */
public interface PayProtocol {
	public static final String METHOD_NAME_INITIALIZE		 				= "Initialize";
	public static final String METHOD_NAME_LAUNCH_OPEN_SERVICE_VIEW		= "LaunchOpenServiceView";
	public static final String METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW		= "LaunchSaveCurrencyView";
	public static final String METHOD_NAME_LAUNCH_MP_SAVE_CURRENCY_VIEW  = "LaunchMPSaveCurrencyView";
	public static final String METHOD_NAME_LAUNCH_MP_SAVE_GOODS_VIEW	= "LaunchMPSaveGoodsView";
	
	/**
	 * One class holds the fields for every call. After decode, only the fields read by the
	 * matching decoder are set; the rest keep their defaults of null or false.
	 */
	public static class RequestMsg extends DefaultRequestMsgProtocol {
		/**
		 * Equal to ProtocolTypeManager.PayProtocolType; the two are separate literals, so changing
		 * one does not change the other.
		 */
		public static final short PROTOCOL_TYPE = 1000;
		private static final String TAG = "PayProtocolRequest";

		private static final String MSG_KEY_METHOD_NAME = "methodName";

		// 配置环境标志
		private static final String MSG_KEY_PARAM_ENV = "env";
		
		// 道具类型
		private static final String MSG_KEY_PARAM_PROP_UNIT = "propUnit";
		
		// offerId
		private static final String MSG_KEY_PARAM_OFFER_ID = "offerId";
		/**
		 * Several calls share these keys, so renaming one changes the wire format of every call
		 * that uses it.
		 */
		private static final String MSG_KEY_PARAM_USER_ID = "userId";
		private static final String MSG_KEY_PARAM_USER_KEY = "userKey";
		private static final String MSG_KEY_PARAM_SESSION_ID = "sessionId";
		private static final String MSG_KEY_PARAM_SESSION_TYPE = "sessionType";
		private static final String MSG_KEY_PARAM_PF = "pf";
		private static final String MSG_KEY_PARAM_PF_KEY = "pfKey";
		private static final String MSG_KEY_PARAM_ZONE_ID = "zoneId";
		private static final String MSG_KEY_PARAM_ACCT_TYPE = "acctType";
		private static final String MSG_KEY_PARAM_SERVICE_CODE = "serviceCode";
		private static final String MSG_KEY_PARAM_SERVICE_NAME = "serviceName";
		private static final String MSG_KEY_PARAM_OPEN_MONTH = "openMonth";
		private static final String MSG_KEY_PARAM_SAVE_VALUE = "saveValue";
		private static final String MSG_KEY_PARAM_IS_CAN_CHANGE = "isCanChange";
		private static final String MSG_KEY_PARAM_REMARK = "remark";
		private static final String MSG_KEY_PARAM_RES_BYTES = "resBytes";
		
		private static final String MSG_KEY_PARAM_PAY_CHANNEL = "payChannel";
		
		private static final String MSG_KEY_PARAM_DISCOUNT_TYPE = "discountType";
		private static final String MSG_KEY_PARAM_DISCOUNT_URL = "discountUrl";
		
		private static final String MSG_KEY_PARAM_EXTRAS = "extras";
		
		private static final String MSG_KEY_PARAM_TOKEN_URL = "tokenUrl";
		
		/**
		 * Only decode fills these fields; the encoders take their values as arguments and never
		 * read them.
		 */
		public String mEnv;
		public String mPropUnit;
		public String mOfferId;
		public String mUserId;
		public String mUserKey;
		public String mSessionId;
		public String mSessionType;
		public String mPf;
		public String mPfKey;
		public String mZoneId;
		public String mAcctType;
		public String mServiceCode;
		public String mServiceName;
		public String mOpenMonth;
		public String mSaveValue;
		/**
		 * Set only when openMonth or saveValue was in the message; otherwise it stays false.
		 */
		public boolean mIsCanChange;
		public String mRemark;
		/**
		 * Carried in the byte block, not the JSON; stays null when the message had no byte block.
		 */
		public byte[] mResBytes;
		
		public String mDiscountType;
		public String mDiscountUrl;//优惠券地址
		
		public String mPayChannel;//支付渠道

		public String mExtras;
		
		public String mTokenUrl;
		
		/**
		 * Set for any message, including one whose name matches none of the five calls; in that
		 * case it is the only field set.
		 */
		public String mMethodName;
		
		/**
		 * Private, so instances come only from decode; callers build outgoing messages with the
		 * static encode methods.
		 */
		private RequestMsg() {
		}

		/**
		 * env and propUnit are written only when non-null, and decodeInitialize checks for their
		 * keys, so a null here comes back as a null field. offerId is put unconditionally, but
		 * org.json drops a key whose value is null, so a null offerId makes the decoder's
		 * getString throw.
		 */
		public static byte[] encodeInitialize(byte encodeType, String offerId, String env,
				String propUnit) throws JSONException {
			Util.log(TAG, "encodeInitialize: offerId=" + offerId);
			JSONObject jo = new JSONObject();
			jo.put(MSG_KEY_METHOD_NAME, METHOD_NAME_INITIALIZE);
			jo.put(MSG_KEY_PARAM_OFFER_ID, offerId);
			if (env != null) {
				jo.put(MSG_KEY_PARAM_ENV, env);
			}
			if(propUnit != null) {
				jo.put(MSG_KEY_PARAM_PROP_UNIT, propUnit);
			}
			return encodeMsg(encodeType, jo.toString(), null);
		}

		/**
		 * isCanChange is written only together with openMonth, because decodeLaunchOpenServiceView
		 * reads the flag only when openMonth is present. With openMonth null, neither key is sent
		 * and the decoded flag is false whatever was passed.
		 */
		public static byte[] encodeLaunchOpenServiceView(byte encodeType,
				String userId, String userKey, String sessionId, String sessionType,
				String pf, String pfKey, String serviceCode, String serviceName,
				byte[] resBytes, String openMonth, boolean isCanChange, String remark) throws JSONException {
			Util.log(TAG, "encodeLaunchOpenServiceView: userId=" + userId);
			JSONObject jo = new JSONObject();
			jo.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_OPEN_SERVICE_VIEW);
			jo.put(MSG_KEY_PARAM_USER_ID, userId);
			jo.put(MSG_KEY_PARAM_USER_KEY, userKey);
			jo.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			jo.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);
			jo.put(MSG_KEY_PARAM_PF, pf);
			jo.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			jo.put(MSG_KEY_PARAM_SERVICE_CODE, serviceCode);
			jo.put(MSG_KEY_PARAM_SERVICE_NAME, serviceName);
			if (openMonth != null) {
				jo.put(MSG_KEY_PARAM_OPEN_MONTH, openMonth);
				jo.put(MSG_KEY_PARAM_IS_CAN_CHANGE, isCanChange);
			}
			// remark is read back with optString and a null default, so it may be null here. The
			// other strings are read with getString and must be non-null.
			jo.put(MSG_KEY_PARAM_REMARK, remark);
			// The resource bytes go into a BytesMap under resBytes rather than into the JSON text;
			// every decoder reads them back under that same key.
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			return encodeMsg(encodeType, jo.toString(), bytesMap.tileBytesData());
		}
		
		/**
		 * Follows the same pairing rule as the open-service view, with saveValue in place of
		 * openMonth. A null saveValue leaves out both it and isCanChange, and the decoded
		 * mSaveValue stays null.
		 */
		public static byte[] encodeLaunchSaveCurrencyView(byte encodeType,
				String userId, String userKey, String sessionId, String sessionType, 
				String zoneId, String pf, String pfKey, String acctType, String saveValue,
				boolean isCanChange, byte[] resBytes) throws JSONException {
			Util.log(TAG, "encodeLaunchSaveCurrencyView: userId=" + userId);
			JSONObject jo = new JSONObject();
			jo.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW);
			jo.put(MSG_KEY_PARAM_USER_ID, userId);
			jo.put(MSG_KEY_PARAM_USER_KEY, userKey);
			jo.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			jo.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);
			jo.put(MSG_KEY_PARAM_ZONE_ID, zoneId);
			jo.put(MSG_KEY_PARAM_PF, pf);
			jo.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			jo.put(MSG_KEY_PARAM_ACCT_TYPE, acctType);
			if (saveValue != null) {
				jo.put(MSG_KEY_PARAM_SAVE_VALUE, saveValue);
				jo.put(MSG_KEY_PARAM_IS_CAN_CHANGE, isCanChange);
			}
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			return encodeMsg(encodeType, jo.toString(), bytesMap.tileBytesData());
		}
		
		/**
		 * Unlike the non-MP currency view, saveValue is always put and isCanChange is never sent.
		 * The decoder reads saveValue and payChannel with getString, so both must be non-null;
		 * discountType, discountUrl and extras may be null.
		 */
		public static byte[] encodeLaunchMPSaveCurrencyView(byte encodeType,
				 String userId, String userKey, String sessionId, String sessionType, 
				 String zoneId, String pf, String pfKey, String acctType, String saveValue,
				 byte[] resBytes, String payChannel, String discountType,
				 String discountUrl, String extras) throws JSONException {
			
			Util.log(TAG, "encodeLaunchMPSaveCurrencyView: userId=" + userId);
			JSONObject jo = new JSONObject();
			jo.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_MP_SAVE_CURRENCY_VIEW);
			jo.put(MSG_KEY_PARAM_USER_ID, userId);
			jo.put(MSG_KEY_PARAM_USER_KEY, userKey);
			jo.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			jo.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);
			jo.put(MSG_KEY_PARAM_ZONE_ID, zoneId);
			jo.put(MSG_KEY_PARAM_PF, pf);
			jo.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			jo.put(MSG_KEY_PARAM_ACCT_TYPE, acctType);
			jo.put(MSG_KEY_PARAM_SAVE_VALUE, saveValue);
			jo.put(MSG_KEY_PARAM_PAY_CHANNEL, payChannel);
			jo.put(MSG_KEY_PARAM_DISCOUNT_TYPE, discountType);
			jo.put(MSG_KEY_PARAM_DISCOUNT_URL, discountUrl);
			// The decoder reads extras with plain optString, so a null extras comes back as an
			// empty string. discountType and discountUrl come back as null instead.
			jo.put(MSG_KEY_PARAM_EXTRAS, extras);
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			return encodeMsg(encodeType, jo.toString(), bytesMap.tileBytesData());
		}

		/**
		 * 米支付 道具充值
		 */
		public static byte[] encodeLaunchMPSaveGoodsView(byte encodeType, String userId, 
				String userKey, String sessionId, String sessionType, String zoneId,
				String pf, String pfKey, String tokenUrl, byte[] resBytes, String payChannel,
				String discountType, String discountUrl, String extras) throws JSONException {
			// Matches the MP currency call except that tokenUrl replaces acctType and saveValue.
			// The decoder requires tokenUrl and payChannel and treats the discount keys and extras
			// as optional.
			Util.log(TAG, "encodeLaunchMPSaveGoodsView: userId=" + userId);
			JSONObject jo = new JSONObject();
			jo.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_MP_SAVE_GOODS_VIEW);
			jo.put(MSG_KEY_PARAM_USER_ID, userId);
			jo.put(MSG_KEY_PARAM_USER_KEY, userKey);
			jo.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			jo.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);
			jo.put(MSG_KEY_PARAM_ZONE_ID, zoneId);
			jo.put(MSG_KEY_PARAM_PF, pf);
			jo.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			jo.put(MSG_KEY_PARAM_TOKEN_URL, tokenUrl);
			jo.put(MSG_KEY_PARAM_PAY_CHANNEL, payChannel);
			jo.put(MSG_KEY_PARAM_DISCOUNT_TYPE, discountType);
			jo.put(MSG_KEY_PARAM_DISCOUNT_URL, discountUrl);
			jo.put(MSG_KEY_PARAM_EXTRAS, extras);
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			return encodeMsg(encodeType, jo.toString(), bytesMap.tileBytesData());
		}
		
		/**
		 * Parses the JSON part and wraps the byte block in a BytesMap only when decodeMsg returned
		 * one. Each sub-decoder checks for a null map before reading resBytes.
		 */
		public static RequestMsg decode(byte encodeType, byte[] jsonString)
				throws JSONException {
			RequestMsg result = new RequestMsg();
			DecodedMsg msg = decodeMsg(encodeType, jsonString);
			JSONObject jo = new JSONObject(msg.mJsonMsg);
			BytesMap bytesMap = null;
			if (msg.mBytesData != null) {
				bytesMap = new BytesMap(msg.mBytesData);
			}
			// getString throws JSONException when methodName is missing, so such a message fails
			// before any dispatch.
			result.mMethodName = jo.getString(MSG_KEY_METHOD_NAME);
			Util.log(TAG, "decode: mMethodName=" + result.mMethodName);
			// compareToIgnoreCase makes the match case-insensitive. For example, a methodName of
			// "initialize" still reaches decodeInitialize.
			if (result.mMethodName.compareToIgnoreCase(METHOD_NAME_INITIALIZE) == 0) {
				decodeInitialize(result, jo, bytesMap);
			} else if (result.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_OPEN_SERVICE_VIEW) == 0) {
				decodeLaunchOpenServiceView(result, jo, bytesMap);
			} else if (result.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW) == 0) {
				decodeLaunchSaveCurrencyView(result, jo, bytesMap);
			} else if(result.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_MP_SAVE_CURRENCY_VIEW) == 0) {
				decodeLaunchMPSaveCurrencyView(result, jo, bytesMap);
			} else if(result.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_MP_SAVE_GOODS_VIEW) == 0) {  
				decodeLaunchMPSaveGoodsView(result, jo, bytesMap);
			}
			return result;
		}

		private static void decodeInitialize(RequestMsg result, JSONObject jo,
				BytesMap bytesMap) throws JSONException {
			// offerId is required; env and propUnit stay null unless their keys are present.
			result.mOfferId = jo.getString(MSG_KEY_PARAM_OFFER_ID);
			if (jo.has(MSG_KEY_PARAM_ENV)) {
				result.mEnv = jo.getString(MSG_KEY_PARAM_ENV);
			}
			if(jo.has(MSG_KEY_PARAM_PROP_UNIT)) {
				result.mPropUnit = jo.getString(MSG_KEY_PARAM_PROP_UNIT);
			}
		}

		private static void decodeLaunchOpenServiceView(RequestMsg result,
				JSONObject jo, BytesMap bytesMap) throws JSONException {
			// Each key read with getString must have been written with a non-null value. A null
			// argument at encode time leaves the key out, and the first getString that hits the
			// missing key throws JSONException.
			result.mUserId = jo.getString(MSG_KEY_PARAM_USER_ID);
			result.mUserKey = jo.getString(MSG_KEY_PARAM_USER_KEY);
			result.mSessionId = jo.getString(MSG_KEY_PARAM_SESSION_ID);
			result.mSessionType = jo.getString(MSG_KEY_PARAM_SESSION_TYPE);
			result.mPf = jo.getString(MSG_KEY_PARAM_PF);
			result.mPfKey = jo.getString(MSG_KEY_PARAM_PF_KEY);
			result.mServiceCode = jo.getString(MSG_KEY_PARAM_SERVICE_CODE);
			result.mServiceName = jo.getString(MSG_KEY_PARAM_SERVICE_NAME);
			if (jo.has(MSG_KEY_PARAM_OPEN_MONTH)) {
				result.mOpenMonth = jo.getString(MSG_KEY_PARAM_OPEN_MONTH);
				result.mIsCanChange = jo.getBoolean(MSG_KEY_PARAM_IS_CAN_CHANGE);
			}
			// optString with a null default keeps a missing remark as null, not an empty string.
			result.mRemark = jo.optString(MSG_KEY_PARAM_REMARK, null);
			if (bytesMap != null) {
				result.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
		
		private static void decodeLaunchSaveCurrencyView(RequestMsg result,
				JSONObject jo, BytesMap bytesMap) throws JSONException {
			result.mUserId = jo.getString(MSG_KEY_PARAM_USER_ID);
			result.mUserKey = jo.getString(MSG_KEY_PARAM_USER_KEY);
			result.mSessionId = jo.getString(MSG_KEY_PARAM_SESSION_ID);
			result.mSessionType = jo.getString(MSG_KEY_PARAM_SESSION_TYPE);
			result.mZoneId = jo.getString(MSG_KEY_PARAM_ZONE_ID);
			result.mPf = jo.getString(MSG_KEY_PARAM_PF);
			result.mPfKey = jo.getString(MSG_KEY_PARAM_PF_KEY);
			result.mAcctType = jo.getString(MSG_KEY_PARAM_ACCT_TYPE);
			if (jo.has(MSG_KEY_PARAM_SAVE_VALUE)) {
				result.mSaveValue = jo.getString(MSG_KEY_PARAM_SAVE_VALUE);
				// The flag is read only inside this check, which mirrors the encoder writing it
				// only alongside saveValue.
				result.mIsCanChange = jo.getBoolean(MSG_KEY_PARAM_IS_CAN_CHANGE);
			}
			if (bytesMap != null) {
				result.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
		
		private static void decodeLaunchMPSaveCurrencyView(RequestMsg result,
				JSONObject jo, BytesMap bytesMap) throws JSONException {
			result.mUserId = jo.getString(MSG_KEY_PARAM_USER_ID);
			result.mUserKey = jo.getString(MSG_KEY_PARAM_USER_KEY);
			result.mSessionId = jo.getString(MSG_KEY_PARAM_SESSION_ID);
			result.mSessionType = jo.getString(MSG_KEY_PARAM_SESSION_TYPE);
			result.mZoneId = jo.getString(MSG_KEY_PARAM_ZONE_ID);
			result.mPf = jo.getString(MSG_KEY_PARAM_PF);
			result.mPfKey = jo.getString(MSG_KEY_PARAM_PF_KEY);
			result.mAcctType = jo.getString(MSG_KEY_PARAM_ACCT_TYPE);
			result.mSaveValue = jo.getString(MSG_KEY_PARAM_SAVE_VALUE);
			result.mPayChannel = jo.getString(MSG_KEY_PARAM_PAY_CHANNEL);
			result.mDiscountType = jo.optString(MSG_KEY_PARAM_DISCOUNT_TYPE, null);
			result.mDiscountUrl = jo.optString(MSG_KEY_PARAM_DISCOUNT_URL, null);
			// This call has no default argument, so a missing extras yields an empty string while
			// the discount fields above yield null.
			result.mExtras = jo.optString(MSG_KEY_PARAM_EXTRAS);
			if (bytesMap != null) {
				result.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
		
		private static void decodeLaunchMPSaveGoodsView(RequestMsg result,
				JSONObject jo, BytesMap bytesMap) throws JSONException {
			result.mUserId = jo.getString(MSG_KEY_PARAM_USER_ID);
			result.mUserKey = jo.getString(MSG_KEY_PARAM_USER_KEY);
			result.mSessionId = jo.getString(MSG_KEY_PARAM_SESSION_ID);
			result.mSessionType = jo.getString(MSG_KEY_PARAM_SESSION_TYPE);
			result.mZoneId = jo.getString(MSG_KEY_PARAM_ZONE_ID);
			result.mPf = jo.getString(MSG_KEY_PARAM_PF);
			result.mPfKey = jo.getString(MSG_KEY_PARAM_PF_KEY);
			result.mTokenUrl = jo.getString(MSG_KEY_PARAM_TOKEN_URL);
			result.mPayChannel = jo.getString(MSG_KEY_PARAM_PAY_CHANNEL);
			result.mDiscountType = jo.optString(MSG_KEY_PARAM_DISCOUNT_TYPE, null);
			result.mDiscountUrl = jo.optString(MSG_KEY_PARAM_DISCOUNT_URL, null);
			result.mExtras = jo.optString(MSG_KEY_PARAM_EXTRAS);
			if (bytesMap != null) {
				result.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
	}
	
	
	/**
	 * Carries a call's outcome: an inherited error code and message, plus either the payment
	 * fields or, in the needLogin form, only the login flag. payChannel is an int here, while the
	 * request side sends it as a string.
	 */
	public static class ResponseMsg extends DefaultResponseMsgProtocol {
		public static final short PROTOCOL_TYPE = 1001;
		private static final String TAG = "PayProtocolResponse";

		private static final String MSG_KEY_METHOD_NAME = "methodName";
		private static final String MSG_KEY_PARAM_NEED_LOGIN = "needLogin";
		private static final String MSG_KEY_PARAM_PAY_STATE = "payState";
		private static final String MSG_KEY_PARAM_PROVIDER_STATE = "providerState";
		private static final String MSG_KEY_PARAM_SAVE_NUM = "saveNum";
		private static final String MSG_KEY_PARAM_EXTEND_INFO = "extendInfo";
		private static final String MSG_KEY_PARAM_PAY_CHANNEL = "payChannel";

		public String mMethodName;
		public boolean mNeedLogin = false;
		public int mPayState;
		public int mProviderState;
		public int mSaveNum;
		public String mExtendInfo;
		public int mPayChannel;
		
		/**
		 * Returns the same object as decodeResponse, widened to the base type.
		 */
		public static DefaultResponseMsgProtocol decode(byte encodeType,
				byte[] jsonString) throws JSONException {
			return decodeResponse(encodeType, jsonString);
		}

		/**
		 * Package-private, so within this code only decodeResponse creates instances.
		 */
		ResponseMsg() {
			super();
		}

		/**
		 * Writes every payment field and adds extendInfo only when it is non-null. It never writes
		 * needLogin, so decodeResponse takes its payment branch for these messages.
		 */
		public static byte[] encode(byte encodeType, short errCode, String msg, 
				String methodName, int payChannel, int payState, int providerState, 
				int saveNum, String extendInfo)
				throws JSONException {
			Util.log(TAG, "encode: errCode=" + errCode + ", msg="
					+ msg + ", methodName=" + methodName + ", payChannel=" + payChannel + ", payState="
					+ payState + ", providerState=" + providerState + 
					", saveNum=" + saveNum + ", extendInfo=" + extendInfo);
			JSONObject jo = new JSONObject();
			jo.put("errcode", errCode);
			jo.put("msg", msg);
			jo.put(MSG_KEY_METHOD_NAME, methodName);
			jo.put(MSG_KEY_PARAM_PAY_CHANNEL, payChannel);
			jo.put(MSG_KEY_PARAM_PAY_STATE, payState);
			jo.put(MSG_KEY_PARAM_PROVIDER_STATE, providerState);
			jo.put(MSG_KEY_PARAM_SAVE_NUM, saveNum);
			if(extendInfo != null) {
				jo.put(MSG_KEY_PARAM_EXTEND_INFO, extendInfo);
			}
			return encodeMsg(encodeType, jo.toString(), null);
		}
		
		/**
		 * Writes only errcode, msg, methodName and needLogin=true. decodeResponse sees the
		 * needLogin key and skips the payment fields, which keep their defaults of 0 and null.
		 */
		public static byte[] encodeNeedLogin(byte encodeType, short errCode, String msg,
				String methodName) throws JSONException {
			Util.log(TAG, "encodeNeedLogin: entrance");
			JSONObject jo = new JSONObject();
			jo.put("errcode", errCode);
			jo.put("msg", msg);
			jo.put(MSG_KEY_METHOD_NAME, methodName);
			jo.put(MSG_KEY_PARAM_NEED_LOGIN, true);
			return encodeMsg(encodeType, jo.toString(), null);
		}
		
		public static ResponseMsg decodeResponse(byte encodeType,
				byte[] jsonString) throws JSONException {
			ResponseMsg result = new ResponseMsg();
			DecodedMsg msg = decodeMsg(encodeType, jsonString);
			JSONObject jo = new JSONObject(msg.mJsonMsg);
			// The int is narrowed to short, so values outside -32768..32767 wrap; for example, an
			// errcode of 70000 becomes 4464.
			result.mCode = (short) jo.getInt("errcode");
			// A missing msg becomes an empty string, while a missing methodName throws.
			result.mMsg = jo.optString("msg");
			result.mMethodName = jo.getString(MSG_KEY_METHOD_NAME);
			// The branch depends on whether the needLogin key is present, not on its value, so a
			// message with needLogin=false still skips the payment fields.
			if (jo.has(MSG_KEY_PARAM_NEED_LOGIN)) {
				result.mNeedLogin = jo.getBoolean(MSG_KEY_PARAM_NEED_LOGIN);
				Util.log(TAG, "decode: errCode=" + result.mCode
						+ ", msg=" + result.mMsg + ", methodName=" + result.mMethodName
						+ ", needLogin=" + result.mNeedLogin);
			} else {
				// All four ints are required in this branch; a needLogin-free message lacking any
				// of them throws JSONException.
				result.mPayChannel = jo.getInt(MSG_KEY_PARAM_PAY_CHANNEL);
				result.mPayState = jo.getInt(MSG_KEY_PARAM_PAY_STATE);
				result.mProviderState = jo.getInt(MSG_KEY_PARAM_PROVIDER_STATE);
				result.mSaveNum = jo.getInt(MSG_KEY_PARAM_SAVE_NUM);
				// Optional to match encode, which omits extendInfo when it is null; mExtendInfo
				// then stays null.
				if (jo.has(MSG_KEY_PARAM_EXTEND_INFO)) {
					result.mExtendInfo = jo.getString(MSG_KEY_PARAM_EXTEND_INFO);
				}
				Util.log(TAG, "decode: errCode=" + result.mCode
						+ ", msg=" + result.mMsg + ", methodName=" + result.mMethodName
						+ ", payChannel=" + result.mPayChannel + ", payState=" + result.mPayState
						+ ", providerState=" + result.mProviderState + ", saveNum=" + result.mSaveNum
						+ ", extendInfo=" + result.mExtendInfo);
			}
			return result;
		}
	}
}
