/*
 * Stand-in for the TV payment SDK's network callbacks (billing is not rebuilt here): the wrapper only hands it on.
 */
package com.tencent.pay.tv.api;

public interface IAPNetCallBack {
}
