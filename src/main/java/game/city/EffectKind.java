/*
 * Holds two public int fields, id and group, both zero until assigned.
 */
package game.city;

public final class EffectKind {
    public int id;
    public int group;
}
