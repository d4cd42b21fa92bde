/*
 * First screen: shows a bouncing image while a full-screen ad loads, then moves on to Start.
 * Storage read and write permissions are requested first if either is missing; only once both are
 * granted do the animation and the five-second wait begin. When the wait ends a loaded ad is shown
 * and its close opens Start, otherwise Start opens directly. A tap on the image skips straight to
 * Start, and denying a permission closes the app.
 */
package com.telmetia.app.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Activity {

    Animation bounceAnimation;
    ImageView startImage;
    /**
     * Wait in milliseconds before the ad or Start is shown.
     */
    private static int DELAY_MS=5000;
    InterstitialAd interstitialAd;

    private void navigateAfterDelay(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the ad is shown, Start is opened from the listener set in onCreate rather
                // than here. A tap on the image has already opened Start and finished this screen.
                if (isFinishing()) return;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent i=new Intent(Splash.this, Start.class);
                    startActivity(i);
                    finish();
                }
            }
        },DELAY_MS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.first_admob_fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Start opens only after the user closes the ad, not when it appears.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent i=new Intent(Splash.this, Start.class);
                startActivity(i);
                finish();
            }
        });

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        startImage=findViewById(R.id.start);

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // checkSelfPermission gives 0 for granted and -1 for denied, so the sum is 0 only when
        // both are granted; e.g. granted plus denied gives -1 and triggers the request.
        if(((ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") + ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) != 0)) {
            // Request code 100; the answer arrives in onRequestPermissionsResult, which then
            // starts the animation and the wait in place of the else branch.
            ActivityCompat.requestPermissions(this,new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
        }else{
            startImage.setAnimation(bounceAnimation);
            navigateAfterDelay();
        }
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Splash.this, Start.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Same sum rule as in onCreate: both results must be 0. An empty result array, as when the
        // request is interrupted, takes the else branch.
        if((grantResults.length > 0) && ((grantResults[0] + grantResults[1]) == 0)) {
            startImage.setAnimation(bounceAnimation);
            navigateAfterDelay();
        } else {
            Log.d("fd", "yes");
            // Finishing and then exiting the process leaves the app without ever reaching Start.
            finish();
            System.exit(0);
        }
    }
}
