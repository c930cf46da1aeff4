// Stand-in for the ads SDK's Ad (googleadmobadssdk), which is not served by Maven Central: the ad a
// listener callback is about. AdView is the one kind here.
package com.google.ads;

public interface Ad {
}
