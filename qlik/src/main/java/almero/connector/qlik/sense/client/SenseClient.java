/*
 * Wraps the repository API to discover sheets and to fetch the details of one sheet. Discovery
 * first lists published applications, then queries the sheet objects of each application, and maps
 * every sheet to an ItemRef. Retrieval looks up one sheet by id and turns it into a Visualization
 * with parsed dates and a viewer link. Every request carries the configured auth header and a key
 * generated for that call alone. REST failures surface as SenseClientException, while a sheet that
 * fails to map is logged and becomes null. Instances are built through Builder, and close releases
 * the underlying RestClient.
 */
package almero.connector.qlik.sense.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Closeable;
import java.net.URI;
import java.time.DateTimeException;
import java.time.Instant;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.http.client.RestRequest;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;

public class SenseClient implements Closeable {

    private static final SimpleLogger log = SimpleLogger.of(SenseClient.class);

    /**
     * Carries every request made by this class, and close() closes it.
     */
    @NotNull private final RestClient client;

    @NotNull private final URI baseUri;

    /**
     * Added, together with authHeaderValue, as a header on every repository request.
     */
    @NotNull private final String authHeaderName;

    @NotNull private final String authHeaderValue;

    private static final String XRFKEY_QUERY_PARAM = "Xrfkey";
    private static final String XRFKEY_HEADER_KEY = "X-Qlik-Xrfkey";
    /**
     * Endpoint listing applications, queried by getApplications.
     */
    private static final String QRS_FULL_APPLICATION_RESOURCE = "/qrs/app/full";
    /**
     * Endpoint listing application objects, used for every sheet lookup.
     */
    private static final String QRS_FULL_OBJECT_RESOURCE = "/qrs/app/object/full";

    /**
     * Sense repository API wrapper
     *
     * Prefer creating instances through the builder.
     */
    public SenseClient(
            @NotNull RestClient client,
            @NotNull URI baseUri,
            @NotNull String authHeaderName,
            @NotNull String authHeaderValue
    ) {
        this.client = client;
        this.baseUri = baseUri;
        this.authHeaderName = authHeaderName;
        this.authHeaderValue = authHeaderValue;
    }

    //
    // Auto discovery
    //

    private Stream<Application> getApplications(TracingContext ctx) {
        log.entry("sense_client_applications")
                .context(ctx)
                .debug();

        // A new key is drawn for each call, so no key is shared between requests.
        final String randomXrfKey = RandomGenerator.generateRandomAlphanumeric(16L); // Sent both as header and query param

        try {
            // The "published eq true" filter limits discovery to published applications.
            final List<Application> applications = client.get(
                    RestRequest.builder(new TypeReference<List<Application>>() {})
                            .ctx(ctx)
                            .path(QRS_FULL_APPLICATION_RESOURCE)
                            .queryParams(Pair.listBuilder(
                                    XRFKEY_QUERY_PARAM, randomXrfKey // Forced XRF for XSRF protection. Match key in headers
                            )
                                    .add("filter", "published eq true")
                                    .build())
                            .headers(Pair.listBuilder(XRFKEY_HEADER_KEY, randomXrfKey)
                                    .add(authHeaderName, authHeaderValue)
                                    .build())
                            .build());

            // A null response body is treated as no applications, not as an error.
            return applications != null
                    ? applications.stream()
                    : Stream.empty();
        } catch (RestException e) {
            // The RestException is wrapped in SenseClientException and rethrown, so a failed
            // application listing aborts the whole discovery in getItemRefs.
            throw log.entry("sense_client_applications_failed")
                    .context(ctx)
                    .exception(e, SenseClientException::new);
        }
    }

    private Stream<Sheet> getSheets(TracingContext ctx, Application application) {
        // The application id is appended as-is to a filter that also keeps only objects of type
        // sheet.
        final String filter = "objectType eq 'sheet' and app.id eq " + application.getId();
        return getSheets(ctx, filter);
    }

    /**
     * Find a sheet from a related itemRef instance
     *
     * @param ctx a tracing context instance
     * @param itemRef a sense application item reference
     * @return a Sheet instance or null
     */
    @Nullable private Sheet getSheet(TracingContext ctx, ItemRef itemRef) {
        // Only the first matching object is used, and an empty result gives null, which
        // getVisualization reports as not found.
        final String filter = "objectType eq 'sheet' and id eq " + itemRef.getSheetId();
        return getSheets(ctx, filter).findFirst().orElse(null);
    }

