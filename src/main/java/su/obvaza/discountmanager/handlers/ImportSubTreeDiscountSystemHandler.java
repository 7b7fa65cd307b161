package su.obvaza.discountmanager.handlers;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystemFromYaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.AutoincCodes;

/**
 * 
 * Класс обрабоки события "сгрузить поддерево из внешнего файла" 
 * 
 *
 */
public class ImportSubTreeDiscountSystemHandler extends ImportSystemHandler {
	private static Logger log = LoggerFactory.getLogger(ImportSubTreeDiscountSystemHandler.class);
	
	
	/**
	 * Выбор действия при повторе идентификаторов. Будем возвращать true если пользователь решил 
	 * сгененрить дентификатор, либо false в противном случае.
	 * 
	 * @return boolean
	 * 
	 * @throws Exception 	если пользователь решил прервать загрузку всего поддерева
	 * 
	 */
	private boolean changeIdUserQuestion() throws Exception {
	    // Button order fixes the return codes handled below: 0 skips the element, 1 gives it new
	    // ids, 2 aborts. The default button (index 0) is "skip".
	    MessageDialog dialog = new MessageDialog(
	    		Display.getDefault().getActiveShell(), 
	    		"Повтор идентификаторов", 
	        null, 
	        "В дисконте уже существует элемент с тем же идентификатором, что и загружаемый элемент. Что делать?",
	        MessageDialog.QUESTION, 
	        new String[] { 
	          "Не загружать данный элемент", 
	          "Сгенерировать новый id", 
	          "Прервать загрузку" }, 0);
	
		dialog.open();
		
		// Any return code other than 0, 1 or 2 falls to default and is treated like "skip".
		switch ( dialog.getReturnCode() ) {
			case 0:  //не загружать
				return false;
			case 1:  //сгенерить
				return true;
			case 2:  //прервать загрузку
				// This exception leaves the loop in loadDiscountModelFromFile. Elements already
				// added stay in the tree; the catch there refreshes it and marks it changed.
				throw new Exception("Загрузка поддерева прервана пользователем");
			default:
				return false;
		}
	}
	
	
	/**
	 * Загрузка поддерева из внешнего файла в текущий выделенный элемент
	 */
	protected void loadDiscountModelFromFile(){
		//текущий выделенный элемент
		Object discountObject = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
		DiscountSystemDAO.SystemType type = getProvider().getSystemType();
		//счетчик id-шников
		AtomicLong next = Activator.getDefault().next(type);
		//добавлен ли хотя бы один элемент
		boolean added = false;
		
		// If the file dialog is cancelled, nothing is parsed or changed.
		try{
			//получаем yaml-текст описания поддерева
			String subDiscountSystemString = getDiscountModelFromFile(); 
			//если не null, то будем парсить
			if(subDiscountSystemString != null){ 
				//получаем дочерний дискоунт модели
				List<AbstractDiscountModel> sumbDMList =
					DiscountSystemFromYaml.getDiscountModel(subDiscountSystemString);
				
				//пробегаем
				for (AbstractDiscountModel subDM: sumbDMList) {
					// Only groups and campaigns may go under a group, and only discounts under a
					// campaign. Any other pairing throws below and stops the rest of the list.
					if(discountObject instanceof DiscountCampaignGroup &&
							(subDM instanceof DiscountCampaignGroup || 
									subDM instanceof DiscountCampaign)) {
						
						DiscountCampaignGroup cg = (DiscountCampaignGroup) discountObject;
						
						if(subDM instanceof DiscountCampaignGroup)
							cg.addSubGroup((DiscountCampaignGroup) subDM);
						else { //учитываем повторяемость кодов
							DiscountCampaign dc = (DiscountCampaign) subDM;
							dc.setParent(cg);
							if(AutoincCodes.checkCodesDiscountCampaign(cg, dc.getId())) {
								//делаем вопрос
								if(!changeIdUserQuestion())
									continue; 
								else { //делаем перегенерацию id-шников
									// Each getAndIncrement uses one value of the counter taken for
									// the current system type, so renumbering a campaign with n
									// clashing discounts uses 1 + n values.
									dc.setId(next.getAndIncrement()); //сам id
									for(Discount disc : dc.getDiscounts()) {
										// Discounts are checked against dc after it has its new
										// id, and only the clashing ones are renumbered.
										if(AutoincCodes.checkCodesDiscount(dc, disc.getId()))
											disc.setId(next.getAndIncrement());
									}
								}
							}
							// An element skipped by "continue" is never added and gets no
							// listener.
							cg.addDiscountCampaign((DiscountCampaign)subDM);
						}
						
					} else 
						if(discountObject instanceof DiscountCampaign && 
								subDM instanceof Discount) {
							
							DiscountCampaign dc = (DiscountCampaign) discountObject;
							Discount disc = (Discount) subDM;
							if(AutoincCodes.checkCodesDiscount(dc, disc.getId())) {
								//делаем вопрос
								if(!changeIdUserQuestion())
									continue; 
								else
									disc.setId(next.getAndIncrement()); //генерим новый id
							}
							dc.addDiscount((Discount)subDM);
							
						} else {
							throw new Exception("Невозможно загрузить часть поддерева в данное место.");
						}
						
					//добавляем листенер
					getProvider().addListenerTo(subDM);
					added = true;
				}
				
				//обновим данные
				getProvider().getSystemTreeViewer().refresh();
				// Marks the tree as modified once, after all elements of the list have been added.
				getProvider().getSystemTreeViewer().setIsChanged(true);
			}
		} catch (Exception e){
			if(added) {
				getProvider().getSystemTreeViewer().refresh();
				getProvider().getSystemTreeViewer().setIsChanged(true);
			}
			log.error(e.getMessage(), e);
			ErrorMessageFactory.exceptionMessage(e);
		}
	}
	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler
	 * #execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//вызываем загрузку
		loadDiscountModelFromFile();
		
		return null;
	}
}
