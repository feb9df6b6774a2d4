/*
 * Serves as a timed launch screen. onCreate makes the window fullscreen, loads the loader drawable
 * with Glide, and slides two CutIntoLayout views for 1000 ms. After 3000 ms it opens
 * SplashActivity and finishes itself. A Facebook interstitial is built and given its listener
 * before any show call; fbAdDismissed is the only state that the listener and the rest of the
 * class share.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.view.CutIntoLayout;
import wallet.photoapps.aadharcardscannerprank.view.TintLayout;

public class StartActivity extends AppCompatActivity {

    ImageView loaderImage;
    private InterstitialAd fbInterstitialAd;
    /**
     * Written only by the listener: true after its d callback and false after its e callback.
     */
    private boolean fbAdDismissed;

    public void setFbAdDismissed(boolean adDismissed) {
        fbAdDismissed = adDismissed;
    }

    public void loadFbInterstitial() {
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {
                setFbAdDismissed(true);
            }

            @Override
            public void e(Ad ad) {
                // The flag is set to false just before the test, so the test always passes and
                // showFbInterstitial runs on every e callback.
                setFbAdDismissed(false);
                if (!isFbAdDismissed()) {
                    showFbInterstitial();
                }
            }

        });
    }

    /**
     * Dereferences fbInterstitialAd without a null check, so loadFbInterstitial must run first, as
     * it does in onCreate.
     */
    public void showFbInterstitial() {
        fbInterstitialAd.a();
    }

    /**
     * Does nothing while fbInterstitialAd is null; otherwise c() is reached only when b() returns
     * true.
     */
    public void showInterstitialIfReady() {
        if (fbInterstitialAd != null) {
            if (fbInterstitialAd.b()) {
                fbInterstitialAd.c();
            }
        }
    }

    public boolean isFbAdDismissed() {
        return fbAdDismissed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        a.a.a.a.c.a(this, new Crashlytics());
        setContentView(R.layout.activity_start);

        loadFbInterstitial();

        showFbInterstitial();

        loaderImage = (ImageView)findViewById(R.id.imgloader);
        Glide.with(this).load(R.drawable.loader).into(loaderImage);

        ////////////Animations
        TintLayout tintLayout = (TintLayout)findViewById(R.id.tint_layout);
        Display display = getWindowManager().getDefaultDisplay();
        // One fifth of the display height. On a 1920-pixel-high display that is 384, so the logo
        // starts 2.5 times that, 960 pixels, below its place and slides up.
        int height = display.getHeight() / 5;

        CutIntoLayout cutIntoLayoutText = (CutIntoLayout)findViewById(R.id.cut_into_layoutText);
        // These float arguments are absolute pixels, so the text moves only a tenth of a pixel
        // down over 1000 ms.
        Animation textAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.1f);
        textAnimation.setDuration(1000);
        cutIntoLayoutText.startAnimation(textAnimation);

        CutIntoLayout cutIntoLayoutLogo = (CutIntoLayout)findViewById(R.id.cut_into_layoutLogo);
        Animation animation = new TranslateAnimation(
                0.0f, 0.0f, height * 2.5f, 0.0f);
        animation.setDuration(1000);
        cutIntoLayoutLogo.startAnimation(animation);

        // The Handler posts to the main thread's looper. The 3000 ms delay runs well past both
        // 1000 ms animations.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(StartActivity.this, SplashActivity.class);
                // finish() runs right after this launch, so the screen is gone by the time
                // SplashActivity is showing.
                StartActivity.this.startActivityForResult(mainIntent, 101);
                try {
                    // Any exception from the ad call is logged here, so finish() below still runs.
                    showInterstitialIfReady();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                StartActivity.this.finish();
            }
        }, 3000);

    }
}
