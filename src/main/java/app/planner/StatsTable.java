/*
 * Hands out one shared Stats object per short id, kept in a static Hashtable.
 */
package app.planner;

import java.util.Hashtable;

public final class StatsTable {
    private static final Hashtable table = new Hashtable();

    public static Stats get(final short id) {
        final Short key = new Short(id);
        Stats stats = (Stats)table.get(key);
        // A miss creates a zeroed Stats and stores it under the boxed id, so the same id always
        // returns that object.
        if (stats == null) {
            stats = new Stats();
            table.put(key, stats);
        }
        return stats;
    }
}
