/*
 * Caches one Definition per short id in a static Hashtable, which getDefinition fills on first
 * use.
 */
package game.city;

import java.util.Hashtable;

public final class Catalog {
    private static final Hashtable definitions = new Hashtable();

    public static Definition getDefinition(short id) {
        Short key = new Short(id);
        Definition definition = (Definition)definitions.get(key);
        // On a miss a zeroed Definition is created and stored under the boxed id, so repeated
        // calls with one id share a single object whose cost and type start at 0.
        if (definition == null) {
            definition = new Definition();
            definitions.put(key, definition);
        }
        return definition;
    }
}
