package app.layout;

/**
 * Implemented by views that accept one fixed line-height value.
 */
public interface FixedLineHeightTarget {

    /**
     * Sets a fixed line height.
     */
    void setFixedLineHeight(int lineHeight);

}
