// Stand-in for Fabric's Kit: the real Fabric SDK is not served; a kit here is only what
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
