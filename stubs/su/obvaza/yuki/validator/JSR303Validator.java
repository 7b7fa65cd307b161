// Stand-in for the maker's library su.obvaza.yuki (directory framework): checks a value against the Bean Validation constraints of a bean property.
package su.obvaza.yuki.validator;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Control;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSR303Validator implements IValidator {

	private static final Logger log = LoggerFactory.getLogger(JSR303Validator.class);

	private static Validator validator;

	private final Class<?> beanClass;
	private final String property;
	private final Control control;
	private final ValidatorListener listener;

	public JSR303Validator(Object bean, String property, Control control, ValidatorListener listener) {
		this.beanClass = bean == null ? null : bean.getClass();
		this.property = property;
		this.control = control;
		this.listener = listener;
	}

	@Override
	public IStatus validate(Object value) {
		IStatus status = ValidationStatus.ok();
		Validator v = getValidator();
		if (v != null && beanClass != null) {
			try {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Set<ConstraintViolation<?>> violations = (Set) v.validateValue((Class) beanClass, property, value);
				if (!violations.isEmpty()) {
					status = ValidationStatus.error(violations.iterator().next().getMessage());
				}
			} catch (RuntimeException e) {
				log.debug("No validation of {}.{}: {}", beanClass.getName(), property, e.getMessage());
			}
		}
		if (listener != null) {
			listener.validated(control, status);
		}
		return status;
	}

	private static synchronized Validator getValidator() {
		if (validator == null) {
			try {
				ClassLoader old = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(JSR303Validator.class.getClassLoader());
				try {
					// no EL implementation is served: messages are interpolated by parameters only
					validator = Validation.byDefaultProvider().configure()
							.messageInterpolator(new ParameterMessageInterpolator())
							.buildValidatorFactory().getValidator();
				} finally {
					Thread.currentThread().setContextClassLoader(old);
				}
			} catch (RuntimeException e) {
				log.warn("Bean Validation is not available: {}", e.getMessage());
			}
		}
		return validator;
	}
}
