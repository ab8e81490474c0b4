/*
 * Checked exception signalling that no ad is currently available.
 */
package com.fensatia.sdk;

public class NoAdsException extends Exception {
  public NoAdsException() {
    super("No ads are available at the moment");
  }
}
