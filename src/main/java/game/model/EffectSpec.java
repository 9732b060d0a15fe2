/*
 * Holds two public int fields, typeId and group, both zero until assigned.
 */
package game.model;

public final class EffectSpec {
    public int typeId;
    public int group;
}
