package almero.connector.commons.itemidentifier;

import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.stream.Stream;

import almero.connector.common.ItemIdentifier;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/**
 * Processes item identifiers one by one: each is parsed, then processed. An identifier that the
 * parser rejects, or whose processing throws, is logged and gives the default result, so that one
 * bad item does not stop the others.
 *
 * @param <T> what an identifier is parsed into.
 * @param <R> the result of each identifier.
 */
public final class ItemIdentifierProcessor<T, R> {

  private static final SimpleLogger log = SimpleLogger.of(ItemIdentifierProcessor.class);

  private final String name;
  private final BiFunction<TracingContext, ItemIdentifier, T> parser;
  private final BiFunction<TracingContext, T, R> processor;
  private final Supplier<R> defaultResult;

  private ItemIdentifierProcessor(Builder<T, R> builder) {
    this.name = builder.name;
    this.parser = builder.parser;
    this.processor = builder.processor;
    this.defaultResult = builder.defaultResult;
  }

  /**
   * Start a builder.
   *
   * @param name the name of the process, in the tracing context of each identifier.
   */
  public static Builder<Object, Object> builder(String name) {
    // Starts as Object, Object; parser and processor then retype the builder.
    return new Builder<>(name);
  }

  /**
   * Process identifiers, lazily, each in a tracing context of its own.
   *
   * @param connectionCode the connection the identifiers belong to.
   * @param itemIdentifiers the identifiers.
   * @return a result per identifier, in their order.
   */
  public Stream<R> process(String connectionCode, Stream<ItemIdentifier> itemIdentifiers) {
    // Lazy: nothing is parsed until the stream is consumed. Each identifier gets a fresh context,
    // and so its own trace id, and order is kept.
    return itemIdentifiers.map(itemIdentifier -> process(TracingContext.extraction(connectionCode, name), itemIdentifier));
  }

  private R process(TracingContext ctx, ItemIdentifier itemIdentifier) {
    try {
      // Parser and processor share the try, so a throw from either gives the default result.
      return processor.apply(ctx, parser.apply(ctx, itemIdentifier));
    } catch (RuntimeException e) {
      log.entry("item_identifier_process_failed")
          .context(ctx)
          .with("item_identifier", itemIdentifier)
          .veryQuiet()
          .warn(e);
      // Outside the try: defaultResult must be set, and anything it throws reaches the stream's
      // consumer. It is called once per failed identifier.
      return defaultResult.get();
    }
  }

  /** Builds an {@link ItemIdentifierProcessor}; each setter may change its type parameters. */
  public static final class Builder<T, R> {
    private final String name;
    private BiFunction<TracingContext, ItemIdentifier, T> parser;
    private BiFunction<TracingContext, T, R> processor;
    private Supplier<R> defaultResult;

    private Builder(String name) {
      this.name = name;
    }

    /**
     * Set how an identifier is parsed: it throws for an identifier it rejects.
     *
     * @return this builder.
     */
    @SuppressWarnings("unchecked")
    public <P> Builder<P, R> parser(BiFunction<TracingContext, ItemIdentifier, P> value) {
      // The cast only changes the static type of the same object. Call parser before processor, so
      // the processor's input type is the parser's output.
      Builder<P, R> builder = (Builder<P, R>) this;
      builder.parser = value;
      return builder;
    }

    /**
     * Set how a parsed identifier is processed.
     *
     * @return this builder.
     */
    @SuppressWarnings("unchecked")
    public <S> Builder<T, S> processor(BiFunction<TracingContext, T, S> value) {
      Builder<T, S> builder = (Builder<T, S>) this;
      builder.processor = value;
      return builder;
    }

    /**
     * Set the result of an identifier that fails.
     *
     * @return this builder.
     */
    public Builder<T, R> defaultResult(Supplier<R> value) {
      // Typed by the current R, so set it after processor.
      defaultResult = value;
      return this;
    }

    /** Build the processor. */
    public ItemIdentifierProcessor<T, R> build() {
      return new ItemIdentifierProcessor<>(this);
    }
  }
}
