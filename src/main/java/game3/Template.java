/*
 * Holds two public int fields, age and phase, both zero until assigned.
 */
package game3;

public final class Template
{
    public int age;
    public int phase;
}
