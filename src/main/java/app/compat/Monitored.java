package app.compat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker for types and methods whose calls are watched; kept in class files only, like Compat.
 */
@Target(value = {ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(value = RetentionPolicy.CLASS)
public @interface Monitored {
}
