/*
 * Runs the Qlik Cloud client once from the command line. It builds a REST client from the
 * connection properties named by the first argument, taking the trust store and proxy from that
 * same configuration. It then prints the listed apps, the app holding the sheet named by the
 * second argument, and that app's data model and lineage. Last it prints the data connections and
 * the user name of the first listed app's owner. One tracing context goes to every call, and the
 * try block closes the client.
 */
package almero.connector.example;

import java.util.List;

import almero.connector.ConnectionConfiguration;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.qlik.cloud.client.CloudRestClient;
import almero.connector.qlik.cloud.client.model.ItemDetails;
import almero.connector.qlik.sense.client.ItemRef;
import almero.connector.source.ZeePath;

/**
 * Uses the Qlik Cloud client: lists the apps, reads the app of a sheet with its data model and
 * lineage, lists the data connections and reads the owner of the first app.
 *
 * Usage: CloudExample CONNECTION_PROPERTIES /APP\SHEET
 */
public final class CloudExample {

    public static void main(String[] args) throws Exception {
        ConnectionConfiguration configuration = new ConnectionConfiguration(args[0], SenseExample.load(args[0]));
        TracingContext ctx = TracingContext.newConnector(args[0]);
        ItemRef sheet = ItemRef.of(ctx, new ZeePath(args[1]));

        try (CloudRestClient client = new CloudRestClient(RestClient.builder(ctx, "qlik-cloud")
                .configuration(configuration)
                .trustStoreConfig(TrustStoreConfig.of(configuration))
                .proxy(Proxy.builder().configuration(configuration).build())
                .build())) {
            List<ItemDetails> applications = client.getAllApplication(ctx);
            System.out.println("Applications: " + applications);
            System.out.println("Application of " + sheet.getApplicationId() + ": " + client.getApplication(ctx, sheet));
            System.out.println("Data model: " + client.getApplicationDataModel(ctx, sheet.getApplicationId()));
            System.out.println("Lineage: " + client.getLineage(ctx, sheet.getApplicationId()));
            System.out.println("Data connections: " + client.getDataConnections(ctx));
            // With no applications there is no owner to look up, so ownerId stays null and the
            // next line prints null without calling getUsername.
            String ownerId = applications.isEmpty() ? null : applications.get(0).ownerId();
            System.out.println("Owner " + ownerId + ": " + (ownerId == null ? null : client.getUsername(ctx, ownerId)));
        }
    }
}
