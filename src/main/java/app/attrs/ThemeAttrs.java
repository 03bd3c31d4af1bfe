/*
 * Holds two constant integer arrays, layoutAttrs with six entries and styleAttrs with sixteen, for
 * other code to read; the class itself has no behavior.
 */
package app.attrs;

public final class ThemeAttrs {

    public static final int[] layoutAttrs = {
            2130968945,
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130968955,
    };

    /**
     * Entries are in ascending order, as in layoutAttrs.
     */
    public static final int[] styleAttrs = {
            16842901,
            16842902,
            16842903,
            16842904,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16843958,
            16843959,
            16844144,
            16844159,
            16844165,
            2130969157,
            2130969360,
    };
}
