package almero.connector.commons.immutables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface as a plain immutable value read from and written to JSON.
 *
 * <p>A marker only: it does not ask the Immutables processor to generate anything. A type whose
 * implementation is generated carries {@code @Value.Immutable} beside it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface ImmutablePojo {}
