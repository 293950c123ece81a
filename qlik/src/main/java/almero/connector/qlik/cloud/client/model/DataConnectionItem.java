/*
 * One page of data connections: data becomes an empty list when the JSON omits it, and the
 * nullable links carry the href CloudRestClient follows to fetch the next page.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableDataConnectionItem.class)
@JsonSerialize(as = ImmutableDataConnectionItem.class)
public interface DataConnectionItem {
	/** The Qlik data-connection 'data' array, potentially paginated. */
    List<DataConnection> data();

	@Nullable
    Links links();
}
