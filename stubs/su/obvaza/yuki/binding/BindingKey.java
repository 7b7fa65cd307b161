// Stand-in for the maker's library su.obvaza.yuki (directory framework): binding hints on an editor panel's widget field.
package su.obvaza.yuki.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindingKey {

	BindingType bindingType() default BindingType.DEFAULT;

	/** Model property to bind; when empty the field's SecurityKey id is used. */
	String id() default "";

	/** Part of the widget that is bound ("combo", "name"). */
	String subField() default "";

	/** True: the default binding skips this field. */
	boolean ignore() default false;

	/** True: the model follows every keystroke. */
	boolean autoChanged() default false;
}
