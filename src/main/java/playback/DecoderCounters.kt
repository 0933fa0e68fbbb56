/*
 * An empty holder for decoder counters; it carries no state.
 */
package playback

class DecoderCounters
