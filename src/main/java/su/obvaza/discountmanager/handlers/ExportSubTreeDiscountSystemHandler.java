/*
 * Exports the models selected in the active view to a YAML file the user picks, reusing the dialog
 * and DAO logic of ExportSystemHandler. Selected elements that are not AbstractDiscountModel are
 * skipped, and a null selection does nothing.
 */
package su.obvaza.discountmanager.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class ExportSubTreeDiscountSystemHandler extends ExportSystemHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		StructuredSelection selections = ViewHolder.INSTANCE.getSelectionFromActiveView();
		List<AbstractDiscountModel> discountModels = new ArrayList<>();
		if (selections != null) {
			try {
				for (Object object : selections.toList()) {
					if (object instanceof AbstractDiscountModel) {
						AbstractDiscountModel discount = (AbstractDiscountModel) object;
						discountModels.add(discount);
					}
				}
				// If the only kept element is a DiscountSystem, the inherited method saves it as a
				// whole system, not as a subtree.
				saveDiscountModelToFile(discountModels);
			} catch (Exception ex) {
				ErrorMessageFactory.exceptionMessage(ex);
	        }
		}
		return null;
	}

}
