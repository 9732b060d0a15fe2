package game2;

import java.util.Hashtable;

/**
 * Hands out the item of each id, keeping one item an id.
 */
public final class Registry {
private static final Hashtable items = new Hashtable();

/**
 * Returns the item of this id, made and kept on its first lookup.
 */
public static Item getItem(short id) {
Short key = new Short(id);
Item item = (Item)items.get(key);
if (item == null) {
item = new Item();
items.put(key, item);
}
return item;
}
}
