/*
 * Shows a full-screen splash layout for one second, then opens the start screen and finishes
 * itself so that Back does not return to the splash. The hand-off is posted on this activity's
 * Handler and is cancelled in onDestroy.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.fenmerio.background_eraser.android.eraser.R;

public class Eraser_Splash_Screen_Activity extends AppCompatActivity {

    /**
     * Delay in milliseconds; 1_000 is one second.
     */
    private static int splashDelay = 1_000;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread, where the posted Runnable then runs.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.eraser_splash_activity);

        handler.postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(Eraser_Splash_Screen_Activity.this, Eraser_Start_Activity.class);
                Eraser_Splash_Screen_Activity.this.startActivity(mainIntent);
                // finish removes the splash from the back stack after the start screen is
                // launched.
                Eraser_Splash_Screen_Activity.this.finish();
            }
        }, splashDelay);
    }

    /**
     * Leaving the splash before the delay drops the pending hand-off.
     */
    @Override
    protected void onDestroy() {
        // A null token matches every pending callback and message on this handler, so the posted
        // Runnable is removed whatever its token.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
