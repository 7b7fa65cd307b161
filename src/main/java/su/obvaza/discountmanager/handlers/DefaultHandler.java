/*
 * Makes a drop-down tool item open its menu as if its arrow had been clicked. It reuses the
 * triggering SWT event, points it at the item, and resends it to the item as a Selection event.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class DefaultHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent executionEvent) throws ExecutionException {
		if ((executionEvent != null)){	
			Object trigger = executionEvent.getTrigger();			
			if((trigger != null) && (trigger instanceof org.eclipse.swt.widgets.Event)){
				Event eventDrop = (Event)trigger;
				Widget dropDownToolItem = eventDrop.widget;		
				if((dropDownToolItem != null) && (dropDownToolItem instanceof org.eclipse.swt.widgets.ToolItem)){
					ToolItem toolItem = (ToolItem) dropDownToolItem;				
					Rectangle rect = toolItem.getBounds();
					if(rect!=null){	
						int x = rect.x;
						// The point is the item's bottom-left corner, so the menu opens just below
						// it: bounds x=10, y=5, height=22 give (10, 27).
						int y = rect.y + rect.height;
				        eventDrop.x= x;
				        eventDrop.y= y;
					}
					eventDrop.detail = SWT.ARROW;
					toolItem.notifyListeners(SWT.Selection, eventDrop);
				}
			}
		}

		return null;
	}

}
