/*
 * Pairs an EffectSpec reference with an int value; the reference is null until set.
 */
package app.pet2;

public final class Effect {
    public EffectSpec spec;
    public int value;
}
