/*
 * Builds URL-encoded Base64 signatures and a seconds-based timestamp for request signing. The
 * two-argument sign computes an HMAC over the text, using the UTF-8 bytes of a string key and the
 * algorithm held in SIGNING_ALGO. The one-argument sign computes an unkeyed SHA-256 digest
 * instead, and only when that field is HmacSHA256. signParams sorts a parameter map by key into a
 * query string and passes it to the keyed sign, so equal maps give the same signature whatever
 * their insertion order.
 */
package com.evrerel.security;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecureApi {
  static String HMAC_SHA1 = "HmacSHA1";
  static String HMAC_SHA256 = "HmacSHA256";
  /**
   * setAlgorithm accepts only these two names; any other value, null included, is rejected.
   */
  private static List<String> validAlgos = Arrays.asList(HMAC_SHA1, HMAC_SHA256);
  /**
   * The no-argument constructor leaves this at HmacSHA1.
   */
  private String SIGNING_ALGO = HMAC_SHA1;
  
  public SecureApi(){}
  
  public SecureApi(String algo) throws NoSuchAlgorithmException{
    setAlgorithm(algo);
  }
  
  public void setAlgorithm(String algo) throws NoSuchAlgorithmException {
    if (!validAlgos.contains(algo)) {
      throw new NoSuchAlgorithmException();
    }
    SIGNING_ALGO = algo;
  }
  
  public String getAlgorithm(){
    return SIGNING_ALGO;
  }

  public String getTimestamp() {
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
    // Integer division truncates to whole seconds since the epoch, which does not depend on the
    // time zone; for example 12999 ms gives "12".
    Long ts = cal.getTimeInMillis() / 1000;
    String timestamp = "" + ts;
    return timestamp;
  }

  public String sign(String sKey, String textToSign) throws Exception {
    byte[] pwB = sKey.getBytes("UTF-8");
    SecretKey key = new SecretKeySpec(pwB, SIGNING_ALGO);
    Mac hmac = Mac.getInstance(SIGNING_ALGO);
    hmac.init(key);
    byte[] rawHmac = hmac.doFinal(textToSign.getBytes("UTF-8"));
    
    Base64 encoder = new Base64();
    // Base64 output can hold '+', '/' and '=', which the URL encoding turns into %2B, %2F and %3D
    // so the value fits in a query string.
    String signature = URLEncoder.encode(new String(encoder.encode(rawHmac)), "UTF-8");
    return signature;
  }
  
  public String sign(String textToSign) throws Exception{
    // The key-less form refuses to run unless the instance was set to HmacSHA256, even though it
    // hashes with plain SHA-256.
    if (!HMAC_SHA256.equals(SIGNING_ALGO)) {
      throw new Exception("Invalid algorithm -- must use SHA-256");
    }
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    Base64 encoder = new Base64();
    md.reset();
    byte[] output =  md.digest( textToSign.getBytes("UTF-8") );
    String signature = URLEncoder.encode(new String(encoder.encode(output)), "UTF-8");
    return signature;
  }

  public String signParams(String sKey, Map urlParams) throws Exception {
    // TreeMap orders keys by natural String order, so {b=2, a=1} is signed as "a=1&b=2"; keys must
    // be Strings and non-null or the copy throws.
    SortedMap<String, String> sortedMap = new TreeMap<String, String>(urlParams);
    String sortedParams = queryParamsString(sortedMap);
    String signature = sign(sKey, sortedParams);
    return signature;
  }
  
  private String queryParamsString(Map urlParams) throws Exception {
    StringBuffer buffer = new StringBuffer();
    Iterator<Map.Entry<String, String>>  iter = urlParams.entrySet().iterator();
    while(iter.hasNext()){
    	Map.Entry<String,String> kvpair = iter.next();
    	buffer.append(kvpair.getKey());
    	buffer.append("=");
    	// Only values are URL-encoded; keys are appended raw, so a verifier must rebuild the
    	// string the same way.
    	buffer.append(URLEncoder.encode(kvpair.getValue(),"UTF-8"));
    	// '&' goes only between pairs, so an empty map yields "" and that empty string is what
    	// gets signed.
    	if (iter.hasNext()){
    		buffer.append("&");
    	}
    }
    return buffer.toString();
  }
  
}
