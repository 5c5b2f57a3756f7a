/*
 * Checks DataPackage's encoders and decoders, one protocol at a time. Packages the game sends are
 * built with its pack methods and read back with the protocol classes. Packages the hall sends are
 * built from protocol-encoded bytes by fromHall and read with its unpack methods. Further tests
 * cover the encrypted pay and share messages, the rescaling of phone motions onto a TV-sized view,
 * and null results for bytes that do not decode. The last test checks the report requests against
 * a stub HTTP server and the data files shipped for joypads and games.
 */
package com.tencent.tvgameaddin.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.common.protocol.DefaultResponseMsgProtocol;
import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.HeartbeatProtocol;
import com.tencent.common.protocol.KeyEventProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.common.protocol.UserInfoInGameProtocol;
import com.tencent.common.util.MyKeyUtil;
import com.tencent.common.util.Report;
import com.tencent.tvaddin.TvAddinTest;
import com.tencent.tvgameaddin.joyStick.JsonResolver.GameJsonResolver;
import com.tencent.tvgameaddin.joyStick.entity.GamePoint;
import com.tencent.tvgameaddin.joyStick.entity.JoypadFromJson;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HttpStubServer;

@RunWith(RobolectricTestRunner.class)
public class DataPackageTest {

	/**
	 * Builds a package as it would arrive from the hall, with msgLength taken from the data so the
	 * two always agree. A null msgData throws a NullPointerException here.
	 */
	private static DataPackage fromHall(int msgType, byte encodeType, byte[] msgData) {
		DataPackage data = new DataPackage();
		data.msgType = (short) msgType;
		data.encodeType = encodeType;
		data.msgData = msgData;
		data.msgLength = msgData.length;
		return data;
	}

	@Test
	public void stateAndSessionProtocolsRoundTrip() throws Exception {
		// A set-state package goes out as type 40 and keeps its target and string parameters
		// through a round trip.
		DataPackage setState = DataPackage.packSetState(4, (short) 9, new String[] { "true", "false", "name" });
		assertEquals(40, setState.msgType);
		assertEquals(4, DataPackage.unpackSetStateProtocol(setState).mTarget);
		assertArrayEquals(new String[] { "true", "false", "name" }, DataPackage.unpackSetStateProtocol(setState).mParams);

		StateChangeProtocol.RequestMsg change = DataPackage.unpackStateChangeProtocol(
				DataPackage.packStateChangeProtocol(2, (short) 13, new String[] { "phone", "1" }));
		assertEquals(2, change.mSubject);
		assertEquals(13, change.mState);
		assertArrayEquals(new String[] { "phone", "1" }, change.mParams);
		// Null parameters come back as null, not as an empty array.
		assertNull(DataPackage.unpackStateChangeProtocol(DataPackage.packStateChangeProtocol(1, (short) 3, null)).mParams);

		// The query goes in as a hall package of type 50, and the answer goes out as type 51 with
		// its values in order.
		QueryStateProtocol.RequestMsg query = DataPackage.unpackQueryState(fromHall(50, DefaultMsgProtocol.NO_ENCRYPT,
				QueryStateProtocol.RequestMsg.encode(DefaultMsgProtocol.NO_ENCRYPT, 1, (short) 3, null)));
		assertEquals(3, query.mState);
		DataPackage answer = DataPackage.packQueryState(1, (short) 3, new String[] { "true" });
		assertEquals(51, answer.msgType);
		assertEquals("true", QueryStateProtocol.ResponseMsg.decodeResponse(answer.encodeType, answer.msgData).mValues[0]);
		// A response with null values still carries its state, 3 here, back intact.
		assertEquals(3, QueryStateProtocol.ResponseMsg.decodeResponse(DefaultMsgProtocol.NO_ENCRYPT,
				QueryStateProtocol.ResponseMsg.encode(DefaultMsgProtocol.NO_ENCRYPT, (short) 0, null, 1, (short) 3,
						null)).mState);

		GameHandshakeProtocol.RequestMsg handshake = DataPackage.unpackGameHandshake(
				DataPackage.packGameHandshake("com.tencent.qqgame.xq.tv", 100, "Android 15", true, false, 0.75f));
		assertEquals("com.tencent.qqgame.xq.tv", handshake.mPackageName);
		assertEquals(100, handshake.mVersionCode);
		assertTrue(handshake.mStartByHall);
		assertFalse(handshake.mLandscapeGame);
		// A delta of 0 is enough because the float ratio is expected to survive the round trip
		// exactly.
		assertEquals(0.75f, handshake.mTransformRatio, 0);
		DataPackage handshakeAnswer = DataPackage.packGameHandshakeResponse((short) 0, "OK");
		assertEquals("OK", DefaultResponseMsgProtocol.decode(handshakeAnswer.encodeType, handshakeAnswer.msgData).mMsg);

		DataPackage heartbeat = DataPackage.packHeartbeatProtocol("game", 7);
		assertEquals(7, HeartbeatProtocol.RequestMsg.decode(heartbeat.encodeType, heartbeat.msgData).mSequenceID);

		assertEquals("{\"level\":3}", DataPackage.unpackGameTTransmissionRequestProtocol(
				DataPackage.packGameTTransmissionRequestProtocol("{\"level\":3}")).mProtocolContent);
		UserInfoInGameProtocol.RequestMsg user = DataPackage.unpackUserInfoInGameRequestProtocol(DataPackage
				.packUserInfoInGameProtocol("http://img.example/1.png", "player", "10001", Arrays.asList("vip", "3")));
		assertEquals("player", user.mNick);
		assertEquals(Arrays.asList("vip", "3"), user.mOtherUserInfo);
		// Joystick axes travel as strings, so "0.5" comes back unchanged and not reformatted as a
		// float.
		assertEquals("0.5", DataPackage.unpackJmotionEventProtocol(DataPackage.packJmotionEvent("0.5", "-1", "2")).axisx);

		TextInputProtocol.RequestMsg text = DataPackage.unpackTextInput(fromHall(80, DefaultMsgProtocol.NO_ENCRYPT,
				TextInputProtocol.RequestMsg.encode(DefaultMsgProtocol.NO_ENCRYPT, (byte) 0, "将军")));
		assertEquals(0, text.mCommand);
		assertEquals("将军", text.mContent);
	}

