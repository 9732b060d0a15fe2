package game2;

/**
 * A frame that a sprite shows.
 */
public final class Frame {
}
