/*
 * Lowercase hex MD5 of the string's UTF-8 bytes, always 32 characters.
 */
package unnamed

import java.security.MessageDigest

object MD5Util {
    fun getMD5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
