/*
 * Tests CloudRestClient against a stub server that serves the data of a JSON test file. One server
 * and one client are shared by all tests: they are started once on a free port and closed after
 * the last test. The tests check that paged lists are joined across pages in order and that
 * lookups return the stored values, with null for an app that has no lineage.
 */
package almero.connector.qlik.cloud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.ConnectionConfiguration;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.TracingContext;
import almero.connector.qlik.cloud.client.model.DataConnection;
import almero.connector.qlik.cloud.client.model.ItemDetails;
import almero.connector.qlik.cloud.client.model.User;
import almero.connector.qlik.sense.client.ItemRef;
import almero.connector.stubs.qlik.QlikServer;

class CloudRestClientTest {

	private static final TracingContext ctx = TracingContext.newConnector("cloud");
	private static QlikServer server;
	private static CloudRestClient client;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 picks a free port, which server.port() then gives for the client's URL.
		server = QlikServer.start(Path.of("src/test/resources/qlik-test-data.json"), 0);
		client = new CloudRestClient(RestClient.builder(ctx, "qlik-cloud")
			.configuration(new ConnectionConfiguration("cloud", Map.of("connection.url", "http://localhost:" + server.port())))
			.build());
	}

	@AfterAll
	static void stop() throws Exception {
		// The client is closed before the server it talks to.
		client.close();
		server.close();
	}

	@Test
	void listsFollowEveryPage() {
		// The ids come back in order, so the pages are appended one after another.
		assertEquals(List.of("a1", "a2", "a3"),
			client.getAllApplication(ctx).stream().map(ItemDetails::resourceId).collect(Collectors.toList()));
		// Data connections come wrapped, with the list in data().
		assertEquals(List.of("DataFiles", "Sales DB", "REST"),
			client.getDataConnections(ctx).data().stream().map(DataConnection::qName).collect(Collectors.toList()));
	}

	@Test
	void lookupsReturnTheStoredValuesAndNullForMissingLineage() {
		// The app is looked up from an ItemRef, here one for sheet s1 of app a1.
		ItemRef sheet = ItemRef.builder().applicationId("a1").sheetId("s1").build();
		assertEquals("Sales", client.getApplication(ctx, sheet).attributes().get("name").asText());
		assertEquals("Orders", client.getApplicationDataModel(ctx, "a1").tables().get(0).get("name").asText());
		assertEquals("qri:app:sense://a1", client.getLineage(ctx, "a1").graph().get("id").asText());
		// An app with no lineage gives null rather than an exception.
		assertNull(client.getLineage(ctx, "a2"));
		User user = client.getUsername(ctx, "u1");
		// Compared as one list so a single assertion checks both fields.
		assertEquals(List.of("Alice", "alice@example.com"), List.of(user.name(), user.email()));
	}
}
