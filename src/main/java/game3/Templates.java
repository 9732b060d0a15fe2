/*
 * Caches one Template per short id in a static Hashtable and creates each one lazily.
 */
package game3;

import java.util.Hashtable;

public final class Templates
{
    private static final Hashtable templates = new Hashtable();

    public static Template get(short id)
    {
        Short key = new Short(id);
        Template template = (Template)templates.get(key);
        // A miss creates a Template whose age and phase are 0 and stores it, so later calls with
        // that id share it.
        if (template == null)
        {
            template = new Template();
            templates.put(key, template);
        }
        return template;
    }
}
