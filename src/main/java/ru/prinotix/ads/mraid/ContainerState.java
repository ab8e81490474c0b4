/*
 * Lifecycle states of an MRAID ad container, from loading through hidden.
 */
package ru.prinotix.ads.mraid;

public enum ContainerState {
  LOADING,
  DEFAULT,
  EXPANDED,
  RESIZED,
  HIDDEN
}
