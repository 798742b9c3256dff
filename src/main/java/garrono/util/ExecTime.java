package garrono.util;

import java.util.Hashtable;

/**
 * Times named sections of code. While enabled, end prints the name and the milliseconds since the
 * matching start to stderr.
 */
public class ExecTime
{
    static boolean enabled = false;
    static Hashtable<String, Long> starts = new Hashtable<String, Long>();

    public static void enable(boolean enable)
    {
        enabled = enable;
    }

    public static void start(String name)
    {
        starts.put(name, System.currentTimeMillis());
    }

    public static void end(String name)
    {
        if (enabled)
            System.err.println(name + ": " + (System.currentTimeMillis() - starts.get(name)) + " ms");
    }
}
