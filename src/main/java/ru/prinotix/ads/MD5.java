/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters. The string is hashed as bytes
 * in the platform default charset. If the device has no MD5 digest, it throws a RuntimeException.
 */
package ru.prinotix.ads;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class MD5 {

    public static final String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the default charset, so non-ASCII text can hash differently where that
            // charset differs.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension, so the byte -1 gives "ff" and not
                // "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits, so the byte 0x0A becomes "0a" and each byte adds exactly two
                // characters.
                if (h.length() == 1)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException("no md5 on this device");
        }
    }

}
