/*
 * One fetch operation that takes a continuation and returns an untyped result.
 */
package view;

import continuations.Continuation;

public interface Fetcher {
    Object fetch(Continuation continuation);
}
