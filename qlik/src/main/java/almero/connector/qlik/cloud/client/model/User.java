/*
 * Jackson-mapped immutable value for a cloud user; only the id is required, and name and email may
 * be absent.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * A Qlik Cloud user: {@code GET /api/v1/users/{userId}}.
 */
@ImmutablePojo
@Value.Immutable
@JsonDeserialize(as = ImmutableUser.class)
@JsonSerialize(as = ImmutableUser.class)
public interface User {
    /**
     * Mandatory in the generated builder, so a response without an id fails to map.
     */
    String id();

    @Nullable
    String name();

    @Nullable
    String email();
}
