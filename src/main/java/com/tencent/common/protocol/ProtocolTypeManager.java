/*
 * Collects the short type codes that tag each protocol's messages, mostly spaced ten apart. Two
 * codes are repeated as literals in protocol classes: PayProtocolType (1000) and
 * QueryStateProtocolType (50) equal the PROTOCOL_TYPE of those classes' RequestMsg, and their
 * responses use the next number, 1001 and 51. Changing a code here does not change those copies.
 */
package com.tencent.common.protocol;

public class ProtocolTypeManager {

	public static final short PreConnectionProtocolType = 0;

	public static final short HandshakeProtocolType = 10;

	public static final short HeartbeatProtocolType = 20;

	public static final short StateChangeProtocolType = 30;

	public static final short SetStateProtocolType = 40;

	public static final short QueryStateProtocolType = 50;

	public static final short MotionEventProtocolType = 60;

	public static final short KeyEventProtocolType = 70;

	public static final short TextInputProtocolType = 80;

	public static final short CommonIntentProtocolType = 90;

	public static final short LoginProtocolType = 100;

	public static final short OpenLoginProtocolType = 110;

	public static final short ConnectionStateChangedProtocolType = 120;

	public static final short GameHandshakeProtocolType = 130;

	public static final short GameTTransmissionProtocolType = 140;

	public static final short UserInfoInGameProtocol = 150;

	public static final short JmotionEventProtocolType = 160;
	
	/**
	 * PayProtocol.ResponseMsg uses 1001, which lies between this code and ShareProtocolType.
	 */
	public static final short PayProtocolType = 1000;
	
	public static final short ShareProtocolType = 1010;
	
    /** 请求游戏列表的协议类型 */
    public static final short ReqGameListMessageType = 500;

    /** 请求游戏设置的协议类型 */
    public static final short ReqGameSetMessageType = 510;
    
    /** 接收客户端数据的协议类型 */
    public static final short ReciveClientData = 520;
    
    public static final short UpdateInfoProtocolType = 16004;

}
