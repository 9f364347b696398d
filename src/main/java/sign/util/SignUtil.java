/*
 * Produces and checks DSA signatures over UTF-8 text, with keys passed as Base64 strings.
 * buildSign and verifySign each turn the key string into a key object through getPrivateKey or
 * getPublicKey, feed the text's bytes to a new Signature, and carry the signature as Base64 text.
 * map2String joins map entries into key=value pairs that can serve as text to sign. No state is
 * shared beyond the two constants.
 */
package sign.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * 签名工具类
 */
public class SignUtil {

	private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Used as both the Signature algorithm and the KeyFactory algorithm, so keys and signatures
	 * must be DSA.
	 */
	public static final String DEFAULT_SIGN_METHOD="DSA";

	/**
	 * 签名处理
	 * 
	 * @param privateKey
	 * @param stringToSign
	 * @return
	 * @throws Exception
	 */
	public static String buildSign(String privateKey, String stringToSign) throws Exception {
		// Null or empty input is signed as an empty byte array instead of failing.
		if (StringUtils.isEmpty(stringToSign)) {
			stringToSign = "";
		}
		byte[] bytesToSign = stringToSign.getBytes(DEFAULT_CHARSET);
		Signature sg = Signature.getInstance(DEFAULT_SIGN_METHOD);
		sg.initSign(getPrivateKey(privateKey));
		sg.update(bytesToSign);
		byte[] signBytes = sg.sign();

		// Base64 output is ASCII-only, so decoding it with the platform default charset keeps the
		// text intact.
		return new String(Base64.encodeBase64(signBytes));
	}

	/**
	 * 签名处理
	 * 
	 * @param privateKey
	 * @param stringToSign
	 * @return
	 * @throws Exception
	 */
	public static String buildSignTest(String privateKey, String stringToSign) throws Exception {
		// Unlike buildSign, there is no substitution for null, so a null stringToSign throws when
		// getBytes is called.
		byte[] bytesToSign = stringToSign.getBytes(DEFAULT_CHARSET);
		Signature sg = Signature.getInstance(DEFAULT_SIGN_METHOD);
		sg.initSign(getPrivateKey(privateKey));
		sg.update(bytesToSign);
		byte[] signBytes = sg.sign();

		return new String(Base64.encodeBase64(signBytes));
	}

	/**
	 * 验签处理
	 * 
	 * @param sign
	 * @param publicKey
	 * @param stringToSign
	 * @return
	 */
	public static boolean verifySign(String sign, String publicKey, String stringToSign) throws InvalidKeyException, Exception {
		// Empty arguments give false without touching any crypto; a malformed key or signature
		// string can still throw.
		if (StringUtils.isEmpty(sign)) {
			return false;
		}
		if (StringUtils.isEmpty(publicKey)) {
			return false;
		}
		if (StringUtils.isEmpty(stringToSign)) {
			return false;
		}
		byte[] bytesToSign = stringToSign.getBytes(DEFAULT_CHARSET);
		byte[] signBytes = Base64.decodeBase64(sign.getBytes(DEFAULT_CHARSET));

		Signature sg = Signature.getInstance(DEFAULT_SIGN_METHOD);
		sg.initVerify(getPublicKey(publicKey));
		sg.update(bytesToSign);
		// True only when the signature matches these exact UTF-8 bytes under the given public key.
		return sg.verify(signBytes);
	}

	/**
	 * 测试
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String privatekey="YOUR_DSA_PRIVATE_KEY_BASE64";
		String stringToSign="{\"busiType\":\"string\",\"contractId\":\"string\",\"payAmt\":0,\"payDesc\":\"string\",\"payReqId\":\"string\",\"preauthHandleId\":\"string\",\"pubInfo\":{\"msgVer\":\"string\",\"reqTime\":\"string\",\"systemCode\":\"aaa\"},\"releasePreauth\":0,\"userId\":\"string\"}";

		String sign1 ;
		try {
			sign1 = buildSign(privatekey, stringToSign);
			System.out.println("sign==="+sign1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 通过公钥字符串获取公钥对象
	 * 
	 * @param publicKeyStr
	 * @return
	 * @throws Exception
	 */
	private static PublicKey getPublicKey(String publicKeyStr) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(DEFAULT_SIGN_METHOD);
		// Expects the X.509 SubjectPublicKeyInfo encoding of the key, Base64-encoded.
		EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decodeBase64(publicKeyStr.getBytes(DEFAULT_CHARSET)));
		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * 通过私钥字符串获取私钥对象
	 * 
	 * @param privateKeyStr
	 * @return
	 * @throws Exception
	 */
	private static PrivateKey getPrivateKey(String privateKeyStr) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(DEFAULT_SIGN_METHOD);
		// Expects a PKCS#8 encoded private key, Base64-encoded.
		EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKeyStr.getBytes(DEFAULT_CHARSET)));
		return keyFactory.generatePrivate(keySpec);
	}

	/**
	 * MAP数据转为字符串
	 * @param map
	 * @return key=value以&连接的字符串
	 */
	public static String map2String(Map<String,Object> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Puts & only between pairs; for example {a=1, b=2} gives "a=1&b=2", in whatever order
			// the map iterates.
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Values are appended through String.valueOf, so a null value prints as "null".
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}

}
