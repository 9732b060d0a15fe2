/*
 * Pairs an ItemType reference with an int amount; the reference starts as null.
 */
package unnamed;

public final class ItemSlot {
    public ItemType type;
    public int amount;
}
