package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for Google's sign-in screen: its button signs a local player in and answers RESULT_OK;
 * backing out answers RESULT_CANCELED and signs nobody in.
 */
public class SignInActivity extends Activity {
    static final String LOCAL_PLAYER = "local_player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Sign in as " + LOCAL_PLAYER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignIn.preferences(SignInActivity.this).edit()
                        .putString(GoogleSignIn.PREF_PLAYER, LOCAL_PLAYER).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(button);
    }
}
