/*
 * Keeps one ItemType per short id in a static Hashtable and creates each one lazily.
 */
package game.creature;

import java.util.Hashtable;

public final class ItemTypes
{
    private static final Hashtable types = new Hashtable();

    public static ItemType byId(short id)
    {
        Short key = new Short(id);
        ItemType itemType = (ItemType)types.get(key);
        // A miss stores a fresh ItemType with zeroed fields, so byId(4) returns the same instance
        // every time.
        if (itemType == null)
        {
            itemType = new ItemType();
            types.put(key, itemType);
        }
        return itemType;
    }
}
