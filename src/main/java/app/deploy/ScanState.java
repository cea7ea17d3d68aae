/*
 * Two scan states, INIT and SEARCHING.
 */
package app.deploy;

public enum ScanState {
    INIT,
    SEARCHING,
}
