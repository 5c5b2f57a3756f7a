/*
 * Holds named byte arrays in a HashMap and converts them to and from one flat byte array.
 * tileBytesData writes each entry as a modified-UTF-8 key, a four-byte big-endian length and the
 * raw bytes. parseBytesData reads that same layout back into the map, so its output can be tiled
 * again.
 */
package com.tencent.common.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BytesMap {
	private Map<String, byte[]> mBytesMap  = new HashMap<String, byte[]>();  
	
	public BytesMap() {
	}
	
	public BytesMap(byte[] values) {
		parseBytesData(values);
	}
	
	public void put(String key, byte[] values) {
		mBytesMap.put(key, values);
	}
	
	public byte[] get(String key) {
		return mBytesMap.get(key);
	}
	
	/**
	 * Entries come out in HashMap iteration order, not insertion order. Example: key "a" with a
	 * 3-byte value takes 2 + 1 + 4 + 3 = 10 bytes.
	 */
	public byte[] tileBytesData() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		Iterator<Map.Entry<String, byte[]>> it = mBytesMap.entrySet().iterator();
		try {
			while (it.hasNext()) {
				Map.Entry<String, byte[]> entry = it.next();
				String key = entry.getKey();
				byte[] value = entry.getValue();
				dos.writeUTF(key);
				dos.writeInt(value.length);
				dos.write(value);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	/**
	 * Adds to the existing map, and a repeated key keeps its last value. An entry whose length is
	 * zero or missing is not stored. A length larger than the bytes left stops the loop, and
	 * earlier entries are kept.
	 */
	public void parseBytesData(byte[] values) {
		ByteArrayInputStream bis = new ByteArrayInputStream(values);
		DataInputStream dis = new DataInputStream(bis);
		try {
			while (dis.available() > 0) {
				String key = dis.readUTF();
				int valueLength = 0;
				if (dis.available() > 0)
					valueLength = dis.readInt();
				if (dis.available() > 0 && valueLength > 0) {
					if (valueLength > dis.available())
						break;
					byte[] valueBuf = new byte[valueLength];
					dis.read(valueBuf);
					put(key, valueBuf);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
