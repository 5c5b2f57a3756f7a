/*
 * Stand-in for the wlogin SDK's signature holder (the QQ sign-in service is not rebuilt): tickets by type.
 */
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
	final Map<Integer, byte[]> sigs = new HashMap<Integer, byte[]>();
	final Map<Integer, byte[]> sigKeys = new HashMap<Integer, byte[]>();
}
