// Stand-in for the maker's library su.obvaza.yuki (bundle helpers): hands out the service beans of the data side by class and by bean name, each created once.
package su.obvaza.yuki.bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.osgi.framework.BundleContext;

import su.obvaza.cashserver.cashtree.model.TagModel;
import su.obvaza.cashserver.rest.client.DatabaseClientGetter;
import su.obvaza.cashserver.rest.client.IClientGetter;
import su.obvaza.cashserver.security.GuiElementController;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.LimitBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.PeriodicImpactsBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.SecondSystemDAO;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.template.dao.ConditionCustomTypeDAO;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;

/**
 * The beans, by name (the first bean of a class is also its default). The bundle context is not
 * needed: every bean lives in this bundle.
 */
public final class ServiceUtils {

	private static final Map<String, Class<?>> TYPES = new LinkedHashMap<String, Class<?>>();

	private static final Map<String, Supplier<?>> FACTORIES = new LinkedHashMap<String, Supplier<?>>();

	private static final Map<String, Object> BEANS = new ConcurrentHashMap<String, Object>();

	static {
		register("accountingDao", AccountingDAO.class, AccountingDAO::new);
		register("discountSystemDao", DiscountSystemDAO.class, DiscountSystemDAO::new);
		register("earnDao", EarnBonusSystemDAO.class, EarnBonusSystemDAO::new);
		register("limitDao", LimitBonusSystemDAO.class, LimitBonusSystemDAO::new);
		register("periodicImpactsDao", PeriodicImpactsBonusSystemDAO.class, PeriodicImpactsBonusSystemDAO::new);
		register("secondDao", SecondSystemDAO.class, SecondSystemDAO::new);
		register("treeProcessorImpl", ConstructorTreeProcessor.class,
				() -> new ConstructorTreeProcessor(ConstructorTreeProcessor.CONDITION_TREE));
		register("treeRateProcessorImpl", ConstructorTreeProcessor.class,
				() -> new ConstructorTreeProcessor(ConstructorTreeProcessor.RATE_TREE));
		register("conditionTemplateDao", ConditionTemplateDAO.class, ConditionTemplateDAO::new);
		register("conditionCustomTypeDao", ConditionCustomTypeDAO.class, ConditionCustomTypeDAO::new);
		register("macroparameterDao", MacroparameterDAO.class, MacroparameterDAO::new);
		register("guiElementController", GuiElementController.class, GuiElementController::new);
		register("supportClientGetter", IClientGetter.class, DatabaseClientGetter::new);
		register("tagModel", TagModel.class, TagModel::new);
	}

	private ServiceUtils() {
	}

	private static <T> void register(String name, Class<T> type, Supplier<? extends T> factory) {
		TYPES.put(name, type);
		FACTORIES.put(name, factory);
	}

	/** The default bean of the class (the first one registered with exactly that class). */
	public static <T> T getBeanByClass(BundleContext context, Class<T> clazz) {
		for (Map.Entry<String, Class<?>> entry : TYPES.entrySet()) {
			if (entry.getValue().equals(clazz)) {
				return getBeanByClass(context, clazz, entry.getKey());
			}
		}
		throw new IllegalArgumentException("No bean of " + clazz.getName());
	}

	/** The bean of that name, which must be of the class. */
	public static <T> T getBeanByClass(BundleContext context, Class<T> clazz, String beanName) {
		Supplier<?> factory = FACTORIES.get(beanName);
		if (factory == null) {
			throw new IllegalArgumentException("No bean named " + beanName);
		}
		return clazz.cast(BEANS.computeIfAbsent(beanName, name -> factory.get()));
	}
}