	@Test
	public void payAndShareTravelEncryptedBothWays() throws Exception {
		DataPackage pay = DataPackage.packPayProtocol_LaunchSaveCurrencyView("10001", "key", "openid", "kp_actoken",
				"1", "pf", "pfKey", "common", "60", false, new byte[] { 1, 2 });
		// Pay requests go out as type 1000 with the ENCRYPT encode type.
		assertEquals(1000, pay.msgType);
		assertEquals(DefaultMsgProtocol.ENCRYPT, pay.encodeType);
		// ISO-8859-1 maps each byte to one character, so any byte array converts. If the method
		// name is missing from that text, the payload is not sent as plain text.
		assertFalse(new String(pay.msgData, "ISO-8859-1").contains("LaunchSaveCurrencyView"));
		PayProtocol.RequestMsg payRequest = PayProtocol.RequestMsg.decode(pay.encodeType, pay.msgData);
		assertEquals(PayProtocol.METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW, payRequest.mMethodName);
		assertEquals("60", payRequest.mSaveValue);
		assertArrayEquals(new byte[] { 1, 2 }, payRequest.mResBytes);
		DataPackage open = DataPackage.packPayProtocol_LaunchOpenServiceView("10001", "key", "openid", "kp_actoken",
				"pf", "pfKey", "vip", "VIP", new byte[] { 1 }, null, false, null);
		assertEquals("vip", PayProtocol.RequestMsg.decode(open.encodeType, open.msgData).mServiceCode);
		// Passing null for the discount type must decode back as null and not as an empty string.
		DataPackage mp = DataPackage.packPayProtocol_LaunchMPSaveCurrencyView("10001", "key", "openid", "kp_actoken",
				"1", "pf", "pfKey", "common", "60", new byte[] { 1 }, "wechat", null, null, null);
		assertNull(PayProtocol.RequestMsg.decode(mp.encodeType, mp.msgData).mDiscountType);

		// Pay and share responses are built encrypted, as from the hall, and must decode with all
		// their fields intact.
		PayProtocol.ResponseMsg payResult = DataPackage.unpackPayResponse(fromHall(1001, DefaultMsgProtocol.ENCRYPT,
				PayProtocol.ResponseMsg.encode(DefaultMsgProtocol.ENCRYPT, (short) 0, null,
						PayProtocol.METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW, 1, 0, 0, 60, "ext")));
		assertEquals(PayProtocol.METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW, payResult.mMethodName);
		assertEquals(60, payResult.mSaveNum);
		assertEquals("ext", payResult.mExtendInfo);

		DataPackage share = DataPackage.packShareProtocol_WGSendToQQ(1, "title", "desc", "http://game.example",
				"http://img.example/1.png", 24);
		// Share requests go out as type 1010, and the share response arrives as type 1011.
		assertEquals(1010, share.msgType);
		ShareProtocol.RequestMsg shareRequest = ShareProtocol.RequestMsg.decode(share.encodeType, share.msgData);
		assertEquals(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ, shareRequest.mMethodName);
		assertEquals("http://game.example", shareRequest.url);

		ShareProtocol.ResponseMsg shareResult = DataPackage.unpackShareResponse(fromHall(1011,
				DefaultMsgProtocol.ENCRYPT, ShareProtocol.ResponseMsg.encode(DefaultMsgProtocol.ENCRYPT, (short) 0,
						"ok", ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ, 2, 1, "shared", "ext")));
		assertEquals(ShareProtocol.ShareResult_SUC, shareResult.mFlag);
		assertEquals("shared", shareResult.mDesc);
	}

