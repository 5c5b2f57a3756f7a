/*
 * Stand-in for the TV payment SDK's request (billing is not rebuilt here): the wrapper only hands it on.
 */
package com.tencent.pay.tv.api.request;

public class APBaseRequest {
}
