/*
 * Stand-in for the Midas payment SDK's result (billing is not rebuilt here): what the callbacks are told.
 */
package com.tencent.midas.api;

public class APMidasResponse {
	public int resultCode = 0;
	public int realSaveNum = 0;
	public int payChannel = 0;
	public int payState = 0;
	public int provideState = 0;
	public String resultMsg = null;
	public String extendInfo = null;
}
