/*
 * Implements a 16-round TEA block cipher on 8-byte blocks with a 16-byte key, plus a chained,
 * padded mode for whole buffers. TeaEncrypt lays out a random header byte holding the pad count,
 * random padding, two salt bytes, the body and seven zero bytes. It feeds each filled 8-byte block
 * through TeaEncryptECB, chaining on the previous output block and the previous cipher input.
 * TeaDecrypt undoes that chain block by block with TeaDecryptECB, drops header, padding and salt,
 * and copies out the body. It returns null unless the seven trailing bytes decrypt to zero. One
 * shared instance comes from getInstance, and getDefaultKey caches its derived key in that
 * instance.
 */
package com.tencent.common.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * Tea算法
 */
public class Tea {
    /**
     * Log tag passed to Util.logErr when TeaEncrypt's block count does not match the output
     * length.
     */
    private static final String TAG = "Tea";
    private final int ROUNDS = 16; // 迭代轮数
    /**
     * Key-schedule constant added to the round sum each round; every sum is masked to 32 bits
     * because Java has no unsigned int.
     */
    private final long DELTA = 0x9e3779b9L;
    private final int LOG_ROUNDS = 4;
    /**
     * Random salt bytes placed after the padding; decryption skips exactly this many.
     */
    private static final int SALT_LEN = 2;
    /**
     * Zero bytes appended after the body; decryption checks each of them to reject a wrong key or
     * damaged input.
     */
    private static final int ZERO_LEN = 7;
    /**
     * Default key cached by getDefaultKey and handed out as the same buffer object, so code
     * reading it resets its position before use.
     */
    private ByteBuffer mkey = null;

    /**
     * Private so that the only instance is the one held by TeaHolder.
     */
    private Tea() {
    }

