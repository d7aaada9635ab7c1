/*
 * Parcelable event record holding timestamps, an enabled flag, app id, origin, name, params bundle
 * and tag. It is written in SafeParcel layout with field ids 1 to 8, and CREATOR supplies the
 * Parcelable.Creator that builds instances from a parcel.
 */
package analytics.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class EventParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<EventParcel> CREATOR = new EventParcelCreator();
  public final String appId;
  public final boolean enabled;
  public final long duration;
  public final String origin;
  public final Bundle params;
  public final String name;
  public final long timestamp;
  public final String tag;

  public EventParcel(long timestamp, long duration, boolean enabled, String appId, String origin, String name, Bundle bundle, String tag) {
    this.timestamp = timestamp;
    this.duration = duration;
    this.enabled = enabled;
    this.appId = appId;
    this.origin = origin;
    this.name = name;
    this.params = bundle;
    this.tag = tag;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Opens the object header; the position it returns is handed to finishObjectHeader at the end
    // so the header can be closed.
    int position = SafeParcelWriter.beginObjectHeader(dest, 20293);
    
    // Escreve o timestamp (Long): cabeçalho do campo 1 com 8 bytes
    dest.writeInt(524289);
    dest.writeLong(this.timestamp);
    
    // Escreve a duração (Long): cabeçalho do campo 2 com 8 bytes
    dest.writeInt(524290);
    dest.writeLong(this.duration);
    
    // Escreve o estado enabled (Boolean como Int): cabeçalho do campo 3 com 4 bytes
    int enabledInt = this.enabled ? 1 : 0;
    // Header 262147 is 4 × 65536 + 3, with the 4-byte size in the upper 16 bits and field id 3 in
    // the lower, in the same way that 524289 = 8 × 65536 + 1 packs the timestamp's header.
    dest.writeInt(262147);
    dest.writeInt(enabledInt);
    
    // SafeParcelWriter writes the headers for fields 4 to 8; these ids, like 1 to 3 above, are the
    // keys a reader of the parcel has to use.
    SafeParcelWriter.writeString(dest, 4, this.appId, false);
    SafeParcelWriter.writeString(dest, 5, this.origin, false);
    SafeParcelWriter.writeString(dest, 6, this.name, false);
    SafeParcelWriter.writeBundle(dest, 7, this.params, false);
    SafeParcelWriter.writeString(dest, 8, this.tag, false);
    
    SafeParcelWriter.finishObjectHeader(dest, position);
  }
}
