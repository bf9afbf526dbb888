package com.privilin.standin;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The stand-in server's side of the SDK's request crypto (ZHEngyptor, CipherHelper,
 * PayUtils.tripleDesEncrypt, DesedeCrypto), done the same way the SDK does it.
 */
final class StandInCrypto {
	static final Charset UTF8 = Charset.forName("UTF-8");

	/** The argument ZHEngyptor.init passes to the native key function for the KX header. */
	static final String KX_SEED = "xvLasxitaAf01Z";

	private StandInCrypto() {
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** PayUtils.md5Hex: the same digest in upper case. */
	static String md5Hex(String s) {
		return md5(s).toUpperCase();
	}

	/** The native stand-in (stubs/native/alipy.c): lower-case hex MD5 of the argument. */
	static String nativeKey(String arg) {
		return md5(arg);
	}

	/** CipherHelper.getKey for the given device id. */
	static String deviceKey(String deviceId) {
		return md5Hex(deviceId).substring(0, 16) + "<KEY_SUFFIX>";
	}

	/** CipherHelper.encodeState. */
	static String encodeState(String s) {
		String ret = md5Hex(s);
		ret = Base64.getEncoder().encodeToString(ret.getBytes(UTF8));
		ret = ret.substring(2, ret.length() - 1);
		ret = md5Hex(ret + "<STATE_SALT>");
		return new StringBuilder(ret).reverse().toString();
	}

	/** PayUtils.tripleDesEncrypt on UTF-8 text: Base64(DESede/ECB/PKCS5Padding). */
	static String encrypt(String key, String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** DesedeCrypto.decrypt; throws on anything that is not a value encrypted with this key. */
	static String decrypt(String key, String base64) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64)), UTF8);
	}

	/** The device id from a KX header: DESede(nativeKey(KX_SEED), random8 + "#" + deviceId). */
	static String deviceIdFromKx(String kx) throws Exception {
		String body = decrypt(nativeKey(KX_SEED), kx);
		int hash = body.indexOf('#');
		if (hash < 0) {
			throw new IllegalArgumentException("KX has no '#'");
		}
		return body.substring(hash + 1);
	}

	/** Decodes a value the SDK Base64-encoded before encryption (PayUtils.addEncodedPair). */
	static String unbase64(String s) {
		return new String(Base64.getMimeDecoder().decode(s), UTF8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key.getBytes(UTF8)));
		Cipher c = Cipher.getInstance("desede/ECB/PKCS5Padding");
		c.init(mode, secretKey);
		return c;
	}
}
