package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * A Qlik Cloud app: {@code GET /api/v1/apps/{appId}}.
 */
@ImmutablePojo
@Value.Immutable
@JsonDeserialize(as = ImmutableApplication.class)
@JsonSerialize(as = ImmutableApplication.class)
public interface Application {
    /** The app's attributes: id, name, description, owner, dates, … */
    @Nullable
    JsonNode attributes();
}
