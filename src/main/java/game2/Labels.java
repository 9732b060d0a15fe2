package game2;

/**
 * The words shown for a remaining time and its units.
 */
public final class Labels {
public static String permanent = "permanent";
public static String months = "months";
public static String weeks = "weeks";
public static String days = "days";
public static String hours = "hours";
public static String minutes = "minutes";
}
