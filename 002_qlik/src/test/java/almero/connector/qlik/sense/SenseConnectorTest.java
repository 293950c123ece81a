package almero.connector.qlik.sense;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.pf4j.DefaultPluginManager;

import almero.connector.Connector;

class SenseConnectorTest {

    @Test
    void pluginManagerFindsTheQlikSenseConnector() {
        List<Connector> connectors = new DefaultPluginManager().getExtensions(Connector.class);

        assertEquals(1, connectors.size());
        assertEquals("qlik-sense", connectors.get(0).getConnectorId());
    }
}
