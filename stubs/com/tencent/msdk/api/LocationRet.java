/*
 * Stand-in for MSDK's location result (MSDK, the sign-in and share platform, is not rebuilt): what the observer is told.
 */
package com.tencent.msdk.api;

public class LocationRet extends CallbackRet {
}
