package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * An item of the Qlik Cloud items API, such as an app: {@code GET /api/v1/items}.
 */
@ImmutablePojo
@Value.Immutable
@JsonDeserialize(as = ImmutableItemDetails.class)
@JsonSerialize(as = ImmutableItemDetails.class)
public interface ItemDetails {
    /**
     * The only required attribute. An item without an id fails deserialization, while the others
     * may be missing.
     */
    String id();

    @Nullable
    String name();

    /** The id of the resource the item stands for, e.g. the app id. */
    @Nullable
    String resourceId();

    @Nullable
    String resourceType();

    @Nullable
    String ownerId();
}
