// Stand-in for the maker's library su.obvaza.yuki (directory framework): an edit panel for any domain class: a field per simple writable property.
package su.obvaza.yuki.editors;

import java.beans.PropertyDescriptor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.yuki.view.GenericTableViewPanel;

public class GenericEditPanel<T> extends EditorComposite<T> {

	private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";

	public GenericEditPanel(Composite parent, int style, Class<T> clazz, T model) {
		super(parent, style, clazz, model);
	}

	private final Map<PropertyDescriptor, Control> fields = new LinkedHashMap<PropertyDescriptor, Control>();

	/** One field per simple property with a setter. */
	@Override
	public void initialize() {
		setLayout(new GridLayout(2, false));
		for (PropertyDescriptor pd : GenericTableViewPanel.simpleProperties(getClazz())) {
			if (pd.getWriteMethod() == null) {
				continue;
			}
			Label label = new Label(this, SWT.NONE);
			label.setText(pd.getName());
			Class<?> type = pd.getPropertyType();
			if (type == Boolean.class || type == boolean.class) {
				fields.put(pd, new Button(this, SWT.CHECK));
			} else {
				Text text = new Text(this, SWT.BORDER);
				text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				fields.put(pd, text);
			}
		}
	}

	/** Binds each field to its property. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void bindValues() {
		for (Map.Entry<PropertyDescriptor, Control> field : fields.entrySet()) {
			PropertyDescriptor pd = field.getKey();
			if (field.getValue() instanceof Button) {
				getBindingContext().bindValue(SWTObservables.observeSelection(field.getValue()),
						PojoProperties.value(getClazz(), pd.getName()).observe(getModel()));
				continue;
			}
			Text text = (Text) field.getValue();
			if (Date.class.isAssignableFrom(pd.getPropertyType())) {
				getBindingContext().bindValue(SWTObservables.observeText(text, SWT.Modify),
						PojoProperties.value(getClazz(), pd.getName()).observe(getModel()),
						new UpdateValueStrategy().setConverter(new Converter(String.class, Date.class) {
							@Override
							public Object convert(Object fromObject) {
								try {
									String s = (String) fromObject;
									return s == null || s.trim().isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT).parse(s.trim());
								} catch (ParseException e) {
									return null;
								}
							}
						}),
						new UpdateValueStrategy().setConverter(new Converter(Date.class, String.class) {
							@Override
							public Object convert(Object fromObject) {
								return fromObject == null ? "" : new SimpleDateFormat(DATE_FORMAT).format((Date) fromObject);
							}
						}));
			} else {
				getBindingContext().bindValue(SWTObservables.observeText(text, SWT.Modify),
						PojoProperties.value(getClazz(), pd.getName()).observe(getModel()));
			}
		}
	}
}
