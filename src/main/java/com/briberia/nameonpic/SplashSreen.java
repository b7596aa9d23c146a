/*
 * Starts opration_act with the placeholder's resource id as a decimal string under "ids", then
 * finishes.
 */
package com.briberia.nameonpic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: opens the editor on the placeholder picture. There is no billing here, so
 * isPremium stays false.
 */
public class SplashSreen extends AppCompatActivity {
    public static boolean isPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, opration_act.class);
        intent.putExtra("ids", String.valueOf(R.drawable.placeholder));
        startActivity(intent);
        // Finishing keeps Back in the editor from returning to this empty screen.
        finish();
    }
}
