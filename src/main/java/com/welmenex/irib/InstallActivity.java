/*
 * Shows the install_player_text message in a bare TextView built in code, with no layout file and
 * no buttons.
 */
package com.welmenex.irib;

import android.os.Bundle;
import android.widget.TextView;

import ir.yrajabi.BetterActivity;

/** Opened when no installed app can play a stream link: asks the user to install a player. */
public class InstallActivity extends BetterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.install_player_text);
        setContentView(text);
    }
}
