/*
 * Base for sample checks that keeps the track output for subclasses; tryAppend runs the two
 * abstract checks in order.
 */
package com.talvalia;

public abstract class SampleValidator {

  public final TrackOutput output;

  public SampleValidator(TrackOutput output) {
    this.output = output;
  }

  public final boolean tryAppend(
      ParsableByteArray data, long payloadStartTimeUs)
      throws ParserException {
    // checkSample runs only after isAcceptable returns true, and an exception from either check
    // propagates to the caller.
    return isAcceptable(data) && checkSample(data, payloadStartTimeUs);
  }

  public abstract boolean isAcceptable(ParsableByteArray data)
      throws InvalidSampleException;

  public abstract boolean checkSample(ParsableByteArray data, long payloadStartTimeUs)
      throws ParserException;

  public static final class InvalidSampleException extends ParserException {
    public InvalidSampleException(String message) {
      super(message);
    }

  }

}
