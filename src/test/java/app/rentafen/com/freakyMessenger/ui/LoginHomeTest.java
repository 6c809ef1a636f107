/*
 * A Robolectric test of the launcher screen: it checks the labels of its two buttons and that each
 * click starts the matching activity, Registration for register and Login for sign in.
 */
package app.rentafen.com.freakyMessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginHomeTest extends AppTestBase {

    @Test
    public void launcherShowsSignInAndRegisterAndOpensTheirScreens() {
        LoginHome home = Robolectric.buildActivity(LoginHome.class).setup().get();
        Button signIn = (Button) home.findViewById(R.id.signInHome);
        Button register = (Button) home.findViewById(R.id.registerUser);
        assertEquals("Sign in", signIn.getText().toString());
        assertEquals("Register", register.getText().toString());

        register.performClick();
        // getNextStartedActivity removes the intent it returns, so the later check after the
        // sign-in click sees only the Login intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());

        signIn.performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
