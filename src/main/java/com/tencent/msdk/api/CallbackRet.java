/*
 * Base callback result holding platform, flag and description (defaults 0, -1 and empty); toString
 * joins them as semicolon-ended pairs.
 */
package com.tencent.msdk.api;

public abstract class CallbackRet {
	public int flag = -1;
	public String desc = "";
	public int platform = 0;
	
	public CallbackRet () {
		
	}
	
	public CallbackRet(int platform, int flag, String desc) {
		this.platform = platform;
		this.flag = flag;
		this.desc = desc;
	}

	

	@Override
	public String toString() {
		
		String ret = "flag: " + this.flag + ";";
		ret += "desc: " + this.desc + ";";
		ret += "platform: " + this.platform + ";";
		
		return ret;
	}
}
