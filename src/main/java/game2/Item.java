package game2;

/**
 * The level and type id of an item.
 */
public final class Item {
public int level;
public int typeId;
}
