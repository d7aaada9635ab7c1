package ads.signal;

import features.ApiFeature;

/**
 * Defines the ad-ID feature and the full array of signal features, which includes
 * request-with-signals.
 */
public final class SignalTypes {
    public static final ApiFeature adIdSignal = new ApiFeature("ADS_ID", 2L);

    public static final ApiFeature[] allSignalTypes = new ApiFeature[]{adIdSignal, new ApiFeature("MAKE_REQUEST_WITH_SIGNALS", 1L)};
}
