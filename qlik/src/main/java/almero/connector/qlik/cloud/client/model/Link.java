/*
 * Declares the JSON model for one link with an optional href URL; Jackson reads and writes it
 * through the ImmutableLink implementation.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableLink.class)
@JsonDeserialize(as = ImmutableLink.class)
public interface Link {

    /**
     * The URL of the link.
     */
    @Nullable
    String href();

}
