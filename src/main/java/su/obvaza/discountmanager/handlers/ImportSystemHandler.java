/*
 * Replaces the discount system in the active tree view with one read from a YAML file the user
 * picks. execute gets the text from getDiscountModelFromFile and builds a DiscountSystem from it.
 * It marks the walked elements changed and swaps the system into the provider map under the
 * current connection id. Then it attaches a listener, refreshes the viewer and records the text in
 * history. The subtree import handler reuses getProvider and getDiscountModelFromFile.
 */
package su.obvaza.discountmanager.handlers;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.holders.PropertiesHolder;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystemFromYaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Coupon;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;

/**
 * 
 * Класс обрабоки события "сгрузить дисконт из внешнего файла" 
 *
 */
public class ImportSystemHandler extends AbstractHandler {
	private static final Logger log = LoggerFactory.getLogger(ImportSystemHandler.class);
	
	
	/**
	 * 
	 * Получение активного провайдера
	 * 
	 * @return DiscountSystemContentProvider
	 * 
	 */
	protected DiscountSystemContentProvider getProvider(){
		//получаем активное дерево
		TreeViewer systemTree = (TreeViewer)ViewHolder.INSTANCE.getActiveViewPart().getSite().
		        getSelectionProvider();
		//сам провайдер
		return (DiscountSystemContentProvider)systemTree.getContentProvider();
	}
	
	
	/**
	 * Получение текста дисконта из внешнего файла
	 * 
	 * @return String	загруженная yaml-часть из файла
	 * 
	 * @throws Exception
	 * 
	 */
	protected String getDiscountModelFromFile() throws Exception {
		//дисконт в виде строки yaml
		String dsSystemString = null;
		
		//вызов диалогового окна загрузки
		FileDialog dialog = 
	    		new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);      
	    // Defaults for platforms other than win32 and wpf: YAML files or any file, starting in the
	    // folder from DISCOUNT.PATHTOEXPORTEDFILELIN, with / as the fallback value passed to the
	    // lookup.
	    String[] filterExtensions = new String[] { "*.yaml", "*" };
	    //путь по умолчанию      
	    String filterPath = PropertiesHolder.INSTANCE.getCommonsProperty(
	    			"DISCOUNT.PATHTOEXPORTEDFILELIN", 
	    			"/");
	    //текущая система
	    String platform = SWT.getPlatform();
	      
	    // On win32 and wpf the start folder comes from DISCOUNT.PATHTOEXPORTEDFILEWIN with C:\ as
	    // fallback, and the catch-all filter becomes *.* instead of *.
	    if (platform.equals("win32") || platform.equals("wpf")) {
	    	filterPath = PropertiesHolder.INSTANCE.getCommonsProperty(
		    			"DISCOUNT.PATHTOEXPORTEDFILEWIN", 
		    			"C:\\");
	        filterExtensions = new String[] { "*.yaml", "*.*" };
	    }
	      
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFilterPath(filterPath);   
        // open blocks until the dialog closes and returns the chosen path, or null on cancel; null
        // leaves dsSystemString null, which both execute methods treat as nothing to import.
        String file = dialog.open();  
        
		if(file != null) {  
			// The load cursor wraps only the file read; finally turns it off even when reading
			// throws, and the exception still goes up to the caller.
			Activator.getDefault().setLoadCursor(true);			
			try {
				// Without a charset argument commons-io decodes the file with the platform default
				// encoding.
				dsSystemString = FileUtils.readFileToString(new File(file));
			} finally {
				Activator.getDefault().setLoadCursor(false);				
			}
        }  
		
		return dsSystemString;
	}
	
	
	/*
	 * (non-Javadoc)
	 * #execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		try{
			//дисконт в виде строки yaml
			String dsSystemString = getDiscountModelFromFile();
			
			if( dsSystemString != null ) {
				
				// The connection id is the map key, so the new system replaces whatever system
				// that connection held before.
				String idShop = ObvazaAdminContextHolder.getConnectionId();
				//получаем дисконт
				DiscountSystem discounSystem = DiscountSystemFromYaml.getDiscountSystem(dsSystemString);
				//выставляем признаки на модификацию
				setChange(discounSystem, true);
				//убираем старую
				getProvider().getMap().remove(idShop);
				//кладем новую
				getProvider().getMap().put(idShop, discounSystem);
				
				//добавляем листенер
				getProvider().addListenerTo(discounSystem);
				
				//обновим данные
				getProvider().getSystemTreeViewer().refresh();
				// The viewer is refreshed to show the new model, then flagged changed; the raw
				// file text, not the parsed object, is stored as the history item.
				getProvider().getSystemTreeViewer().setIsChanged(true);
				
				//добавляем в историю изменений
				getProvider().getSystemTreeViewer().addHistoryItemValue(dsSystemString);
				
			}
		} catch (Exception e){
			// Failures in reading, parsing or swapping are logged with their stack trace and
			// passed to ErrorMessageFactory, so the exception does not leave execute.
			log.error(e.getMessage(), e);
			ErrorMessageFactory.exceptionMessage(e);
		}
		return null;
	}
	  
	
	/**
	  * Выставляем признаки модификации для всех элементов дисконта
	  * 
	  * @param ds 				дисконт для проставления признаков
	  * @param value			значение признака модификации
	  * 
	  */
	 private void setChange(DiscountSystem ds, boolean value) {
		 // A null system does nothing; a null campaign group stops after the system's own flag.
		 // Otherwise the walk covers the top group's campaigns and, for each discount, its object,
		 // rate, conditions, counters, coupons, gifts and reports.
		 if(ds != null) {
			 
			 ds.setChanged(value);
			 
			 if(ds.getCampaignGroup() != null) {
				 ds.getCampaignGroup().setChanged(value);
				 
				 for(DiscountCampaign discountCampaign: ds.getCampaignGroup().getDiscountCampaigns()) {
					 discountCampaign.setChanged(value);
					 
					 for(Discount discount: discountCampaign.getDiscounts()) {
						 discount.setChanged(value);
						 // The discount object and rate are used without a null check, so each
						 // discount is expected to have both.
						 discount.getDiscountObject().setChanged(value);
						 discount.getDiscountRate().setChanged(value);
						 
						 for(DiscountCondition discountCondition: discount.getDiscountConditions()) {
							 discountCondition.setChanged(value);						 
						 }
						 
						 for(Counter counter: discount.getCounters()) {
							 counter.setChanged(value);						 
						 }
						 
						 for(Coupon coupon: discount.getCoupons()) {
							 coupon.setChanged(value);						 
						 }
						 
						 for(Gift gift: discount.getGifts()) {
							 gift.setChanged(value);						 
						 }	
						 
						 for(Report report: discount.getReports()) {
							 report.setChanged(value);						 
						 }						 
					 }
				 }
				 
			 }
		 }
	 }
}
