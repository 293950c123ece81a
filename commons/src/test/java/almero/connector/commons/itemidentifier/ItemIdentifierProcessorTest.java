/*
 * Tests that ItemIdentifierProcessor parses each identifier and then processes it, and that an
 * identifier the parser rejects or whose processing throws yields the default result instead, with
 * results kept in input order.
 */
package almero.connector.commons.itemidentifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import almero.connector.common.IdentificationProperty;
import almero.connector.common.ItemIdentifier;
import almero.connector.commons.log.TracingContext;

class ItemIdentifierProcessorTest {

  private static ItemIdentifier identifier(String key, String value) {
    return ItemIdentifier.of(List.of(IdentificationProperty.of(key, value)));
  }

  /**
   * Accepts only an identifier whose first property has the key "id"; any other key throws
   * InvalidItemIdentifierException.
   */
  private static String parse(TracingContext ctx, ItemIdentifier identifier) {
    IdentificationProperty property = identifier.getIdentificationProperties().get(0);
    if (!property.getKey().equals("id")) {
      throw new InvalidItemIdentifierException("no id");
    }
    return property.getValue();
  }

  @Test
  void rejectedOrFailingIdentifiersGiveTheDefaultResultAndTheOthersTheProcessors() {
    List<String> results = ItemIdentifierProcessor.builder("test")
        .parser(ItemIdentifierProcessorTest::parse)
        .processor((ctx, id) -> "item " + Integer.parseInt(id))
        .defaultResult(() -> "skipped")
        .build()
        .process("connection", Stream.of(identifier("id", "1"), identifier("other", "2"), identifier("id", "x")))
        .collect(Collectors.toList());

    // "1" parses and processes; "other" is rejected by the parser; "x" passes the parser but
    // Integer.parseInt throws in the processor, so both give "skipped".
    assertEquals(List.of("item 1", "skipped", "skipped"), results);
  }
}
