/*
 * Encrypts a string with the fixed key and a fresh random IV per call, so equal texts give
 * different output; decrypt reads the IV back from the first 16 decoded bytes.
 */
package vn.welnora.store.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload cipher of the URL data (URLUtils): AES-128/CBC, a random IV ahead of the cipher text,
 * the whole in standard Base64.
 */
public class MEncryption {

	private static final byte[] KEY = "welnora.store.k1".getBytes();
	private static final int IV_SIZE = 16;

	private final SecretKeySpec key = new SecretKeySpec(KEY, "AES");

	public String encrypt(String text) throws Exception {
		byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
		// Copies the IV and leaves room after it; the cipher text then fills bytes 16 onward.
		byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
		System.arraycopy(body, 0, out, IV_SIZE, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String data) throws Exception {
		// DEFAULT also accepts the unwrapped output of encrypt.
		byte[] in = Base64.decode(data, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_SIZE));
		// Input under 16 bytes or with bad padding throws, and the exception reaches the caller.
		return new String(cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE), "UTF-8");
	}
}
