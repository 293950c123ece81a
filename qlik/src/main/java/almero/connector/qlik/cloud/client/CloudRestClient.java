/*
 * Wraps QlikApi, which owns the given RestClient, and turns each Qlik Cloud call into a value that
 * can be logged and used without handling exceptions. Each public call logs a debug entry on
 * success. On a RestException or JsonParsingException it logs an error and returns a fallback: an
 * empty list for applications, otherwise null. The two list methods request a first page with a
 * limit, then follow each page's links.next.href through nextHref until no href is left, the
 * server returns no page, or the page cap is hit. close passes through to QlikApi, which closes
 * the RestClient.
 */
package almero.connector.qlik.cloud.client;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.HttpNotFoundException;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.qlik.cloud.client.model.Application;
import almero.connector.qlik.cloud.client.model.ApplicationItem;
import almero.connector.qlik.cloud.client.model.DataConnection;
import almero.connector.qlik.cloud.client.model.DataConnectionItem;
import almero.connector.qlik.cloud.client.model.DataModel;
import almero.connector.qlik.cloud.client.model.ImmutableDataConnectionItem;
import almero.connector.qlik.cloud.client.model.ItemDetails;
import almero.connector.qlik.sense.client.ItemRef;
import almero.connector.qlik.cloud.client.model.Lineage;
import almero.connector.qlik.cloud.client.model.Link;
import almero.connector.qlik.cloud.client.model.Links;
import almero.connector.qlik.cloud.client.model.User;

/**
 * The rest client to Qlik Sense Cloud.
 */
public class CloudRestClient implements Closeable {

	/**
	 * Shared by all instances; every entry is keyed by an event name and carries the caller's
	 * tracing context.
	 */
	private static final SimpleLogger log = SimpleLogger.of(CloudRestClient.class);
	private final QlikApi api;

	/**
	 * Sent as the limit of the first request only; follow-up requests use the server's href as
	 * their base URI unchanged.
	 */
	private static final int MAX_RESULTS = 100;
	/** Maximum number of follow-up pages fetched before pagination stops. */
	private static final int MAX_PAGINATION_PAGES = 1000;

	/**
	 * The RestClient passes to QlikApi and is closed when this client is closed.
	 */
	public CloudRestClient(@NotNull RestClient client) {
		this.api = new QlikApi(client);
	}

	/** Retrieve all the Qlik applications. */
	public List<ItemDetails> getAllApplication(TracingContext ctx) {
		// Declared outside the try so both success and failure logs can report how many follow-up
		// pages were fetched.
		int pageCount = 0;
		try {
			final List<ItemDetails> items = new ArrayList<>();

			ApplicationItem page = api.getItems(ctx, "app", MAX_RESULTS);
			while (page != null) {
				// A page without a data list adds nothing, but its links are still followed.
				if (page.data() != null) {
					items.addAll(page.data());
				}
				final String nextHref = nextHref(page.links());
				if (nextHref == null) {
					break;
				}
				pageCount++;
				// Counted before the check, so stopping happens after 1000 pages in total, the
				// first included: page 1000 leaves pageCount at 999, and its next link raises it
				// to 1000 and breaks.
				if (pageCount >= MAX_PAGINATION_PAGES) {
					log.entry("qlik_cloud_get_all_applications_pagination_cap_reached").context(ctx).warn();
					break;
				}
				// A null page from the server ends the loop.
				page = api.getItemsPage(ctx, nextHref);
			}

			log.entry("qlik_cloud_get_all_applications").context(ctx).with("page_count", pageCount).debug();
			return items;
		} catch (RestException e) {
			log.entry("qlik_cloud_get_all_applications_failed").context(ctx).with("page_count", pageCount).error(e);
		} catch (JsonParsingException e) {
			log.entry("qlik_cloud_get_all_applications_invalid_json_response").context(ctx).veryQuiet().error(e);
		}
		return List.of();
	}

	/** Retrieve an application by its unique identifier. */
	@Nullable
	public Application getApplication(TracingContext ctx, ItemRef itemRef) {
		try {
			// itemRef must be non-null; only its application id is used.
			Application application = api.getApplication(ctx, itemRef.getApplicationId());
			log.entry("qlik_cloud_get_application").with("application_id", itemRef.getApplicationId()).context(ctx).debug();
			return application;
		} catch (RestException e) {
			log.entry("qlik_cloud_get_application_failed").with("application_id", itemRef.getApplicationId()).context(ctx).error(e);
		} catch (JsonParsingException e) {
			log.entry("qlik_cloud_get_application_invalid_json_response").context(ctx).veryQuiet().error(e);
		}
		// Null means the request or the parsing failed; details are only in the log.
		return null;
	}

