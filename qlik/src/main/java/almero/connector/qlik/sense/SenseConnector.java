/*
 * Registers a pf4j extension that turns a connection configuration into a SenseConnection.
 * newConnection opens a tracing context and logs any trust store settings. It then builds a
 * RestClient with trust store and proxy options. A SenseClient is built from that client, a base
 * URI cut down to scheme, host and port, and the auth header name and value read under the
 * SenseConfiguration keys. A failure while building the RestClient or the base URI is logged and
 * thrown as InvalidConfigurationException.
 */
package almero.connector.qlik.sense;

import java.net.URI;

import org.pf4j.Extension;

import almero.connector.ConnectionConfiguration;
import almero.connector.Connector;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfigException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.exception.InvalidConfigurationException;
import almero.connector.qlik.sense.client.SenseClient;

@Extension
public class SenseConnector implements Connector {

    private static final SimpleLogger log = SimpleLogger.of(SenseConnector.class);
    public static final String CONNECTOR_ID = "qlik-sense";

    @Override
    public String getConnectorId() {
        return CONNECTOR_ID;
    }

    @Override
    public SenseConnection newConnection(ConnectionConfiguration connectionConfiguration) throws InvalidConfigurationException {
        String name = connectionConfiguration.getConnectionName();
        // This tracing context goes to every log entry and to both the RestClient and SenseClient
        // builders, so they share one trace per connection.
        final var ctx = TracingContext.newConnector(name);
        log.entry("sense_new_connector").context(ctx).info();

        TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(connectionConfiguration);
        // TrustStoreConfig.of may return null; then nothing is logged and null is passed to the
        // RestClient builder.
        if (trustStoreConfig != null) {
            log.entry("sense_truststore_config").context(ctx)
                    .with("tls.bypass.validation", trustStoreConfig.isBypassValidation())
                    .with("tls.truststore.path", trustStoreConfig.getStorePath())
                    .with("tls.truststore.type", trustStoreConfig.getStoreType())
                    .info();
        }

        RestClient restClient;
        try {
            restClient = RestClient.builder(ctx, CONNECTOR_ID)
                    .configuration(connectionConfiguration)
                    .trustStoreConfig(trustStoreConfig)
                    .proxy(Proxy.builder()
                            .configuration(connectionConfiguration)
                            .build())
                    .build();
        } catch (RestClientConfigException e) {
            // The RestClient-specific failure and any other exception get separate log keys, but
            // both surface as InvalidConfigurationException.
            throw log.entry("sense_restclient_config_invalid").context(ctx).exception(InvalidConfigurationException::new);
        } catch (Exception e) {
            throw log.entry("sense_restclient_unknown_exception").context(ctx).exception(InvalidConfigurationException::new);
        }

        final var client = SenseClient.builder(ctx)
                .restClient(restClient)
                .baseUri(getBaseUri(ctx, connectionConfiguration))
                .authHeaderName(connectionConfiguration.getString(SenseConfiguration.AUTH_HEADER_KEY))
                .authHeaderValue(connectionConfiguration.getString(SenseConfiguration.AUTH_HEADER_VALUE))
                .build();
        return new SenseConnection(connectionConfiguration.getConnectionName(), client);
    }

    private URI getBaseUri(TracingContext ctx, ConnectionConfiguration connectionConfiguration) {
        try {
            final URI uri = ApiUrl.normalize(ctx, new URI(connectionConfiguration.getString("connection.url")));
            // Path, query and fragment are dropped and the path is set to "/". For example, a
            // configured URL with path /apps/x and a query keeps only its scheme, host and port.
            // An absent port stays -1, so it is left out of the result.
            return new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), "/", null, null);
        } catch (Exception e) {
            throw log.entry("sense_base_uri_config_invalid").context(ctx).exception(InvalidConfigurationException::new);
        }
    }
}