    public static Tea getInstance() {
        return TeaHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance once.
     */
    private static class TeaHolder {
        public static final Tea instance = new Tea();
    }

    /**
     * 获取加密的key默认产生方法： “appid + 包名”
     */
    public ByteBuffer getDefaultKey() {
        // Built on the first call only, and later calls return the same buffer. The key is the
        // decimal digits of the number followed by package-name bytes, cut at 16: the 9 digit
        // bytes fill slots 0-8 and the first 7 package bytes fill slots 9-15.
        if (mkey == null) {
            byte[] keyInfo = new byte[16];
            byte[] appid = Long.toString(615002046L).getBytes();
            byte[] pkgName = "com.tencent.tvgame".getBytes();
            // The package bytes must cover the remaining 16 - appid.length slots, or the copy
            // below would read past pkgName; otherwise a fixed 16-byte literal is used.
            if (pkgName.length >= 16 - appid.length) {
                for (int i = 0; i < appid.length; i++) {
                    keyInfo[i] = appid[i];
                }
                for (int i = appid.length; i < 16; i++) {
                    keyInfo[i] = pkgName[i - appid.length];
                }
            } else {
                keyInfo = "PLACEHOLDER_KEY_".getBytes();
            }

            ByteBuffer keyBuffer = ByteBuffer.allocate(keyInfo.length);
            ((Buffer) keyBuffer).position(0);
            keyBuffer.put(keyInfo);
            ((Buffer) keyBuffer).position(0);
            // The position was rewound to 0 after the put, so readers start at key byte 0.
            mkey = keyBuffer;
        }
        return mkey;
    }

    // 加密一个8字节分组，结果写入pOutBuf的outputPos处
    private void TeaEncryptECB(byte[] pInBuf, ByteBuffer pKey, byte[] pOutBuf, int outputPos) {
        long[] k = new long[4];
        long[] tempBuffer = new long[8];
        for (int i = 0; i < 8; i++) {
            tempBuffer[i] = pInBuf[i];
        }
        // Big-endian packing puts bytes 0-3 in y and bytes 4-7 in z; the per-byte masks drop the
        // sign bits that came from widening signed bytes into tempBuffer.
        long y = (((tempBuffer[0] << 24) & 0xFF000000L) | ((tempBuffer[1] << 16) & 0xFF0000L) | ((tempBuffer[2] << 8) & 0xFF00L) | ((tempBuffer[3]) & 0xFFL))
                & 0xFFFFFFFFL;
        long z = (((tempBuffer[4] << 24) & 0xFF000000L) | ((tempBuffer[5] << 16) & 0xFF0000L) | ((tempBuffer[6] << 8) & 0xFF00L) | ((tempBuffer[7]) & 0xFFL))
                & 0xFFFFFFFFL;

        long a, b, c, d;
        ((Buffer) pKey).position(0);
        // Absolute get(index) reads take key bytes 0-15 as four big-endian words and leave the
        // key's position unchanged.
        for (int i = 0; i < 4; i++) {
            k[i] = (((pKey.get(i * 4) << 24) & 0xFF000000L) | ((pKey.get(i * 4 + 1) << 16) & 0xFF0000L)
                    | ((pKey.get(i * 4 + 2) << 8) & 0xFF00L) | ((pKey.get(i * 4 + 3)) & 0xFFL)) & 0xFFFFFFFFL;
        }

        long sum = 0;
        // Each round first adds DELTA to sum, then mixes z into y with k[0] and k[1], and y into z
        // with k[2] and k[3]. After 16 rounds sum is DELTA*16 mod 2^32, the value TeaDecryptECB
        // starts from.
        for (int i = 0; i < ROUNDS; i++) {
            sum = (sum + DELTA) & 0xFFFFFFFFL;
            a = ((z << 4) + k[0]) & 0xFFFFFFFFL;
            b = z + sum;
            c = z >>> 5;
            c += k[1];
            c &= 0xFFFFFFFFL;
            d = a ^ b;
            d &= 0xFFFFFFFFL;
            d = d ^ c;
            d &= 0xFFFFFFFFL;
            y += d;
            y &= 0xFFFFFFFFL;

            a = ((y << 4) + k[2]) & 0xFFFFFFFFL;
            b = y + sum;
            c = y >>> 5;
            c += k[3];
            c &= 0xFFFFFFFFL;
            d = a ^ b;
            d &= 0xFFFFFFFFL;
            d = d ^ c;
            d &= 0xFFFFFFFFL;
            z += d;
            z &= 0xFFFFFFFFL;
        }

        // y and then z are written big-endian; only the first 8 of the 16 allocated bytes go to
        // pOutBuf at outputPos, so the caller must leave 8 bytes free there.
        ByteBuffer temp = ByteBuffer.allocate(8 * 2);
        ((Buffer) temp).position(0);
        temp.putInt((int) y);
        temp.putInt((int) z);
        ((Buffer) temp).position(0);
        for (int t = 0; t < 8; t++) {
            pOutBuf[outputPos + t] = temp.get();
        }
    }

    /**
     * Takes the plaintext length from pInBuffer's capacity, not its remaining bytes, and reads it
     * by absolute index, so its position is untouched. The output length is the padded layout
     * rounded up to a multiple of 8. The random header, padding and salt make each result differ
     * for the same input.
     */
    public byte[] TeaEncrypt(ByteBuffer pKey, ByteBuffer pInBuffer) {
        byte[] src_buf = new byte[8];
        byte[] iv_plain = new byte[8];
        byte[] iv_crypt = new byte[8];
        int nPlainLen;
        int nInBufLen;
        int nBufPos = 0;
        int nPadlen;
        int nPadSaltBodyZeroLen;
        byte[] p_out;
        int outputLength;
        int outputPos = 0;
        Random r = new Random();
        int dest_i;
        int i;
        int j;
        nInBufLen = pInBuffer.capacity();
        // 计算填充字节数
        nPadSaltBodyZeroLen = 1 + SALT_LEN + nInBufLen + ZERO_LEN; // 首字节+Salt+Body+Zero的长度
        // Example: a 5-byte body gives 1+2+5+7 = 15, and 15 % 8 = 7, so nPadlen = 1 and the total
        // is 16. A 6-byte body gives exactly 16 and needs no padding.
        nPadlen = nPadSaltBodyZeroLen % 8;
        if (nPadlen != 0) {
            nPadlen = 8 - nPadlen; // 要填充的字节数
        }

        // Rounds up to the next multiple of 8, which equals nPadSaltBodyZeroLen + nPadlen.
        if (nPadSaltBodyZeroLen % 8 == 0) {
            outputLength = nPadSaltBodyZeroLen;
        } else {
            outputLength = (nPadSaltBodyZeroLen / 8) * 8 + 8;
        }
        p_out = new byte[outputLength];

        // 生成首字节，将填充字节数保存到最低3位
        byte temp = 0;
        // The high five bits are random and the low three hold nPadlen (0-7), which TeaDecrypt
        // reads back with & 0x7.
        temp = (byte) (((byte) Math.abs(r.nextInt(256))) & 0xF8);
        temp = (byte) (temp | ((byte) nPadlen));
        src_buf[0] = temp;

        // 填充随机字节
        dest_i = 1;
        // nPadlen is at most 7 and dest_i starts at 1, so the padding always fits in the first
        // block and the loop ends after nPadlen bytes.
        while (nPadlen > 0) {
            if (dest_i < 8) {
                src_buf[dest_i++] = (byte) Math.abs(r.nextInt(256));
                nPadlen--;
            }
        }

        for (i = 0; i < 8; i++) {
            iv_plain[i] = 0; // 清空iv_plain，用于加密，异或
            iv_crypt[i] = 0; // 清空iv_crypt，用于加密，异或
        }

        // 生成salt，加密结果保存到p_out中
        for (i = 1; i <= SALT_LEN;) {
            // All three fill loops follow one pattern: add one byte to src_buf, and once it holds
            // 8 bytes run the chained block step. dest_i carries over between loops, so one block
            // can mix padding, salt, body and zeros.
            if (dest_i < 8) {
                src_buf[dest_i++] = (byte) Math.abs(r.nextInt(256));
                i++;
            }

            // src_buf is XORed with the previous output block, encrypted, and the result XORed
            // with the previous cipher input. iv_plain keeps that XORed input, not the raw
            // plaintext. Both start at zero, so the first block is plain ECB.
            if (dest_i == 8) {
                // 异或上一个8byte密钥流
                for (j = 0; j < 8; j++) {
                    src_buf[j] ^= iv_crypt[j];
                }
                // 加密
                TeaEncryptECB(src_buf, pKey, p_out, outputPos);
                // outputPos and nBufPos both step by 8 per block, so the XOR below touches exactly
                // the block just written.
                outputPos = 8 + outputPos;
                // 异或前一个明文iv_plain
                for (j = 0; j < 8; j++) {
                    temp = p_out[nBufPos + j];
                    temp = (byte) (iv_plain[j] ^ temp);
                    p_out[nBufPos + j] = temp;
                }

                // 更新iv_plain
                for (j = 0; j < 8; j++) {
                    iv_plain[j] = src_buf[j];
                }
                dest_i = 0;
                // 更新iv_crypt
                for (j = 0; j < 8; j++) {
                    iv_crypt[j] = p_out[nBufPos + j];
                }
                nBufPos += 8; // 更新p_out位置到下一个加密分组开始处
            }
        }

        // 加密inbuf
        nPlainLen = nInBufLen;
        // Body bytes are read by absolute index from 0 to capacity - 1.
        int inbufferIndex = 0;
        while (nPlainLen > 0) {
            if (dest_i < 8) {
                src_buf[dest_i++] = pInBuffer.get(inbufferIndex++);
                --nPlainLen;
            }
            if (dest_i == 8) {
                // 异或上一个8byte密钥流
                for (i = 0; i < 8; i++) {
                    src_buf[i] ^= iv_crypt[i];
                }
                // 加密
                TeaEncryptECB(src_buf, pKey, p_out, outputPos);
                outputPos = 8 + outputPos;
                // 异或前一个明文iv_plain
                for (i = 0; i < 8; i++) {
                    temp = p_out[nBufPos + i];
                    temp = (byte) (iv_plain[i] ^ temp);
                    p_out[nBufPos + i] = temp;
                }

                // 更新iv_plain
                for (i = 0; i < 8; i++) {
                    iv_plain[i] = src_buf[i];
                }
                dest_i = 0;
                // 更新iv_crypt
                for (i = 0; i < 8; i++) {
                    iv_crypt[i] = p_out[nBufPos + i];
                }
                nBufPos += 8; // 更新p_out位置到下一个加密分组开始处
            }

        }

        // 加密zero
        for (i = 1; i <= ZERO_LEN;) {
            // The last zero byte always completes a block, because the total length was padded to
            // a multiple of 8.
            if (dest_i < 8) {
                src_buf[dest_i++] = 0;
                i++;
            }
            if (dest_i == 8) {
                // 异或上一个8byte密钥流
                for (j = 0; j < 8; j++) {
                    src_buf[j] ^= iv_crypt[j];
                }
                // 加密
                TeaEncryptECB(src_buf, pKey, p_out, outputPos);
                outputPos = 8 + outputPos;
                // 异或前一个明文iv_plain
                for (j = 0; j < 8; j++) {
                    temp = p_out[nBufPos + j];
                    temp = (byte) (iv_plain[j] ^ temp);
                    p_out[nBufPos + j] = temp;
                }

                // 更新iv_plain
                for (j = 0; j < 8; j++) {
                    iv_plain[j] = src_buf[j];
                }
                dest_i = 0;
                // 更新iv_crypt
                for (j = 0; j < 8; j++) {
                    iv_crypt[j] = p_out[nBufPos + j];
                }
                nBufPos += 8; // 更新p_out位置到下一个加密分组开始处
            }

        }
        // By now every block should be written, so nBufPos equals outputLength; a mismatch is only
        // logged and p_out is still returned.
        if (nBufPos != outputLength) {
            Util.logErr(TAG, "jdoe: Decode the length is not same!");
        }
        return p_out;
    }

    /**
     * Reads one block with relative gets from pInBuf's current position, so each call advances
     * that buffer by 8. The key is also read with relative gets, which is why its position is
     * reset to 0 first.
     */
    private void TeaDecryptECB(ByteBuffer pInBuf, ByteBuffer pKey, byte[] dest_buf) {
        long[] k = new long[4];
        long y = (((pInBuf.get() << 24) & 0xFF000000L) | ((pInBuf.get() << 16) & 0xFF0000L)
                | ((pInBuf.get() << 8) & 0xFF00L) | ((pInBuf.get()) & 0xFFL)) & 0xFFFFFFFFL;
        long z = (((pInBuf.get() << 24) & 0xFF000000L) | ((pInBuf.get() << 16) & 0xFF0000L)
                | ((pInBuf.get() << 8) & 0xFF00L) | ((pInBuf.get()) & 0xFFL)) & 0xFFFFFFFFL;
        // 使用key
        long a, b, c, d;
        ((Buffer) pKey).position(0);
        for (int i = 0; i < 4; i++) {
            k[i] = (((pKey.get() << 24) & 0xFF000000L) | ((pKey.get() << 16) & 0xFF0000L)
                    | ((pKey.get() << 8) & 0xFF00L) | ((pKey.get()) & 0xFFL)) & 0xFFFFFFFFL;
        }
        // Starts from DELTA << 4, which is DELTA*16, the sum the encryption rounds end with. It
        // undoes the rounds in reverse: z first with k[2] and k[3], then y with k[0] and k[1],
        // subtracting DELTA after each round.
        long sum = (DELTA << 4) & 0xFFFFFFFFL;
        for (int i = 0; i < ROUNDS; i++) {
            a = ((y << 4) + k[2]) & 0xFFFFFFFFL;
            b = y + sum;
            c = y >>> 5;
            c += k[3];
            c &= 0xFFFFFFFFL;
            d = a ^ b;
            d &= 0xFFFFFFFFL;
            d = d ^ c;
            d &= 0xFFFFFFFFL;

            z -= d;
            z &= 0xFFFFFFFFL;

            a = ((z << 4) + k[0]) & 0xFFFFFFFFL;
            b = z + sum;
            c = z >>> 5;
            c += k[1];
            c &= 0xFFFFFFFFL;
            d = a ^ b;
            d &= 0xFFFFFFFFL;
            d = d ^ c;
            d &= 0xFFFFFFFFL;

            y -= d;
            y &= 0xFFFFFFFFL;
            sum = (sum - DELTA) & 0xFFFFFFFFL;
        }

        // Unpacks y and z big-endian into dest_buf, which must have length 8 for get(dest_buf) to
        // fill it exactly.
        ByteBuffer temp = ByteBuffer.allocate(4 * 2);
        ((Buffer) temp).position(0);
        temp.putInt((int) y);
        temp.putInt((int) z);
        ((Buffer) temp).position(0);
        temp.get(dest_buf);
    }

    /**
     * 解密
     *
     * @param pInBuf 输入缓冲区buf，长度为8的整数倍
     * @param pKey 密钥，16byte,128bit
     * @return 明文buf，失败返回null
     */
    public byte[] TeaDecrypt(ByteBuffer pInBuf, ByteBuffer pKey) {
        byte[] dest_buf = new byte[8];
        byte[] zero_buf = new byte[8];
        byte[] pOutBuf = null;
        int nPlainLen;
        int outputPos = 0;
        int nBufPos = 0;
        int dest_i = 0;
        int i;
        int m_iCryptHeader;
        int m_iPadding;
        int nPreBufPos;
        // Capacity is the ciphertext length. The rewind below makes the first TeaDecryptECB call
        // read bytes 0-7, while later blocks are read by absolute index.
        int nInBufLen = pInBuf.capacity();
        ((Buffer) pInBuf).position(0);
        if (nInBufLen % 8 != 0 || nInBufLen < 16) {
            return pOutBuf;
        }
        // 取前8个字节开始解密
        TeaDecryptECB(pInBuf, pKey, dest_buf);

        // 取dest_buf[0]的第0-2位，即头部padding的长度
        m_iPadding = dest_buf[0] & 0x7;

        // 密文格式:PadLen(1byte)+Padding(var,0-7byte)+Salt(2byte)+Body(var byte)+Zero(7byte)
        // 密文总长度-1（PadLen byte）-PadLen(Padding byte)-Salt(2byte)-Zero(7byte)=Body长度
        int nOutBufLen = nInBufLen - 1 - m_iPadding - SALT_LEN - ZERO_LEN;
        // Example: 16 input bytes with a pad count of 1 leave 16 - 1 - 1 - 2 - 7 = 5 body bytes,
        // while a pad count of 7 gives -1 and the input is rejected.
        if (nOutBufLen < 0) {
            return pOutBuf;
        }
        pOutBuf = new byte[nOutBufLen];

        // 初始化变量
        nPreBufPos = -8;// 上8个密文buf
        // nBufPos is the offset of the next ciphertext block, and m_iCryptHeader keeps the same
        // value. On each block switch nPreBufPos becomes the offset of the ciphertext block before
        // the one now in dest_buf, which finishes each plaintext byte.
        nBufPos = 8;// 当前8个密文buf
        m_iCryptHeader = 8; // 已处理密文位置
        dest_i = 1; // 跳过首字节

        // 第一步,取源头8个byte后面一些，并丢掉填充数据
        dest_i += m_iPadding;

        // 零空间
        for (i = 0; i < 8; i++) {
            zero_buf[i] = 0;
        }
        // 第二步，跳过salt

        ByteBuffer temp = ByteBuffer.allocate(8);
        // Salt bytes are counted but not copied. The else branch, repeated in the body and zero
        // loops, XORs the held cipher input with the next ciphertext block and decrypts it,
        // leaving that block's cipher input in dest_buf.
        for (i = 1; i <= SALT_LEN;) {
            if (dest_i < 8) {
                dest_i++;
                i++;
            } else if (dest_i == 8) {
                // 开始解密下8byte密码
                // 设置上一个8byte密文buf的位置
                nPreBufPos = m_iCryptHeader - 8;
                // 与前一个8byte异或，这样做了之后，dest_buf[j] 值为明文
                for (int j = 0; j < 8; j++) {
                    // Guards the absolute reads, so a header claiming more data than the input
                    // holds yields null instead of an IndexOutOfBoundsException.
                    if (nBufPos + j >= nInBufLen) {
                        return null;
                    }
                    dest_buf[j] ^= pInBuf.get(nBufPos + j);
                }
                ((Buffer) temp).position(0);
                temp.put(dest_buf);
                ((Buffer) temp).position(0);
                TeaDecryptECB(temp, pKey, dest_buf);
                m_iCryptHeader += 8;
                nBufPos += 8;
                dest_i = 0;
            }
        }

        // 第三步，取出Body
        nPlainLen = nOutBufLen;
        while (nPlainLen > 0) {
            if (dest_i < 8) {
                // In the first block (nBufPos is 8), dest_buf is already plaintext because
                // encryption chained against zero. Later bytes are XORed with the matching byte of
                // the previous ciphertext block.
                if (nBufPos == 8) {
                    pOutBuf[outputPos++] = dest_buf[dest_i];
                } else {
                    pOutBuf[outputPos++] = (byte) (dest_buf[dest_i] ^ pInBuf.get(nPreBufPos + dest_i));
                }
                dest_i++;
                --nPlainLen;
            } else if (dest_i == 8) {
                nPreBufPos = m_iCryptHeader - 8;
                // 与前一个8byte异或，这样做了之后，dest_buf[i] 值为明文
                for (i = 0; i < 8; i++) {
                    if (nBufPos + i >= nInBufLen) {
                        return null;
                    }
                    dest_buf[i] ^= pInBuf.get(nBufPos + i);
                }
                ((Buffer) temp).position(0);
                temp.put(dest_buf);
                ((Buffer) temp).position(0);
                TeaDecryptECB(temp, pKey, dest_buf);
                m_iCryptHeader += 8;
                nBufPos += 8;
                dest_i = 0;
            }
        }

        // 验证解密末尾的是否已经是7个零，如果不是表示解密失败
        for (i = 1; i <= ZERO_LEN;) {
            if (dest_i < 8) {
                if (nBufPos == 8) {
                    // A nonzero byte here means the key or data does not match, so the filled body
                    // is discarded.
                    if (dest_buf[dest_i] != 0) {
                        return null;
                    }
                } else {
                    if ((byte) (dest_buf[dest_i] ^ pInBuf.get(nPreBufPos + dest_i)) != 0) {
                        return null;
                    }
                }
                dest_i++;
                i++;
            } else if (dest_i == 8) {
                nPreBufPos = m_iCryptHeader - 8;
                // 与前一个8byte异或，这样做了之后，dest_buf[j] 值为明文
                for (int j = 0; j < 8; j++) {
                    if (nBufPos + j >= nInBufLen) {
                        return null;
                    }
                    dest_buf[j] ^= pInBuf.get(nBufPos + j);
                }
                ((Buffer) temp).position(0);
                temp.put(dest_buf);
                ((Buffer) temp).position(0);
                TeaDecryptECB(temp, pKey, dest_buf);
                m_iCryptHeader += 8;
                nBufPos += 8;
                dest_i = 0;
            }
        }
        return pOutBuf;
    }
}
