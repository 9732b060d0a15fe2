/*
 * Holds a no-expiry label and the unit words months to minutes as reassignable public statics.
 */
package game3;

public final class Labels
{
    public static String noExpiry = "no expiry";
    public static String months = "months";
    public static String weeks = "weeks";
    public static String days = "days";
    public static String hours = "hours";
    public static String minutes = "minutes";
}
