package com.hj.userutil.util

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Rijndael (AES, 128-bit block) in CBC mode with PKCS#5 padding, keyed from a string:
 * the key is SHA-256 of the string's UTF-8 bytes and the IV is MD5 of them.
 * encrypt gives Base64 text (no line breaks); decrypt takes that text back to the plain string.
 */
class RijndaelCryptUtil(key: String) {

    private val keySpec = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
    private val iv = IvParameterSpec(MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8)))

    fun encrypt(plain: ByteArray): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
        return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP)
    }

    fun decrypt(encrypted: String?): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
        return String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
