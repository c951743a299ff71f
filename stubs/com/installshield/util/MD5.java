/*
 * Stand-in for the installer runtime's MD5 helper; the project uses its hex encoding only.
 */
package com.installshield.util;

public class MD5 {

    /** Two lower-case hex digits a byte: {255, 128, 0} gives "ff8000". */
    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Character.forDigit((bytes[i] >> 4) & 15, 16)).append(Character.forDigit(bytes[i] & 15, 16));
        }
        return sb.toString();
    }
}
