// Stand-in for the maker's library su.obvaza.yuki (directory framework): options of a select dialog, kept across its openings (multi-selection, extra filter, last filter text).
package su.obvaza.yuki.editors;

import ru.selnedor.cashadmin.utils.ObvazaFilter;

public class DirectorySelectDialogState {

	private boolean multi;
	private ObvazaFilter<?> additionalFilter;
	private String filterText;

	public DirectorySelectDialogState() {
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public ObvazaFilter<?> getAdditionalFilter() {
		return additionalFilter;
	}

	public void setAdditionalFilter(ObvazaFilter<?> additionalFilter) {
		this.additionalFilter = additionalFilter;
	}

	public String getFilterText() {
		return filterText;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}
}
