/*
 * Labels for how a Wi-Fi install result was produced.
 */
package app.deploy;

public enum ConnectMode {
    CONNECT,
    CONFIGURE,
    SUGGEST,
}
