/*
 * Declares the JSON model for paging links, whose optional next entry holds a Link to the next
 * page; Jackson maps it through ImmutableLinks.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableLinks.class)
@JsonDeserialize(as = ImmutableLinks.class)
public interface Links {
    /**
     * The link to the next page of results.
     */
    @Nullable
    Link next();

}
