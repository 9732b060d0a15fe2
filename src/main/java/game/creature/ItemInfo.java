/*
 * Holds two public int fields, effectType and kind, both starting at zero.
 */
package game.creature;

public final class ItemInfo
{
    public int effectType;
    public int kind;
}
