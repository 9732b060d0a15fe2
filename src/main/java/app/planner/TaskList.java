/*
 * Holds elements as a plain Vector and declares nothing further.
 */
package app.planner;

public final class TaskList extends java.util.Vector {
}
