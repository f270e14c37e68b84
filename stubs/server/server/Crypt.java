package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's Rijndael helper (com.hj.userutil.util.RijndaelCryptUtil) on the server side:
 * AES/CBC/PKCS5Padding, key = SHA-256 of the key string's UTF-8 bytes, IV = MD5 of them, Base64 without line breaks.
 */
class Crypt {

    static final Crypt PARAMETER = new Crypt("PARAMETER_KEY_PLACEHOLDER");
    static final Crypt HEADER = new Crypt("HEADER_KEY_PLACEHOLDER");
    static final String WEB_AUTH_HEADER = "WEB_AUTH_HEADER_PLACEHOLDER";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    Crypt(String keyString) {
        try {
            byte[] keyBytes = keyString.getBytes(StandardCharsets.UTF_8);
            key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyBytes), "AES");
            iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(keyBytes));
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Throws on text that is not Base64 of something encrypted with this key. */
    String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
    }
}
