// Stand-in for Google AdMob's OnInitializationCompleteListener: told when the plain ads stand-in is ready.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
