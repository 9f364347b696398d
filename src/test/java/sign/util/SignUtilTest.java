/*
 * Tests SignUtil by generating fresh DSA key pairs, passing their Base64-encoded keys as strings
 * into buildSign and buildSignTest, and checking the results with verifySign; map2String is
 * checked separately for null, empty and two-entry maps.
 */
package sign.util;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class SignUtilTest {

	private static KeyPair newPair() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
		// Each call yields an unrelated 1024-bit pair, so a second call gives a public key that
		// must not verify the first pair's signatures.
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	private static String b64(java.security.Key key) {
		return Base64.encodeBase64String(key.getEncoded());
	}

	@Test
	void signAndVerify() throws Exception {
		KeyPair pair = newPair();
		String priv = b64(pair.getPrivate()), pub = b64(pair.getPublic());
		String sign = SignUtil.buildSign(priv, "a=1&b=x");
		assertTrue(SignUtil.verifySign(sign, pub, "a=1&b=x"));
		assertFalse(SignUtil.verifySign(sign, pub, "a=2&b=x"));
		assertFalse(SignUtil.verifySign(sign, b64(newPair().getPublic()), "a=1&b=x"));
		assertTrue(SignUtil.verifySign(SignUtil.buildSignTest(priv, "a=1&b=x"), pub, "a=1&b=x"));
	}

	@Test
	void verifyRefusesEmptyInput() throws Exception {
		KeyPair pair = newPair();
		String pub = b64(pair.getPublic());
		String sign = SignUtil.buildSign(b64(pair.getPrivate()), "x");
		// An empty signature, key or content must each yield false rather than an exception.
		assertFalse(SignUtil.verifySign("", pub, "x"));
		assertFalse(SignUtil.verifySign(sign, "", "x"));
		assertFalse(SignUtil.verifySign(sign, pub, ""));
	}

	@Test
	void nullStringAndBadKey() throws Exception {
		String priv = b64(newPair().getPrivate());
		assertNotNull(SignUtil.buildSign(priv, null));
		// The two builders differ on null content: buildSign still returns a signature, while
		// buildSignTest is expected to throw.
		assertThrows(NullPointerException.class, () -> SignUtil.buildSignTest(priv, null));
		assertThrows(Exception.class, () -> SignUtil.buildSign("YOUR_DSA_PRIVATE_KEY_BASE64", "x"));
	}

	@Test
	void map2String() {
		assertEquals("", SignUtil.map2String(null));
		// Insertion order fixes the expected "a=1&b=x" ordering.
		Map<String, Object> map = new LinkedHashMap<>();
		assertEquals("", SignUtil.map2String(map));
		map.put("a", 1);
		map.put("b", "x");
		assertEquals("a=1&b=x", SignUtil.map2String(map));
	}
}
