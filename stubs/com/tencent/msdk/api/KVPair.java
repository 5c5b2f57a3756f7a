/*
 * Stand-in for MSDK's key-value pair (MSDK, the sign-in and share platform, is not rebuilt): a key and its value.
 */
package com.tencent.msdk.api;

public class KVPair {
	public String key = "";
	public String value = "";
}
