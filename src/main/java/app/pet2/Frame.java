/*
 * Declares an empty final class with no fields or methods.
 */
package app.pet2;

public final class Frame {
}
