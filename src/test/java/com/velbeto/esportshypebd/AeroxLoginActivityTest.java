/*
 * Robolectric tests of the launcher screen's sign-in against a local HTTP backend process started
 * once for the whole class. Each sign-in test writes the backend address into shared preferences,
 * launches the screen, fills the fields and taps Login, then checks which activity was started,
 * what was stored, the toast and any error dialog. The remaining tests drive the password toggle,
 * the links and the back key without any network call.
 */
package com.velbeto.esportshypebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AeroxLoginActivityTest {

    private static Process backend;
    private static int backendPort;

    /**
     * Binds port 0 so the system picks an unused port, then closes the socket and returns its
     * number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backendPort = freePort();
        // Runs the single source file with the same Java installation as the tests; both relative
        // paths assume the working directory is the project root.
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Backend.java", String.valueOf(backendPort), "stubs/accounts.txt").start();
        // Blocks until the backend prints its listening line, which happens only after the server
        // has started, so no test connects too early.
        new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopBackend() {
        backend.destroy();
    }

    /**
     * Returned uncommitted so a caller can add more entries before committing; the tests expect
     * the app to take its base URL from this entry.
     */
    private static SharedPreferences.Editor backendAt(int port) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Api", Context.MODE_PRIVATE).edit().putString("Api", "http://127.0.0.1:" + port + "/");
    }

    private Activity signIn(int port, String username, String password) throws Exception {
        // Committed before launch, because the screen is expected to read the address while it is
        // being created.
        backendAt(port).commit();
        Activity activity = AppStartTest.launch();
        AppStartTest.signIn(activity, username, password);
        return activity;
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Checks the newest dialog's two texts, then taps Close and expects the dialog to be
     * dismissed.
     */
    private void assertErrorDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.Tv11)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.sms)).getText().toString());
        dialog.findViewById(R.id.Close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void acceptedSignInOpensHome() throws Exception {
        // The backend is expected to accept this pair; the checkbox for remembering is checked by
        // default, so the password should be kept.
        Activity activity = signIn(backendPort, "player", "hype123");
        assertEquals(AeroxHomeActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        assertEquals("True", activity.getSharedPreferences("User", Context.MODE_PRIVATE).getString("Logged", ""));
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("hype123", activity.getSharedPreferences("Api", Context.MODE_PRIVATE).getString("Password", ""));
    }

    @Test
    public void signInUnrememberedKeepsNoPassword() throws Exception {
        // A password is stored beforehand, so a null afterwards shows that the sign-in removed it
        // and did not merely skip saving it.
        backendAt(backendPort).putString("Password", "hype123").commit();
        Activity activity = AppStartTest.launch();
        ((CheckBox) activity.findViewById(R.id.remember)).setChecked(false);
        AppStartTest.signIn(activity, "player", "hype123");
        assertTrue(activity.isFinishing());
        assertNull(activity.getSharedPreferences("Api", Context.MODE_PRIVATE).getString("Password", null));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        signIn(backendPort, "player", "wrong");
        assertErrorDialog("Login Failed", "Invalid credentials");
    }

    @Test
    public void unreachableBackendShowsNetworkError() throws Exception {
        // Nothing listens on a fresh port, so the connection is refused and the request's failure
        // path is expected to show this dialog.
        signIn(freePort(), "player", "hype123");
        assertErrorDialog("Network Error", "Please check your network or try again.");
    }

    @Test
    public void emptyPasswordAsksForDetails() throws Exception {
        Activity activity = signIn(backendPort, "player", "");
        assertEquals("Please Fill All The Details", ShadowToast.getTextOfLatestToast());
        // No dialog of any kind is expected, so no progress dialog appears and no request starts.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vpnClosesTheApp() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network now reports a VPN transport, so VpnDetection.IsVpnConnected returns
        // true for this run.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        Activity activity = signIn(backendPort, "player", "hype123");
        assertTrue(activity.isFinishing());
        // The screen is expected to close before any request starts, so no progress dialog
        // appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showPasswordTogglesField() throws Exception {
        Activity activity = AppStartTest.launch();
        EditText password = activity.findViewById(R.id.Password);
        ImageView icon = activity.findViewById(R.id.show_password);
        icon.performClick();
        // Two taps check the toggle in both directions: the input type and the icon change, then
        // return to their starting values.
        assertEquals(145, password.getInputType());
        assertEquals(R.drawable.ic_eye_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(129, password.getInputType());
        assertEquals(R.drawable.ic_eye, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void forgetLinkOpensForget() throws Exception {
        Activity activity = AppStartTest.launch();
        activity.findViewById(R.id.Forget).performClick();
        assertEquals(AeroxForgetActivity.class.getName(), started(activity));
    }

    @Test
    public void registerLinkOpensRegister() throws Exception {
        Activity activity = AppStartTest.launch();
        activity.findViewById(R.id.Tv4).performClick();
        assertEquals(AeroxRegisterActivity.class.getName(), started(activity));
    }

    @Test
    public void backClosesTheApp() throws Exception {
        Activity activity = AppStartTest.launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
