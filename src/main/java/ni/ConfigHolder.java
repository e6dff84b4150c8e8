package ni;

import oi.Config;

/**
 * Implemented by anything that exposes a Config; it declares nothing else.
 */
public interface ConfigHolder {
    /**
     * Returns the configuration held by this object.
     */
    Config getConfig();
}
