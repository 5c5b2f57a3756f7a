/*
 * Card callback result adding openid, card list and extension pairs; toString appends the openid
 * and card list but not extInfo.
 */
package com.tencent.msdk.api;

import java.util.Vector;

/** 卡券回调 */
public class CardRet extends CallbackRet {

	/** openid */
	public String open_id = "";
	/** 卡券列表 */
	public String wx_card_list = "";
	/** 拓展字段 */
	public Vector<KVPair> extInfo = new Vector<KVPair>();
	
	@Override
	public String toString() {
		
		String ret = super.toString();
		ret += "open_id: " + this.open_id + ";";
		ret += "wx_card_list: " + this.wx_card_list + ";";
		
		return ret;
	}
}
