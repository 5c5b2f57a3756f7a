package com.tencent.common.protocol;

public class ProtocolTypeManager {

	public static final short PreConnectionProtocolType = (short) 0;

	public static final short HandshakeProtocolType = (short) 10;

	public static final short HeartbeatProtocolType = (short) 20;

	public static final short StateChangeProtocolType = (short) 30;

	public static final short SetStateProtocolType = (short) 40;

	public static final short QueryStateProtocolType = (short) 50;

	public static final short MotionEventProtocolType = (short) 60;

	public static final short KeyEventProtocolType = (short) 70;

	public static final short TextInputProtocolType = (short) 80;

	public static final short CommonIntentProtocolType = (short) 90;

	public static final short LoginProtocolType = (short) 100;

	public static final short OpenLoginProtocolType = (short) 110;

	public static final short ConnectionStateChangedProtocolType = (short) 120;

	public static final short GameHandshakeProtocolType = (short) 130;

	public static final short GameTTransmissionProtocolType = (short) 140;

	public static final short UserInfoInGameProtocol = (short) 150;

	public static final short JmotionEventProtocolType = (short) 160;
	
	public static final short PayProtocolType = (short) 1000;
	
	public static final short ShareProtocolType = (short) 1010;
	
    /** 请求游戏列表的协议类型 */
    public static final short ReqGameListMessageType = (short) 500;

    /** 请求游戏设置的协议类型 */
    public static final short ReqGameSetMessageType = (short) 510;
    
    /** 接收客户端数据的协议类型 */
    public static final short ReciveClientData = (short) 520;
    
    public static final short UpdateInfoProtocolType = (short) 16004;

}
