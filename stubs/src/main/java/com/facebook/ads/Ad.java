// Stand-in for Audience Network's Ad interface (not served here): the ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
