// Stand-in for the ads library: a request for one ad.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { NO_FILL }
}
