/*
 * Forwards all six arguments unchanged to l.c and returns its result.
 */
package kotlin.k;

public final class c extends n {
    public static int c(CharSequence c, char c2, int i, boolean z, int i2, Object obj) {
        return l.c(c, c2, i, z, i2, obj);
    }
}
