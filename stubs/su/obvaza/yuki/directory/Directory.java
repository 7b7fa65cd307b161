// Stand-in for the maker's library su.obvaza.yuki (directory framework): the fixed directory lists (key -> display text) the editors and tables use.
package su.obvaza.yuki.directory;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Directory {

	public static final DirectoryList<String> typeOfDiscount = new DirectoryList<String>();
	public static final DirectoryList<String> typeOfBonuses = new DirectoryList<String>();
	public static final DirectoryList<String> typeOfLimits = new DirectoryList<String>();
	public static final DirectoryList<String> typeOfPeriodicImpacts = new DirectoryList<String>();
	public static final DirectoryList<String> kitTypeModern = new DirectoryList<String>();
	public static final DirectoryList<String> interactionDiscountCampaignType = new DirectoryList<String>();
	public static final DirectoryList<Integer> priorityDiscount = new DirectoryList<Integer>();
	public static final DirectoryList<Integer> bonusesPaymentPriority = new DirectoryList<Integer>();
	public static final DirectoryList<Integer> paymentobjectTypes = new DirectoryList<Integer>();
	public static final DirectoryList<String> bonusesIntervalMetricType = new DirectoryList<String>();
	public static final DirectoryList<String> bonusesIntervalConditionType = new DirectoryList<String>();
	public static final DirectoryList<String> discountXmlType = new DirectoryList<String>();
	public static final DirectoryList<Boolean> sex = new DirectoryList<Boolean>();
	public static final DirectoryList<Boolean> cardBlocked = new DirectoryList<Boolean>();
	public static final Map<Integer, String> cardStatuses = new LinkedHashMap<Integer, String>();
	public static final DirectoryList<Integer> cardOptions = new DirectoryList<Integer>();
	public static final DirectoryList<Integer> clientOptions = new DirectoryList<Integer>();
	public static final DirectoryList<Integer> clientCommunications = new DirectoryList<Integer>();
	public static final DirectoryList<Integer> cardgroupInputMask = new DirectoryList<Integer>();
	public static final DirectoryList<String> qualifiersBonus = new DirectoryList<String>();
	public static final DirectoryList<String> qualifiersDiscount = new DirectoryList<String>();
	public static final DirectoryList<String> labelsDiscount = new DirectoryList<String>();
	public static final DirectoryList<Integer> campaingDaysOfWeek = new DirectoryList<Integer>();

	static {
		typeOfDiscount.add("DiscountObjectPosition", "Скидка на позицию");
		typeOfDiscount.add("DiscountObjectCheck", "Скидка на чек");
		typeOfDiscount.add("DiscountObjectKit", "Скидка на набор");
		typeOfDiscount.add("DiscountKitObject", "Скидка на набор (каталоги)");

		typeOfBonuses.add("DiscountObjectPosition", "Начисление на позицию");
		typeOfBonuses.add("DiscountObjectCheck", "Начисление на чек");
		typeOfBonuses.add("DiscountObjectKit", "Начисление на набор");
		typeOfBonuses.add("DiscountKitObject", "Начисление на набор (каталоги)");

		typeOfLimits.add("DiscountObjectPosition", "Ограничение на позицию");
		typeOfLimits.add("DiscountObjectCheck", "Ограничение на чек");

		typeOfPeriodicImpacts.add("DiscountObjectCheck", "Воздействие на чек");
		typeOfPeriodicImpacts.add("SimpleObject", "Простое воздействие");

		// index 0: goods codes (old kits), index 1: catalogs
		kitTypeModern.add("goods", "Товары");
		kitTypeModern.add("catalogs", "Каталоги");

		interactionDiscountCampaignType.add("all", "Совместно с другими");
		interactionDiscountCampaignType.add("max", "Наибольшая из применимых");
		interactionDiscountCampaignType.add("priority", "По приоритету");
		interactionDiscountCampaignType.add("exclusive", "Только эта");

		for (int i = 1; i <= 10; i++) {
			priorityDiscount.add(i, String.valueOf(i));
			bonusesPaymentPriority.add(i, String.valueOf(i));
		}

		paymentobjectTypes.add(1, "Товар");
		paymentobjectTypes.add(2, "Подакцизный товар");
		paymentobjectTypes.add(3, "Работа");
		paymentobjectTypes.add(4, "Услуга");
		paymentobjectTypes.add(10, "Платёж");
		paymentobjectTypes.add(13, "Иной предмет расчёта");

		bonusesIntervalMetricType.add("day", "дней");
		bonusesIntervalMetricType.add("week", "недель");
		bonusesIntervalMetricType.add("month", "месяцев");
		bonusesIntervalMetricType.add("year", "лет");

		// the order is fixed: the campaign bonus panel takes the entries by index
		bonusesIntervalConditionType.add("not_set", "Не задано");
		bonusesIntervalConditionType.add("through", "Через");
		bonusesIntervalConditionType.add("date", "Дата");
		bonusesIntervalConditionType.add("from_begin_next", "С начала следующего периода");
		bonusesIntervalConditionType.add("from_begin_current", "С начала текущего периода");
		bonusesIntervalConditionType.add("calculate", "Вычисляется");

		discountXmlType.add("xml", "XML");
		discountXmlType.add("text", "Текст");

		sex.add(Boolean.TRUE, "Мужской");
		sex.add(Boolean.FALSE, "Женский");

		cardBlocked.add(Boolean.FALSE, "Нет");
		cardBlocked.add(Boolean.TRUE, "Да");

		cardStatuses.put(0, "Анонимная");
		cardStatuses.put(1, "Активна");
		cardStatuses.put(2, "Заблокирована");
		cardStatuses.put(3, "Только оплата");

		cardOptions.add(1, "Запрет ручного ввода");
		cardOptions.add(2, "Запрет оплаты бонусами");
		cardOptions.add(4, "Запрет начисления бонусов");

		clientOptions.add(1, "VIP-клиент");
		clientOptions.add(2, "Сотрудник");
		clientOptions.add(4, "Не беспокоить");

		clientCommunications.add(1, "SMS");
		clientCommunications.add(2, "E-mail");
		clientCommunications.add(4, "Телефон");
		clientCommunications.add(8, "Почта");

		cardgroupInputMask.add(1, "Ручной ввод");
		cardgroupInputMask.add(2, "Сканер штрихкода");
		cardgroupInputMask.add(4, "Считыватель магнитных карт");
		cardgroupInputMask.add(8, "Бесконтактный считыватель");

		qualifiersDiscount.add("card", "Только по карте");
		qualifiersDiscount.add("coupon", "Только по купону");
		qualifiersBonus.add("card", "Только по бонусной карте");
		labelsDiscount.add("print", "Печатать в чеке");
		labelsDiscount.add("hidden", "Не показывать покупателю");

		String[] days = { "Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс" };
		for (int i = 0; i < days.length; i++) {
			campaingDaysOfWeek.add(i + 1, days[i]);
		}
	}

	private Directory() {
	}
}
