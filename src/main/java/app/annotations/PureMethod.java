/*
 * Declares a method annotation that is kept in class files but not at run time, with a pure flag
 * defaulting to false and an optional string value.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface PureMethod {

    boolean pure() default false;

    String value() default "";
}
