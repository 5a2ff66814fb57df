// Stand-in for the Google Mobile Ads InitializationStatus: the (empty) status handed to
// OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
