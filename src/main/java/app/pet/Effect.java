/*
 * Pairs an EffectSpec reference with an int value; the reference starts as null.
 */
package app.pet;

public final class Effect {
    public EffectSpec spec;
    public int value;
}
