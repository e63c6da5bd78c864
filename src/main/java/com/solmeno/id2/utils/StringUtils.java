/*
 * Converts between byte arrays and uppercase hex text, two characters per byte, and widens bytes
 * one by one into the chars of a String.
 */
package com.solmeno.id2.utils;

public class StringUtils {

    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF reads the byte as 0 to 255, so byte -1 becomes "ff"; a one-digit
            // result such as "a" for 10 gets a leading zero to give "0A".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Integer division drops a trailing odd character, so "ABC" yields one byte; empty input
        // returns null and a non-hex digit makes parseInt throw NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(
                    hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            // For "1F", high is 1 and low is 15, giving 31.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
    
    public static String valueOf(byte[] bytes){
    	if(null == bytes || bytes.length <= 0) return "";
    	int len = bytes.length;
    	char[] chars = new char[len];
    	for(int i = 0; i < len; i++){
    		// Each byte is cast straight to a char, so a negative byte sign-extends: (byte) 0xE9
    		// becomes char 0xFFE9, not 0xE9.
    		chars[i] = (char) bytes[i];
    	}
    	return String.valueOf(chars);
    }
}
