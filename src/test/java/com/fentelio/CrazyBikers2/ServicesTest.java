/*
 * Calls the static ad, purchase and analytics entry points of CrazyBikers2Activity, and the stub
 * libraries answer at once. The banner is checked in the view tree, where its overlay is the last
 * child of the GL view's parent. Purchases and events are read from the log tags CrazyBikers2 and
 * FlurryAgent. The log is cleared after start-up, so exact list comparisons see only the test's
 * own calls. tearDown resets the billing stub's static flag so the next test starts unpaid.
 */
package com.fentelio.CrazyBikers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;

import net.robotmedia.billing.BillingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** Ads, purchases and analytics, through the activity with the service stand-ins as they are. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private CrazyBikers2Activity activity;

    @Before
    public void setUp() {
        Device.setUp();
        activity = Robolectric.setupActivity(CrazyBikers2Activity.class);
        // Removes the lines start-up wrote, so a List.of comparison holds only what the test
        // caused.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The paid answer is static in BillingController and would otherwise carry into later
        // tests.
        BillingController.setAnswerPaidForTest(false);
    }

    /**
     * Lets the work that the static calls queued on the main looper run before anything is
     * checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsPlacedAsSetAndFollowsStopPauseAndResume() {
        // Location 1 places the banner at the top centre; location 2 further down places it at the
        // bottom right.
        CrazyBikers2Activity.setAdsLocation(1);
        CrazyBikers2Activity.startServingBannerAds();
        idle();
        ViewGroup parent = (ViewGroup) activity.mView.getParent();
        // The overlay holding the banner is added as the last child of the GL view's parent.
        ViewGroup overlay = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
        View banner = overlay.getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

        CrazyBikers2Activity.setAdsLocation(2);
        CrazyBikers2Activity.startServingBannerAds();
        idle();
        // A second start keeps the same banner in the same overlay and changes only its layout
        // rules.
        assertSame(overlay, banner.getParent());
        rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // A banner that the ad view receives on its own refresh keeps a stopped or paused overlay hidden.
        CrazyBikers2Activity.stopServingBannerAds();
        idle();
        // Called by hand, as the ad view's own refresh would call it.
        activity.onReceiveAd((Ad) banner);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        CrazyBikers2Activity.resumeServingBannerAds();
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        CrazyBikers2Activity.pauseServingBannerAds();
        idle();
        activity.onReceiveAd((Ad) banner);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        CrazyBikers2Activity.startServingBannerAds();
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A new activity, as after the game is left and started again, gets its own overlay.
        activity = Robolectric.setupActivity(CrazyBikers2Activity.class);
        CrazyBikers2Activity.startServingBannerAds();
        idle();
        // Exactly one overlay besides the GL view, so the new activity did not reuse the first
        // one's.
        assertEquals(1, ((ViewGroup) activity.mView.getParent()).getChildCount() - 1);
    }

    @Test
    public void bannerSizeFollowsTheScreenWidthInDp() {
        // 800 dp at low density is 600 pixels: wide enough for the IAB banner, 468 by 60 dp.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-ldpi");
        activity = Robolectric.setupActivity(CrazyBikers2Activity.class);
        CrazyBikers2Activity.setAdsLocation(1);
        CrazyBikers2Activity.startServingBannerAds();
        idle();
        ViewGroup parent = (ViewGroup) activity.mView.getParent();
        View banner = ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1)).getChildAt(0);
        // The IAB banner scaled by the low-density factor 0.75: 468 * 0.75 = 351 and 60 * 0.75 =
        // 45.
        assertEquals(351, banner.getLayoutParams().width);
        assertEquals(45, banner.getLayoutParams().height);
    }

    @Test
    public void featuredAppShowsTheInterstitialAndResetsTheEnginesFlag() {
        CrazyBikers2Activity.showFeaturedApp();
        idle();
        // Once as it is presented and once as it is dismissed.
        assertEquals(2, Collections.frequency(Device.logged("CrazyBikers2"), "ResetShowingFullscreenAdsFlag"));
    }

    @Test
    public void purchasesReachTheEngineAsFailureOrTheItemsIndex() {
        // Unpaid, the billing stub answers user cancelled, so the engine hears only a failure.
        CrazyBikers2Activity.buyItem(CrazyBikers2Activity.ID_CREDITS_PACK_LARGE);
        assertEquals(List.of("CallbackForFailedPurchase"), Device.logged("CrazyBikers2"));

        BillingController.setAnswerPaidForTest(true);
        // Paid, the large credits pack reaches the engine as index 2, and an id the activity does
        // not know is reported with index 0.
        CrazyBikers2Activity.buyItem(CrazyBikers2Activity.ID_CREDITS_PACK_LARGE);
        CrazyBikers2Activity.buyItem("cb2_unknown");
        List<String> engine = Device.logged("CrazyBikers2");
        assertEquals(List.of("CallbackForFailedPurchase", "CallbackForSuccessfulPurchase 2",
                "CallbackForSuccessfulPurchase 0"), engine);
    }

    @Test
    public void analyticsWritesEventsAndPurchases() {
        CrazyBikers2Activity.logEvent("race_won");
        // The purchase response is also logged to analytics, with the item id and the cancelled
        // response code, since this test leaves the billing stub unpaid.
        CrazyBikers2Activity.buyItem(CrazyBikers2Activity.ID_REMOVE_ADVERTISING);
        List<String> analytics = Device.logged("FlurryAgent");
        assertTrue(analytics.contains("logEvent race_won"));
        assertTrue(analytics.contains("logEvent onRequestPurchaseResponse() itemId: cb2_remove_advertising"
                + " response: RESULT_USER_CANCELED"));

        // A game that is stopped and returned to, as behind the download screen, opens a new session.
        Robolectric.buildActivity(CrazyBikers2Activity.class).setup().pause().stop().restart();
        analytics = Device.logged("FlurryAgent");
        // Restarting the stopped game opens a new session, so its start is the last line logged.
        assertEquals("onStartSession YOUR_FLURRY_API_KEY", analytics.get(analytics.size() - 1));
    }
}
