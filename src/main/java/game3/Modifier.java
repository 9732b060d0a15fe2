/*
 * Pairs a Stat reference with an int amount; the reference is null until set.
 */
package game3;

public final class Modifier
{
    public Stat stat;
    public int amount;
}
