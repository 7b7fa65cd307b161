// Stand-in for the maker's library su.obvaza.discountmanagercore (discount system storage): reads and saves the discount and bonus systems of the current connection as YAML rows, for the local shop or for "All", each save an Envers revision; exports YAML files.
package su.obvaza.discountmanagercore.dao.discountsystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.hibernate.envers.AuditReaderFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.dao.SessionManager;
import ru.selnedor.cashadmin.domain.EnversRevEntity;
import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanagercore.holders.PropertiesHolder;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystem2Yaml;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystemFromYaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class DiscountSystemDAO {

	private static final Logger log = LoggerFactory.getLogger(DiscountSystemDAO.class);

	public enum SystemType {
		DISCOUNT_SYSTEM, SECOND_SYSTEM, EARN_BONUS_SYSTEM, LIMIT_BONUS_SYSTEM, PERIODIC_IMPACTS_BONUS_SYSTEM
	}

	/** Next free campaign/discount id per connection and system type. */
	private static final Map<String, AtomicLong> NEXT_IDS = new ConcurrentHashMap<String, AtomicLong>();

	/** The stored system of the type (local shop or "All", after {@link #isLocalEdit()}); an empty one when none is stored. */
	public DiscountSystem getDiscountSystem(SystemType type) {
		final String id = DiscountSystemRecord.idOf(type, isLocalEdit());
		String yaml = SessionManager.doInSession(DiscountSystemRecord.class, session -> {
			DiscountSystemRecord record = session.get(DiscountSystemRecord.class, id);
			return record == null ? null : record.getYaml();
		});
		DiscountSystem system = yaml == null || yaml.trim().isEmpty() ? new DiscountSystem()
				: DiscountSystemFromYaml.getDiscountSystem(yaml);
		raiseNextId(type, system);
		return system;
	}

	public void saveDiscountSystem(DiscountSystem system, boolean localDBEdit) {
		save(SystemType.DISCOUNT_SYSTEM, system, localDBEdit);
	}

	public void saveSecondSystem(DiscountSystem system, boolean localDBEdit) {
		save(SystemType.SECOND_SYSTEM, system, localDBEdit);
	}

	public void saveEarnBonusSystem(DiscountSystem system, boolean localDBEdit) {
		save(SystemType.EARN_BONUS_SYSTEM, system, localDBEdit);
	}

	public void saveLimitBonusSystem(DiscountSystem system, boolean localDBEdit) {
		save(SystemType.LIMIT_BONUS_SYSTEM, system, localDBEdit);
	}

	public void savePeriodicImpactsBonusSystem(DiscountSystem system, boolean localDBEdit) {
		save(SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM, system, localDBEdit);
	}

	/** Stores the system as YAML; the change becomes a new revision. */
	protected void save(final SystemType type, DiscountSystem system, final boolean localDBEdit) {
		final String yaml = DiscountSystem2Yaml.getDiscountSystemYaml(system);
		SessionManager.doInSession(DiscountSystemRecord.class, session -> {
			String id = DiscountSystemRecord.idOf(type, localDBEdit);
			DiscountSystemRecord record = session.get(DiscountSystemRecord.class, id);
			if (record == null) {
				record = new DiscountSystemRecord();
				record.setId(id);
				record.setSystemType(type.name());
				record.setLocalDb(localDBEdit);
				record.setYaml(yaml);
				session.save(record);
			} else {
				record.setYaml(yaml);
			}
			return null;
		});
		raiseNextId(type, system);
		// the save is a new revision: the views of the revision list read it again
		DirectoryModelFactory.getModel(EnversRevEntity.class).doRefresh();
		log.debug("{} saved ({})", type, localDBEdit ? "local" : "All");
	}

	/** True when the local shop system is edited, false for the "All" one (kept in the user properties). */
	public boolean isLocalEdit() {
		return Boolean.parseBoolean(PropertiesHolder.INSTANCE.getCommonsProperty(localEditKey(), "true"));
	}

	public void saveLocalEditValue(boolean localEdit) {
		PropertiesHolder.INSTANCE.setCommonsProperty(localEditKey(), Boolean.toString(localEdit));
	}

	private String localEditKey() {
		return "DISCOUNT.LOCALEDIT." + getClass().getSimpleName() + "." + ObvazaAdminContextHolder.getConnectionId();
	}

	/** The counter of free campaign/discount ids of the type: it holds the next free id. */
	public AtomicLong getMaxId(SystemType type) {
		AtomicLong next = NEXT_IDS.get(key(type));
		if (next == null) {
			getDiscountSystem(type);
			next = NEXT_IDS.get(key(type));
		}
		return next;
	}

	private static String key(SystemType type) {
		return ObvazaAdminContextHolder.getConnectionId() + "|" + type;
	}

	private void raiseNextId(SystemType type, DiscountSystem system) {
		long max = 0;
		if (system != null && system.getCampaignGroup() != null) {
			max = maxId(system.getCampaignGroup());
		}
		final long next = max + 1;
		NEXT_IDS.computeIfAbsent(key(type), k -> new AtomicLong(next)).accumulateAndGet(next, Math::max);
	}

	private static long maxId(DiscountCampaignGroup group) {
		long max = 0;
		if (group.getDiscountCampaigns() != null) {
			for (DiscountCampaign campaign : group.getDiscountCampaigns()) {
				max = Math.max(max, campaign.getId() == null ? 0 : campaign.getId());
				if (campaign.getDiscounts() != null) {
					for (Discount discount : campaign.getDiscounts()) {
						max = Math.max(max, discount.getId() == null ? 0 : discount.getId());
					}
				}
			}
		}
		if (group.getSubGroups() != null) {
			for (DiscountCampaignGroup sub : group.getSubGroups()) {
				max = Math.max(max, maxId(sub));
			}
		}
		return max;
	}

	/**
	 * The system of the type as it was at the revision; null when it was not stored then.
	 */
	public DiscountSystem getRevisionDiscountSystem(SystemType type, Number revision) {
		final String id = DiscountSystemRecord.idOf(type, isLocalEdit());
		final Number rev = revision;
		String yaml = SessionManager.doInSession(DiscountSystemRecord.class, session -> {
			DiscountSystemRecord record = AuditReaderFactory.get(session).find(DiscountSystemRecord.class, id, rev);
			return record == null ? null : record.getYaml();
		});
		return yaml == null ? null : DiscountSystemFromYaml.getDiscountSystem(yaml);
	}

	/** Writes the system's YAML (the format DiscountSystemFromYaml reads) to the file. */
	public void saveSystemToFile(String path, DiscountSystem system) throws IOException {
		FileUtils.writeStringToFile(new File(path), DiscountSystem2Yaml.getDiscountSystemYaml(system),
				StandardCharsets.UTF_8);
	}

	/** Writes the YAML of the subtrees (groups, campaigns or discounts) to the file. */
	public void saveDiscountSubTreeToFile(String path, List<AbstractDiscountModel> models) throws IOException {
		FileUtils.writeStringToFile(new File(path), DiscountSystem2Yaml.getDiscountModelYaml(models),
				StandardCharsets.UTF_8);
	}
}
