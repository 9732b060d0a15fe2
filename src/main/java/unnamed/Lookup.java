/*
 * Hands out one Config per short id from a static Hashtable and creates each one on first lookup.
 */
package unnamed;

import java.util.Hashtable;

public final class Lookup {
    private static final Hashtable configs = new Hashtable();

    public static Config find(short id) {
        Short key = new Short(id);
        Config config = (Config)Lookup.configs.get(key);
        // A miss stores a fresh zeroed Config under the boxed id, so find(6) always returns that
        // same object.
        if (config == null) {
            config = new Config();
            Lookup.configs.put(key, config);
        }
        return config;
    }
}
