/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.fensatia.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class MD5{
  
  public static final String md5(String string) {
    StringBuffer hexString = new StringBuffer();
    try {
      
      MessageDigest digester = MessageDigest.getInstance("MD5");
      digester.update(string.getBytes());
      byte[] hash = digester.digest();
      for (int i = 0; i < hash.length; i++) {
          // Pads single-digit values so that each byte takes two characters: 0x0a gives "0a"
          // rather than "a".
          String hi = Integer.toHexString(0xFF & hash[i]);
          if (hi.length() == 1)
              hi = "0" + hi;
          hexString.append(hi);
      }
      
  
    } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        throw new RuntimeException("no md5 on this device");
    }
  
    return hexString.toString();
  }
}
