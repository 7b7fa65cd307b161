// Stand-in for the maker's library su.obvaza.yuki (directory framework): the default binding of an edit panel's annotated widget fields to its model.
package su.obvaza.yuki.editors;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.widgets.TextWithClearButton;
import su.obvaza.widgets.ValueControl;
import su.obvaza.widgets.ValueControlObservable;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.directory.MyKeyValue;

/**
 * Binds each widget field of the panel that carries a key: property = {@code BindingKey.id}, else
 * {@code SecurityKey.id}. Labels, push buttons, plain composites, null fields and ignored fields are skipped; a
 * widget whose property the model lacks is hidden.
 */
final class DefaultBinder {

	private static final Logger log = LoggerFactory.getLogger(DefaultBinder.class);

	private DefaultBinder() {
	}

	static void bind(EditorComposite<?> panel) {
		Object model = panel.getModel();
		if (model == null) {
			return;
		}
		for (Class<?> c = panel.getClass(); c != null && c != EditorComposite.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				SecurityKey securityKey = field.getAnnotation(SecurityKey.class);
				BindingKey bindingKey = field.getAnnotation(BindingKey.class);
				if (securityKey == null && bindingKey == null
						|| securityKey != null && securityKey.ignore() || bindingKey != null && bindingKey.ignore()) {
					continue;
				}
				String id = bindingKey != null && !bindingKey.id().isEmpty() ? bindingKey.id()
						: securityKey != null ? securityKey.id() : "";
				if (id.isEmpty()) {
					continue;
				}
				Object widget;
				try {
					field.setAccessible(true);
					widget = field.get(panel);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (widget == null) {
					continue;
				}
				try {
					bindField(panel, model, widget, id, bindingKey);
				} catch (RuntimeException e) {
					log.warn("Can't bind {}.{} to {}", c.getSimpleName(), field.getName(), id, e);
				}
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void bindField(EditorComposite<?> panel, Object model, Object widget, String id, BindingKey key) {
		BindingType type = key == null ? BindingType.DEFAULT : key.bindingType();
		boolean bindable = widget instanceof ValueControl || widget instanceof ComboViewer || widget instanceof Text
				|| widget instanceof Spinner || widget instanceof DateTime || widget instanceof TextWithClearButton
				|| widget instanceof Button && (((Button) widget).getStyle() & (SWT.CHECK | SWT.RADIO)) != 0;
		if (!bindable) {
			return;
		}
		String first = id.contains(".") ? id.substring(0, id.indexOf('.')) : id;
		if (!PropertyUtils.isReadable(model, first)) {
			// the model of this database version has no such property
			if (widget instanceof Control) {
				((Control) widget).setVisible(false);
			}
			return;
		}
		DataBindingContext context = panel.getBindingContext();
		if (widget instanceof TextWithClearButton) {
			// display only (subField "name"): the value is chosen by DirectoryChoiceSelectionAdapter
			((TextWithClearButton) widget).getTextField().setText(DirectoryChoiceSelectionAdapter.displayName(nested(model, id)));
			return;
		}
		IObservableValue detail = panel.getDetailValue(id);
		if (widget instanceof ValueControl) {
			context.bindValue(ValueControlObservable.observe((ValueControl) widget), detail);
		} else if (widget instanceof ComboViewer) {
			final ComboViewer viewer = (ComboViewer) widget;
			// the key goes to the model as the type of its property, which the binding checks the
			// converters against
			Object modelType = detail.getValueType() instanceof Class
					? org.apache.commons.lang.ClassUtils.primitiveToWrapper((Class<?>) detail.getValueType()) : Object.class;
			context.bindValue(ViewersObservables.observeSingleSelection(viewer), detail,
					new UpdateValueStrategy().setConverter(new Converter(Object.class, modelType) {
						@Override
						public Object convert(Object fromObject) {
							return fromObject instanceof MyKeyValue ? ((MyKeyValue) fromObject).getKey() : fromObject;
						}
					}), new UpdateValueStrategy().setConverter(new Converter(modelType, Object.class) {
						@Override
						public Object convert(Object fromObject) {
							return viewer.getInput() instanceof DirectoryList
									? ((DirectoryList) viewer.getInput()).getItem(fromObject) : fromObject;
						}
					}));
		} else if (widget instanceof Text) {
			context.bindValue(SWTObservables.observeText((Text) widget, SWT.Modify), detail);
		} else if (widget instanceof Spinner && type == BindingType.PRICE) {
			final int scale = ((Spinner) widget).getDigits();
			final Class<?> modelType = detail.getValueType() instanceof Class ? (Class<?>) detail.getValueType() : BigDecimal.class;
			context.bindValue(SWTObservables.observeSelection((Spinner) widget), detail,
					new UpdateValueStrategy().setConverter(new Converter(Integer.class, modelType) {
						@Override
						public Object convert(Object fromObject) {
							return fromObject == null ? null : fromScaled((Integer) fromObject, scale, modelType);
						}
					}), new UpdateValueStrategy().setConverter(new Converter(modelType, Integer.class) {
						@Override
						public Object convert(Object fromObject) {
							return fromObject == null ? 0
									: new BigDecimal(fromObject.toString()).movePointRight(scale).intValue();
						}
					}));
		} else if (widget instanceof Spinner) {
			context.bindValue(SWTObservables.observeSelection((Spinner) widget), detail);
		} else if (widget instanceof DateTime) {
			context.bindValue(SWTObservables.observeSelection((DateTime) widget), detail);
		} else {
			context.bindValue(SWTObservables.observeSelection((Button) widget), detail);
		}
	}

	private static Object fromScaled(int value, int scale, Class<?> type) {
		BigDecimal decimal = BigDecimal.valueOf(value, scale);
		if (type == Double.class || type == double.class) {
			return decimal.doubleValue();
		}
		if (type == Float.class || type == float.class) {
			return decimal.floatValue();
		}
		if (type == Long.class || type == long.class) {
			return decimal.longValue();
		}
		if (type == Integer.class || type == int.class) {
			return decimal.intValue();
		}
		if (type == com.ibm.icu.math.BigDecimal.class) {
			return new com.ibm.icu.math.BigDecimal(decimal);
		}
		return decimal;
	}

	private static Object nested(Object model, String path) {
		try {
			return PropertyUtils.getNestedProperty(model, path);
		} catch (Exception e) {
			return null;
		}
	}
}
