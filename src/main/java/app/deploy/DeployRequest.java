/*
 * Immutable pairing of a request number with the Wi-Fi credentials it carries.
 */
package app.deploy;

public final class DeployRequest {
    public final int requestId;
    public final WifiCredentials info;

    public DeployRequest(int requestId, WifiCredentials info) {
        this.requestId = requestId;
        this.info = info;
    }
}
