// Stand-in for the maker's library su.obvaza.cashserver (rights): marks a view, dialog, panel, widget or action as a rights element; id names the model property it edits.
package su.obvaza.cashserver.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface SecurityKey {

	/** The model property or element id. */
	String id() default "";

	/** The human title; on views a dotted category path. */
	String title() default "";

	/** Skipped by the default binding. */
	boolean ignore() default false;

	/** The rights element this one belongs to. */
	Class<?> parent() default Object.class;
}
