package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * The lineage graph of a Qlik Cloud node: {@code GET /api/v1/lineage-graphs/nodes/{qri}}.
 */
@ImmutablePojo
@Value.Immutable
@JsonDeserialize(as = ImmutableLineage.class)
@JsonSerialize(as = ImmutableLineage.class)
public interface Lineage {
    /** The graph: its nodes and edges. */
    @Nullable
    JsonNode graph();
}
