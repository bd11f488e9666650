/*
 * Forwards both int arguments unchanged to d.a and returns its result.
 */
package kotlin.j;

public final class a_2 extends d {
    public static int a(int i, int i2) {
        return d.a(i, i2);
    }
}
