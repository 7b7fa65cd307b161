/*
 * Shows card audit records in a table that pairs each card field's before and after values with
 * the record's user, application, operation and date. The constructor fills a map from field
 * property names to display labels and hands it to an OpenAuditListener registered for double
 * clicks on the viewer. createColumns registers the metadata columns, then one OLD and one NEW
 * column per field, and finally defers to the base class.
 */
package ru.selnedor.artixadmin.view.audit;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.CardAudit;

import su.obvaza.discountmanager.audit.compare.OpenAuditListener;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.provider.DateTimeToStringConverter;
import su.obvaza.yuki.provider.DirectoryListConverter;
import su.obvaza.yuki.provider.DirectoryMapConverter;
import su.obvaza.yuki.view.CellEditorType;

public class CardAuditViewPanel extends AuditViewPanel<CardAudit> {

	/**
	 * Keys are field names without the OLD/NEW suffix, so "cardSum" stands for the columns
	 * cardSumOLD and cardSumNEW; each value is the same text passed as the fourth argument of that
	 * field's OLD column.
	 */
	private Map<String,String> labels = new HashMap<String,String>();
	
	public CardAuditViewPanel(Composite parent, int style, boolean selectMode) {
		// The labels initializer runs only after this super call returns, so the map does not
		// exist while the base constructor runs.
		super(parent, style, CardAudit.class, selectMode);
		
		// There are 18 entries, one for each of the 18 OLD/NEW column pairs in createColumns.
		labels.put("idcard", "ID карты");
		labels.put("idcardgroup", "ID группы");
		labels.put("idclient", "ID клиента");
		labels.put("number", "Номер");
		labels.put("validitydatebeg", "Дата начала действия");
		labels.put("validitydateend", "Дата окончания действия");
		labels.put("cardSum", "Сумма карты");
		labels.put("blocked", "Блокировка");
		labels.put("multiplicator", "Мультипликатор");
		labels.put("multiplicatorbeg", "Дата начала действия мультипликатора");
		labels.put("multiplicatorend", "Дата окончания действия мультипликатора");
		labels.put("multiplicatorcurrent", "Текущий мультипликатор");
		labels.put("lastKnownBonusBalance", "Последний баланс");
		labels.put("lastKnownBonusBalanceDate", "Дата последнего баланса");
		labels.put("pincode", "Пинкод");
		labels.put("cardstatus", "Статус карты");
		labels.put("shopcode", "Код домашнего магазина");
		labels.put("options", "Дополнительные опции");		
		
		// Registered only after all the puts, so the listener is built once the map holds every
		// label.
		getViewer().addDoubleClickListener(new OpenAuditListener(labels));
	}
	
