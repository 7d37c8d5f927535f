/*
 * Cordova plugin that dispatches three actions. "encrypt" encrypts its first argument with Triple
 * DES in CBC mode with PKCS5 padding and returns Base64 text. "sapdata" returns a username and
 * password joined by a colon. "pwsddata" returns another pair as a JSON array string. Any other
 * action returns false, so Cordova treats it as unrecognized.
 */
package ae.nornetix.mrak;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Desencryption extends CordovaPlugin {

    //Shared key used for encryption
    public static final String SHARED_KEY = "YOUR_24_BYTE_SHARED_KEY!";

    //Initialisation Vector
    public static final String IV = "YOUR_IV!";

    //SAP username and password
    private static final String SAPUsername = "SAP_USERNAME";
    private static final String SAPUserpass = "SAP_PASSWORD";

    //PWSD username and password
    private static final String PWSDUsername = "PWSD_USERNAME";
    private static final String PWSDUserpass = "PWSD_PASSWORD";

    private static final String ALGORITHM = "DESede";
    /**
     * DESede has an 8-byte block, so CBC needs an 8-byte IV.
     */
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("encrypt")) {
            // Despite the variable name, the first argument is the plaintext that gets encrypted.
            String key = args.getString(0);
            String message = encrypt(key);
            callbackContext.success(message);
            return true;
        } else if (action.equals("sapdata")) {
            callbackContext.success(sapdata());
            return true;
        }else if (action.equals("pwsddata")) {
            callbackContext.success(pwsddata());
            return true;
        }
        return false;
    }

    /**
     * Unlike sapdata's colon form, this returns a JSON array string such as ["a","b"].
     */
    public static String pwsddata() {
        JSONArray arraySap = new JSONArray();
        arraySap.put(PWSDUsername);
        arraySap.put(PWSDUserpass);
        return arraySap.toString();
    }
    //Encrypting the values passed to this method
    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // getBytes() without a charset uses the platform default. The key must come to 16 or
            // 24 bytes and the IV to 8 bytes, otherwise init throws. That exception, and a null
            // key from getSecretKey, are caught below.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(SHARED_KEY.getBytes()), new IvParameterSpec(IV.getBytes()));
            byte[] plainTextBytes = data.getBytes("UTF-8");
            byte[] buf = cipher.doFinal(plainTextBytes);
            // With PKCS5 padding, 16 bytes of plaintext become 24 bytes of ciphertext, which
            // encode to 32 Base64 characters. Base64.DEFAULT wraps lines at 76 characters and adds
            // a trailing newline. trim removes only the leading and trailing whitespace, so longer
            // outputs keep their inner line breaks.
            byte[] base64Bytes = Base64.encode(buf, Base64.DEFAULT);
            String base64EncryptedString = new String(base64Bytes).trim();
            return base64EncryptedString;
        } catch (Exception ex) {
            // Every failure ends up here and is returned as an empty string.
            System.out.println("Exception while encrypting the text");
        }
        return "";
    }

    //Used in Encrypt method to generate generic secret key
    public static SecretKey getSecretKey(byte[] secret) {
        if (secret == null)
            return null;

        SecretKeyFactory keyFactory;
        byte[] key = new byte[24];
        DESedeKeySpec keySpec;
        SecretKey secretKey = null;
        // Bytes 0 to 15 are copied, then bytes 0 to 7 are repeated at positions 16 to 23, which
        // gives a K1 K2 K1 key.
        if (secret.length == 16) {
            System.arraycopy(secret, 0, key, 0, 16);
            System.arraycopy(secret, 0, key, 16, 8);
            secret = key;
        } else if (secret.length != 24) {
            // Thrown outside this method's try block; when called from encrypt it is caught by
            // encrypt's handler.
            throw new IllegalArgumentException("A TripleDES key should be 24 bytes long");
        }
        try {
            keySpec = new DESedeKeySpec(secret);
            keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            secretKey = keyFactory.generateSecret(keySpec);
        } catch (Exception ex) {
            // After a failure secretKey stays null and is returned as null.
            System.out.println("Exception while generating the key::");
        }
        return secretKey;
    }

    public static String sapdata() {
        // Concatenating a char with a String yields a String, giving "username:password".
        return SAPUsername + ':' + SAPUserpass;
    }
}
