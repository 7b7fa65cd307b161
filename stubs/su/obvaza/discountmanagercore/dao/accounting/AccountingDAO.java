// Stand-in for the maker's library su.obvaza.discountmanagercore (bonus server access): card balances, accruals, write-offs, cancels, card statuses and asset groups, kept and computed on the database of the current connection (amounts in hundredths).
package su.obvaza.discountmanagercore.dao.accounting;

import java.net.ConnectException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLTransientConnectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.exception.JDBCConnectionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.dao.SessionManager;
import su.obvaza.accounting.domain.Asset;
import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.accounting.domain.AssetStatus;
import su.obvaza.accounting.domain.AssetTransactionStatus;
import su.obvaza.accounting.domain.CardAccount;
import su.obvaza.accounting.domain.CardStatus;
import su.obvaza.accounting.domain.Terminal;
import su.obvaza.accounting.domain.TransactionStatus;
import su.obvaza.accounting.rpc.logic.LocationNotFound;
import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanagercore.model.accounting.AccountingResult;

/**
 * Settings: {@code discount.accounting.enabled} (default true) - a bonus server is configured.
 * The bonus server is the database of the current connection (tables bonus_card, asset,
 * asset_transaction_status, asset_group).
 */
public class AccountingDAO {

	private static final Logger log = LoggerFactory.getLogger(AccountingDAO.class);

	/** The protocol version this server speaks (transaction reasons go with the operation). */
	public static final long VERSION = 300L;

	private static final String BALANCE_SQL = "SELECT COALESCE(SUM(CASE WHEN a.status IN ('ADD', 'BACK') THEN a.amount ELSE -a.amount END), 0)"
			+ " FROM asset a LEFT JOIN asset_group g ON g.group_id = a.group_id"
			+ " WHERE a.card_number = :number"
			+ " AND NOT EXISTS (SELECT 1 FROM asset_transaction_status t WHERE t.asset_id = a.id AND t.transaction_status = 'CANCELLED')"
			+ " AND (a.status IN ('PAY', 'SUB') OR ((g.begin_date IS NULL OR g.begin_date <= NOW()) AND (g.end_date IS NULL OR g.end_date >= NOW())))";

	public boolean isBonusServerSpecified() {
		return Boolean.parseBoolean(System.getProperty("discount.accounting.enabled", "true"));
	}

	public Collection<String> getConnectParameters() {
		return Arrays.asList("url: " + ObvazaAdminContextHolder.getUrl(), "user: " + ObvazaAdminContextHolder.getUser());
	}

	public Long getVersion() {
		return VERSION;
	}

	/** Success when the bonus server knows the number; a known local card or certificate gets an account. */
	public AccountingResult cardExists(final String number) throws LocationNotFound {
		return call(session -> {
			CardAccount account = account(session, number);
			return account == null ? fail("Карта " + number + " не найдена на бонусном сервере", null)
					: new AccountingResult(true, "Карта найдена", null, balance(session, number));
		});
	}

	public AccountingResult balance(final String number) throws LocationNotFound {
		return call(session -> new AccountingResult(true, "Баланс", null, balance(session, number)));
	}

	public CardStatus getCardStatus(final String number) throws LocationNotFound {
		return call(session -> {
			CardAccount account = account(session, number);
			return account == null ? null : account.getStatus();
		});
	}

	public AccountingResult setCardStatus(final String number, final CardStatus status) throws LocationNotFound {
		return call(session -> {
			CardAccount account = account(session, number);
			if (account == null) {
				return fail("Карта " + number + " не найдена на бонусном сервере", null);
			}
			account.setStatus(status);
			return new AccountingResult(true, "Статус карты изменён: " + status, null, balance(session, number));
		});
	}

	/** Accrues the amount (hundredths) to the card, limited to the group when one is given. */
	public AccountingResult add(String sessionId, String number, long amount, String source, String reason,
			AssetGroup group) throws LocationNotFound {
		return move(sessionId, number, amount, source, reason, group, AssetStatus.ADD);
	}

	/** Writes the amount (hundredths) off the card; the balance must cover it. */
	public AccountingResult sub(String sessionId, String number, long amount, String source, String reason,
			AssetGroup group) throws LocationNotFound {
		return move(sessionId, number, amount, source, reason, group, AssetStatus.SUB);
	}

