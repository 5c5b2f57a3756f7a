/*
 * Share callback result adding an extInfo string, which toString appends after the base fields.
 */
package com.tencent.msdk.api;

/** 分享邀请回调 */
public class ShareRet extends CallbackRet {
	
	public String extInfo = "";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String ret = super.toString();
		
		ret += "; extInfo: " + this.extInfo;
		
		return ret;
	}
}
