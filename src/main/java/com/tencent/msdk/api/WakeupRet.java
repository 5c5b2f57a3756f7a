/*
 * Wake-up callback result with openid, media tag, pass-through message, language, country and
 * extension pairs; toString adds only open_id and media_tag_name to the base text.
 */
package com.tencent.msdk.api;

import java.util.Vector;

public class WakeupRet extends CallbackRet {
	
	/** openid */
	public String open_id = "";
	/** 所属媒体 */
	public String media_tag_name = "";
	/** 透传信息 */
	public String messageExt = "";
	/** 语言 */
	public String lang = "";
	/** 国家 */
	public String country = "";
	/** 拓展字段 */
	public Vector<KVPair> extInfo = new Vector<KVPair>();	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String ret = super.toString();
		ret += "open_id: " + this.open_id + ";";
		ret += "media_tag_name: " + this.media_tag_name + ";";
		
		return ret;
	}
}
