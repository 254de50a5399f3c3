package ads.sdk.core.model;

/**
 * Stand-in for the banner SDK's ad look; the stand-in banner has one look only.
 */
public enum AdModel {
    AD_MODEL_LIGHT_MIDDLE
}
