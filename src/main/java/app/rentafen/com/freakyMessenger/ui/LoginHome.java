/*
 * Shows the entry screen with a sign-in button and a register button. Sign-in opens Login and
 * finishes this screen, which is why Login's back handler starts a new LoginHome. Register opens
 * Registration but keeps this screen on the stack, so going back from registration lands here
 * again.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import app.rentafen.com.freakyMessenger.R;

public class LoginHome extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        Button sign_in = (Button) findViewById(R.id.signInHome);
        Button register_user = (Button) findViewById(R.id.registerUser);

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(LoginHome.this, Login.class);
                startActivity(i);
                // Removing this screen means back from Login cannot return to this instance; Login
                // starts a fresh one instead.
                finish();
            }
        });

        register_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginHome.this, Registration.class);
                startActivity(i);
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
