/*
 * Holds two public int fields, kind and group, both zero until assigned.
 */
package app.pet2;

public final class EffectSpec {
    public int kind;
    public int group;
}
