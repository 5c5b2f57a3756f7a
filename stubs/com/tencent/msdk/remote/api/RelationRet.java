/*
 * Stand-in for MSDK's relation result (MSDK, the sign-in and share platform, is not rebuilt): what the observer is told.
 */
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

public class RelationRet extends CallbackRet {
}
