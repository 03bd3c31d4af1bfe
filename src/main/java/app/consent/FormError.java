/*
 * Pairs an integer error code with its message; both are set once in the constructor.
 */
package app.consent;

import androidx.annotation.RecentlyNonNull;

/** Error code and message. */
public final class FormError {

  public final int code;
  @RecentlyNonNull public final String message;

  public FormError(int code, @RecentlyNonNull String message) {
    this.code = code;
    this.message = message;
  }
}
