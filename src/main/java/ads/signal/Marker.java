/*
 * Empty interface with no methods, usable only as a type marker.
 */
package ads.signal;

public interface Marker {
}
