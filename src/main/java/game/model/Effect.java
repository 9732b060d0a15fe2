/*
 * Pairs an EffectSpec reference with an int amount; the reference starts as null.
 */
package game.model;

public final class Effect {
    public EffectSpec spec;
    public int amount;
}
