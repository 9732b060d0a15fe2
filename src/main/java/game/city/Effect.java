/*
 * Pairs an EffectKind reference with an int amount; the reference starts as null.
 */
package game.city;

public final class Effect {
    public EffectKind kind;
    public int amount;
}
