/*
 * Stand-in for the Midas payment SDK's network request (billing is not rebuilt here): the wrappers only hand it on.
 */
package com.tencent.midas.api.request;

public class APMidasNetRequest {
}
