/*
 * Holds an unknown label and the unit words months to minutes as reassignable public statics.
 */
package unnamed;

public final class TimeText {
    public static String unknown = "unknown";
    public static String months = "months";
    public static String weeks = "weeks";
    public static String days = "days";
    public static String hours = "hours";
    public static String minutes = "minutes";
}
