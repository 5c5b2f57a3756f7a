/*
 * Stand-in for the Midas payment SDK's network callbacks (billing is not rebuilt here): the wrappers only hand it on.
 */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
}
