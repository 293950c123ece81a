/*
 * Tests the Qlik Sense connector end to end against a QlikServer stub fed from a JSON fixture. One
 * server serves every test: it starts before all of them and is closed after all of them, and its
 * port builds the base URL that all connections share. The connect helper varies only the URL and
 * the auth value, so each test states just what it changes. The tests cover PF4J discovery,
 * inventory labels and the declared properties, extraction of visualizations with their
 * properties, and the two failure paths for bad auth and a bad URL.
 */
package almero.connector.qlik.sense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pf4j.DefaultPluginManager;

import almero.connector.ConnectionConfiguration;
import almero.connector.Connector;
import almero.connector.common.IdentificationProperty;
import almero.connector.common.ItemIdentifier;
import almero.connector.common.ItemInventory;
import almero.connector.exception.InvalidConfigurationException;
import almero.connector.inventory.InventoryConnection;
import almero.connector.property.PropertyValue;
import almero.connector.qlik.sense.client.SenseClientException;
import almero.connector.stubs.qlik.QlikServer;
import almero.connector.visualization.Visualization;

class SenseConnectorTest {

    private static QlikServer server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 is passed and the URL is then built from server.port(), so no test depends on a
        // fixed port.
        server = QlikServer.start(Path.of("src/test/resources/qlik-test-data.json"), 0);
        // The trailing slash matters: the expected sheet URL in the extraction test is this base
        // followed directly by "single/?...".
        url = "http://localhost:" + server.port() + "/";
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static InventoryConnection connect(String connectionUrl, String authValue) {
        // The auth setting is sent as a header name and value pair, here X-Qlik-User with a
        // "UserId=..." value, and the tests change only the value.
        return new SenseConnector().newConnection(new ConnectionConfiguration("qlik", Map.of(
                "connection.url", connectionUrl,
                "connection.auth.key", "X-Qlik-User",
                "connection.auth.value", authValue)));
    }

    @Test
    void pluginManagerFindsTheQlikSenseConnector() {
        List<Connector> connectors = new DefaultPluginManager().getExtensions(Connector.class);

        // Exactly one Connector extension may be on the test classpath, so adding another plug-in
        // here breaks this check.
        assertEquals(1, connectors.size());
        assertEquals("qlik-sense", connectors.get(0).getConnectorId());
    }

    @Test
    void inventoryListsTheSheetsOfPublishedApps() {
        try (InventoryConnection connection = connect(url, "UserId=sa_api")) {
            // Labels are collected into a set, so inventory order doesn't matter; each label is
            // the application name followed by the sheet name.
            Set<List<String>> labels = connection.inventory().map(ItemInventory::labels).collect(Collectors.toSet());

            assertEquals(Set.of(List.of("Sales", "Revenue"), List.of("Sales", "Notes"), List.of("Finance", "Cash")), labels);
            // The declared property set must match exactly these five, no more and no fewer.
            assertEquals(Set.of(SenseMetadata.APPLICATION_NAME, SenseMetadata.SHEET_URL, SenseMetadata.CREATE_DATE,
                    SenseMetadata.UPDATE_DATE, SenseMetadata.PUBLISH_DATE), connection.getProperties());
        }
    }

    @Test
    void extractionGivesAVisualizationPerSheetAndSkipsBadIdentifiers() {
        try (InventoryConnection connection = connect(url, "UserId=sa_api")) {
            ItemIdentifier withoutSheet = ItemIdentifier.of(List.of(IdentificationProperty.of("applicationId", "app-1")));
            // An identifier with only applicationId and no sheet is added after the real ones;
            // extraction must drop it rather than throw, so three items remain. toMap throws on
            // duplicate keys, so sheet names in the fixture must stay unique.
            Map<String, Visualization> items = connection.extractItems(Stream.concat(
                            connection.inventory().map(ItemInventory::id), Stream.of(withoutSheet)))
                    .map(Visualization.class::cast)
                    .collect(Collectors.toMap(Visualization::name, item -> item));

            assertEquals(Set.of("Revenue", "Notes", "Cash"), items.keySet());
            Visualization revenue = items.get("Revenue");
            assertEquals("By region", revenue.description());
            // The Sheet Url is a url-typed value labelled with the sheet name, for example base +
            // "single/?appid=app-1&sheet=eng1&opt=nointeraction&select=clearall"; dates come as
            // "yyyy-MM-dd HH:mm:ss" strings.
            assertEquals(Map.of(
                    "Application Name", PropertyValue.string("Sales"),
                    "Sheet Url", new PropertyValue("url", url + "single/?appid=app-1&sheet=eng1&opt=nointeraction&select=clearall", "Revenue"),
                    "Creation Date", PropertyValue.string("2024-01-10 09:20:00"),
                    "Modification Date", PropertyValue.string("2024-01-31 17:45:00"),
                    "Publish Date", PropertyValue.string("2024-02-01 08:00:00")), revenue.properties());
            // A sheet without a publish date gets no Publish Date entry at all, rather than an
            // entry holding null.
            assertFalse(items.get("Notes").properties().containsKey("Publish Date"));
        }
    }

    @Test
    void wrongAuthFailsTheInventoryAndAnUnusableUrlIsRefused() {
        // Opening a connection with an unknown user still succeeds; the failure appears only when
        // inventory() makes its request.
        try (InventoryConnection connection = connect(url, "UserId=someone_else")) {
            assertThrows(SenseClientException.class, connection::inventory);
        }
        // A non-HTTP URL is refused by newConnection itself, before any request is made.
        assertThrows(InvalidConfigurationException.class, () -> connect("ftp://localhost/", "UserId=sa_api"));
    }
}
