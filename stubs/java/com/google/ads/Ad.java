// Stand-in for the ads library: an ad that a listener hears about.
package com.google.ads;

public interface Ad {
}
