/*
 * Maps each short id to one shared Item in a static Hashtable, which getItem fills lazily.
 */
package app.pet2;

import java.util.Hashtable;

public final class Registry {
    private static final Hashtable items = new Hashtable();

    public static Item getItem(short id) {
        Short key = new Short(id);
        Item item = (Item)items.get(key);
        // On a first lookup a zeroed Item is created and stored, so getItem(3) twice yields one
        // instance.
        if (item == null) {
            item = new Item();
            items.put(key, item);
        }
        return item;
    }
}