	@Test
	public void keysAndMotionsAreRebuiltAtTheViewsSize() throws Exception {
		KeyEvent key = DataPackage.unpackKeyProtocol(fromHall(70, DefaultMsgProtocol.NO_ENCRYPT,
				KeyEventProtocol.RequestMsg.encode(DefaultMsgProtocol.NO_ENCRYPT, KeyEvent.KEYCODE_DPAD_LEFT,
						(byte) KeyEvent.ACTION_UP)));
		assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, key.getKeyCode());
		assertEquals(KeyEvent.ACTION_UP, key.getAction());

		// A press at (100, 50) on a 200 by 100 phone screen, with mouse sensitivity 150.
		long now = SystemClock.uptimeMillis();
		MotionEvent onPhone = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0);
		byte[] motion = MotionEventProtocol.RequestMsg.encode(DefaultMsgProtocol.NO_ENCRYPT, onPhone, 200, 100, false,
				150);
		MotionEventProtocol.RequestMsg request = MotionEventProtocol.RequestMsg.decode(DefaultMsgProtocol.NO_ENCRYPT,
				motion);
		assertEquals(150f, request.mMouseSensitivity, 0);
		// Scaled onto a 1920 by 1080 view with ratio 1, the press lands at the centre: 100 / 200 *
		// 1920 = 960 and 50 / 100 * 1080 = 540.
		MotionEvent onTv = DataPackage.unpackMotionProtocol(request, 1920, 1080, false, 1);
		assertEquals(MotionEvent.ACTION_DOWN, onTv.getAction());
		assertEquals(960f, onTv.getX(), 0.01);
		assertEquals(540f, onTv.getY(), 0.01);

		// Decoded anew so the low-version case starts from an unchanged request.
		request = MotionEventProtocol.RequestMsg.decode(DefaultMsgProtocol.NO_ENCRYPT, motion);
		request.mIsLowVersion = true;
		// In the low-version case with ratio 0.5, the expected x is (0.5 * 0.5 + 0.25) * 1920 =
		// 960. The expected y stays 540.
		onTv = DataPackage.unpackMotionProtocol(request, 1920, 1080, true, 0.5f);
		assertEquals((0.5f * 0.5f + 0.25f) * 1920, onTv.getX(), 0.01);
		assertEquals(540f, onTv.getY(), 0.01);
	}

	@Test
	public void packagesThatDoNotDecodeGiveNothing() throws Exception {
		// Plain bytes labelled as encrypted must give null, not a wrong response.
		byte[] plain = PayProtocol.ResponseMsg.encode(DefaultMsgProtocol.NO_ENCRYPT, (short) 0, "ok", "Initialize", 1,
				0, 0, 0, null);
		assertNull(DataPackage.unpackPayResponse(fromHall(1001, DefaultMsgProtocol.ENCRYPT, plain)));
		// Five arbitrary bytes, and a heartbeat read as a key event, are also expected to give
		// null.
		assertNull(DataPackage.unpackSetStateProtocol(fromHall(40, DefaultMsgProtocol.NO_ENCRYPT,
				new byte[] { 0, 0, 0, 50, '{' })));
		assertNull(DataPackage.unpackKeyProtocol(fromHall(70, DefaultMsgProtocol.NO_ENCRYPT,
				DataPackage.packHeartbeatProtocol("game", 1).msgData)));
	}

	@Test
	public void reportAndShippedDataFiles() throws Exception {
		// The stub server is started before the reports are sent, so it can capture their HTTP
		// requests.
		HttpStubServer server = new HttpStubServer();
		Context app = RuntimeEnvironment.getApplication();
		Report.reportTVGameEvent(app, "10113", 26, null);
		// Waits up to 5000 ms for a request whose text contains the given log name.
		String request = server.awaitRequest("LogName=TVGameEvent", 5000);
		// The request text is also passed as the failure message, so a failed check shows what was
		// actually sent.
		assertTrue(request, request.startsWith("http://stat.example/TVGameTLogStat?LogName=TVGameEvent&LogContent=NULL|"));
		assertTrue(request, request.contains("|26|com.tencent.qqgame.xq.tv|10113|1|1|0|NULL|"));
		Report.reportPlayerLogin(app, 10113, "象棋 TV", "1.0.0", 0, "mac", 1, "10001", "appid", 0, "openid1", 3, 5,
				"role&1", "车 马+炮");
		// The login fields are expected back exactly as given, including a space, "&" and "+".
		// These would otherwise break a query string, so they must be encoded on the way out.
		String[] login = TvAddinTest.logContent(server, "TVPlayerLogin");
		server.stop();
		assertEquals("象棋 TV", login[1]);
		assertEquals("[role&1, 车 马+炮]", Arrays.toString(Arrays.copyOfRange(login, 14, 16)));

		// The key map is cleared first so the wait below sees only the reload. It polls every 50
		// ms for up to 100 tries, about 5 seconds, because the map fills in after initKeyMap has
		// returned.
		MyKeyUtil.autoMap.clear();
		MyKeyUtil.getInstance().initKeyMap(app);
		for (int i = 0; i < 100 && MyKeyUtil.autoMap.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// A freshly built key with pid and vid "0001" must find the stored entry. The lookup
		// therefore relies on the map matching keys by these fields and not by identity.
		JoypadFromJson joypad = new JoypadFromJson();
		joypad.setPid("0001");
		joypad.setVid("0001");
		assertEquals(Integer.valueOf(5), MyKeyUtil.autoMap.get(joypad).get(KeyEvent.KEYCODE_DPAD_CENTER));
		// Loading the key map also writes handshankmap.json under the app's files directory, and
		// that file must carry version 1.
		assertEquals(1, new JSONObject(com.tencent.tvaddin.util.Util.readFile(
				app.getFilesDir() + "/tencentJoyPadPath/handshankmap.json")).getInt("version"));

		// The game layout is read from a JSON resource on the class path. "nomrol" is the layout
		// key as the file spells it.
		HashMap<String, GamePoint> game = GameJsonResolver
				.restoreSms("com/tencent/common/util/com_tencent_game_SSGame.json", app).get("nomrol");
		assertEquals("0.5", game.get("BUTTON_A").getTargetPositionX());
		assertEquals("13", game.get("BUTTON_START").getButtonIndex());
	}
}
