package game2;

/**
 * A list of effects, in the order they were added.
 */
public final class EffectList extends java.util.Vector {
}
