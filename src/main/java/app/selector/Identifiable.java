/*
 * Anything that exposes a long identifier through getId.
 */
package app.selector;

public interface Identifiable {

    long getId();

}
