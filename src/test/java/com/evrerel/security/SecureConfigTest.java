/*
 * Checks that SecureConfig gets its text back under each algorithm it offers. It checks that its
 * default output is Base64 of plain AES under a key built from the config_need password. It also
 * checks that an unknown algorithm or a missing password throws. The property is saved first and
 * put back in the finally block.
 */
package com.evrerel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.selvetor.autoshow.AppTest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** SecureConfig: what encode gives, decode gives back, under the password of the config_need property. */
public class SecureConfigTest extends AppTest {

	@Test
	public void encodedTextDecodesBackAndNeedsThePassword() throws Exception {
		String plain = "Hall C, stand 14: press preview at 9:00";
		// Saved so the finally block can restore a value set before this test ran.
		String before = System.getProperty("config_need");
		try {
			System.setProperty("config_need", "lakeside");
			for (String algo : new String[] { SecureConfig.AES, SecureConfig.DES }) {
				SecureConfig config = new SecureConfig(algo);
				String coded = config.encode(plain);
				// A coded text equal to the plain one would make the decode check pass trivially,
				// so an identity encoding is ruled out here.
				assertNotEquals(plain, coded);
				assertEquals(plain, config.decode(coded));
			}
			// AES by default, the password padded with byte 125 to 32 bytes as its key
			byte[] key = Arrays.copyOf("lakeside".getBytes(StandardCharsets.UTF_8), 32);
			// "lakeside" fills bytes 0 to 7, so the fill covers the remaining 24 bytes, 8 through
			// 31, giving a 256-bit AES key.
			Arrays.fill(key, 8, 32, (byte) 125);
			Cipher aes = Cipher.getInstance("AES");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			// Cipher.getInstance("AES") takes the provider's default mode and padding, so this
			// matches only if encode uses those defaults and plain Base64.
			assertEquals(plain, new String(aes.doFinal(Base64.getDecoder().decode(new SecureConfig().encode(plain))), StandardCharsets.UTF_8));

			// RC4 is not one of SecureConfig.AES or SecureConfig.DES, so construction itself must
			// throw.
			assertThrows(Exception.class, () -> new SecureConfig("RC4"));
			System.clearProperty("config_need");
			// With the property cleared there is no password, so encode must throw.
			assertThrows(Exception.class, () -> new SecureConfig().encode(plain));
		} finally {
			if (before != null) {
				System.setProperty("config_need", before);
			}
		}
	}
}
