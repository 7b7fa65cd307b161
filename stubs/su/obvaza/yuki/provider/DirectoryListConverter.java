// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter showing a key by its display text in a directory list.
package su.obvaza.yuki.provider;

import org.eclipse.core.databinding.conversion.Converter;

import su.obvaza.yuki.directory.DirectoryList;

public class DirectoryListConverter extends Converter {

	private final DirectoryList<?> list;

	public DirectoryListConverter(DirectoryList<?> list) {
		super(Object.class, String.class);
		this.list = list;
	}

	@Override
	public Object convert(Object fromObject) {
		if (fromObject == null) {
			return "";
		}
		String text = list.getDisplayValue(fromObject);
		return text == null ? fromObject.toString() : text;
	}
}
