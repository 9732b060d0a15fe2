/*
 * Holds two public int fields, type and group, both zero until assigned.
 */
package game.model2;

public final class EffectSpec {
    public int type;
    public int group;
}
