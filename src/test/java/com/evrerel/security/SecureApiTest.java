/*
 * Checks the signing helpers against values computed directly with javax.crypto and MessageDigest.
 * The first test fills the global user context, checks CommonUtil.sign's SHA-256 header, then
 * splits the signed URL, rebuilds the sorted parameter text and compares its HmacSHA1 with
 * api_sig. The second test checks which algorithms SecureApi accepts and its two-argument HMAC
 * sign. Both build their expected values with encoded.
 */
package com.evrerel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.CommonUtil;
import com.selvetor.autoshow.model.UserContext;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** SecureApi's signing rules, checked against javax.crypto directly. */
public class SecureApiTest extends AppTest {

	private static String encoded(byte[] raw) throws Exception {
		// Base64 characters such as '+', '/' and '=' become %2B, %2F and %3D, so the result fits
		// in a query string.
		return URLEncoder.encode(Base64.getEncoder().encodeToString(raw), "UTF-8");
	}

	/** The signed server URL carries an HmacSHA1, under the API key, over its params sorted by name. */
	@Test
	public void theSignatureIsAnHmacOverTheSortedParams() throws Exception {
		// Sets static state that CommonUtil reads, so it must be filled in before sign and
		// getSignedServerUrl run.
		AutoShow.userContext = UserContext.getInstance();
		AutoShow.userContext.setApiKey("standin-signing-key");
		// The space and the plus test the encoding: URLEncoder turns this into vis+42%2B1, and
		// decoding restores it.
		AutoShow.userContext.setToken("vis 42+1");
		AutoShow.userContext.setDeviceId("a3f17c09d2e4b815");
		// the identity header's plain SHA-256 first: the shared SecureApi must switch back to HmacSHA1
		String header = CommonUtil.sign("a3f17c09d2e4b815" + "salt");
		// The expected value is the Base64 of the SHA-256 over the same concatenated text, then
		// URL-encoded.
		assertEquals(encoded(MessageDigest.getInstance("SHA-256").digest("a3f17c09d2e4b815salt".getBytes(StandardCharsets.UTF_8))), header);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("q", "hall c & d");
		String url = CommonUtil.getSignedServerUrl(params);
		String signature = null;
		Map<String, String> sorted = new TreeMap<String, String>();
		// Splitting on '&' is safe only because values arrive encoded; "hall c & d" appears as
		// hall+c+%26+d.
		for (String pair : url.split("&")) {
			// The limit of 2 keeps any further '=' inside the value.
			String[] kv = pair.split("=", 2);
			if (kv[0].equals("api_sig")) {
				signature = kv[1];
			} else {
				// Values are decoded here and re-encoded below, so the rebuilt text uses
				// URLEncoder's form whatever the URL used.
				sorted.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			// Builds name=value pairs joined by '&' in name order, for example
			// ...&q=hall+c+%26+d&ts=...; this is the text the HMAC must cover.
			text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("standin-signing-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// The canonical text is the failure message, so a mismatch shows exactly what was signed.
		assertEquals(text.toString(), encoded(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))), signature);
		// A TreeMap's key set prints in sorted order, and this fixes exactly seven parameters
		// besides api_sig.
		assertEquals("[appBuild, client_id, deviceId, osBuild, q, ts, uid]", sorted.keySet().toString());
		assertEquals("vis 42+1", sorted.get("uid"));
		// ts is in seconds and must lie within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(sorted.get("ts"))) < 60);
	}

	@Test
	public void onlyTheTwoHmacsAreAcceptedAndThePlainDigestNeedsSha256() throws Exception {
		SecureApi api = new SecureApi();
		// The rejected algorithm leaves the default HmacSHA1 in place.
		assertThrows(NoSuchAlgorithmException.class, () -> api.setAlgorithm("HmacMD5"));
		assertEquals("HmacSHA1", api.getAlgorithm());
		// The one-argument sign fails while the algorithm is an HMAC.
		assertThrows(Exception.class, () -> api.sign("text"));
		api.setAlgorithm("HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		// The two-argument sign takes the key and the text, and returns the encoded HMAC under the
		// algorithm that is set.
		assertEquals(encoded(mac.doFinal("a=1".getBytes(StandardCharsets.UTF_8))), api.sign("key", "a=1"));
	}
}
