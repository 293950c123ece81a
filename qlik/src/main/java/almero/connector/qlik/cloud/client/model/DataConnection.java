package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * A Qlik Cloud data connection: {@code GET /api/v1/data-connections}.
 */
@ImmutablePojo
@Value.Immutable
@JsonDeserialize(as = ImmutableDataConnection.class)
@JsonSerialize(as = ImmutableDataConnection.class)
public interface DataConnection {
    /**
     * The id is not marked nullable, so a response without it cannot be built and deserialization
     * fails.
     */
    String id();

    /** The connection's name. */
    @Nullable
    String qName();

    /** The connection's type, e.g. "QvOdbcConnectorPackage.exe". */
    @Nullable
    String qType();
}
