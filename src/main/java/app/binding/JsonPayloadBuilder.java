/*
 * Builds Gson payloads of stream statistics that report only the change since the last stored
 * values. buildPayload reads the MediaStats held in source and subtracts the stored per-CDN
 * snapshots and the stored P2P snapshot. It adds each difference that shows activity under that
 * difference's name. The no-argument constructor prepares the snapshot map keyed by provider name;
 * source is a public field that must be assigned for any stats to be read.
 */
package app.binding;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.streamstats.CdnLoaderStats;
import app.streamstats.CdnProviderStats;
import app.streamstats.MediaStats;
import app.streamstats.P2PStats;

import kotlin.jvm.internal.Intrinsics;

import app.contentlabel.GsonProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonPayloadBuilder {
    public Object cdnSnapshots;
    public Object p2pSnapshot;
    public Object source;

    public JsonPayloadBuilder() {
        // Keyed by provider name, each value being the full stats last stored for that provider.
        this.cdnSnapshots = new LinkedHashMap<>();
    }

    /**
     * Stores a resolution layout, its icon and its text in source, cdnSnapshots and p2pSnapshot
     * respectively.
     */
    public JsonPayloadBuilder(ViewGroup currentResolutionLayout, ImageView currentResolutionIcon, TextView currentResolutionText) {
        this.source = currentResolutionLayout;
        this.cdnSnapshots = currentResolutionIcon;
        this.p2pSnapshot = currentResolutionText;
    }

    // Builds a JSON object with the stats that changed since the last snapshot; updateSnapshot stores the current ones.
    public com.google.gson.JsonObject buildPayload(boolean updateSnapshot) {
        com.google.gson.JsonObject payload = new com.google.gson.JsonObject();
        MediaStats mediaStats = (MediaStats) this.source;
        // With no stats assigned, an empty JSON object is returned and no snapshot changes.
        if (mediaStats == null) {
            return payload;
        }
        CdnLoaderStats cdnStats = mediaStats.getCdnStats();
        if (cdnStats != null) {
            Iterable<CdnProviderStats> cdns = cdnStats.getCdns();
            if (cdns != null) {
                for (CdnProviderStats cdnProviderStats : cdns) {
                    // Looks up the last stored snapshot by provider name; on the first report for
                    // a name the map holds none, so null is passed to subtract.
                    CdnProviderStats subtract = cdnProviderStats.subtract((CdnProviderStats) ((Map) this.cdnSnapshots).get(cdnProviderStats.getName()));
                    // A provider whose difference shows no activity is left out, and its snapshot
                    // is not advanced, so the next call still measures from the older snapshot.
                    if (subtract.hasActivity()) {
                        String name = subtract.getName();
                        com.google.gson.JsonElement element = GsonProvider.INSTANCE.getGson().toJsonTree(subtract);
                        Intrinsics.checkNotNullExpressionValue(element, "gson.toJsonTree(any)");
                        // Gson replaces an existing member with the same name, so two providers
                        // sharing a name leave only the later one in the payload.
                        payload.add(name, element);
                        if (updateSnapshot) {
                            ((Map) this.cdnSnapshots).put(cdnProviderStats.getName(), cdnProviderStats);
                        }
                    }
                }
            }
        }
        P2PStats p2pStats = mediaStats.getP2pStats();
        if (p2pStats != null) {
            // p2pSnapshot stays null until a P2P difference with activity is first stored.
            P2PStats subtract2 = p2pStats.subtract((P2PStats) this.p2pSnapshot);
            if (subtract2.hasActivity()) {
                String name2 = subtract2.getName();
                com.google.gson.JsonElement element2 = GsonProvider.INSTANCE.getGson().toJsonTree(subtract2);
                Intrinsics.checkNotNullExpressionValue(element2, "gson.toJsonTree(any)");
                payload.add(name2, element2);
                if (updateSnapshot) {
                    this.p2pSnapshot = p2pStats;
                }
            }
        }
        return payload;
    }
}
