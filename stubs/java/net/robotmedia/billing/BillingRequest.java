// Stand-in for the in-app billing library: the store's answers to a request.
package net.robotmedia.billing;

public class BillingRequest {
    /**
     * Unlike the library, which also defines error codes, this stub has two.
     */
    public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED }
}
