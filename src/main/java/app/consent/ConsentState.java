/*
 * Snapshot of consent needs: the constructor copies the required flag and debug settings from a
 * StateBuilder, whose fields callers set directly; unset settings stay null.
 */
package app.consent;

public final class ConsentState {

  public final boolean consentRequired;

  public final ConsentDebugSettings debugSettings;

  public ConsentState(StateBuilder builder) {
    this.consentRequired = builder.consentRequired;
    this.debugSettings = builder.debugSettings;
  }

  /** Builder for {@link ConsentState}. */
  public static final class StateBuilder {

    public ConsentDebugSettings debugSettings;
    public boolean consentRequired;
  }
}
