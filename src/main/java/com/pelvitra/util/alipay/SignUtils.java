/*
 * Signs text with an RSA private key given as Base64 text and returns the signature as a
 * single-line Base64 string.
 */
package com.pelvitra.util.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名（SHA1WithRSA，PKCS#8 私钥）
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	// 签名失败时返回空串：调用方直接 URLEncoder.encode(sign)，传 null 会抛空指针
	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64 of a PKCS#8 private key; DEFAULT decoding accepts line breaks
			// in it.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
