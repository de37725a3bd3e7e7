/*
 * Gives the login tests their helpers for launching the screen and signing in, and also runs as a
 * test on its own. That test checks the screen's views and the default state of the remember
 * checkbox. It then optionally signs in and draws the resulting activity, or the current screen
 * with any showing dialog, into a PNG. NATIVE graphics mode is what lets the views draw real
 * pixels into the bitmap.
 */
package com.velbeto.esportshypebd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here: starts the manifest's launcher activity in Robolectric and saves what the screen shows
 * to target/start.png. With -Dusername=... -Dpassword=... it types them, taps Login and shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static Activity launch(Intent intent) throws Exception {
        // The class is found from the intent's component name; setup takes the activity through
        // create, start and resume so its views exist.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static Activity launch() throws Exception {
        // The launch intent for the package is the one the manifest marks as the launcher.
        return launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velbeto.esportshypebd"));
    }

    /** Types into the fields, taps Login and runs the UI thread until the answer is shown or the screen closes. */
    static void signIn(Activity activity, String username, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.Username)).setText(username);
        ((EditText) activity.findViewById(R.id.Password)).setText(password);
        activity.findViewById(R.id.Login).performClick();
        // Keeps waiting only while the screen stays open and the newest dialog is a progress
        // dialog; at most 250 rounds of 20 ms, so about 5 seconds. With no dialog at all, as after
        // an empty field, the loop ends at once.
        for (int i = 0; i < 250 && !activity.isFinishing() && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(20);
            // Runs what the network callbacks posted with runOnUiThread, because Robolectric's
            // main looper does not run on its own.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        for (int id : new int[] {R.id.Username, R.id.Password, R.id.show_password, R.id.Login, R.id.Forget, R.id.Tv4}) {
            assertNotNull(activity.findViewById(id));
        }
        // The login tests rely on this default being checked.
        assertTrue(((CheckBox) activity.findViewById(R.id.remember)).isChecked());
        if (System.getProperty("username") != null) {
            signIn(activity, System.getProperty("username"), System.getProperty("password", ""));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // When sign-in started another activity, that activity is launched and drawn in place of
        // the login screen.
        View screen = (next != null ? launch(next) : activity).getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (next == null && dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen: a 320-pixel-wide screen and a 280-pixel dialog
            // shift the drawing right by 20.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
