/*
 * Exercises the app's Cordova plugin and its connectivity receiver under Robolectric, each test
 * starting from state that TestSupport.reset clears. One test drives plugin actions through
 * mRAK.exec and checks each reply. One checks how getSecretKey sizes its key. One feeds the
 * receiver connect and disconnect intents and watches both the local broadcasts and the Result
 * cached in LocalStore.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.networks.responses.Result;
import ae.nornetix.mrak.receivers.NetworkChangeReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Cordova plugin the page calls, and the connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class DesencryptionTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void pageCallsPluginActions() throws Exception {
        mRAK app = TestSupport.startApp();

        // The input mixes ASCII with Arabic-Indic digits, so the round trip below also proves the
        // text is encoded as UTF-8 before encryption.
        CallbackContext encrypted = app.exec("Desencryption", "encrypt", new JSONArray().put("784-1990-1234567-1 ١٢"));
        assertTrue(encrypted.isHandled());
        // Decrypts independently with triple DES in CBC mode, PKCS5 padding and the plugin's own
        // key and IV; the reply must be Base64 of the ciphertext.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Desencryption.SHARED_KEY.getBytes(), "DESede"),
                new IvParameterSpec(Desencryption.IV.getBytes()));
        assertEquals("784-1990-1234567-1 ١٢", new String(cipher.doFinal(Base64.decode(encrypted.getMessage(), Base64.DEFAULT)), StandardCharsets.UTF_8));

        // sapdata must reply with two non-empty parts joined by a single colon, and pwsddata with
        // a JSON array of two elements.
        assertTrue(app.exec("Desencryption", "sapdata", new JSONArray()).getMessage().matches("[^:]+:[^:]+"));
        assertEquals(2, new JSONArray(app.exec("Desencryption", "pwsddata", new JSONArray()).getMessage()).length());

        // decrypt is not an action the plugin handles: exec reports it unhandled and no message is
        // sent.
        CallbackContext other = app.exec("Desencryption", "decrypt", new JSONArray().put("x"));
        assertFalse(other.isHandled());
        assertNull(other.getMessage());
    }

    @Test
    public void keyOf16BytesIsExpandedTo24AndOtherLengthsAreRefused() {
        // A 16-byte key must come out as its 16 bytes followed again by its first 8, the same 24
        // bytes as "0123456789abcdef" plus "01234567".
        byte[] key16 = "0123456789abcdef".getBytes();
        assertArrayEquals(Desencryption.getSecretKey("0123456789abcdef01234567".getBytes()).getEncoded(),
                Desencryption.getSecretKey(key16).getEncoded());
        assertEquals(24, Desencryption.getSecretKey(Desencryption.SHARED_KEY.getBytes()).getEncoded().length);
        // Copies of the 24-byte shared key cut or padded to 8, 23 and 32 bytes must each be
        // refused.
        for (int length : new int[] {8, 23, 32}) {
            try {
                Desencryption.getSecretKey(Arrays.copyOf(Desencryption.SHARED_KEY.getBytes(), length));
                fail("key of " + length + " bytes taken");
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void networkBackIsBroadcastLocallyAndLossClearsCachedResult() {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        // Listens on the app's local connectivity action to count what the receiver sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("ae.nornetix.mrak.action.CONNECTIVITY"));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        Result cached = new Result();
        // A Result cached beforehand shows which event keeps it and which clears it.
        LocalStore.getInstance().setResult(cached);

        // Connected Wi-Fi must give exactly one local broadcast and leave the cached Result
        // untouched.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals(1, received.size());
        assertEquals(cached, LocalStore.getInstance().getResult());

        // With no active network there is no further broadcast, and the cached Result is dropped.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals(1, received.size());
        assertNull(LocalStore.getInstance().getResult());
    }
}
