/*
 * Contract exposing a count and a float scale to callers.
 */
package metrics;

public interface Metrics {
    int getCount();

    float getScale();
}
