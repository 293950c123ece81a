/*
 * Defines five string property definitions with display names: application name, sheet URL, and
 * the creation, modification and publish dates.
 */
package almero.connector.qlik.sense;

import almero.connector.property.PropertyDefinition;

public class SenseMetadata {

    public static final PropertyDefinition APPLICATION_NAME = PropertyDefinition.string("Application Name");
    public static final PropertyDefinition SHEET_URL = PropertyDefinition.string("Sheet Url");
    /**
     * The three date properties also use PropertyDefinition.string, so their values are typed as
     * text.
     */
    public static final PropertyDefinition CREATE_DATE = PropertyDefinition.string("Creation Date");
    public static final PropertyDefinition UPDATE_DATE = PropertyDefinition.string("Modification Date");
    public static final PropertyDefinition PUBLISH_DATE = PropertyDefinition.string("Publish Date");

}
