/*
 * Stand-in for the Midas payment SDK's game-currency request (billing is not rebuilt here): a base request.
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
