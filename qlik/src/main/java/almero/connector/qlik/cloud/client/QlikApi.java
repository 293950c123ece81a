package almero.connector.qlik.cloud.client;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.http.client.HttpNotFoundException;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.http.client.RestRequest;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.qlik.cloud.client.model.Application;
import almero.connector.qlik.cloud.client.model.ApplicationItem;
import almero.connector.qlik.cloud.client.model.DataConnectionItem;
import almero.connector.qlik.cloud.client.model.DataModel;
import almero.connector.qlik.cloud.client.model.Lineage;
import almero.connector.qlik.cloud.client.model.User;

/**
 * Thin wrapper over an injected RestClient for Qlik Cloud REST endpoints. Each method issues a
 * single GET and maps the JSON body to the given model type.
 */
public class QlikApi implements Closeable {

	private static final String API_PREFIX = "api/v1/";
	private static final String API_ALL_APPLICATIONS = API_PREFIX + "items";
	/**
	 * The %s endpoints get the id through String.format as is, and nothing here escapes it.
	 */
	private static final String API_APPLICATION = API_PREFIX + "apps/%s";
	private static final String API_APPLICATION_DATA_MODEL = API_PREFIX + "apps/%s/data/metadata";
	private static final String API_USER = API_PREFIX + "users/%s";
	private static final String API_DATA_CONNECTIONS = API_PREFIX + "data-connections";
	private final RestClient client;

	public QlikApi(@NotNull RestClient client) {
		this.client = client;
	}

	/**
	 * Retrieve first page of all the Qlik items of the given type. Follow
	 * {@code links.next.href} (see the CloudRestClient helper) to iterate.
	 */
	public ApplicationItem getItems(TracingContext ctx, String resourceType, int limit)
			throws RestException, JsonParsingException {
		List<Pair<String, String>> queryParams = Pair.listOf(
			"resourceType",
			resourceType,
			"limit",
			String.valueOf(limit)
		);
		return client.get(ctx, API_ALL_APPLICATIONS, queryParams, ApplicationItem.class);
	}

	/**
	 * Retrieve a subsequent page from the {@code links.next.href} cursor of
	 * {@link #getItems}, using the href as the request base URI.
	 */
	public ApplicationItem getItemsPage(TracingContext ctx, String href)
			throws RestException, JsonParsingException {
		// The href is used whole as the base URI with no path or query added, so the cursor and
		// limit come from the server's link. URI.create throws IllegalArgumentException if the
		// href is malformed.
		return client.get(RestRequest.builder(ApplicationItem.class)
			.ctx(ctx)
			.base(URI.create(href))
			.build());
	}

	/**
	 * Retrieve first page of the Qlik data connections. Follow
	 * {@code links.next.href} (see the CloudRestClient helper) to iterate.
	 */
	public DataConnectionItem getDataConnections(TracingContext ctx, int limit)
			throws RestException, JsonParsingException {
		List<Pair<String, String>> queryParams = Pair.listOf(
			"limit",
			String.valueOf(limit)
		);
		return client.get(ctx, API_DATA_CONNECTIONS, queryParams, DataConnectionItem.class);
	}

	/**
	 * Retrieve a subsequent data-connection page from the {@code links.next.href}
	 * cursor of {@link #getDataConnections}, using the href as the request base URI.
	 */
	public DataConnectionItem getDataConnectionsPage(TracingContext ctx, String href)
			throws RestException, JsonParsingException {
		return client.get(RestRequest.builder(DataConnectionItem.class)
			.ctx(ctx)
			.base(URI.create(href))
			.build());
	}

	/** Retrieve an application by its unique identifier. */
	public Application getApplication(TracingContext ctx, String applicationId)
			throws RestException, JsonParsingException {
		return client.get(ctx, String.format(API_APPLICATION, applicationId), Application.class);
	}

	/** Retrieve application metadata. */
	public DataModel getApplicationDataModel(TracingContext ctx, String applicationId)
			throws RestException, JsonParsingException {
		return client.get(ctx, String.format(API_APPLICATION_DATA_MODEL, applicationId), DataModel.class);
	}

	/** Retrieve lineage. */
	public Lineage getLineage(TracingContext ctx, String applicationId)
			throws RestException, JsonParsingException, HttpNotFoundException {
		// Unlike the formatted endpoints, this path is given as segments. The whole node id, with
		// its ':' and '//', is a single segment.
		RestRequest<Lineage> request = RestRequest.builder(Lineage.class)
			.ctx(ctx)
			.path(List.of("api", "v1", "lineage-graphs", "nodes", "qri:app:sense://" + applicationId))
			.build();

		return client.get(request);
	}

	/** Retrieve a user by its unique identifier. */
	public User getUsername(TracingContext ctx, String userId)
			throws RestException, JsonParsingException {
		// Returns the whole User record, not just a name.
		return client.get(ctx, String.format(API_USER, userId), User.class);
	}

	@Override
	public void close() throws IOException {
		// Closing this also closes the RestClient passed to the constructor, so that client must
		// not be shared with code that outlives this instance.
		client.close();
	}
}
