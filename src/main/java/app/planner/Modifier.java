/*
 * Pairs a TaskInfo reference with an int value; the reference starts as null.
 */
package app.planner;

public final class Modifier {
    public TaskInfo attribute;
    public int value;
}
