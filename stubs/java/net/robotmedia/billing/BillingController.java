// Stand-in for the in-app billing library: no store is asked. Every purchase is answered unpaid,
// unless a test's own call to setAnswerPaidForTest has set it to answer paid.
package net.robotmedia.billing;

import android.content.Context;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BillingController {

    public interface IConfiguration {
        byte[] getObfuscationSalt();

        String getPublicKey();
    }

    private static AbstractBillingObserver observer;
    private static boolean answerPaid = false;

    public static void setDebug(boolean debug) {
    }

    public static void setConfiguration(IConfiguration configuration) {
    }

    public static void registerObserver(AbstractBillingObserver observer) {
        BillingController.observer = observer;
    }

    public static void unregisterObserver(AbstractBillingObserver observer) {
        if (BillingController.observer == observer) {
            BillingController.observer = null;
        }
    }

    public static void checkBillingSupported(Context context) {
        // Always answers supported, at once; the library asks the store's billing service first.
        observer.onBillingChecked(true);
    }

    public static void requestPurchase(Context context, String itemId, boolean confirm, String developerPayload) {
        if (answerPaid) {
            observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_OK);
            observer.onPurchaseStateChanged(itemId, Transaction.PurchaseState.PURCHASED);
        } else {
            observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
        }
    }

    /** For tests only: true makes every purchase answer paid. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }
}
