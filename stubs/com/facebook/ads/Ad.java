// Stand-in for Meta Audience Network's Ad: the ad that a listener hears about.
package com.facebook.ads;

public interface Ad {
}
