// Stand-in for Google AdMob's InitializationStatus: a plain replacement carrying nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