	private AccountingResult move(final String sessionId, final String number, final long amount,
			final String source, final String reason, final AssetGroup group, final AssetStatus status)
			throws LocationNotFound {
		return call(session -> {
			CardAccount account = account(session, number);
			if (account == null) {
				return fail("Карта " + number + " не найдена на бонусном сервере", sessionId);
			}
			if (amount <= 0) {
				return fail("Сумма должна быть больше нуля", sessionId);
			}
			if (status == AssetStatus.ADD ? !account.getStatus().canEarn() : !account.getStatus().canPay()) {
				return new AccountingResult(false, "Операция запрещена статусом карты " + account.getStatus(),
						sessionId, balance(session, number));
			}
			long balance = balance(session, number);
			if (status == AssetStatus.SUB && balance < amount) {
				return new AccountingResult(false, "Недостаточно бонусов на карте", sessionId, balance);
			}
			Asset asset = new Asset();
			asset.setSessionId(sessionId);
			asset.setCardNumber(number);
			asset.setAmount(amount);
			asset.setDate(new Date());
			asset.setStatus(status);
			asset.setTerminal(terminal());
			if (group != null && group.getGroupId() != null && !group.getGroupId().isEmpty()) {
				AssetGroup stored = session.get(AssetGroup.class, group.getGroupId());
				if (stored == null) {
					stored = new AssetGroup(group.getGroupId(), group.getBegin(), group.getEnd(),
							group.getWeight() == null ? 0 : group.getWeight());
					session.save(stored);
				}
				asset.setAssetGroup(stored);
			}
			session.save(asset);
			addStatus(session, asset, 0, TransactionStatus.COMMITED, source, reason);
			session.flush();
			return new AccountingResult(true, "Операция выполнена", sessionId, balance(session, number));
		});
	}

	/** Cancels the asset of the transaction (its status picks the asset within the session). */
	public AccountingResult cancel(final String sessionId, final AssetStatus status, final String source,
			final String reason) throws LocationNotFound {
		return call(session -> {
			Asset asset = findAsset(session, sessionId, status);
			if (asset == null) {
				return fail("Транзакция " + sessionId + " не найдена", sessionId);
			}
			if (asset.getLastStatus() == TransactionStatus.CANCELLED) {
				return new AccountingResult(false, "Транзакция уже отменена", sessionId,
						balance(session, asset.getCardNumber()));
			}
			addStatus(session, asset, asset.getTransactionStatuses().size(), TransactionStatus.CANCELLED, source,
					reason);
			session.flush();
			return new AccountingResult(true, "Транзакция отменена", sessionId, balance(session, asset.getCardNumber()));
		});
	}

	/** Sets the reason of the index-th transaction step of the session's asset. */
	public AccountingResult setTransactionReason(final String sessionId, final int index, final String reason)
			throws LocationNotFound {
		return call(session -> {
			Asset asset = findAsset(session, sessionId, null);
			if (asset == null || index < 0 || index >= asset.getTransactionStatuses().size()) {
				return fail("Транзакция " + sessionId + " (" + index + ") не найдена", sessionId);
			}
			asset.getTransactionStatuses().get(index).setTransactionReason(reason);
			return new AccountingResult(true, "Причина сохранена", sessionId, balance(session, asset.getCardNumber()));
		});
	}

	/** The card's assets, newest first (the later of one second first), each with its transaction steps. */
	public List<Asset> getAssets(final String number) throws LocationNotFound {
		return call(session -> new ArrayList<Asset>(session
				.createQuery("select distinct a from Asset a where a.cardNumber = :number order by a.date desc, a.id desc", Asset.class)
				.setParameter("number", number).list()));
	}

	/**
	 * @param groupId
	 *            only this group (null for all)
	 * @param activeAt
	 *            only groups valid at this time (null for all)
	 */
	public long getAssetGroupsCount(final String groupId, final Date activeAt) throws LocationNotFound {
		return call(session -> {
			Number count = (Number) groupQuery(session, "select count(g) from AssetGroup g", groupId, activeAt, null, true)
					.uniqueResult();
			return count == null ? 0L : count.longValue();
		});
	}

	@SuppressWarnings("unchecked")
	public List<AssetGroup> getAssetGroups(final String groupId, final Date activeAt, final int page, final int size,
			final String sortProperty, final boolean ascending) throws LocationNotFound {
		return call(session -> {
			org.hibernate.query.Query<?> query = groupQuery(session, "select g from AssetGroup g", groupId, activeAt,
					sortProperty, ascending);
			if (size > 0) {
				query.setFirstResult(page * size);
				query.setMaxResults(size);
			}
			return (List<AssetGroup>) query.list();
		});
	}