	@Override
	protected void createColumns(Composite parent, TableViewer viewer) {
		
		// The five audit metadata columns come first; only userName, operation and date get a
		// width of 150, while id and application are given width 0.
		addColumn("Идентификатор", "id", 0);
		addColumn("Имя пользователя", "userName", 150);
		addColumn("Приложение", "application", 0);
		addColumn("Операция", "operation", 150);
		addColumn("Дата", "date", 150, new DateTimeToStringConverter());
		
		// Each field gets an OLD column followed by its NEW column. Only the OLD one carries the
		// extra label string, and the NEW one takes the same converter or editor type as its OLD
		// partner.
		addColumn("Ст. ID карты", "idcardOLD", 0, "ID карты");
		addColumn("Нов. ID карты", "idcardNEW", 0);
		
		addColumn("Ст. ID группы", "idcardgroupOLD", 0, "ID группы");
		addColumn("Нов. ID группы", "idcardgroupNEW", 0);
		
		addColumn("Ст. ID клиента", "idclientOLD", 0, "ID клиента");
		addColumn("Нов. ID клиента", "idclientNEW", 0);
		
		addColumn("Ст. номер", "numberOLD", 0, "Номер");
		addColumn("Нов. номер", "numberNEW", 0);
		
		// Date fields go through DateTimeToStringConverter, like the date metadata column.
		addColumn("Ст. дата начала действия", "validitydatebegOLD", 0, "Дата начала действия", new DateTimeToStringConverter());
		addColumn("Нов. дата начала действия", "validitydatebegNEW", 0, new DateTimeToStringConverter());
		
		addColumn("Ст. дата окончания действия", "validitydateendOLD", 0, "Дата окончания действия", new DateTimeToStringConverter());
		addColumn("Нов. дата окончания действия", "validitydateendNEW", 0, new DateTimeToStringConverter());
		
		// Card sum and last known bonus balance use CellEditorType.CURRENCY instead of a
		// converter.
		addColumn("Ст. сумма карты", "cardSumOLD", 0, "Сумма карты", CellEditorType.CURRENCY);
		addColumn("Нов. сумма карты", "cardSumNEW", 0, CellEditorType.CURRENCY);
		
		// Blocked values convert through the Directory.cardBlocked list, while card status below
		// uses the Directory.cardStatuses map, so the two need different converter classes.
		addColumn("Ст. блокировка", "blockedOLD", 0, "Блокировка", new DirectoryListConverter(Directory.cardBlocked));
		addColumn("Нов. блокировка", "blockedNEW", 0, new DirectoryListConverter(Directory.cardBlocked));
		
		addColumn("Ст. мультипликатор", "multiplicatorOLD", 0, "Мультипликатор");
		addColumn("Нов. мультипликатор", "multiplicatorNEW", 0);
		
		addColumn("Ст. дата начала действия мультипликатора", "multiplicatorbegOLD", 0, "Дата начала действия мультипликатора", new DateTimeToStringConverter());
		addColumn("Нов. дата начала действия мультипликатора", "multiplicatorbegNEW", 0, new DateTimeToStringConverter());
		
		addColumn("Ст. дата окончания действия мультипликатора", "multiplicatorendOLD", 0, "Дата окончания действия мультипликатора", new DateTimeToStringConverter());
		addColumn("Нов. дата окончания действия мультипликатора", "multiplicatorendNEW", 0, new DateTimeToStringConverter());
		
		addColumn("Ст. текущий мультипликатор", "multiplicatorcurrentOLD", 0, "Текущий мультипликатор");
		addColumn("Нов. текущий мультипликатор", "multiplicatorcurrentNEW", 0);
		
		addColumn("Ст. последний баланс", "lastKnownBonusBalanceOLD", 0, "Последний баланс", CellEditorType.CURRENCY);
		addColumn("Нов. последний баланс", "lastKnownBonusBalanceNEW", 0, CellEditorType.CURRENCY);
		
		addColumn("Ст. дата последнего баланса", "lastKnownBonusBalanceDateOLD", 0, "Дата последнего баланса", new DateTimeToStringConverter());
		addColumn("Нов. дата последнего баланса", "lastKnownBonusBalanceDateNEW", 0, new DateTimeToStringConverter());
		
		addColumn("Ст. пинкод", "pincodeOLD", 0, "Пинкод" );
		addColumn("Нов. пинкод", "pincodeNEW", 0);
		
		addColumn("Ст. статус карты", "cardstatusOLD", 0, "Статус карты", new DirectoryMapConverter(Directory.cardStatuses));
		addColumn("Нов. статус карты", "cardstatusNEW", 0, new DirectoryMapConverter(Directory.cardStatuses));
		
		addColumn("Ст. код домашнего магазина", "shopcodeOLD", 0, "Код домашнего магазина" );
		addColumn("Нов. код домашнего магазина", "shopcodeNEW", 0);		

		addColumn("Ст. дополнительные опции", "optionsOLD", 0, "Дополнительные опции" );
		addColumn("Нов. дополнительные опции", "optionsNEW", 0);		
		
		// The base implementation runs only after all the columns above are registered.
		super.createColumns(parent, viewer);
	}

	// Double click opens the audit comparison instead of an editor
	public void addEditByDoubleClick() {
	}
	
}
