package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the IPayNow plugin's screen (stubs/): no payment is made; it answers result 1 with
 * respCode "02" (cancelled) and closes.
 */
public class IpaynowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads no request extra, where the real screen pays from it.
        setResult(1, new Intent().putExtra("respCode", "02"));
        finish();
    }
}