	/**
	 * Moves the group's begin and end by the shifts (ms; a date that was empty gets the shift as
	 * its time) and sets the weight (0 leaves it).
	 */
	public AccountingResult changeAssetGroup(final String groupId, final long beginShift, final long endShift,
			final int weight) throws LocationNotFound {
		return call(session -> {
			AssetGroup group = session.get(AssetGroup.class, groupId);
			if (group == null) {
				return fail("Группа " + groupId + " не найдена", null);
			}
			group.setBegin(shift(group.getBegin(), beginShift));
			group.setEnd(shift(group.getEnd(), endShift));
			if (weight != 0) {
				group.setWeight(weight);
			}
			return new AccountingResult(true, "Группа изменена", null, 0);
		});
	}

	private static Date shift(Date date, long shift) {
		if (shift == 0) {
			return date;
		}
		return new Date(date == null ? shift : date.getTime() + shift);
	}

	private org.hibernate.query.Query<?> groupQuery(Session session, String select, String groupId, Date activeAt,
			String sortProperty, boolean ascending) {
		StringBuilder hql = new StringBuilder(select).append(" where 1 = 1");
		if (groupId != null) {
			hql.append(" and g.groupId = :groupId");
		}
		if (activeAt != null) {
			hql.append(" and (g.begin is null or g.begin <= :at) and (g.end is null or g.end >= :at)");
		}
		if (sortProperty != null && Arrays.asList("groupId", "begin", "end", "weight").contains(sortProperty)) {
			// the id orders groups of the same value, so that pages neither repeat nor skip one
			hql.append(" order by g.").append(sortProperty).append(ascending ? " asc" : " desc").append(", g.groupId");
		}
		org.hibernate.query.Query<?> query = session.createQuery(hql.toString());
		if (groupId != null) {
			query.setParameter("groupId", groupId);
		}
		if (activeAt != null) {
			query.setParameter("at", activeAt);
		}
		return query;
	}

	private Asset findAsset(Session session, String sessionId, AssetStatus status) {
		List<Asset> assets = session
				.createQuery("select distinct a from Asset a where a.sessionId = :sessionId order by a.id", Asset.class)
				.setParameter("sessionId", sessionId).list();
		for (Asset asset : assets) {
			if (status == null || asset.getStatus() == status) {
				return asset;
			}
		}
		return null;
	}

	private void addStatus(Session session, Asset asset, int index, TransactionStatus transactionStatus,
			String source, String reason) {
		AssetTransactionStatus step = new AssetTransactionStatus();
		step.setAssetId(asset.getId());
		step.setPosition(index);
		step.setTransactionStatus(transactionStatus);
		step.setTransactionSource(source);
		step.setTransactionReason(reason);
		step.setDate(new Date());
		step.setTerminal(terminal());
		session.save(step);
		asset.getTransactionStatuses().add(step);
	}

	private Terminal terminal() {
		return new Terminal(ObvazaAdminContextHolder.getUserName());
	}

	/** The account of the number; a card or certificate of the shop database gets one on first use. */
	private CardAccount account(Session session, String number) {
		if (number == null) {
			return null;
		}
		CardAccount account = session.get(CardAccount.class, number);
		if (account == null) {
			Number known = (Number) session
					.createNativeQuery("SELECT (SELECT COUNT(*) FROM card WHERE number = :number)"
							+ " + (SELECT COUNT(*) FROM certificate WHERE code = :number)")
					.setParameter("number", number).uniqueResult();
			if (known != null && known.intValue() > 0) {
				account = new CardAccount(number, CardStatus.EARN_PAY);
				session.save(account);
			}
		}
		return account;
	}

	private long balance(Session session, String number) {
		session.flush();
		Number sum = (Number) session.createNativeQuery(BALANCE_SQL).setParameter("number", number).uniqueResult();
		return sum == null ? 0L : sum.longValue();
	}

	private static AccountingResult fail(String description, String sessionId) {
		return new AccountingResult(false, description, sessionId, 0);
	}

	/** Runs the work in a transaction; an unreachable database is reported as LocationNotFound. */
	private <R> R call(Function<Session, R> work) throws LocationNotFound {
		try {
			return SessionManager.doInSession(null, work);
		} catch (RuntimeException e) {
			for (Throwable cause = e; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
				if (cause instanceof JDBCConnectionException || cause instanceof SQLNonTransientConnectionException
						|| cause instanceof SQLTransientConnectionException || cause instanceof ConnectException) {
					log.error("The bonus server database is unreachable", e);
					throw new LocationNotFound("Бонусный сервер недоступен: " + ObvazaAdminContextHolder.getUrl(), e);
				}
			}
			throw e;
		}
	}
}
