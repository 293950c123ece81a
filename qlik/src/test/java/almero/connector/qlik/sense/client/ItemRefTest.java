/*
 * Checks how ItemRef is built from a ZeePath and from an ItemIdentifier. A valid path yields the
 * application and sheet ids and survives a round trip through toItemIdentifier and parse.
 * Malformed paths and incomplete identifiers fail, each with its own exception type.
 */
package almero.connector.qlik.sense.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import almero.connector.common.IdentificationProperty;
import almero.connector.common.ItemIdentifier;
import almero.connector.commons.itemidentifier.InvalidItemIdentifierException;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.source.ZeePath;

class ItemRefTest {

    private static final TracingContext ctx = TracingContext.newConnector("test");

    @Test
    void zeePathGivesApplicationAndSheetAndIdentifierRoundTrips() {
        // In Java source "\\" is one backslash, so the path reads /app-1\sheet-1 with a backslash
        // between the application and the sheet.
        ItemRef itemRef = ItemRef.of(ctx, new ZeePath("/app-1\\sheet-1"));

        assertEquals("app-1", itemRef.getApplicationId());
        assertEquals("sheet-1", itemRef.getSheetId());
        // The round trip relies on ItemRef comparing equal by value.
        assertEquals(itemRef, ItemRef.parse(ctx, itemRef.toItemIdentifier()));
    }

    @Test
    void malformedPathsAndIdentifiersAreRejected() {
        // A forward slash is not accepted as the separator between the application and the sheet.
        assertThrows(InvalidZeePathException.class, () -> ItemRef.of(ctx, new ZeePath("/app-1/sheet-1")));
        // A separator followed by an empty sheet id is rejected too.
        assertThrows(InvalidZeePathException.class, () -> ItemRef.of(ctx, new ZeePath("/app-1\\")));

        ItemIdentifier withoutSheet = ItemIdentifier.of(List.of(IdentificationProperty.of("applicationId", "app-1")));
        // An identifier that lacks the sheet part fails with InvalidItemIdentifierException, not
        // the path exception.
        assertThrows(InvalidItemIdentifierException.class, () -> ItemRef.parse(ctx, withoutSheet));
    }
}
