/*
 * Shows a static information screen about the passcode, opened from the passcode screen's More
 * button. Its hide button only finishes this activity, so the user goes back to the passcode
 * screen underneath.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Represents passcode information screen.
 *
 */
public class LillyPasscodeMoreActivity extends Activity {

    /* Override default activity method. */

    /*
        (non-Javadoc)
        @see android.app.Activity#onCreate(android.os.Bundle)
    */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lilly_password_more);

        hookOnClickListeners();
    }


    /* Private methods. */

    /**
     * Hooks on click listeners.
     */
    private void hookOnClickListeners() {

        findViewById(R.id.screen_lilly_passcode_more_buttonHide).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Finishing pops this screen, and the passcode screen below keeps whatever was
                // typed.
                LillyPasscodeMoreActivity.this.finish();

            }
        });

    }
}