    /**
     * Shared by per-application discovery and single-sheet lookup; the two differ only in the
     * filter passed in.
     */
    private Stream<Sheet> getSheets(TracingContext ctx, String filter) {
        log.entry("sense_client_sheets")
                .context(ctx)
                .with("filter", filter)
                .debug();

        final String randomXrfKey = RandomGenerator.generateRandomAlphanumeric(16L); // Sent both as header and query param
        try {
            // Uses the same key scheme as getApplications, with one key per request sent in both
            // the query and the headers.
            final List<Sheet> sheets = client.get(RestRequest.builder(new TypeReference<List<Sheet>>() {})
                    .ctx(ctx)
                    .path(QRS_FULL_OBJECT_RESOURCE)
                    .queryParams(Pair.listBuilder(
                            XRFKEY_QUERY_PARAM, randomXrfKey // Forced XRF for XSRF protection. Match key in headers
                            )
                            .add("filter", filter)
                            .build()
                    )
                    .headers(
                            Pair.listBuilder(XRFKEY_HEADER_KEY, randomXrfKey)
                                    .add(authHeaderName, authHeaderValue)
                                    .build())
                    .build());
            // A null body yields an empty stream, so an application with no readable sheets adds
            // nothing to discovery.
            return sheets != null
                            ? sheets.stream()
                            : Stream.empty();
        } catch (RestException e) {
            // The filter is logged with the failure, which shows whether discovery or a single
            // lookup failed.
            throw log.entry("sense_client_objects_failed")
                    .context(ctx)
                    .with("filter", filter)
                    .exception(e, SenseClientException::new);
        }
    }

