/*
 * Carries share requests for protocol type 1010 and their results for type 1011. Each RequestMsg
 * encode method writes one methodName and the JSON fields for that method. Image or thumbnail
 * bytes go in a BytesMap that becomes the binary section for encodeMsg. RequestMsg.decode reads
 * methodName and dispatches case-insensitively to a private helper that fills the matching public
 * fields. Fields the helper does not touch keep their defaults. ResponseMsg encodes and decodes a
 * flat JSON result holding an error code, a message, the method name, platform, flag, description
 * and extInfo.
 */
package com.tencent.common.protocol;

import com.tencent.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public interface ShareProtocol {

	public static class RequestMsg extends DefaultRequestMsgProtocol {
		public static final short PROTOCOL_TYPE = 1010;
		/**
		 * Log tag for every request encode and decode call.
		 */
		private static final String TAG = "ShareProtocolRequest";

		private static final String MSG_KEY_METHOD_NAME = "methodName";
		private static final String MSG_KEY_PARAM_WX_APP_ID = "wxAppId";
		private static final String MSG_KEY_PARAM_WX_APP_KEY = "wxAppKey";
		private static final String MSG_KEY_PARAM_QQ_APP_ID = "qqAppId";
		private static final String MSG_KEY_PARAM_QQ_APP_KEY = "qqAppKey";
		private static final String MSG_KEY_PARAM_OFFER_ID = "offerId";
		private static final String MSG_KEY_PARAM_SCENE = "scene";
		private static final String MSG_KEY_PARAM_TITLE = "title";
		private static final String MSG_KEY_PARAM_DESC = "desc";
		private static final String MSG_KEY_PARAM_WEB_PAGE_URL = "webpageUrl";
		private static final String MSG_KEY_PARAM_MEDIA_TAG_NAME = "mediaTagName";
		private static final String MSG_KEY_PARAM_IMG_DATA = "imgData";
		private static final String MSG_KEY_PARAM_IMG_DATA_LEN = "imgDataLen";
		private static final String MSG_KEY_PARAM_THUMB_DATA = "thumbData";
		private static final String MSG_KEY_PARAM_THUMB_DATA_LEN = "thumbDataLen";
		private static final String MSG_KEY_PARAM_MESSAGE_EXT = "messageExt";
		private static final String MSG_KEY_PARAM_MEDIA_ACTION = "mediaAction";
		private static final String MSG_KEY_PARAM_MEDIA_EXT = "mediaExt";
		private static final String MSG_KEY_PARAM_MUSIC_DATA_URL = "musicDataUrl";
		private static final String MSG_KEY_PARAM_IMG_URL = "imgUrl";
		private static final String MSG_KEY_PARAM_IMG_URL_LEN = "imgUrlLen";
		private static final String MSG_KEY_PARAM_MUSIC_URL = "musicUrl";
		private static final String MSG_KEY_PARAM_IMG_FILE_PATH = "imgFilePath";
		private static final String MSG_KEY_PARAM_URL = "url";

		/**
		 * Holds the methodName read by decode, which selects the helper that fills the fields
		 * below.
		 */
		public String mMethodName;
		/**
		 * Defaults are empty strings, -1 for ints and null elsewhere. After decode, a field still
		 * at its default was not part of that method's message.
		 */
		public String wxAppId = "";
		public String wxAppKey = "";
		public String qqAppId = "";
		public String qqAppKey = "";
		public String offerId = "";
		public int scene = -1;
		public String title = "";
		public String desc = "";
		public String webpageUrl = "";
		public String mediaTagName = "";
		public byte[] imgData = null;
		public int imgDataLen = -1;
		public byte[] thumbData = null;
		public int thumbDataLen = -1;
		public String messageExt = null;
		public String mediaAction = null;
		public String mediaExt = null;
		public String musicDataUrl = null;
		public String imgUrl = null;
		public int imgUrlLen = -1;
		public String musicUrl = null;
		public String imgFilePath = null;
		public String url = null;

		/**
		 * Private and empty, so decode is the only source of instances and all fields start at
		 * their defaults.
		 */
		private RequestMsg() {

		}

		/**
		 * The log line prints the two ids and the offer id but not the two keys. decodeInitialized
		 * reads back all five fields with getString.
		 */
		public static byte[] encodeInitialized(byte encodeType, String wxAppid,
				String wxAppkey, String qqAppid, String qqAppkey, String offerid)
				throws JSONException {
			Util.log(TAG, "encodeInitialized wxAppid " + wxAppid
					+ " qqAppid " + qqAppid
					+ " offerid " + offerid);

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_INITIALIZED);
			jObject.put(MSG_KEY_PARAM_WX_APP_ID, wxAppid);
			jObject.put(MSG_KEY_PARAM_WX_APP_KEY, wxAppkey);
			jObject.put(MSG_KEY_PARAM_QQ_APP_ID, qqAppid);
			jObject.put(MSG_KEY_PARAM_QQ_APP_KEY, qqAppkey);
			jObject.put(MSG_KEY_PARAM_OFFER_ID, offerid);
			return encodeMsg(encodeType, jObject.toString(), null);
		}

		/**
		 * The JSON carries only imgDataLen. The bytes themselves travel in the binary section
		 * under imgData, and the length is sent as given, not checked against the array.
		 */
		public static byte[] encodeSendToWeixinWithUrl(byte encodeType,
				int scene, String title, String desc, String webpageUrl,
				String mediaTagName, byte[] imgData, int imgDataLen)
				throws JSONException {
			Util.log(TAG, "encodeSendToWeixinWithUrl scene "
					+ Integer.toString(scene) + " title " + title + " desc "
					+ desc + " webpageUrl " + webpageUrl + " mediaTagName "
					+ mediaTagName + " imgDataLen "
					+ Integer.toString(imgDataLen));

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL);
			jObject.put(MSG_KEY_PARAM_SCENE, scene);
			jObject.put(MSG_KEY_PARAM_TITLE, title);
			jObject.put(MSG_KEY_PARAM_DESC, desc);
			jObject.put(MSG_KEY_PARAM_WEB_PAGE_URL, webpageUrl);
			jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);
			jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);

			// The same key name is used by decodeSendToWeixinWithUrl to pull the bytes back out of
			// the BytesMap rebuilt from mBytesData.
			BytesMap data = new BytesMap();
			data.put(MSG_KEY_PARAM_IMG_DATA, imgData);
			return encodeMsg(encodeType, jObject.toString(), data.tileBytesData());
		}

		/**
		 * Writes no scene and no description, and sends thumbnail bytes under thumbData rather
		 * than imgData.
		 */
		public static byte[] encodeSendToWeixin(byte encodeType, String title,
				String mediaTagName, byte[] thumbData, int thumbDataLen,
				String messageExt) throws JSONException {
			Util.log(TAG, "encodeSendToWeixin title " + title
					+ " mediaTagName " + mediaTagName + " thumbDataLen "
					+ Integer.toString(thumbDataLen) + " messageExt "
					+ messageExt);

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN);
			jObject.put(MSG_KEY_PARAM_TITLE, title);
			jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);
			jObject.put(MSG_KEY_PARAM_THUMB_DATA_LEN, thumbDataLen);
			jObject.put(MSG_KEY_PARAM_MESSAGE_EXT, messageExt);

			BytesMap data = new BytesMap();
			data.put(MSG_KEY_PARAM_THUMB_DATA, thumbData);
			return encodeMsg(encodeType, jObject.toString(), data.tileBytesData());
		}

		/**
		 * This overload and the next one share a method name. This one omits messageExt and
		 * mediaAction, which the decoder uses to tell the two apart.
		 */
		public static byte[] encodeSendToWeixinWithPhoto(byte encodeType,
				int scene, String mediaTagName, byte[] imgData, int imgDataLen)
				throws JSONException {
			Util.log(TAG, "encodeSendToWeixinWithPhoto scene "
					+ Integer.toString(scene) + " mediaTagName " + mediaTagName
					+ " imgDataLen " + Integer.toString(imgDataLen));

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO);
			jObject.put(MSG_KEY_PARAM_SCENE, scene);
			jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);
			jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);

			BytesMap data = new BytesMap();
			data.put(MSG_KEY_PARAM_IMG_DATA, imgData);
			return encodeMsg(encodeType, jObject.toString(), data.tileBytesData());
		}

		/**
		 * Adds messageExt and mediaAction to the shorter overload. decodeWGSendToWeixinWithPhoto
		 * only reads them when both keys are present.
		 */
		public static byte[] encodeSendToWeixinWithPhoto(byte encodeType,
				int scene, String mediaTagName, byte[] imgData, int imgDataLen,
				String messageExt, String mediaAction) throws JSONException {
			Util.log(TAG, "encodeSendToWeixinWithPhoto scene "
					+ Integer.toString(scene) + " mediaTagName " + mediaTagName
					+ " imgDataLen " + Integer.toString(imgDataLen)
					+ " messageExt " + messageExt + " mediaAction "
					+ mediaAction);

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO);
			jObject.put(MSG_KEY_PARAM_SCENE, scene);
			jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);
			jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);
			jObject.put(MSG_KEY_PARAM_MESSAGE_EXT, messageExt);
			jObject.put(MSG_KEY_PARAM_MEDIA_ACTION, mediaAction);

			BytesMap data = new BytesMap();
			data.put(MSG_KEY_PARAM_IMG_DATA, imgData);
			return encodeMsg(encodeType, jObject.toString(), data.tileBytesData());
		}

		/**
		 * Carries the full music set: the two URLs, the image bytes in the binary section, plus
		 * mediaExt and mediaAction in the JSON.
		 */
		public static byte[] encodeSendToWeixinWithMusic(byte encodeType,
				int scene, String title, String desc, String musicUrl,
				String musicDataUrl, String mediaTagName, byte[] imgData,
				int imgDataLen, String mediaExt, String mediaAction)
				throws JSONException {
			Util.log(TAG, "encodeSendToWeixinWithMusic scene "
					+ Integer.toString(scene) + " title " + title + " desc "
					+ desc + " musicUrl " + musicUrl + " musicDataUrl "
					+ musicDataUrl + " mediaTagName " + mediaTagName
					+ " imgDataLen " + imgDataLen + " mediaExt " + mediaExt
					+ " mediaAction " + mediaAction);

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC);
			jObject.put(MSG_KEY_PARAM_SCENE, scene);
			jObject.put(MSG_KEY_PARAM_TITLE, title);
			jObject.put(MSG_KEY_PARAM_DESC, desc);
			jObject.put(MSG_KEY_PARAM_MUSIC_URL, musicUrl);
			jObject.put(MSG_KEY_PARAM_MUSIC_DATA_URL, musicDataUrl);
			jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);
			jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);
			jObject.put(MSG_KEY_PARAM_MEDIA_EXT, mediaExt);
			jObject.put(MSG_KEY_PARAM_MEDIA_ACTION, mediaAction);

			BytesMap data = new BytesMap();
			data.put(MSG_KEY_PARAM_IMG_DATA, imgData);
			return encodeMsg(encodeType, jObject.toString(), data.tileBytesData());
		}

		/**
		 * Unlike the Weixin music variant, there is no binary section here; the image is passed
		 * only as imgUrl.
		 */
		public static byte[] encodeSendToQQWithMusic(byte encodeType,
				int scene, String title, String desc, String musicUrl,
				String musicDataUrl, String imgUrl) throws JSONException {
			Util.log(TAG, "encodeSendToWeixinWithMusic scene "
					+ Integer.toString(scene) + " title " + title + " desc "
					+ desc + " musicUrl " + musicUrl + " musicDataUrl "
					+ musicDataUrl + " imgUrl " + imgUrl);

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC);
			jObject.put(MSG_KEY_PARAM_SCENE, scene);
			jObject.put(MSG_KEY_PARAM_TITLE, title);
			jObject.put(MSG_KEY_PARAM_DESC, desc);
			jObject.put(MSG_KEY_PARAM_MUSIC_URL, musicUrl);
			jObject.put(MSG_KEY_PARAM_MUSIC_DATA_URL, musicDataUrl);
			jObject.put(MSG_KEY_PARAM_IMG_URL, imgUrl);

			return encodeMsg(encodeType, jObject.toString(), null);
		}

		/**
		 * Sends the link as url, not webpageUrl, and passes imgUrlLen separately from imgUrl with
		 * no check that the two agree.
		 */
		public static byte[] encodeWGSendToQQ(byte encodeType, int scene,
				String title, String desc, String url, String imgUrl,
				int imgUrlLen) throws JSONException {
			Util.log(TAG, "encodeInitialize: scene=" + scene + " title "
					+ title + " desc " + desc + " url " + url + " imgUrl "
					+ " imgUrlLen " + Integer.toString(imgUrlLen));

			JSONObject jobj = new JSONObject();
			jobj.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_QQ);
			jobj.put(MSG_KEY_PARAM_SCENE, scene);
			jobj.put(MSG_KEY_PARAM_TITLE, title);
			jobj.put(MSG_KEY_PARAM_DESC, desc);
			jobj.put(MSG_KEY_PARAM_URL, url);
			jobj.put(MSG_KEY_PARAM_IMG_URL, imgUrl);
			jobj.put(MSG_KEY_PARAM_IMG_URL_LEN, imgUrlLen);

			return encodeMsg(encodeType, jobj.toString(), null);
		}

		/**
		 * Only a file path string is sent, with no image bytes.
		 */
		public static byte[] encodeWGSendToQQWithPhoto(byte encodeType,
				int scene, String imgFilePath) throws JSONException {
			Util.log(TAG, "encodeWGSendToQQWithPhoto: scene " + scene
					+ " imgFilePath " + imgFilePath);

			JSONObject jObject = new JSONObject();
			jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO);
			jObject.put(MSG_KEY_PARAM_SCENE, scene);
			jObject.put(MSG_KEY_PARAM_IMG_FILE_PATH, imgFilePath);

			return encodeMsg(encodeType, jObject.toString(), null);
		}

		/**
		 * The instance is created before decoding starts. If decodeMsg or the JSON parse throws,
		 * nothing is returned, so callers get either a filled message or the exception.
		 */
		public static RequestMsg decode(byte encodeType, byte[] encodedData)
				throws JSONException {
			RequestMsg rqstMsg = new RequestMsg();
			DecodedMsg decodedMsg = decodeMsg(encodeType, encodedData);
			JSONObject jobj = new JSONObject(decodedMsg.mJsonMsg);
			BytesMap bytesData = null;
			// bytesData stays null when the message has no binary section. Each helper that reads
			// bytes checks for null and leaves imgData or thumbData at null.
			if (decodedMsg.mBytesData != null) {
				bytesData = new BytesMap(decodedMsg.mBytesData);
			}
			// getString throws JSONException when methodName is absent, so such a message fails
			// before any dispatch.
			rqstMsg.mMethodName = jobj.getString(MSG_KEY_METHOD_NAME);
			Util.log(TAG, "decode: mMethodName=" + rqstMsg.mMethodName);

			// compareToIgnoreCase returning 0 means equal apart from case, so "wgsendtoqq" also
			// selects this branch. A name matching no branch returns a message with only
			// mMethodName set.
			if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_QQ) == 0) {
				decodeWGSendToQQ(rqstMsg, jobj);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_INITIALIZED) == 0) {
				decodeInitialized(rqstMsg, jobj);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC) == 0) {
				decodeWGSendToQQWithMusic(rqstMsg, jobj, bytesData);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO) == 0) {
				decodeWGSendToQQWithPhoto(rqstMsg, jobj, bytesData);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN) == 0) {
				decodeWGSendToWeixin(rqstMsg, jobj, bytesData);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC) == 0) {
				decodeWGSendToWeixinWithMusic(rqstMsg, jobj, bytesData);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO) == 0) {
				decodeWGSendToWeixinWithPhoto(rqstMsg, jobj, bytesData);
			} else if (rqstMsg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL) == 0) {
				decodeSendToWeixinWithUrl(rqstMsg, jobj, bytesData);
			}
			return rqstMsg;
		}

		/**
		 * Every field uses getInt or getString, so one missing key aborts the whole decode with
		 * JSONException.
		 */
		private static void decodeWGSendToQQ(RequestMsg rqstMsg, JSONObject jobj)
				throws JSONException {
			rqstMsg.scene = jobj.getInt(MSG_KEY_PARAM_SCENE);
			rqstMsg.title = jobj.getString(MSG_KEY_PARAM_TITLE);
			rqstMsg.desc = jobj.getString(MSG_KEY_PARAM_DESC);
			rqstMsg.url = jobj.getString(MSG_KEY_PARAM_URL);
			rqstMsg.imgUrl = jobj.getString(MSG_KEY_PARAM_IMG_URL);
			rqstMsg.imgUrlLen = jobj.getInt(MSG_KEY_PARAM_IMG_URL_LEN);
		}

		/**
		 * Reads back the five strings written by encodeInitialized; any one missing throws.
		 */
		private static void decodeInitialized(RequestMsg rqstMsg,
				JSONObject jobj) throws JSONException {
			rqstMsg.wxAppId = jobj.getString(MSG_KEY_PARAM_WX_APP_ID);
			rqstMsg.wxAppKey = jobj.getString(MSG_KEY_PARAM_WX_APP_KEY);
			rqstMsg.qqAppId = jobj.getString(MSG_KEY_PARAM_QQ_APP_ID);
			rqstMsg.qqAppKey = jobj.getString(MSG_KEY_PARAM_QQ_APP_KEY);
			rqstMsg.offerId = jobj.getString(MSG_KEY_PARAM_OFFER_ID);
		}

		/**
		 * Pairs with encodeSendToWeixinWithUrl: the JSON fields are required, while the image
		 * bytes are optional and depend on the binary section.
		 */
		private static void decodeSendToWeixinWithUrl(RequestMsg rqstMsg,
				JSONObject jobj, BytesMap bytesData) throws JSONException {
			rqstMsg.scene = jobj.getInt(MSG_KEY_PARAM_SCENE);
			rqstMsg.title = jobj.getString(MSG_KEY_PARAM_TITLE);
			rqstMsg.desc = jobj.getString(MSG_KEY_PARAM_DESC);
			rqstMsg.webpageUrl = jobj.getString(MSG_KEY_PARAM_WEB_PAGE_URL);
			rqstMsg.mediaTagName = jobj.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
			rqstMsg.imgDataLen = jobj.getInt(MSG_KEY_PARAM_IMG_DATA_LEN);
			if (bytesData != null) {
				rqstMsg.imgData = bytesData.get(MSG_KEY_PARAM_IMG_DATA);
			}
		}

		/**
		 * messageExt is read with getString, so it must be present in the JSON.
		 */
		private static void decodeWGSendToWeixin(RequestMsg rqstMsg,
				JSONObject jobj, BytesMap bytesData) throws JSONException {
			rqstMsg.title = jobj.getString(MSG_KEY_PARAM_TITLE);
			// encodeSendToWeixin does not write a description
			rqstMsg.desc = jobj.optString(MSG_KEY_PARAM_DESC, rqstMsg.desc);
			rqstMsg.mediaTagName = jobj.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
			rqstMsg.thumbDataLen = jobj.getInt(MSG_KEY_PARAM_THUMB_DATA_LEN);
			rqstMsg.messageExt = jobj.getString(MSG_KEY_PARAM_MESSAGE_EXT);
			if (bytesData != null) {
				rqstMsg.thumbData = bytesData.get(MSG_KEY_PARAM_THUMB_DATA);
			}
		}

		private static void decodeWGSendToWeixinWithPhoto(RequestMsg rqstMsg,
				JSONObject jobj, BytesMap bytesData) throws JSONException {

			rqstMsg.scene = jobj.getInt(MSG_KEY_PARAM_SCENE);
			rqstMsg.mediaTagName = jobj.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
			rqstMsg.imgDataLen = jobj.getInt(MSG_KEY_PARAM_IMG_DATA_LEN);
			// Both keys must be present. A message from the five-argument overload skips this
			// block, so mediaExt and mediaAction stay null.
			if (jobj.has(MSG_KEY_PARAM_MESSAGE_EXT)
					&& jobj.has(MSG_KEY_PARAM_MEDIA_ACTION)) {
				rqstMsg.mediaExt = jobj.getString(MSG_KEY_PARAM_MESSAGE_EXT);
				rqstMsg.mediaAction = jobj
						.getString(MSG_KEY_PARAM_MEDIA_ACTION);
			}

			if (bytesData != null) {
				rqstMsg.imgData = bytesData.get(MSG_KEY_PARAM_IMG_DATA);
			}
		}

		/**
		 * mediaExt and mediaAction are required here, unlike the photo variant where they are
		 * optional.
		 */
		private static void decodeWGSendToWeixinWithMusic(RequestMsg rqstMsg,
				JSONObject jobj, BytesMap bytesData) throws JSONException {

			rqstMsg.scene = jobj.getInt(MSG_KEY_PARAM_SCENE);
			rqstMsg.title = jobj.getString(MSG_KEY_PARAM_TITLE);
			rqstMsg.desc = jobj.getString(MSG_KEY_PARAM_DESC);
			rqstMsg.musicUrl = jobj.getString(MSG_KEY_PARAM_MUSIC_URL);
			rqstMsg.musicDataUrl = jobj.getString(MSG_KEY_PARAM_MUSIC_DATA_URL);
			rqstMsg.mediaTagName = jobj.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
			rqstMsg.imgDataLen = jobj.getInt(MSG_KEY_PARAM_IMG_DATA_LEN);
			rqstMsg.mediaExt = jobj.getString(MSG_KEY_PARAM_MEDIA_EXT);
			rqstMsg.mediaAction = jobj.getString(MSG_KEY_PARAM_MEDIA_ACTION);
			if (bytesData != null) {
				rqstMsg.imgData = bytesData.get(MSG_KEY_PARAM_IMG_DATA);
			}
		}

		/**
		 * bytesData is accepted but not read, matching an encoder that sends no binary section.
		 */
		private static void decodeWGSendToQQWithMusic(RequestMsg rqstMsg,
				JSONObject jobj, BytesMap bytesData) throws JSONException {
			rqstMsg.scene = jobj.getInt(MSG_KEY_PARAM_SCENE);
			rqstMsg.title = jobj.getString(MSG_KEY_PARAM_TITLE);
			rqstMsg.desc = jobj.getString(MSG_KEY_PARAM_DESC);
			rqstMsg.musicUrl = jobj.getString(MSG_KEY_PARAM_MUSIC_URL);
			rqstMsg.musicDataUrl = jobj.getString(MSG_KEY_PARAM_MUSIC_DATA_URL);
			rqstMsg.imgUrl = jobj.getString(MSG_KEY_PARAM_IMG_URL);

		}

		/**
		 * Only the scene and file path are read; bytesData is not used.
		 */
		private static void decodeWGSendToQQWithPhoto(RequestMsg rqstMsg,
				JSONObject jobj, BytesMap bytesData) throws JSONException {
			rqstMsg.scene = jobj.getInt(MSG_KEY_PARAM_SCENE);
			rqstMsg.imgFilePath = jobj.getString(MSG_KEY_PARAM_IMG_FILE_PATH);
		}
	}

	/**
	 * Response Msg
	 */
	public static class ResponseMsg extends DefaultResponseMsgProtocol {
		/**
		 * Result message type; the keys below are read back by decodeResponse.
		 */
		public static final short PROTOCOL_TYPE = 1011;
		private static final String TAG = "ShareProtocolResponse";

		private static final String MSG_KEY_METHOD_NAME = "methodName";
		private static final String MSG_KEY_PARAM_PLATFORM = "platform";
		private static final String MSG_KEY_PARAM_FLAG = "flag";
		private static final String MSG_KEY_PARAM_DESC = "desc";
		private static final String MSG_KEY_PARAM_EXTINFO = "extInfo";

		/**
		 * mMsg and mExtInfo start as null, and decodeResponse overwrites both.
		 */
		public String mMethodName;
		public int mPlatform;
		public int mFlag;
		public String mDesc;
		public String mMsg = null;
		public String mExtInfo = null;

		/**
		 * Returns the base type, but the object is always a ResponseMsg built by decodeResponse,
		 * so callers can cast it.
		 */
		public static DefaultResponseMsgProtocol decode(byte encodeType,
				byte[] encodedData) throws JSONException {
			return decodeResponse(encodeType, encodedData);
		}

		/**
		 * Package-private; outside code gets instances through decode or decodeResponse.
		 */
		ResponseMsg() {
			mMethodName = null;
			mDesc = null;
			mMsg = null;
			mExtInfo = null;
		}

		/**
		 * errcode and msg use literal keys, which decodeResponse reads with the same spelling.
		 * org.json put with a null value removes the key, so a null desc or extInfo makes
		 * decodeResponse throw on getString.
		 */
		public static byte[] encode(byte encodeType, short errCode,
				String msg, String methodName, int platform, int flag,
				String desc, String extInfo) throws JSONException {
			Util.log(TAG, "encode: errCode=" + errCode + ", msg=" + msg
					+ ", methodName=" + methodName + ", platform=" + platform
					+ ", flag=" + flag);

			JSONObject jobj = new JSONObject();
			jobj.put("errcode", errCode);
			jobj.put("msg", msg);
			jobj.put(MSG_KEY_METHOD_NAME, methodName);
			jobj.put(MSG_KEY_PARAM_PLATFORM, platform);
			jobj.put(MSG_KEY_PARAM_FLAG, flag);
			jobj.put(MSG_KEY_PARAM_DESC, desc);
			jobj.put(MSG_KEY_PARAM_EXTINFO, extInfo);

			return encodeMsg(encodeType, jobj.toString(), null);
		}

		public static ResponseMsg decodeResponse(byte encodeType,
				byte[] encodedData) throws JSONException {

			ResponseMsg rspMsg = new ResponseMsg();
			DecodedMsg decodedMsg = decodeMsg(encodeType, encodedData);
			JSONObject jobj = new JSONObject(decodedMsg.mJsonMsg);
			// Narrowed to short to fit the inherited mCode without a range check.
			rspMsg.mCode = (short) jobj.getInt("errcode");
			// optString yields an empty string when msg is absent, so msg is the only optional
			// field here; the other five keys are read with get* and throw if missing.
			rspMsg.mMsg = jobj.optString("msg");
			rspMsg.mMethodName = jobj.getString(MSG_KEY_METHOD_NAME);
			rspMsg.mPlatform = jobj.getInt(MSG_KEY_PARAM_PLATFORM);
			rspMsg.mFlag = jobj.getInt(MSG_KEY_PARAM_FLAG);
			rspMsg.mDesc = jobj.getString(MSG_KEY_PARAM_DESC);
			rspMsg.mExtInfo = jobj.getString(MSG_KEY_PARAM_EXTINFO);
			Util.log(TAG, "decode: errCode=" + rspMsg.mCode + ", msg="
					+ rspMsg.mMsg + ", methodName=" + rspMsg.mMethodName
					+ ", platform=" + rspMsg.mPlatform + ", flag="
					+ rspMsg.mFlag);
			return rspMsg;
		}
	}

	/**
	 * These names go into methodName on the wire and drive the dispatch in RequestMsg.decode; the
	 * matching there ignores case.
	 */
	public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN = "WGSendToWeixin";
	public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL = "WGSendToWeixinWithUrl";
	public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO = "WGSendToWeixinWithPhoto";
	public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC = "WGSendToWeixinWithMusic";
	public static final String METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC = "WGSendToQQWithMusic";
	public static final String METHOD_NAME_WG_SEND_TO_QQ = "WGSendToQQ";
	public static final String METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO = "WGSendToQQWithPhoto";
	public static final String METHOD_NAME_INITIALIZED = "Initialized";

	public static final short ShareResult_ERR = 0;
	public static final short ShareResult_SUC = 1;
}
