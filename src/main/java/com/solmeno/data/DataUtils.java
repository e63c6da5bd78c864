package com.solmeno.data;

import android.util.Base64;

import com.solmeno.id2.sdk.SDKConfig;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte conversions of ids and values (least significant byte first), ids, check words, and the
 * encryption of stored secrets.
 */
public class DataUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Up to 8 bytes, the first one the lowest.
	 */
	public static long bytesToLong(byte[] bytes) {
		long value = 0;
		for (int i = Math.min(bytes.length, 8) - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	/**
	 * 8 bytes, the lowest first.
	 */
	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	/**
	 * 4 bytes, the lowest first.
	 */
	public static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	public static int bytesToUInt16(byte[] bytes) {
		return (int) (bytesToLong(bytes) & 0xFFFF);
	}

	public static long bytesToUInt32(byte[] bytes) {
		return bytesToLong(bytes) & 0xFFFFFFFFL;
	}

	private static long lastIdSecond;

	/**
	 * An 8-byte id: the last 4 characters of the phone's id, then day, hour, minute and second. Two ids asked
	 * for within one second take the following seconds, so no two are the same.
	 */
	public static synchronized byte[] generateID() {
		byte[] id = new byte[8];
		byte[] phone = SDKConfig.TELEPHONE_ID.getBytes(UTF8);
		for (int i = 0; i < 4 && i < phone.length; i++) {
			id[i] = phone[phone.length - Math.min(4, phone.length) + i];
		}
		lastIdSecond = Math.max(lastIdSecond + 1, System.currentTimeMillis() / 1000);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(lastIdSecond * 1000);
		id[4] = (byte) now.get(Calendar.DAY_OF_MONTH);
		id[5] = (byte) now.get(Calendar.HOUR_OF_DAY);
		id[6] = (byte) now.get(Calendar.MINUTE);
		id[7] = (byte) now.get(Calendar.SECOND);
		return id;
	}

	/**
	 * Data of MotoCmd.PERCENT_RUNING_LIGHT_DIMMER: BYTE0 bit0 percent enabled, bit1 angle enabled;
	 * BYTE1 percent; BYTE2 angle.
	 */
	public static byte[] getPercentRunningLightDimmerData(boolean percentEnable, boolean angleEnable,
			short percent, short angle) {
		byte flags = (byte) ((percentEnable ? 0x01 : 0) | (angleEnable ? 0x02 : 0));
		return new byte[]{flags, (byte) percent, (byte) angle};
	}

	/**
	 * CRC16 (polynomial 0xA001, reflected, initial value 0xFFFF).
	 */
	public static int caculateCRC16(byte[] bytes) {
		int crc = 0xFFFF;
		for (byte b : bytes) {
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		return crc & 0xFFFF;
	}

	/**
	 * AES (CBC, PKCS5 padding) with the 16-byte key; the random IV goes before the cipher text, the
	 * whole in Base64.
	 */
	public static String encryptWithAndroid(String text, String key) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decryptWithAndroid(String text, String key) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
	}
}
