/*
 * Converts ad inputs into IMA SDK objects: a list of float cue points becomes an array of
 * microsecond offsets, and a DataSpec becomes an AdsRequest carrying either an inline ad response
 * or an ad tag URL. AdRequestConfig holds a few numeric and boolean settings plus an ad event
 * listener, and AdRequestSource is an empty marker type that buildRequest requires to be an
 * AdManager.DefaultRequestSource. The two static methods share no state and can be called in any
 * order.
 */
package app.ads;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSchemeDataSource;
import androidx.media3.datasource.DataSpec;

public final class AdRequestHelper {
    /**
     * Immutable holder whose final fields are set once, in the constructor.
     */
    public static final class AdRequestConfig {
        public final long longValue;
        public final int intValue;
        public final int secondIntValue;
        public final boolean flag;
        public final boolean secondFlag;
        public final int thirdIntValue;
        public final AdEvent.AdEventListener eventListener;

        public AdRequestConfig(long longValue, int intValue, int secondIntValue, boolean flag, boolean secondFlag, int thirdIntValue, Boolean optionalFlag, List<String> strings, Set<UiElement> uiElements, Collection<CompanionAdSlot> companionAdSlots, AdErrorEvent.AdErrorListener adErrorListener, AdEvent.AdEventListener adEventListener, VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback, ImaSdkSettings imaSdkSettings, boolean lastFlag) {
            this.longValue = longValue;
            this.intValue = intValue;
            this.secondIntValue = secondIntValue;
            this.flag = flag;
            this.secondFlag = secondFlag;
            this.thirdIntValue = thirdIntValue;
            this.eventListener = adEventListener;
        }
    }

    public interface AdRequestSource {
    }

    /**
     * Returns one slot per input entry: ordinary values are scaled by one million, rounded and
     * placed at the front in ascending order, while a -1 entry puts Long.MIN_VALUE in the last
     * slot. Example: [10.5, -1, 5] yields [5000000, 10500000, Long.MIN_VALUE].
     */
    public static long[] cuePointsToMicros(List<Float> list) {
        if (list.isEmpty()) {
            // An empty list gives a single zero offset rather than an empty array.
            return new long[]{0};
        }
        int size = list.size();
        long[] micros = new long[size];
        int count = 0;
        for (int index = 0; index < size; index++) {
            double cuePoint = list.get(index).floatValue();
            // -1 marks a cue point that always goes last
            if (cuePoint == -1.0) {
                micros[size - 1] = Long.MIN_VALUE;
            } else {
                micros[count] = Math.round(cuePoint * 1000000.0);
                count++;
            }
        }
        // Only the first count slots are sorted, so the Long.MIN_VALUE marker stays at the end
        // instead of sorting to the front.
        Arrays.sort(micros, 0, count);
        return micros;
    }

    /**
     * The cast throws ClassCastException for any other source type, and requireNonNull rejects
     * null, both before any request is built.
     */
    public static AdsRequest buildRequest(AdRequestSource adRequestSource, DataSpec movie) throws IOException {
        Objects.requireNonNull((AdManager.DefaultRequestSource) adRequestSource);
        AdsRequest createAdsRequest = ImaSdkFactory.getInstance().createAdsRequest();
        // A data URI carries the ad response itself, so its bytes are read and passed inline; any
        // other scheme is sent as a tag URL for the SDK to fetch.
        if ("data".equals(movie.uri.getScheme())) {
            DataSchemeDataSource dataReader = new DataSchemeDataSource();
            try {
                dataReader.open(movie);
                byte[] buffer = new byte[1024];
                int read = 0;
                int length = 0;
                while (read != -1) {
                    // The buffer doubles when full, so each read has free space. For a 1500-byte
                    // payload it fills 1024 bytes, grows to 2048, reads 476 more, then gets -1.
                    if (length == buffer.length) {
                        buffer = Arrays.copyOf(buffer, buffer.length * 2);
                    }
                    read = dataReader.read(buffer, length, buffer.length - length);
                    if (read != -1) {
                        length += read;
                    }
                }
                // Only the filled length is decoded as UTF-8, so spare capacity adds no trailing
                // zero bytes to the response.
                createAdsRequest.setAdsResponse(Util.fromUtf8Bytes(Arrays.copyOf(buffer, length)));
                dataReader.close();
            } catch (Throwable throwable) {
                dataReader.close();
                throw throwable;
            }
        } else {
            createAdsRequest.setAdTagUrl(movie.uri.toString());
        }
        return createAdsRequest;
    }
}
