/*
 * Command-line host that reads a connection properties file and, through PF4J's default plugin
 * manager, finds the Connector extension whose id matches the file's connector_id. It opens one
 * connection with those settings, prints the codes of its property definitions, collects the whole
 * inventory, then passes the inventory ids back to extractItems and prints each item, with
 * description and properties for visualizations. A configuration the connector refuses ends with a
 * printed message instead of an exception.
 */
package almero.connector.example;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;

import almero.connector.ConnectionConfiguration;
import almero.connector.Connector;
import almero.connector.common.ItemInventory;
import almero.connector.exception.InvalidConfigurationException;
import almero.connector.inventory.InventoryConnection;
import almero.connector.visualization.Visualization;

/**
 * Does the host's part for a connector plug-in, as the Almero scanner would: finds the connector of
 * the file's connector_id through PF4J, connects with the file's settings, prints the property
 * definitions and the inventory, then extracts every inventoried item and prints it.
 *
 * Usage: SenseExample CONNECTION_PROPERTIES
 */
public final class SenseExample {

    public static void main(String[] args) throws IOException {
        // The file path is also the name given to the ConnectionConfiguration below; with no
        // argument, args[0] throws.
        Map<String, String> settings = load(args[0]);
        String connectorId = settings.get("connector_id");
        PluginManager pluginManager = new DefaultPluginManager();
        // Plug-ins must be loaded and started before getExtensions returns their extensions.
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        // Only the first matching connector is used; if the file has no connector_id the id is
        // null, nothing matches and the message prints "null".
        Optional<Connector> connector = pluginManager.getExtensions(Connector.class).stream()
                .filter(extension -> extension.getConnectorId().equals(connectorId))
                .findFirst();
        if (connector.isEmpty()) {
            System.out.println("No connector plug-in with the id " + connectorId);
            return;
        }
        // try-with-resources closes the connection even when listing or extraction throws.
        try (InventoryConnection connection = connector.get().newConnection(new ConnectionConfiguration(args[0], settings))) {
            System.out.println("Property definitions:");
            connection.getProperties().forEach(definition -> System.out.println("  " + definition.getCode()));

            // Collected to a list because the inventory is used twice, once for printing and once
            // to feed extractItems, and a stream can be consumed only once.
            List<ItemInventory> inventory = connection.inventory().collect(Collectors.toList());
            System.out.println("Inventory (" + inventory.size() + " items):");
            inventory.forEach(item -> System.out.println("  " + item.labels() + " " + item.id().getIdentificationProperties()));

            System.out.println("Items:");
            connection.extractItems(inventory.stream().map(ItemInventory::id)).forEach(item -> {
                System.out.println("  " + item.name());
                if (item instanceof Visualization visualization) {
                    System.out.println("    description: " + visualization.description());
                    // The label is appended in parentheses only when it is not null.
                    visualization.properties().forEach((code, value) -> System.out.println("    " + code + ": " + value.value()
                            + (value.label() != null ? " (" + value.label() + ")" : "")));
                }
            });
        } catch (InvalidConfigurationException e) {
            System.out.println("The connector refused the configuration: " + e.getMessage());
        }
    }

    /** Reads a connection properties file into settings. */
    static Map<String, String> load(String file) throws IOException {
        Properties properties = new Properties();
        // A Reader from Files.newBufferedReader decodes the file as UTF-8, unlike Properties.load
        // on a byte stream, which reads ISO-8859-1.
        try (Reader in = Files.newBufferedReader(Path.of(file))) {
            properties.load(in);
        }
        Map<String, String> settings = new HashMap<>();
        // stringPropertyNames lists only entries whose key and value are both strings.
        properties.stringPropertyNames().forEach(key -> settings.put(key, properties.getProperty(key)));
        return settings;
    }
}
