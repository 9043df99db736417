package com.peltarel.jbu_abookn;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

/**
 * The request and reply cipher of the login and survey servers: KISA's SEED block cipher in CBC
 * mode with PKCS#7 padding, one fixed key and IV, carried as Base64 text.
 */
public class kisa {
	private static final byte[] KEY = {
		(byte)0x4a, (byte)0x42, (byte)0x55, (byte)0x2d, (byte)0x58, (byte)0x49, (byte)0x44, (byte)0x2d,
		(byte)0x61, (byte)0x62, (byte)0x6f, (byte)0x6f, (byte)0x6b, (byte)0x6e, (byte)0x21, (byte)0x7e};
	private static final byte[] IV = {
		(byte)0x10, (byte)0x32, (byte)0x54, (byte)0x76, (byte)0x98, (byte)0xba, (byte)0xdc, (byte)0xfe,
		(byte)0x01, (byte)0x23, (byte)0x45, (byte)0x67, (byte)0x89, (byte)0xab, (byte)0xcd, (byte)0xef};

	private static byte[] run(boolean encrypt, byte[] in) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	/** Text written in the given charset to Base64 ciphertext. */
	public String encrypt(String str, String charset) throws UnsupportedEncodingException {
		byte[] plain = str.getBytes(charset);
		try {
			return Base64.toBase64String(run(true, plain));
		} catch (Exception e) {
			return "";
		}
	}

	/** Requests, in UTF-8. */
	public String sencrypt(String str) throws UnsupportedEncodingException {
		return encrypt(str, "UTF-8");
	}

	/** Base64 ciphertext to text read in the given charset; "" when it is not valid ciphertext. */
	private String decrypt(String str, String charset) throws UnsupportedEncodingException {
		byte[] plain;
		try {
			plain = run(false, Base64.decode(str.trim()));
		} catch (Exception e) {
			return "";
		}
		return new String(plain, charset);
	}

	/** Replies of the login server, in EUC-KR. */
	public String sdecrypt(String str) throws UnsupportedEncodingException {
		return decrypt(str, "EUC-KR");
	}

	/** Replies of the survey server, in UTF-8. */
	public String sdecryptutf(String str) throws UnsupportedEncodingException {
		return decrypt(str, "UTF-8");
	}
}
