/*
 * Holds two public int fields, type and kind, both zero until assigned.
 */
package app.pet;

public final class EffectSpec {
    public int type;
    public int kind;
}
