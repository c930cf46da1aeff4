package com.evrerel.security;

import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecureConfig {
  public static String DES = "DES";
  public static String AES = "AES";
  private static List<String> validAlgos = Arrays.asList(DES, AES);
  /**
   * The default is AES. setAlgorithm accepts only DES or AES and throws for anything else.
   */
  private String CIPHER_ALGO = AES;

  public SecureConfig() {
  }

  /**
   * Creates a configuration using the given algorithm name.
   *
   * @param algo the algorithm name, DES or AES
   * @throws Exception if the algorithm is not supported
   */
  public SecureConfig(String algo) throws Exception {
    setAlgorithm(algo);
  }

  public void setAlgorithm(String algo) throws Exception {
    if (!validAlgos.contains(algo)) {
      throw new Exception("Invalid algorithm provided.");
    }
    CIPHER_ALGO = algo;
  }

  public String getAlgorithm() {
    return CIPHER_ALGO;
  }

  /**
   * Encode a string with the cipher and the system password.
   *
   * @param target the string to encode
   * @return the Base64 encoded cipher text
   * @throws Exception
   */
  public String encode(String target) throws Exception {
    Cipher cipher = this.getCipher(Cipher.ENCRYPT_MODE);
    // The text is encrypted as UTF-8 bytes and returned as Base64 text.
    byte[] raw = cipher.doFinal(target.getBytes("UTF-8"));
    Base64 encoder = new Base64();
    return new String(encoder.encode(raw));
  }

  /**
   * Decode a string with the cipher and the system password.
   *
   * @param target the string to decode
   * @return the decrypted text
   * @throws Exception
   */
  public String decode(String target) throws Exception {
    Cipher cipher = this.getCipher(Cipher.DECRYPT_MODE);
    Base64 encoder = new Base64();
    byte[] raw = encoder.decode(target.getBytes("UTF-8"));

    byte[] decoded = cipher.doFinal(raw);
    return new String(decoded, "UTF-8");

  }

  /**
   * Get the cipher for the given mode.
   *
   * @param mode mode from cipher modes
   * @return the initialized cipher
   * @throws Exception
   */
  private Cipher getCipher(Integer mode) throws Exception {
    // A new cipher and key are built on every call, so an algorithm change takes effect on the
    // next encode or decode.
    Cipher cipher = Cipher.getInstance(CIPHER_ALGO);
    SecretKey key = this.getKey();
    cipher.init(mode, key);
    return cipher;
  }

  /**
   * Retrieve the key for the current configuration.
   *
   * @return secretKey the SecretKey generated
   * @throws Exception
   */
  private SecretKey getKey() throws Exception {
    byte[] pw = this.getPassword();
    SecretKey key = null;

    // Only DES and AES can be set, so one branch always produces the key. DESKeySpec uses the
    // first 8 password bytes and rejects shorter input.
    if (this.getAlgorithm().equals(DES)) {
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(CIPHER_ALGO);
      DESKeySpec keySpec = new DESKeySpec(pw);
      key = keyFactory.generateSecret(keySpec);

    } else if (this.getAlgorithm().equals(AES)) {
      pw = SecureConfig.padKey(pw);
      key = new SecretKeySpec(pw, CIPHER_ALGO);
    }

    return key;
  }

  /**
   * Pad or truncate the key to 32 bytes.
   * @param key the raw key bytes
   * @return the 32 byte key
   */
  private static byte[] padKey(byte[] key) {
    // Longer keys are cut to 32 bytes and shorter ones are filled with the pad byte. For example,
    // a 5-byte password is followed by 27 pad bytes.
    Integer size = 32;
    byte[] paddedKey = new byte[size];
    byte pad = 125;
    for (int i = 0; i < size; i++) {
      if (i < key.length) {
        paddedKey[i] = key[i];
      } else {
        paddedKey[i] = pad;
      }
    }
    return paddedKey;
  }

  /**
   * Obtain the password for the current system.
   *
   * @return the password bytes
   * @throws Exception if no password is configured
   */
  private static byte[] getPassword() throws Exception {
    // The password is read from this system property on every call. If it is missing, this throws
    // before any cipher work starts.
    String configValue = System.getProperty("config_need");
    if (configValue == null) {
      throw new Exception("No password configuration found at startup.");
    }
    return configValue.getBytes("UTF-8");
  }

}
