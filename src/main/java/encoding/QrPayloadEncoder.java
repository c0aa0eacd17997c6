/*
 * Turns agent details into a QR payload and back. encode UTF-8-encodes the text, encrypts it with
 * a fresh random IV, and Base64-encodes the IV followed by the cipher text. decrypt splits that
 * layout apart again. Both sides build their cipher through the same helper, so they must agree on
 * the key string, the transformation and the 16-byte IV prefix.
 */
package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload of an agent's QR code: the agent's details (JSON) encrypted with the QR key that
 * every install holds (AES, the key's SHA-256, a random IV ahead of the cipher text, Base64), so
 * that another agent's scan can read it back and a foreign code can't pass for one.
 */
public final class QrPayloadEncoder {

    /**
     * AES's block size; the IV fills the first 16 bytes of every payload.
     */
    private static final int IV_LENGTH = 16;

    private QrPayloadEncoder() {
    }

    public static String encode(String key, String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call, so encoding the same details twice gives different payloads.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // copyOf keeps the IV and leaves room behind it for the cipher text; 20 bytes of text pad
        // to 32 bytes of cipher text, giving a 48-byte payload and 64 Base64 characters.
        byte[] payload = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, payload, IV_LENGTH, sealed.length);
        return Base64.encodeToString(payload, Base64.NO_WRAP);
    }

    /** The details a payload carries; null for text that isn't a payload of this form at all. */
    public static String decrypt(String key, String payload) throws GeneralSecurityException {
        byte[] bytes;
        try {
            bytes = Base64.decode(payload, Base64.NO_WRAP);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
        // Sixteen bytes or fewer cannot hold an IV plus one cipher block, so the text is not a
        // payload. Longer input whose cipher part is not a whole number of blocks, or that fails
        // the padding check, throws from doFinal instead.
        if (bytes.length <= IV_LENGTH) {
            return null;
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(bytes, IV_LENGTH));
        return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // SHA-256 turns a key string of any length into 32 bytes, so AES runs with a 256-bit key.
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
