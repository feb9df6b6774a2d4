// Stand-in for Facebook's Audience Network SDK (not served): an ad that a listener hears about.
package com.facebook.ads;

public interface Ad {
}
