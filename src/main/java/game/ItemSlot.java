/*
 * Pairs an ItemInfo reference with an int value; the reference is null until set.
 */
package game;

public final class ItemSlot {
    public ItemInfo info;
    public int value;
}
