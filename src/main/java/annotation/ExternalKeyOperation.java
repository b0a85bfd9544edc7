package annotation;

import java.lang.annotation.Documented;

/**
 * Marks a method that asks an external key provider to do a key operation (certificate chain or
 * signature) for an alias.
 */
@Documented
public @interface ExternalKeyOperation {
}
