// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): marks a field that holds tree children
// (a node or a list of nodes whose parent is the owner); such fields are left out of the owner's equals.
package su.obvaza.loyaltylib.domain.java.observable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Child {
}
