/*
 * Converts shorts, ints and longs to and from big-endian bytes, reads a little-endian int, formats
 * four bytes as IPv4 text, and unpacks little-endian PCM into shorts. The methods keep no state
 * and are independent. The offset variants read or write the caller's array in place and rely on
 * Java's own bounds checks.
 */
package com.jaltatix.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {
    public static byte[] short2Bytes(short i) {  
        byte[] res = new byte[2];  
        // High byte first: 0x1234 gives {0x12, 0x34}.
        res[0] = (byte) (i >> 8);  
        res[1] = (byte) (i >> 0);  
        return res;  
    }
    public static short bytes2Short(byte[] b, int index) {  
        // Masking with 0xff stops sign extension: {0x12, 0x34} gives 0x1234, and {0xFF, 0xFF}
        // gives -1 after the short cast.
        return (short)( ((b[index] & 0xffL) << 8) | ((b[index + 1] & 0xffL) << 0));
    }
    
    public static void short2Bytes(short i, byte[] res, int index) {  
        res[index + 0] = (byte) (i >> 8);  
        res[index + 1] = (byte) (i >> 0);  
    }
    
    
    public static byte[] int2Bytes(int i) {  
        byte[] res = new byte[4];  
        res[0] =(byte)(i >> 24);
        res[1] =(byte)(i >> 16);
        res[2] =(byte)(i >> 8);
        res[3] =(byte)(i);
        return res;  
    }
    
    public static void int2Bytes(int i, byte[] res, int index) {  
        res[index + 0] =(byte)(i >> 24);
        res[index + 1] =(byte)(i >> 16);
        res[index + 2] =(byte)(i >> 8);
        res[index + 3] =(byte)(i);
    }
    
    public static int bytes2Int(byte[] b, int index) {
    	// Returns 0 when fewer than four bytes remain from index, the same result as a stored
    	// zero.
    	if(index + 3 >= b.length) return 0;
    	return (int)( ((b[index] & 0xffL) << 24) | ((b[index + 1] & 0xffL) << 16) | ((b[index + 2] & 0xffL) << 8) | ((b[index + 3] & 0xffL) << 0));
    }
    
    public static int bytes2IntReverse(byte[] b, int index) {  
        // Lowest byte first, with no length check: {1, 0, 0, 0} gives 1.
        return (int)( ((b[index + 3] & 0xffL) << 24) | ((b[index + 2] & 0xffL) << 16) | ((b[index + 1] & 0xffL) << 8) | ((b[index] & 0xffL) << 0));
    }
    
    
    public static int int2BytesReverse_placeholder_never_used_marker_removed;

    /**
     * Four bytes from index as a dotted IPv4 address: {192, 168, 1, 2} gives "192.168.1.2".
     */
    public static String bytes2Ip(byte[] b, int index) {
        return (b[index] & 0xff) + "." + (b[index + 1] & 0xff) + "." + (b[index + 2] & 0xff) + "." + (b[index + 3] & 0xff);
    }

    public static byte[] longToBytes(long value) {
        // Writes eight bytes, high byte first, which is the layout bytes2Long reads back.
        return ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(value).array();
    }

    /**
     * The first eight bytes as a long; a shorter array counts as right-aligned (its bytes are
     * the low-order ones), and null or empty gives 0.
     */
    public static long bytes2Long(byte[] b) {
        if (b == null) {
            return 0;
        }
        long value = 0;
        for (int i = 0; i < b.length && i < 8; i++) {
            // Each pass shifts in one byte: {0x01, 0x02} gives 0x0102, which is 258.
            value = (value << 8) | (b[i] & 0xffL);
        }
        return value;
    }

    /**
     * 16-bit PCM samples (little-endian, as Android records and plays them); an odd last byte
     * is dropped.
     */
    public static short[] toShortArray(byte[] b) {
        short[] shorts = new short[b.length / 2];
        // Only whole pairs are wrapped, and each pair is read low byte first: {0x01, 0x00} gives
        // 1.
        ByteBuffer.wrap(b, 0, shorts.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }
}
