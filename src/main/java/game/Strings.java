/*
 * Holds a no-time-left label and the unit words months to minutes as reassignable public statics.
 */
package game;

public final class Strings {
    public static String noTimeLeft = "no time left";
    public static String months = "months";
    public static String weeks = "weeks";
    public static String days = "days";
    public static String hours = "hours";
    public static String minutes = "minutes";
}
