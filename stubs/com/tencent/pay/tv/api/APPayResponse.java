/*
 * Stand-in for the TV payment SDK's result (billing is not rebuilt here): what the callback is told.
 */
package com.tencent.pay.tv.api;

public class APPayResponse {
	public int resultCode = 0;
	public int payState = 0;
	public String resultMsg = null;

	@Override
	public String toString() {
		return "resultCode=" + resultCode + ", payState=" + payState + ", resultMsg=" + resultMsg;
	}
}
