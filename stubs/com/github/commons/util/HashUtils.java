// Stand-in for the com.github.commons utility library, which is not served: the members the app calls.
package com.github.commons.util;

public final class HashUtils {
    private HashUtils() {
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5(String text) {
        return EncryptUtils.getMD5Code(text);
    }
}
