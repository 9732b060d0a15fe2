/*
 * Holds two public int fields, kind and group, both zero until assigned.
 */
package app.planner;

public final class TaskInfo {
    public int kind;
    public int group;
}
