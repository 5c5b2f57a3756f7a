/*
 * Stand-in for the old payment SDK's result (billing is not rebuilt here): what the delegates are told.
 */
package com.pay.api;

public class APPayResponseInfo {
	public int resultCode = 0;
	public int realSaveNum = 0;
	public int payChannel = 0;
	public int payState = 0;
	public int provideState = 0;
	public String resultMsg = null;
	public String extendInfo = null;

	/** An answer of a payment that was not made. */
	static APPayResponseInfo unpaid() {
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = -1;
		info.payState = -1;
		info.resultMsg = "not paid: no billing service here";
		return info;
	}
}
