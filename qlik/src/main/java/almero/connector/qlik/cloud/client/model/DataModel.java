package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * The data model of a Qlik Cloud app: {@code GET /api/v1/apps/{appId}/data/metadata}.
 */
@ImmutablePojo
@Value.Immutable
@JsonDeserialize(as = ImmutableDataModel.class)
@JsonSerialize(as = ImmutableDataModel.class)
public interface DataModel {
    /** The tables, each with its name, row count, … */
    @Nullable
    List<JsonNode> tables();

    /** The fields, each with its name, source tables, tags, … */
    @Nullable
    List<JsonNode> fields();
}
