// Stand-in for the android-serialport library's ByteUtil: hex text to bytes (two digits a byte, "0A1b" ->
// {0x0A, 0x1B}; spaces are ignored, a null or empty text gives an empty array).
package com.aill.androidserialport;

public class ByteUtil {

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        String hex = hexString.replace(" ", "").toUpperCase();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
