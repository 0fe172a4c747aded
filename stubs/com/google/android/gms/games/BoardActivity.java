package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for Play Games' leaderboard and achievements screens: shows the text its intent carries.
 */
public class BoardActivity extends Activity {
    static final String EXTRA_TEXT = "text";

    static Intent intent(Context context, String text) {
        return new Intent(context, BoardActivity.class).putExtra(EXTRA_TEXT, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
        setContentView(textView);
    }
}
