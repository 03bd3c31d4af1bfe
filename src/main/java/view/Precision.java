/*
 * Three precision modes: EXACT, INEXACT and AUTOMATIC.
 */
package view;

public enum Precision {
    EXACT,
    INEXACT,
    AUTOMATIC
}
