package fensafen.service.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES encoding of the app's API payloads and replies: AES/ECB/PKCS5Padding under a fixed
 * 16-byte key, carried as Base64 text.
 */
public class AesUtil {
    /**
     * A 16-byte key selects AES-128. Changing it breaks decrypting replies and any config already
     * stored.
     */
    private static final byte[] KEY = "fensafen.api.key".getBytes(StandardCharsets.UTF_8);

    /**
     * Encrypts UTF-8 text and returns URL-safe Base64 ('-' and '_'); ApiRequests maps those two
     * characters to the standard alphabet before sending.
     */
    public static String encrypt(String text) throws Exception {
        // PKCS5 padding always adds bytes: 15 bytes of text give one 16-byte block and 16 bytes
        // give 32, before Base64.
        return Base64.getUrlEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts Base64 text in the standard alphabet (the URL-safe text of encrypt reads the same;
     * line breaks are skipped) back to UTF-8 text.
     */
    public static String decrypt(String text) throws Exception {
        // Mapping '-' and '_' first lets one decoder read both alphabets. The MIME decoder skips
        // characters outside the alphabet, such as line breaks.
        byte[] data = Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/'));
        // A wrong key or damaged data fails in doFinal on the padding, and that exception reaches
        // the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    /**
     * Reads back the config text of a node from what the config download stored (the data field
     * of a certificate/get reply). Null, for no stored config, gives null.
     */
    public static String decryptTun(String data) throws Exception {
        return data == null ? null : decrypt(data);
    }

    // No bundled config ships with this source, so these return null and startService downloads one.
    public static String getW001File() {
        return null;
    }

    public static String getR001File() {
        return null;
    }

    public static String getC001File() {
        return null;
    }

    public static String getN01File() {
        return null;
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher per call, since a Cipher keeps state between calls and is not thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
