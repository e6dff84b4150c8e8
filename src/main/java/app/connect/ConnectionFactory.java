package app.connect;

import java.util.Map;

import talremex.HandshakeResponse;

/**
 * Factory for {@link HandshakeClient} connections
 */
public interface ConnectionFactory {

    /**
     * holder of the default factory
     */
    DefaultFactoryHolder DEFAULT = DefaultFactoryHolder.INSTANCE;

    /**
     * Backs DEFAULT. It cannot be instantiated from outside, so INSTANCE is the only holder.
     */
    final class DefaultFactoryHolder {
        static final DefaultFactoryHolder INSTANCE = new DefaultFactoryHolder();

        private DefaultFactoryHolder() {
            //private constructor to prevent instantiation
        }

        /**
         * Builds a new HandshakeClient on every call from ApiClientProvider.INSTANCE.getClient().
         * Nothing is cached here.
         */
        public final ConnectionFactory create() {
            return new HandshakeClient(ApiClientProvider.INSTANCE.getClient());
        }
    }

    /**
     * Creates a new connection with the given arguments and headers
     */
    HandshakeResponse createConnection(String url, String uuid, String sdkId, Map<String, String> headers);
}
