/*
 * Robolectric tests fill in the register-and-login form and press one of its two buttons. submit
 * types a name, mobile, password and email and clicks the given button, so the same helper drives
 * both register and login. Register must end with the screen finishing and the session stored; a
 * wrong password must leave the screen open and show the server's message.
 */
package com.welmenex.irib.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.welmenex.irib.R;
import com.welmenex.irib.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Left out of the build (pom testExcludes) until RegisterLoginActivity builds with AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginActivityTest extends ServerTest {

    private RegisterLoginActivity submit(String mobile, String password, int button) {
        RegisterLoginActivity activity = Robolectric.setupActivity(RegisterLoginActivity.class);
        ((EditText) activity.findViewById(R.id.profile_edit_name)).setText("Reza");
        ((EditText) activity.findViewById(R.id.profile_edit_phonenumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.profile_edit_password)).setText(password);
        ((EditText) activity.findViewById(R.id.profile_edit_email)).setText("reza@example.org");
        activity.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void registerLogsInAndFinishesWithTheSessionStored() throws Exception {
        // A successful register also logs in, so the screen finishes with result code 1 and the
        // session holds the typed name.
        RegisterLoginActivity activity = submit("09120000099", "pass", R.id.profile_reg_btn);
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("Reza", UserSession.getSession(activity).getName());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        RegisterLoginActivity activity = submit("09120000001", "wrong", R.id.profile_login_btn);
        // The toast appears only after the server answers, so the test polls for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast uses its own layout, so its text is read from R.id.toast_text.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Wrong mobile or password", message.getText().toString());
        // After a refused login the screen stays open for another try.
        assertFalse(activity.isFinishing());
    }
}
