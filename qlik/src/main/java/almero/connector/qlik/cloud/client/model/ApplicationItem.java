/*
 * One page of items read from JSON: data is never null after reading, defaulting to an empty list,
 * while the nullable links hold the next-page href.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableApplicationItem.class)
@JsonSerialize(as = ImmutableApplicationItem.class)
public interface ApplicationItem {
    List<ItemDetails> data();

    @Nullable
    Links links();
}
