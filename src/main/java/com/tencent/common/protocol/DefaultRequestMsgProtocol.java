/*
 * Request-side base adding an EncodeType enum with ENCRYPT and NONENCRYPT.
 */
package com.tencent.common.protocol;

public abstract class DefaultRequestMsgProtocol extends DefaultMsgProtocol{
    public enum EncodeType {
        ENCRYPT,
        NONENCRYPT
    }
}
