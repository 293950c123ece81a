package almero.connector.qlik.sense;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.Item;
import almero.connector.common.ItemIdentifier;
import almero.connector.common.ItemInventory;
import almero.connector.common.ItemReference;
import almero.connector.commons.itemidentifier.ItemIdentifierProcessor;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.field.Field;
import almero.connector.inventory.InventoryConnection;
import almero.connector.property.PropertyDefinition;
import almero.connector.property.PropertyValue;
import almero.connector.qlik.sense.client.ItemRef;
import almero.connector.qlik.sense.client.SenseClient;
import almero.connector.visualization.Visualization;

public class SenseConnection implements InventoryConnection {

    private final static SimpleLogger log = SimpleLogger.of(SenseConnection.class);

    private final String connectionCode;
    private final SenseClient client;

    public SenseConnection(String connectionCode, SenseClient client) {
        this.connectionCode = connectionCode;
        this.client = client;
    }

    @Override
    public void close() {
        client.close();
    }

    @Override
    public Set<PropertyDefinition> getProperties() {
        return Set.of(SenseMetadata.APPLICATION_NAME, SenseMetadata.SHEET_URL, SenseMetadata.CREATE_DATE,
                SenseMetadata.UPDATE_DATE, SenseMetadata.PUBLISH_DATE);
    }

    @Override
    public Stream<ItemInventory> inventory() {
        final var ctx = TracingContext.inventory(connectionCode);
        log.entry("sense_inventory_start").context(ctx).info();
        // Null refs are dropped before mapping, since toItemInventory is called on each one.
        List<ItemInventory> inventoryList = client.getItemRefs(ctx).stream()
                .filter(Objects::nonNull)
                .map(ItemRef::toItemInventory)
                .collect(Collectors.toList());
        log.entry("sense_inventory_end").context(ctx).with("count", inventoryList.size()).info();
        // Collected first so all calls finish and the end log can report the count before the
        // stream is returned.
        return inventoryList.stream();
    }

    @Override
    public Stream<Item> extractItems(Stream<ItemIdentifier> itemIdentifiers) {
        // Identifiers the parser rejects, or whose extraction fails, yield the empty default.
        // flatMap then drops them without ending the stream.
        return ItemIdentifierProcessor.builder("qlik_sense_extract_item")
                .parser(ItemRef::parse)
                .processor(this::extractItems)
                .defaultResult(Stream::empty)
                .build()
                .process(connectionCode, itemIdentifiers)
                .flatMap(Function.identity());
    }

    private Stream<Item> extractItems(TracingContext ctx, ItemRef itemRef) {
        // A visualization the client cannot return becomes no item instead of a null element.
        return Stream.ofNullable(extractVisualization(ctx, itemRef));
    }

    @Nullable
    private Item extractVisualization(TracingContext ctx, ItemRef itemRef) {
        log.entry("sense_extract_item_start").context(ctx).debug();
        final var item = client.getVisualization(ctx, itemRef);
        if (item == null) {
            return null;
        }
        // The URL is labelled only when the client gives a label.
        final var urlPropertyValue = Optional.ofNullable(item.getUrl()).map(labeledUrl -> Optional.ofNullable(labeledUrl.getLabel())
                .map(label -> PropertyValue.url(labeledUrl.getUrl(), label))
                .orElseGet(() -> PropertyValue.url(labeledUrl.getUrl())));

        // Only values that are present are put in the map; absent ones are left out, not stored as
        // null.
        final var properties = new HashMap<String, PropertyValue>();
        Optional.ofNullable(item.getReference().getApplicationName())
                .ifPresent(applicationName -> properties.put(SenseMetadata.APPLICATION_NAME.getCode(), PropertyValue.string(applicationName)));
        urlPropertyValue.ifPresent(propertyValue -> properties.put(SenseMetadata.SHEET_URL.getCode(), propertyValue));
        Optional.ofNullable(item.getCreateDate()).ifPresent(createDate -> properties.put(SenseMetadata.CREATE_DATE.getCode(), PropertyValue.string(getDate(createDate))));
        Optional.ofNullable(item.getUpdateDate()).ifPresent(updateDate -> properties.put(SenseMetadata.UPDATE_DATE.getCode(), PropertyValue.string(getDate(updateDate))));
        Optional.ofNullable(item.getPublishDate()).ifPresent(publishDate -> properties.put(SenseMetadata.PUBLISH_DATE.getCode(), PropertyValue.string(getDate(publishDate))));

        return Visualization.builder()
                .id(itemRef.toItemIdentifier())
                .name(item.getReference().getName())
                .description(item.getDescription())
                .properties(properties)
                .fields(new Field[0])
                .sourceDatasets(new ItemReference[0])
                .build();
    }

    private String getDate(Instant date) {
        return date != null ? DateUtil.display(date) : null;
    }

}
