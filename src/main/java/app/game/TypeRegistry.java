/*
 * Keeps one shared UnitType per short id in a static Hashtable and creates it on first request.
 */
package app.game;

import java.util.Hashtable;

public final class TypeRegistry {
    private static final Hashtable types = new Hashtable();

    public static UnitType get(final short id) {
        final Short key = new Short(id);
        UnitType unitType = (UnitType)TypeRegistry.types.get(key);
        // On a miss, a new UnitType with zeroed fields is stored, so get(7) called twice returns
        // the same object.
        if (unitType == null) {
            unitType = new UnitType();
            TypeRegistry.types.put(key, unitType);
        }
        return unitType;
    }
}
