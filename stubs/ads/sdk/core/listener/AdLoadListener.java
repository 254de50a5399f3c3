package ads.sdk.core.listener;

/**
 * Stand-in for the banner SDK's listener.
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdClicked();
}
