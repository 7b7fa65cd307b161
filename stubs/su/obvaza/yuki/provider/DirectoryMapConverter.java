// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter showing a key by its value in a map.
package su.obvaza.yuki.provider;

import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class DirectoryMapConverter extends Converter {

	private final Map<?, String> map;

	public DirectoryMapConverter(Map<?, String> map) {
		super(Object.class, String.class);
		this.map = map;
	}

	@Override
	public Object convert(Object fromObject) {
		if (fromObject == null) {
			return "";
		}
		String text = map.get(fromObject);
		if (text == null) {
			// keys of another number type or text: compare as text
			for (Map.Entry<?, String> entry : map.entrySet()) {
				if (String.valueOf(entry.getKey()).equals(fromObject.toString())) {
					return entry.getValue();
				}
			}
		}
		return text == null ? fromObject.toString() : text;
	}
}
