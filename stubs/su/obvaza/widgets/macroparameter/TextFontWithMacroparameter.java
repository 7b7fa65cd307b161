// Stand-in for the maker's widget library su.obvaza.widgets.macroparameter: the macroparameter text editor for
// receipt text, shown in a fixed-width font so lines look as they are printed on the receipt.
package su.obvaza.widgets.macroparameter;

import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;

public class TextFontWithMacroparameter extends TextWithMacroparameter {

	public TextFontWithMacroparameter(Composite parent, int style, List<Macroparameter> macroparameters) {
		super(parent, style, macroparameters);
		getTextField().setFont(JFaceResources.getTextFont());
	}
}
