/*
 * Marks methods and constructors with an optional string value; it is kept in class files but not
 * visible through reflection at run time.
 */
package app.compat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(value = RetentionPolicy.CLASS)
public @interface Compat {
    String value() default "";
}
