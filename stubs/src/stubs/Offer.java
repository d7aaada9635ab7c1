// Stand-in for the app's backend, for tests and local runs: a subscription offer that unlocks
// either the paid VOD titles or the premium channels.
package stubs;

final class Offer {
    final String key;
    final String offerId;
    final String productId;
    final String name;
    final String price;
    final boolean forChannels;

    Offer(String key, String offerId, String productId, String name, String price, boolean forChannels) {
        this.key = key;
        this.offerId = offerId;
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.forChannels = forChannels;
    }
}
