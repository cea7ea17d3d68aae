package network;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The key service settings held by KeyStoreManager; its logger reports key pair generation.
 */
public final class ServiceConfig {
    public static final Logger LOG = LoggerFactory.getLogger(ServiceConfig.class);
}
