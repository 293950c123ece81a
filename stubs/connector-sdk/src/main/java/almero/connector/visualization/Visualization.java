/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.visualization;

import java.util.List;
import java.util.Map;

import almero.connector.Item;
import almero.connector.common.ItemIdentifier;
import almero.connector.common.ItemReference;
import almero.connector.field.Field;
import almero.connector.property.PropertyValue;

/** A visualization item: a sheet, a dashboard, a report. */
public record Visualization(ItemIdentifier id, String name, String description, Map<String, PropertyValue> properties,
        List<Field> fields, List<ItemReference> sourceDatasets) implements Item {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private ItemIdentifier id;
        private String name;
        private String description;
        private Map<String, PropertyValue> properties = Map.of();
        private List<Field> fields = List.of();
        private List<ItemReference> sourceDatasets = List.of();

        public Builder id(ItemIdentifier value) {
            id = value;
            return this;
        }

        public Builder name(String value) {
            name = value;
            return this;
        }

        public Builder description(String value) {
            description = value;
            return this;
        }

        public Builder properties(Map<String, PropertyValue> value) {
            properties = Map.copyOf(value);
            return this;
        }

        public Builder fields(Field[] value) {
            fields = List.of(value);
            return this;
        }

        public Builder sourceDatasets(ItemReference[] value) {
            sourceDatasets = List.of(value);
            return this;
        }

        public Visualization build() {
            return new Visualization(id, name, description, properties, fields, sourceDatasets);
        }
    }
}
