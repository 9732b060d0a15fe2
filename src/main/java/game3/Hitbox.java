/*
 * Declares an empty final class with no fields or methods.
 */
package game3;

public final class Hitbox
{
}
