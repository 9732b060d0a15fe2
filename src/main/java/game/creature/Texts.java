/*
 * Holds an unknown-age label and five unit words as public static strings that callers can
 * reassign.
 */
package game.creature;

public final class Texts
{
    public static String unknownAge = "unknown age";
    public static String unitMonths = "months";
    public static String unitWeeks = "weeks";
    public static String unitDays = "days";
    public static String unitHours = "hours";
    public static String unitMinutes = "minutes";
}
