/*
 * Prints every visible text view in each screen's view tree, depth first, so the output follows
 * the screen's text in layout order.
 */
package com.priravan.djpay.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: brings up the sample app under Robolectric, its host here, against
 * the stand-in server, buys the first item and prints what each screen shows. Surefire's own run
 * leaves it out, since its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleAppRun {

    @Test
    public void run() throws Exception {
        System.out.println("== TestActivity");
        show(PayScreens.launchSampleApp().getWindow().getDecorView());
        System.out.println("== PayActivity, after a click on the first button");
        // All three codes, so every pay row shows.
        show(PayScreens.openPayScreen(9, 17, 19).getWindow().getDecorView());
    }

    private static void show(View view) {
        // A hidden view's children are skipped as well, so gone pay rows print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // The loop condition doubles as the type check: for a leaf view the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            show(((ViewGroup) view).getChildAt(i));
        }
    }
}
