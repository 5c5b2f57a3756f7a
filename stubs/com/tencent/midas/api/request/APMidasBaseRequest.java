/*
 * Stand-in for the Midas payment SDK's request (billing is not rebuilt here): the fields the wrappers read.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
	public String offerId = "";
	public String openId = "";
	public String openKey = "";
	public String sessionId = "";
	public String sessionType = "";
	public String zoneId = "";
	public String pf = "";
	public String pfKey = "";
	public String acctType = "";
	public String saveValue = "";
	public int resId = 0;
	public APMidasMPInfo mpInfo = new APMidasMPInfo();

	public static class APMidasMPInfo {
		public String payChannel = "";
		public String discountType = "";
		public String discountUrl = "";
		public String extras = "";
	}
}
