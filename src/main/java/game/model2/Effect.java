/*
 * Pairs an EffectSpec reference, named kind, with an int value; the reference starts as null.
 */
package game.model2;

public final class Effect {
    public EffectSpec kind;
    public int value;
}
