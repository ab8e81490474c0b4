package ru.prinotix.ads.mraid;

/**
 * Outcome of an MRAID command: success, or failure with a message for the ad's error listeners.
 */
public class CommandResult {
  private final boolean success;
  private final String message;

  public CommandResult(boolean success, String message) {
    this.success = success;
    this.message = message;
  }

  public boolean isSuccess() {
    return success;
  }

  /** Null on success. */
  public String getMessage() {
    return message;
  }
}
