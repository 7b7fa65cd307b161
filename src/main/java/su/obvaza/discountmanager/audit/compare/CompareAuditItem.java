/*
 * Hands one named text to the Eclipse compare framework as a plain text element, encoding the
 * contents in UTF-8 and reporting that same charset so the bytes decode back unchanged.
 */
package su.obvaza.discountmanager.audit.compare;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.swt.graphics.Image;

/**
 * One side (old or new values) of an audit row in the compare dialog: a named text.
 */
public class CompareAuditItem implements IEncodedStreamContentAccessor, ITypedElement {

	private final String name;
	private final String text;

	public CompareAuditItem(String name, String text) {
		this.name = name;
		this.text = text;
	}

	@Override
	public InputStream getContents() {
		// Each call builds a new stream, so the contents can be read more than once.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getCharset() {
		return StandardCharsets.UTF_8.name();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public String getType() {
		// TEXT_TYPE makes the compare viewer treat both sides as plain text.
		return ITypedElement.TEXT_TYPE;
	}
}
