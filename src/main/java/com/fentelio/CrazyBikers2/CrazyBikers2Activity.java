/*
 * Hosts the game: a native library draws into a GL view, and Java supplies it with tilt input,
 * lifecycle pause and resume, ads, billing, analytics and dialogs. onCreate fills the static
 * instance, context and main-thread Handler before anything else. The static entry points use
 * those fields to post work to the main thread. Ad, billing and sensor callbacks come back into
 * this activity and report to native code through the _NATIVE_ methods. Banner state lives in
 * bannerAdsHidden, adsLocation and an overlay that is built lazily when the first banner arrives.
 */
package com.fentelio.CrazyBikers2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

/**
 * One listener instance serves every ad, banner and interstitial alike. onReceiveAd and the other
 * ad callbacks tell them apart by comparing the ad against interstitialAd by identity.
 */
public class CrazyBikers2Activity extends Activity
        implements  SensorEventListener, AdListener {

    static { 
        // Both libraries load in the class initializer, so they are in place before any native
        // method of this class runs. openal is loaded first.
        System.loadLibrary("openal");
        System.loadLibrary("CrazyBikers2"); 
    }

    GLView mView;
    Keychain keychain;

    SensorManager mSensorManager;
    
    /**
     * Holds the most recently created activity. The static methods and the billing observer reach
     * the activity through getInstance(), so they need onCreate to have run first.
     */
    public static CrazyBikers2Activity m_Activity;
    public static Context context;
    /**
     * Created in onCreate, so it is bound to the main thread's looper. Every Runnable posted
     * through it runs on the UI thread, whatever thread made the static call.
     */
    public static Handler m_Handler;
    
    public final static String LOG_TAG = "CrazyBikers2";

    public static CrazyBikers2Activity getInstance() {
        return m_Activity;
    }

    /**
     * onSensorChanged only ever passes the normalized y value here; x and z are always sent as 0.
     */
    public native static void Accelerometer(float x, float y, float z);

    public static native boolean ExistsGame();
    public static native void _NATIVE_GamePause();
    public static native void _NATIVE_GameUnPause();
    /**
     * Called on every resume and on each of the four interstitial events that follow a show.
     */
    public static native void _NATIVE_ResetShowingFullscreenAdsFlag();
    public static native void _NATIVE_CallbackForFailedPurchase();
    public static native void _NATIVE_CallbackForSuccessfulPurchase(int index);
    
    private void initFlurry() {
        FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
    }

    private void initKeychain() {
        keychain = Keychain.getInstance();
        keychain.init(getApplicationContext());

    }
    
    /**
     * Set once formatBannerAds has built the overlay, so the overlay is created at most once per
     * activity.
     */
    private boolean bannerAdsFormatted = false;
    /**
     * Remembers the last stop or pause request. onReceiveAd reads it so that a banner arriving
     * later keeps the overlay hidden.
     */
    private boolean bannerAdsHidden = false;

    private static final int ADS_ON_TOP_CENTER = 1;
    private static final int ADS_ON_BOTTOM_RIGHT = 2;
    /**
     * Starts at 0, which matches neither constant. Until setAdsLocation stores 1 or 2, the AdView
     * keeps the layout it got from addView.
     */
    private static int adsLocation = 0;
    /**
     * The largest absolute acceleration seen on any axis. It is static, so it carries over to a
     * new activity instance in the same process.
     */
    public static float sensorRange = 0.0F;
    /**
     * Set in initAdvertising; formatBannerAds multiplies the banner's dp size by it to get pixels.
     */
    public static float screenDensity;
    public static AdSize bannerAdSize;
    
    private AdView adView;
    private InterstitialAd interstitialAd;
    private RelativeLayout.LayoutParams adViewLayoutParamsForMenu = null;
    private RelativeLayout.LayoutParams adViewLayoutParamsForGame = null;
    private ViewGroup parentViewGroup = null;
    private RelativeLayout adViewGroup = null;


    /**
     * Must run before any banner arrives, because formatBannerAds relies on screenDensity and
     * bannerAdSize being set here.
     */
    private void initAdvertising() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(this);



        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.density;
        // Width in dp, for example 1280 px at density 2.0 gives 640 dp and picks BANNER. 1920 px
        // at 2.0 gives 960 dp and picks IAB_BANNER. Anything wider gets IAB_LEADERBOARD.
        float screenWidthDp = dm.widthPixels / screenDensity;

        if (screenWidthDp <= 640) {
            bannerAdSize = AdSize.BANNER;
        } else if (screenWidthDp <= 960) {
            bannerAdSize = AdSize.IAB_BANNER;
        } else {
            bannerAdSize = AdSize.IAB_LEADERBOARD;
        }

        // Created here but nothing is loaded yet; that happens when startServingBannerAds posts
        // runStartBannerAds.
        adView = new AdView(this, bannerAdSize, "YOUR_BANNER_AD_UNIT_ID");
        adView.setAdListener(this);
    }
    
    private AbstractBillingObserver mBillingObserver;

    public static final String       ID_REMOVE_ADVERTISING = "cb2_remove_advertising";
    public static final String       ID_CREDITS_PACK_HUGE  = "cb2_credits_pack_huge";
    public static final String       ID_CREDITS_PACK_LARGE = "cb2_credits_pack_large";
    public static final String       ID_CREDITS_PACK_MEDIUM = "cb2_credits_pack_medium";
    public static final String       ID_CREDITS_PACK_SMALL = "cb2_credits_pack_small";
    
    /**
     * The configuration is set before the observer is registered and support is checked, so the
     * controller has its key and salt before any callback can fire.
     */
    private void initBilling() {
        BillingController.setDebug(BuildConfig.DEBUG);
        BillingController.setConfiguration(new BillingController.IConfiguration() {        
            @Override
            public byte[] getObfuscationSalt() {
                return new byte[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                };
            }
            @Override
            public String getPublicKey() {
                return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            }
        });
        // Callbacks forward through getInstance(), so they reach the activity stored in
        // m_Activity, which is not necessarily the one captured at creation.
        mBillingObserver = new AbstractBillingObserver(this) {
            @Override
            public void onBillingChecked(boolean supported) {
                CrazyBikers2Activity.getInstance().onBillingChecked(supported);
            }
            @Override
            public void onSubscriptionChecked(boolean supported) {
            }
            @Override
            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
                CrazyBikers2Activity.getInstance().onPurchaseStateChanged(itemId, state);
            }
            @Override
            public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
                CrazyBikers2Activity.getInstance().onRequestPurchaseResponse(itemId, response);
            }
        };
        BillingController.registerObserver(mBillingObserver);
        BillingController.checkBillingSupported(this);
    }

    
    /**
     * onResume registers the same listener again and onPause removes it, so readings only arrive
     * while the activity is in the foreground.
     */
    private void initSensor() {
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        
        // we register for the accelerometer
        mSensorManager.registerListener(this, 
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }
    
    GameData gameData;
    
    private void initGameData() {
        // Uses the application context that onCreate stored, so context must already be set.
        gameData = new GameData(context);
        
        if (!gameData.ExternalStorageAvailable()) {
            // show() does not block, so the game-files check below still runs. Pressing OK closes
            // this activity.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
            alertDialog.setCancelable(false); // This blocks the 'BACK' button  
            alertDialog.setMessage("The external storage is not available!");  
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();                      
                    finish();
                }  
            });  
            alertDialog.show();  
        }
        
        if (!gameData.gameFilesExists()) {
            // Starts this package's DownloadManager activity on top whenever the game files are
            // not present.
            Intent downloadIntent = new Intent(context, DownloadManager.class);
            startActivity(downloadIntent);
        }
    }
    
    private void initGLView() {   
        String[] args = new String[0];
        
        mView = new GLView(getApplication());
        
        // The OpenGL ES 2 flag is only passed as true from Gingerbread on; older releases always
        // get false.
        boolean openGL2 = true;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mView.setRenderer(args, openGL2, 0, 0);
        } else {
            mView.setRenderer(args, false, 0, 0);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeping the EGL context across pauses lets the view skip reloading GL resources
            // after onResume; this is only available from Honeycomb.
            mView.setPreserveEGLContextOnPause(true);
        }
        
        // activate the glView
        setContentView(mView);
    }
    
    /**
     * requestWindowFeature only works before content is set, so this must run before initGLView
     * calls setContentView.
     */
    private void initWindow() {
        // NO TITLE bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // keep the screen on at all times!
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The init steps are ordered: the window before the view, the view before anything that
        // reads mView, and initAdvertising last, because banners need both its sizes and the
        // attached view.
        super.onCreate(savedInstanceState);

        // cache the instance and context
        m_Activity = this;
        context = getApplicationContext();

        // initialize the handler for callbacks
        m_Handler = new Handler();

        // initialize the game window
        initWindow();
        
        // initialize the GLView
        initGLView();
        
        // initialize the GameData class
        initGameData();

        // initialize Accelerometer services
        initSensor();

        // initialize Keychain
        initKeychain();

        // init in-app billing
        initBilling();

        // init advertising
        initAdvertising();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // start a flurry analytics session, which onStop ends
        initFlurry();

    }

    @Override
    protected void onPause() {

        // call parent class
        super.onPause();

        // pause OpenGL view
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only paused on Honeycomb and later, the same condition under which onResume resumes
            // it, so the calls stay matched.
            mView.onPause();
        }
        
        // unregister listeners
        mSensorManager.unregisterListener(this);
        
        // pause the sound
        Soundtrack.pause();

        // notify the game for pause
        if (ExistsGame()) {
            _NATIVE_GamePause();
        }
    }

    @Override
    protected void onResume() {

        // call parent class
        super.onResume();

        // unpause OpenGL thread
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mView.onResume();
        }
        
        // restore the game data path
        if (gameData.isAvailable) {
            // Uses the stored data path, or a fixed default when the key is absent, and only when
            // gameData reports the data as available.
            SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
            mView.SetApkPath(settings.getString("gameDataPath", 
                    "/mnt/sdcard/Android/data/com.fentelio.CrazyBikers2/"));
        }
        
        // we register for the accelerometer
        mSensorManager.registerListener(this, 
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        
        Soundtrack.resume();
        
        // Runs on every resume, so a fullscreen-ad flag left set while the activity was away is
        // cleared.
        _NATIVE_ResetShowingFullscreenAdsFlag();

        // unpause the game
        if (ExistsGame()) {
            _NATIVE_GameUnPause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerObserver call in initBilling; adView is always non-null here
        // because initAdvertising ran in onCreate.
        BillingController.unregisterObserver(mBillingObserver);
        adView.destroy();
    }

    public void onSensorChanged(SensorEvent event) {
        // gravity is a new zeroed array on each call, so gravity becomes 0.2 of each reading and
        // acceleration 0.8 of it. For example, a y reading of 5.0 gives gravity 1.0 and
        // acceleration 4.0.
        final float alpha = 0.8F;

        float[] gravity = new float[3];
        float[] acceleration = new float[3];

        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        acceleration[0] = event.values[0] - gravity[0];
        acceleration[1] = event.values[1] - gravity[1];
        acceleration[2] = event.values[2] - gravity[2];

        // Each axis keeps its own peak, and sensorRange takes the largest of them. The y value
        // sent on is therefore in [-1, 1] once sensorRange is nonzero.
        if (Math.abs(acceleration[0]) > sensorRange_X) {
            sensorRange_X = Math.abs(acceleration[0]);
            if (sensorRange_X > sensorRange) {
                sensorRange = sensorRange_X;
            }
        }
        if (Math.abs(acceleration[1]) > sensorRange_Y) {
            sensorRange_Y = Math.abs(acceleration[1]);
            if (sensorRange_Y > sensorRange) {
                sensorRange = sensorRange_Y;
            }
        }
        if (Math.abs(acceleration[2]) > sensorRange_Z) {
            sensorRange_Z = Math.abs(acceleration[2]);
            if (sensorRange_Z > sensorRange) {
                sensorRange = sensorRange_Z;
            }
        }

        // normalize by the largest magnitude seen so far
        acceleration[1] /= sensorRange; 

        // With sensorRange 8.0 and acceleration 4.0, native code receives 0.5.
        Accelerometer(0.0f, acceleration[1], 0.0f);
    }

    private float sensorRange_X = 0.0F;
    private float sensorRange_Y = 0.0F;
    private float sensorRange_Z = 0.0F;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The four ad callbacks below react only to the interstitial; banner events go by unnoticed.
     */
    public void onDismissScreen(Ad ad) {
        if (ad == interstitialAd) {
            _NATIVE_ResetShowingFullscreenAdsFlag();
        }
    }

    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
        if (ad == interstitialAd) {
            _NATIVE_ResetShowingFullscreenAdsFlag();
        }
    }

    public void onLeaveApplication(Ad ad) {
        if (ad == interstitialAd) {
            _NATIVE_ResetShowingFullscreenAdsFlag();
        }        
    }

    public void onPresentScreen(Ad ad) {
        if (ad == interstitialAd) {
            _NATIVE_ResetShowingFullscreenAdsFlag();
        }        
    }
    
    private void formatBannerAds() {
        // The dp size is converted to pixels. For example, a 320x50 dp banner at density 2.0
        // becomes 640x100.
        float bw = (bannerAdSize.getWidth()  * screenDensity);
        float bh = (bannerAdSize.getHeight() * screenDensity);
        
        // Menu layout puts the banner at the bottom right (adsLocation 2), and game layout puts it
        // at the top centre (adsLocation 1).
        adViewLayoutParamsForMenu = new RelativeLayout.LayoutParams((int)bw, (int)bh);
        adViewLayoutParamsForMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adViewLayoutParamsForMenu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        adViewLayoutParamsForGame = new RelativeLayout.LayoutParams((int)bw, (int)bh);
        adViewLayoutParamsForGame.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adViewLayoutParamsForGame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        adViewGroup = new RelativeLayout(context);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // This needs mView to be attached already, which initGLView's setContentView ensures. The
        // overlay fills mView's parent on top of the GL view.
        parentViewGroup = (ViewGroup)mView.getParent();
        parentViewGroup.addView(adViewGroup, rlp);

        adViewGroup.addView(adView);

        bannerAdsFormatted = true;
    }

    /**
     * A received interstitial is shown at once. A banner makes the overlay visible, unless banner
     * ads are stopped or paused, and is placed by adsLocation; any value other than 1 or 2 keeps
     * the current layout parameters.
     */
    public void onReceiveAd(Ad ad) {
        if (ad == interstitialAd) {
            interstitialAd.show();
        } else {
            // The overlay is built on the first banner received, not at start-up.
            if (!bannerAdsFormatted) {
                formatBannerAds();
            }

            adViewGroup.setVisibility(bannerAdsHidden ? View.INVISIBLE : View.VISIBLE);
            
            if (adsLocation == ADS_ON_TOP_CENTER) {
                adView.setLayoutParams(adViewLayoutParamsForGame);
            } else if (adsLocation == ADS_ON_BOTTOM_RIGHT) {
                adView.setLayoutParams(adViewLayoutParamsForMenu);
            }
        }
    }

    private void rateTheGame() {
        final String appPackageName = "com.fentelio.CrazyBikers2";
        // Opens the store listing for this package through a market URI.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

        startActivity(rateIntent);
    }
    
    final Runnable mRateTheGame= new Runnable() {
        public void run() {
            rateTheGame();
        }
    };

    /**
     * Posts to the UI thread so it can be called from any thread; it needs onCreate to have set
     * m_Handler and m_Activity.
     */
    public static void androidRateTheGame() {
        m_Handler.post(getInstance().mRateTheGame);
    }

    /**
     * Only filled and read on the main thread, by the runnable posted in showOkAlertWithMessage.
     */
    public String dialogTitle;
    public String dialogBody;

    /**
     * Title and body are copied into the dialog and then cleared.
     */
    private void showMessageBox() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(dialogTitle);
        alertDialog.setMessage(dialogBody);
        dialogTitle = "";
        dialogBody  = "";
        // The button has no action of its own. With cancel disabled, it is the only way to close
        // the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            }  
        });  
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    final Runnable mShowMessageBox = new Runnable() {
        public void run() {
            showMessageBox();
        }
    };

    /**
     * Each call posts its own Runnable, so title and message travel with it and a second call
     * cannot overwrite a pending one.
     */
    public static void showOkAlertWithMessage(final String title, final String message) {
        // Title and body are set on the main thread, each call just before its own dialog.
        m_Handler.post(new Runnable() {
            public void run() {
                getInstance().dialogTitle = title;
                getInstance().dialogBody  = message;
                getInstance().mShowMessageBox.run();
            }
        });
    }
    
    final Runnable runStartBannerAds = new Runnable() {
        // Clears the hidden flag before loading, so the overlay is shown when onReceiveAd delivers
        // the banner.
        public void run() {
            bannerAdsHidden = false;
            AdRequest request = new AdRequest();
            adView.loadAd(request);
        }
    };

    public static void startServingBannerAds() {
        m_Handler.post(getInstance().runStartBannerAds);
    }
    
    /**
     * Stopping only hides the overlay, also from banners received later; the AdView keeps its
     * loaded ad. This behaves the same as pausing.
     */
    final Runnable runStopBannerAds = new Runnable() {
        public void run() {
            bannerAdsHidden = true;
            // adViewGroup stays null until the first banner is received. Before that only the flag
            // is recorded, and onReceiveAd applies it later.
            if (adViewGroup != null) {
                adViewGroup.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    public static void stopServingBannerAds() {
        m_Handler.post(getInstance().runStopBannerAds);
    }

    final Runnable runSetAdViewVisible = new Runnable() {
        public void run() {
            // Sets the flag that onReceiveAd reads, so a later banner keeps the overlay visible.
            bannerAdsHidden = false;
            if (adViewGroup != null) {
                adViewGroup.setVisibility(View.VISIBLE);
            }
        }
    };

    public static void resumeServingBannerAds() {
        m_Handler.post(getInstance().runSetAdViewVisible);
    }

    final Runnable runSetAdViewInvisible = new Runnable() {
        public void run() {
            bannerAdsHidden = true;
            if (adViewGroup != null) {
                adViewGroup.setVisibility(View.INVISIBLE);
            }
        }
    };

    public static void pauseServingBannerAds() {
        m_Handler.post(getInstance().runSetAdViewInvisible);
    }
    
    private void loadInterstitial() {
        // Uses the shared listener: onReceiveAd shows the interstitial once loaded, and its
        // dismiss, fail, leave or present callbacks clear the native fullscreen flag.
        AdRequest request = new AdRequest();
        interstitialAd.loadAd(request);  
    }

    final Runnable runLoadInterstitial = new Runnable() {
        public void run() {
            loadInterstitial();
        }
    };

    public static void showFeaturedApp() {
        m_Handler.post(getInstance().runLoadInterstitial);
    }

    public static void setAdsLocation(int loc) {
        // A plain static write, not posted to the main thread. It only takes effect the next time
        // onReceiveAd places a banner.
        adsLocation = loc;
    }
    
    protected void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
        String logString = "onRequestPurchaseResponse() itemId: " + itemId + 
                " response: " + response.name();
        FlurryAgent.logEvent(logString);

        // Any response other than RESULT_OK reports a failure. A successful request waits for
        // onPurchaseStateChanged to report the outcome.
        if (response != BillingRequest.ResponseCode.RESULT_OK) {
            _NATIVE_CallbackForFailedPurchase();
        }
    }

    protected void onBillingChecked(boolean supported) {

    }

    protected void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
        String logString = "onPurchaseStateChanged() itemId: " + itemId + " state: "
                + state.name();
        FlurryAgent.logEvent(logString);
        if (state == Transaction.PurchaseState.PURCHASED) {
            // Maps items to native indices: HUGE 1, LARGE 2, MEDIUM 3, SMALL 4, REMOVE_ADVERTISING
            // 5. Any other id still reports success, with index 0.
            int index = 0;
            if (itemId.equals(ID_CREDITS_PACK_HUGE)) {
                index = 1;
            } else if (itemId.equals(ID_CREDITS_PACK_LARGE)) {
                index = 2;
            } else if (itemId.equals(ID_CREDITS_PACK_MEDIUM)) {
                index = 3;
            } else if (itemId.equals(ID_CREDITS_PACK_SMALL)) {
                index = 4;
            } 
            else if (itemId.equals(ID_REMOVE_ADVERTISING)) {
                index = 5;
            }
            // ON SUCCESS!
            _NATIVE_CallbackForSuccessfulPurchase(index);
        } else if (state == Transaction.PurchaseState.CANCELLED) {
            _NATIVE_CallbackForFailedPurchase();
        } else if (state == Transaction.PurchaseState.EXPIRED) {
        
        } else if (state == Transaction.PurchaseState.REFUNDED) {
        
        }
    }

    public static void buyItem(String itemName) {
        // Runs on the calling thread; unlike the other static entry points, it is not posted
        // through m_Handler.
        BillingController.requestPurchase(getInstance(), itemName, true, null);
    }
    
    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

}
