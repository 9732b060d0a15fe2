/*
 * Declares an empty final class with no fields or methods.
 */
package app.planner;

public final class Bounds {
}
