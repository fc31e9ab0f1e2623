/*
 * Encrypts UTF-8 text to Base64 and back, with cipher building a new Cipher for each call.
 */
package galbedex.lib.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES (CBC, PKCS5 padding) with a 16-character key and IV; the cipher text travels as Base64.
 */
object SecretUtil {
    fun aesEncrypt(content: String, key: String, iv: String): String {
        val cipher = cipher(Cipher.ENCRYPT_MODE, key, iv)
        return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun aesDecrypt(content: String, key: String, iv: String): String {
        val cipher = cipher(Cipher.DECRYPT_MODE, key, iv)
        // Throws when the content is not valid Base64 or the decrypted padding is invalid.
        return String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun cipher(mode: Int, key: String, iv: String): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // After UTF-8 encoding, the key must be 16, 24 or 32 bytes and the IV 16 bytes, or init
        // throws; a non-ASCII character takes more than one byte.
        cipher.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        return cipher
    }
}
