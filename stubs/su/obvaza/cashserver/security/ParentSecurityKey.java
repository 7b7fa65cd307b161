// Stand-in for the maker's library su.obvaza.cashserver (rights): marks a class whose nested panels carry their own rights elements.
package su.obvaza.cashserver.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParentSecurityKey {
}
