/*
 * Holds two public int fields, score and type, both starting at zero.
 */
package app.planner;

public final class Stats {
    public int score;
    public int type;
}
