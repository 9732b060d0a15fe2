/*
 * Holds a none label and the unit words months to minutes as reassignable public statics.
 */
package game.model2;

public final class Labels {
    public static String none = "none";
    public static String months = "months";
    public static String weeks = "weeks";
    public static String days = "days";
    public static String hours = "hours";
    public static String minutes = "minutes";
}