	/** Retrieve application metadata. */
	@Nullable
	public DataModel getApplicationDataModel(TracingContext ctx, String applicationId) {
		try {
			DataModel dataModel = api.getApplicationDataModel(ctx, applicationId);
			log.entry("qlik_cloud_get_application_data_model").with("application_id", applicationId).context(ctx).debug();
			return dataModel;
		} catch (RestException e) {
			log.entry("qlik_cloud_get_application_data_model_failed").with("application_id", applicationId).context(ctx).error(e);
		} catch (JsonParsingException e) {
			log.entry("qlik_cloud_get_application_data_model_invalid_json_response").context(ctx).veryQuiet().error(e);
		}
		return null;
	}

	/** Retrieve the lineage graph for a given application ID. */
	@Nullable
	public Lineage getLineage(TracingContext ctx, String applicationId) {
		try {
			Lineage lineage = api.getLineage(ctx, applicationId);
			log.entry("qlik_cloud_get_application_lineage").with("application_id", applicationId).context(ctx).debug();
			return lineage;
		} catch (HttpNotFoundException e) {
			log.entry("qlik_cloud_get_application_lineage_not_found").with("application_id", applicationId).context(ctx).warn();
		} catch (RestException e) {
			log.entry("qlik_cloud_get_application_lineage_failed").with("application_id", applicationId).context(ctx).error(e);
		} catch (JsonParsingException e) {
			log.entry("qlik_cloud_get_application_lineage_invalid_json_response").with("application_id", applicationId)
				.context(ctx).veryQuiet().error(e);
		}

		return null;
	}

	/** Retrieve all data connections */
	@Nullable
	public DataConnectionItem getDataConnections(TracingContext ctx) {
		try {
			List<DataConnection> connections = new ArrayList<>();
			// Same paging loop as getAllApplication, with its own counter and cap.
			DataConnectionItem page = api.getDataConnections(ctx, MAX_RESULTS);
			int pageCount = 0;
			while (page != null) {
				if (page.data() != null) {
					connections.addAll(page.data());
				}
				String nextHref = nextHref(page.links());
				if (nextHref == null) {
					break;
				}
				pageCount++;
				if (pageCount >= MAX_PAGINATION_PAGES) {
					log.entry("qlik_cloud_get_data_connection_pagination_cap_reached").context(ctx).warn();
					break;
				}
				page = api.getDataConnectionsPage(ctx, nextHref);
			}
			log.entry("qlik_cloud_get_data_connection").context(ctx).debug();
			// The result is rebuilt with the merged data only, so its links are null and it
			// describes no further page.
			return ImmutableDataConnectionItem.builder().data(connections).build();
		} catch (RestException e) {
			log.entry("qlik_cloud_get_data_connection_failed").context(ctx).error(e);
		} catch (JsonParsingException e) {
			log.entry("qlik_cloud_get_data_connection_invalid_json_response").context(ctx).veryQuiet().error(e);
		}
		// Unlike getAllApplication, a failure here yields null rather than an empty value, and the
		// connections gathered so far are dropped.
		return null;
	}

	/** Retrieve username */
	@Nullable
	public User getUsername(TracingContext ctx, String userId) {
		try {
			User user = api.getUsername(ctx, userId);
			log.entry("qlik_cloud_get_username").with("user_id", userId).context(ctx).debug();
			return user;
		} catch (RestException e) {
			log.entry("qlik_cloud_get_username_failed").with("user_id", userId).context(ctx).error(e);
		} catch (JsonParsingException e) {
			log.entry("qlik_cloud_get_username_invalid_json_response").context(ctx).veryQuiet().error(e);
		}
		return null;
	}

	/**
	 * Returns the non-blank {@code links.next.href}, or {@code null} when there
	 * is no next page.
	 */
	@Nullable
	private static String nextHref(@Nullable Links links) {
		// A missing links block, a missing next link, or an empty or blank href such as "   " all
		// end paging.
		if (links == null) {
			return null;
		}
		final Link next = links.next();
		if (next == null) {
			return null;
		}
		final String href = next.href();
		return href != null && !href.isBlank() ? href : null;
	}

	@Override
	public void close() throws IOException {
		// Delegates to QlikApi, which closes the RestClient passed to the constructor.
		api.close();
	}
}
