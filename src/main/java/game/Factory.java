/*
 * Keeps one Status per short id in a static Hashtable and creates each one on first request.
 */
package game;

import java.util.Hashtable;

public final class Factory {
    private static final Hashtable statuses = new Hashtable();

    public static Status get(short id) {
        Short key = new Short(id);
        Status status = (Status)statuses.get(key);
        // A new zeroed Status is stored on a miss, so get(9) returns the same object on every
        // later call.
        if (status == null) {
            status = new Status();
            statuses.put(key, status);
        }
        return status;
    }
}
