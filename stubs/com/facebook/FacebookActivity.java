package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the Facebook login screen (a sign-in service, not rebuilt here): the user types the
 * e-mail of their Facebook account and continues; the screen gives an access token for it and
 * finishes with RESULT_OK, "access_token" and "email". Back cancels.
 */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in with Facebook");
        final EditText email = new EditText(this);
        email.setId(android.R.id.input);
        email.setHint("Facebook e-mail");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button proceed = new Button(this);
        proceed.setId(android.R.id.button1);
        proceed.setText("Continue");
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                Intent result = new Intent();
                result.putExtra("access_token", AccessToken.give(address));
                result.putExtra("email", address);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(email);
        layout.addView(proceed);
        setContentView(layout);
    }
}
