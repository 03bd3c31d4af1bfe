/*
 * Two scaling modes for content: FILL and FIT.
 */
package view;

public enum ScaleType {
    FILL,
    FIT
}
