/*
 * Encrypts text under a password. A fresh 16-byte salt feeds PBKDF2 with HMAC-SHA1 over 10000
 * iterations to derive a 128-bit AES key, and the text is then encrypted with AES in CBC mode
 * using PKCS5 padding and a fresh 16-byte IV. The output is Base64 without line breaks of salt, IV
 * and cipher text in that order.
 */
package com.base.utility;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption of the story files: a PBKDF2 key with a random salt, AES-CBC with a
 * random IV, and Base64 text of salt, IV and cipher text.
 */
public final class CryptoUtils
{
	private static final int SALT_LENGTH = 16;
	private static final int ITERATIONS = 10000;

	public static String encrypt(String password, String text) throws GeneralSecurityException
	{
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// The text is encoded as UTF-8; for example, 20 bytes of text pad to 32 bytes of cipher
		// text, which makes 64 bytes before Base64.
		byte[] encrypted = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
		byte[] out = new byte[salt.length + iv.length + encrypted.length];
		System.arraycopy(salt, 0, out, 0, salt.length);
		System.arraycopy(iv, 0, out, salt.length, iv.length);
		System.arraycopy(encrypted, 0, out, salt.length + iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
