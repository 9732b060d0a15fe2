package game2;

/**
 * The id and tier of an effect.
 */
public final class EffectSpec {
public int effectId;
public int tier;
}
