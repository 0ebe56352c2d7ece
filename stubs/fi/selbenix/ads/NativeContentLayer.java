/*
 * The Richie ad SDK's native ad layer (fi.selbenix.ads.NativeContentLayer), not in the sources: one
 * view of a native ad, released with the ad.
 */
package fi.selbenix.ads;

interface NativeContentLayer {
    void dispose();
}
