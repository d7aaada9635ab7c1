/*
 * Metadata that keeps only version; url and responseCode are not stored.
 */
package app.cache

class VersionedMetadata(url: String, responseCode: Int, val version: Int) : CacheEntry.Metadata()