    /**
     * Find available items references
     *
     * @param ctx a tracing context instance
     * @return a list of ItemRef instances
     */
    public List<ItemRef> getItemRefs(TracingContext ctx) {
        log.entry("sense_client_itemrefs")
                .context(ctx)
                .info();

        // One request lists the applications, then flatMap issues one sheet request per
        // application. For example, three applications holding 2, 0 and 4 sheets cost four
        // requests and give six references. References that failed to map arrive as null and are
        // dropped here.
        return getApplications(ctx)
                .flatMap(app -> getSheets(ctx, app))
                .map(sheet -> toItemRef(ctx, sheet))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * ItemRef's constructor requires the application and sheet ids. Any exception raised while
     * building the reference, including its NullPointerException for a missing id, is logged and
     * returns null instead of failing the caller.
     */
    @Nullable private ItemRef toItemRef(TracingContext ctx, Sheet sheet) {
        try {
            final ItemRef itemRef = ItemRef.builder()
                    .applicationId(sheet.getApplication().getId())
                    .applicationName(sheet.getApplication().getName())
                    .sheetId(sheet.getId())
                    .sheetName(sheet.getName())
                    .build();

            log.entry("sense_client_itemref")
                    .context(ctx)
                    .with("itemRef", sheet)
                    .info();

            return itemRef;
        } catch (Exception e) {
            log.entry("sense_client_itemref_failed")
                    .context(ctx)
                    .with("sheet", sheet)
                    .error(e);

            return null;
        }
    }

    //
    // Items routines
    //

    @Nullable
    public Visualization getVisualization(TracingContext ctx, ItemRef itemRef) {
        log.entry("sense_client_get_visualization")
                .context(ctx)
                .info();

        // Issues one repository request filtered by the reference's sheet id.
        final Sheet sheet = getSheet(ctx, itemRef);

        final Visualization item;
        // No matching sheet is logged as a warning and returns null rather than throwing.
        if (sheet == null) {
            log.entry("sense_client_item_not_found")
                    .context(ctx)
                    .with("itemRef", itemRef)
                    .warn();
            item = null;
        } else {
            log.entry("sense_client_item_found")
                    .context(ctx)
                    .with("itemRef", itemRef)
                    .debug();

            // toVisualization can also return null, so callers must handle null in both branches.
            item = toVisualization(ctx, itemRef, sheet);
        }

        return item;
    }

    private Visualization toVisualization(
            TracingContext ctx,
            ItemRef itemRef,
            Sheet sheet
    ) {
        try {
            // Checks that the sheet returned by the filter is the one the reference names. A
            // mismatch throws, falls into the catch below and yields null.
            if (!itemRef.getApplicationId().equals(sheet.getApplicationId())
                    || !itemRef.getSheetId().equals(sheet.getId())) {
                throw new IllegalArgumentException("itemRef and sheet identity are different");
            }

            // The reference is rebuilt from the sheet, so it carries application and sheet names
            // even when the caller's reference lacks them. If toItemRef returns null, the
            // Visualization constructor throws, and this method returns null. A publish date is
            // read only for published sheets. Dates that cannot be parsed become null fields
            // rather than failures.
            final Visualization item = Visualization.builder()
                    .reference(toItemRef(ctx, sheet))
                    .description(sheet.getDescription())
                    .createDate(parseDate(ctx, sheet.getCreateDate()))
                    .updateDate(parseDate(ctx, sheet.getUpdateDate()))
                    .publishDate(sheet.isPublished() ? parseDate(ctx, sheet.getPublishDate()) : null)
                    .url(buildUrl(ctx, sheet))
                    .build();

            log.entry("sense_client_visualization")
                    .context(ctx)
                    .with("item", item)
                    .info();

            return item;

        } catch (Exception e) {
            // Any failure while mapping is logged with both inputs and turned into null.
            log.entry("sense_client_visualization_failed")
                    .context(ctx)
                    .with("itemRef", itemRef)
                    .with("sheet", sheet)
                    .error(e);
            return null;
        }
    }

    @Nullable private LabeledUrl buildUrl(TracingContext ctx, Sheet sheet) {
        try {
            // The ids are inserted without encoding. For example, application a1 and object s1
            // give /single/?appid=a1&sheet=s1&opt=nointeraction&select=clearall resolved against
            // baseUri. Characters not allowed in a URI make resolve throw, which the catch turns
            // into null.
            URI uri = baseUri.resolve(String.format("/single/?appid=%s&sheet=%s&opt=nointeraction&select=clearall", sheet.getApplicationId(), sheet.getObjectId()));
            // The sheet name becomes the label of the link.
            return new LabeledUrl(uri, sheet.getName());
        } catch (Exception e) {
            log.entry("sense_client_visualization_url_failed")
                    .context(ctx)
                    .with("sheet", sheet)
                    .error();
            return null;
        }
    }

    @Nullable
    private Instant parseDate(TracingContext ctx, String value) {
        log.entry("sense_client_date_parse")
                .context(ctx)
                .with("value", value)
                .debug();

        try {
            // A null value goes through the same catch path as malformed text, so both are logged
            // as warnings and return null.
            if (value == null) {
                throw new DateTimeException("date undefined");
            }

            // Accepts only text in ISO-8601 instant form; anything else throws DateTimeException.
            return Instant.parse(value);
        } catch (DateTimeException e) {
            log.entry("sense_client_date_parse_failed")
                    .context(ctx)
                    .with("value", value)
                    .warn(e);

            return null;
        }
    }

    //
    // Public API for sense client
    //

    @Override
    public void close() {
        log.entry("sense_client_close")
                .info();
        // A failure to close is logged and swallowed, so close() itself never throws.
        try {
            client.close();
        } catch (Exception e) {
            log.entry("sense_client_close_failed")
                    .error();
        }
    }

    /**
     * Build a builder
     *
     * @return a builder instance
     */
    public static Builder builder(TracingContext ctx) {
        return new Builder(ctx);
    }

    /**
     * Builder
     */
    public static class Builder {

        /**
         * Used only to log a failed build.
         */
        private final TracingContext ctx;

        private RestClient restClient;

        private URI baseUri;

        private String authHeaderName;

        private String authHeaderValue;

        public Builder(TracingContext ctx) {
            this.ctx = ctx;
        }

        public Builder restClient(RestClient value) {
            restClient = value;
            return this;
        }

        public Builder baseUri(URI value) {
            baseUri = value;
            return this;
        }

        public Builder authHeaderName(String value) {
            authHeaderName = value;
            return this;
        }

        public Builder authHeaderValue(String value) {
            authHeaderValue = value;
            return this;
        }

        /**
         * Creates a new instance of SenseClient
         *
         * @return a SenseClient instance
         */
        public SenseClient build() {
            // Each setting is checked for null. A missing one throws NullPointerException, which
            // is wrapped in SenseClientException. The log entry carries baseUri and the header
            // name but not the header value.
            try {
                return new SenseClient(
                        Objects.requireNonNull(restClient),
                        Objects.requireNonNull(baseUri),
                        Objects.requireNonNull(authHeaderName),
                        Objects.requireNonNull(authHeaderValue)
                );
            } catch (Exception e) {
                throw log.entry("sense_client_failed")
                        .context(ctx)
                        .with("baseUri", baseUri)
                        .with("authHeaderName", authHeaderName)
                        .exception(e, SenseClientException::new);
            }
        }

    }
}
