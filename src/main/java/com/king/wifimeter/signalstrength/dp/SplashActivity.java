/*
 * Runs the launch screen: it holds the system splash, waits, then picks between opening the home
 * screen directly and first running the consent check and a full-screen interstitial ad. Control
 * passes through delayed main-thread callbacks: onCreate, then mRunnable, then SetView, then
 * DoConsentProcess and LoadConsentForm, then ContinueAdsProcess or ContinueWithoutAdsProcess, then
 * HomeScreen. The instance flags Ad_Show, keepSplashOn and ads_process_started are shared by these
 * callbacks and decide which timer may still navigate. Decisions are read from and written to
 * FastSave keys such as REMOVE_ADS, EEA_USER and ADS_CONSENT_SET.
 */
package com.king.wifimeter.signalstrength.dp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {

    String TAG = "SplashActivity :";

    /**
     * In seconds; ContinueWithoutAdsProcess multiplies it by 1000, so with 3 the home screen opens
     * 3000 ms after that call.
     */
    int waiting_second = 3;

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Acts as a one-time navigation token: set when the ad load starts and cleared by whichever
     * path opens the home screen first. The 15 s fallback and the 3 s failure timer open the
     * screen only while it is still true.
     */
    boolean Ad_Show = false;
    ConsentForm mConsentForm;
    ConsentInformation mConsentInformation;
    /**
     * Read by the system splash's keep-on-screen condition. It is set false only just before the
     * consent form is shown, so on every other path the splash stays up until another screen
     * replaces this one.
     */
    private boolean keepSplashOn = true;
    boolean in_app_check = false;
    /**
     * Guards ContinueAdsProcess so its ad load and timers start at most once per instance.
     */
    boolean ads_process_started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, which the SplashScreen library requires for the splash
        // theme to be applied.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return keepSplashOn;
            }
        });

        // The Handler with no arguments is bound to the looper of the thread running onCreate,
        // which is the main thread, so mRunnable runs there after SPLASH_API_DELAY ms.
        new Handler().postDelayed(mRunnable, SPLASH_API_DELAY);
    }
    private final int SPLASH_API_DELAY = 1000;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared here, before the ad flow starts; the interstitial's dismissal callback sets
            // it back to true.
            EUGeneralHelper.is_show_open_ad = false;
            SetView();
        }
    };

    /**
     * Decides the path after a further 5000 ms delay. With the 1000 ms start delay and the 3000 ms
     * no-ads delay, the shortest route to the home screen takes 1 + 5 + 3 = 9 seconds. Purchased,
     * offline or non-Play users all go to ContinueWithoutAdsProcess; only online Play users reach
     * the consent check.
     */
    private void SetView(){
        // Read once, before the 5 s wait, so the stored purchase state is the one current when the
        // splash starts.
        in_app_check = FireBaseInitializeApp.IsAdPurchased();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check){
                    // Persisted so that later checks, such as ErrorProcess, treat the user as
                    // ad-free without asking again.
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    ContinueWithoutAdsProcess();
                }else {
                    if (EUGeneralClass.isOnline(SplashActivity.this)){
                        if (FireBaseInitializeApp.IsGooglePlayUser()){
                            DoConsentProcess();
                        }else {
                            ContinueWithoutAdsProcess();
                        }
                    }else {
                        ContinueWithoutAdsProcess();
                    }
                }
            }
        },5000);
    }

    private void DoConsentProcess(){
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            FastSave.getInstance().saveBoolean("EEA_USER",false);
                            Log.e(TAG,"User Consent not required!");
                        } else {
                            FastSave.getInstance().saveBoolean("EEA_USER",true);
                            Log.e(TAG,"User Consent required!");

                        }
                        if (mConsentInformation.isConsentFormAvailable()) {
                            Log.e(TAG,"Consent Form needed!");
                            // A form being available also marks the user as EEA, even if the
                            // status check above stored false.
                            FastSave.getInstance().saveBoolean("EEA_USER",true);
                            // Once consent has been saved, the form is not shown again on later
                            // launches.
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                                Log.e(TAG,"Consent already set!");
                                ContinueAdsProcess();
                            }else {
                                LoadConsentForm();
                            }
                        } else {
                            Log.e(TAG,"Consent From not needed!");
                            ContinueAdsProcess();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.e(TAG,"Consent From Failure!");
                        ErrorProcess();
                    }
                });

    }

    public void LoadConsentForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            // Lowers the system splash so the consent form can be seen over this
                            // activity.
                            keepSplashOn = false;
                            mConsentForm.show(
                                    SplashActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            LoadConsentForm();
                                            // Saved after the user dismisses the form, so the next
                                            // launch takes the "already set" branch in
                                            // DoConsentProcess.
                                            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                                            ContinueAdsProcess();
                                        }
                                    });
                        } else {
                            // Consent is already given or not needed, so ads go on without the form.
                            ContinueAdsProcess();
                        }

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        Log.e(TAG,"Consent From Failure!");
                        ErrorProcess();
                    }
                });
    }

    /**
     * A consent failure only skips ads when REMOVE_ADS was saved earlier; otherwise the ad flow
     * continues without consent data.
     */
    private void ErrorProcess(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            ContinueAdsProcess();
        }else {
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, two per byte, using the platform
     * default charset for the input's bytes. Masking with 0xff turns a negative byte such as -1
     * into 255, giving "ff". Padding turns 0x0a into "0a" rather than "a". Returns the empty
     * string if MD5 is not available.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xff);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
            return "";
        }
    }

    private void ContinueAdsProcess(){
        // Runs once: the consent form reloaded after a dismissal answers again, through its
        // success or failure listener, and must not load ads and start the timers a second time.
        if (ads_process_started) {
            return;
        }
        ads_process_started = true;
        Log.e("SplashScreen","Continue Ads process call!");

        // When GOOGLE_PLAY_STORE_USER_ONLY was never stored, it defaults to false and the no-ads
        // path runs.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            //After 15 seconds waiting
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show){
                        HomeScreen();
                    }
                }
            },15000);
            // The 15 s fallback is posted before the load starts, so a load that neither succeeds
            // nor fails still ends in HomeScreen once Ad_Show is checked.
            LoadAdMobInterstitialAd();
        }else {
            ContinueWithoutAdsProcess();
        }
    }

    private void ContinueWithoutAdsProcess(){

        // Set before the delay, so the flag is already true while the splash waits its last
        // seconds.
        EUGeneralHelper.is_ad_closed = true;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, waiting_second* 1000);
    }


    private void LoadAdMobInterstitialAd(){

        interstitial_adRequest = new AdRequest.Builder().build();
        Ad_Show = true;

        InterstitialAd.load(this,EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                    // The ad is shown only while the app process is at least STARTED, that is,
                    // visible. If the app went to the background, Ad_Show stays true and the 15 s
                    // fallback opens the home screen instead.
                    if (Ad_Show && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        // The home screen is started under the ad and the splash is left open; the
                        // dismissal callback finishes it later.
                        HomeScreenWithoutFinish();
                        Ad_Show = false;
                        DisplayInterstitialAd();
                        overridePendingTransition(0, 0);
                    }

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                    EUGeneralHelper.is_ad_closed = true;
                    // Waits 3000 ms before moving on. If the 15 s fallback already fired, Ad_Show
                    // is false and this does nothing.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Ad_Show){
                                HomeScreen();
                            }
                        }
                    }, 3000);
                }
            });
    }

    private void DisplayInterstitialAd(){

        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");
                    // The home screen was started when the ad loaded, so closing the ad ends the
                    // flow by finishing the splash.
                    SplashActivity.this.finish();
                    overridePendingTransition(0, 0);
                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.e("TAG", "The ad failed to show.");
                    // Home is already open under the ad, so this ends the splash as a dismissal does.
                    onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared while the ad is on screen; the dismissal callback sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void HomeScreenWithoutFinish(){
        //without finish
        Ad_Show = false;
        Intent intent_home = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent_home);
    }

    private void HomeScreen(){
        Ad_Show = false;
        Intent intent_home = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent_home);
        // Finishing removes the splash from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExitApp();
    }

    /**
     * Ends the whole process, not only this activity: it moves the task back, finishes, kills the
     * process by pid and calls System.exit.
     */
    private void ExitApp(){
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
