/*
 * Supplies the cell text, an icon and the text colour for a table of asset rows and
 * transaction-status rows. Each NUM_ constant is a column index. getColumnText switches on it and
 * returns the value for whichever row type has that column, or null. Group names come from the
 * earn-bonus system's campaigns and are loaded into groupNames once, on the first numeric group
 * id. Asset rows are coloured by whether the current time falls before, inside or after the asset
 * group's validity window, and inside the window by the last transaction status.
 */
package su.obvaza.discountmanager.providers.accounting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.SWTResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.accounting.domain.Asset;
import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.accounting.domain.AssetTransactionStatus;
import su.obvaza.accounting.domain.TransactionStatus;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.ItemsText;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;

public class AccountingLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {

	private static final Logger log = LoggerFactory.getLogger(AccountingLabelProvider.class);

	/**
	 * One formatter instance, reused for every date column and for the group's begin and end.
	 */
	private SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Cache of campaign id to campaign name; it stays null until getGroupName first needs it.
	 */
	private Map<Long, String> groupNames = null;

	/**
	 * Column indices matched against columnIndex. The values are not in declaration order: session
	 * is 9 and terminal is 10, both after check at 8.
	 */
	private final static int NUM_ICO = 0;
	private final static int NUM_SUM = 1;
	private final static int NUM_TYPE = 2;
	private final static int NUM_STATUS = 3;
	private final static int NUM_DATE = 4;
	private final static int NUM_TERMINAL = 10;
	private final static int NUM_SESSION = 9;
	private final static int NUM_REASON = 11;
	private final static int NUM_SOURCE = 12;
	private final static int NUM_GROUP = 13;

	private final static int NUM_SHOP = 5;
	private final static int NUM_CASH = 6;
	private final static int NUM_SHIFT = 7;
	private final static int NUM_CHECK = 8;

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only the first column of an asset row gets an icon.
		if (columnIndex == NUM_ICO && element instanceof Asset) {
			return ImagesFactory.INSTANCE.getImage("16x16/plane/asset.png");
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case NUM_ICO:
			return "";
		case NUM_SOURCE:
			if (element instanceof AssetTransactionStatus) {
				return ((AssetTransactionStatus) element).getTransactionSource();
			}
			break;
		case NUM_SUM:
			if (element instanceof Asset) {
				// The amount is held in hundredths and shown with two decimals, so 12345 becomes
				// 123.45, using the default locale's decimal separator.
				return String.format("%.2f", ((Asset) element).getAmount() / 100.0d);
			} else if (element instanceof AssetTransactionStatus) {
				// A status row shows a fixed caption in the sum column instead of an amount.
				return "Транзакции:";
			}
			break;
		case NUM_SESSION:
			if (element instanceof Asset) {
				return ((Asset) element).getSessionId();
			}
			break;
		case NUM_STATUS:
			// An asset shows its last status and a status row shows its own; a null status falls
			// through to the final return null.
			TransactionStatus status = null;
			if (element instanceof Asset) {
				status = ((Asset) element).getLastStatus();
			} else if (element instanceof AssetTransactionStatus) {
				status = ((AssetTransactionStatus) element).getTransactionStatus();
			}
			if (status != null) {
				return ItemsText.accountingTransactionStatusItem.get(status);
			}
			break;
		case NUM_TERMINAL:
			if (element instanceof Asset) {
				return ((Asset) element).getTerminal().getTerminalId();
			} else if (element instanceof AssetTransactionStatus) {
				return ((AssetTransactionStatus) element).getTerminal().getTerminalId();
			}
			break;
		case NUM_REASON:
			if (element instanceof AssetTransactionStatus) {
				return ((AssetTransactionStatus) element).getTransactionReason();
			}
			break;
		case NUM_TYPE:
			if (element instanceof Asset) {
				// A null asset status gives a fixed placeholder text instead of a map lookup.
				if (((Asset) element).getStatus() == null) {
					return "неизвестно";
				}
				return ItemsText.accountingAssetTypeItem.get(((Asset) element).getStatus());
			}
			break;
		case NUM_DATE:
			if (element instanceof Asset) {
				return f.format(((Asset) element).getDate());
			} else if (element instanceof AssetTransactionStatus) {
				return f.format(((AssetTransactionStatus) element).getDate());
			}
			break;
		case NUM_SHOP:
			if (element instanceof Asset) {
				// Shop, cash, shift and check are each looked up through the bonus info provider
				// by the asset's session id, with one call per cell.
				return Activator.getDefault().getBonusInfoProvider().getShop(((Asset) element).getSessionId());
			}
			break;
		case NUM_CASH:
			if (element instanceof Asset) {
				return Activator.getDefault().getBonusInfoProvider().getCash(((Asset) element).getSessionId());
			}
			break;
		case NUM_SHIFT:
			if (element instanceof Asset) {
				return Activator.getDefault().getBonusInfoProvider().getShift(((Asset) element).getSessionId());
			}
			break;
		case NUM_CHECK:
			if (element instanceof Asset) {
				return Activator.getDefault().getBonusInfoProvider().getCheck(((Asset) element).getSessionId());
			}
			break;
		case NUM_GROUP:
			// Only assets that have a group and a group id get text here. It is built as the group
			// name, then the begin and end if present, then the weight.
			if (element instanceof Asset && ((Asset) element).getAssetGroup() != null && ((Asset) element).getAssetGroup().getGroupId() != null) {
				final StringBuilder sb = new StringBuilder();
				final AssetGroup group = ((Asset) element).getAssetGroup();
				sb.append(getGroupName(group.getGroupId()));
				if (group.getBegin() != null) {
					sb.append(", начало: ");
					sb.append(f.format(group.getBegin()));
				}
				if (group.getEnd() != null) {
					sb.append(", окончание: ");
					sb.append(f.format(group.getEnd()));
				}
				sb.append(", вес: ");
				sb.append(group.getWeight());
				return sb.toString();
			}
			break;
		}
		return null;
	}

	/**
	 * True exactly when Long.parseLong accepts the string: "42" and "-7" pass, while "4.2" and
	 * null fail.
	 */
	public static boolean isNumeric(String str) {
		try {
			Long.parseLong(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	private String getGroupName(String key) {
		String groupName = null;
		// A non-numeric key skips the lookup and comes back unchanged; for example, "abc" returns
		// "abc".
		if (isNumeric(key)) {
			try {
				// The map is assigned before it is filled. If loading throws, later calls use
				// whatever was added and never load again.
				if (groupNames == null) {
					groupNames = new HashMap<>();
					DiscountCampaignGroup campaignGroup = Activator.getDefault().getBeanByClass(EarnBonusSystemDAO.class, "earnDao").getDiscountSystem(DiscountSystemDAO.SystemType.EARN_BONUS_SYSTEM).getCampaignGroup();
					for (DiscountCampaign group : campaignGroup.getDiscountCampaigns()) {
						groupNames.put(group.getId(), group.getName());
					}
				}

				// Example: key 42 with a campaign 42 named N returns "42: N"; an id that is not in
				// the map returns just "42".
				groupName = groupNames.get(Long.parseLong(key));
			} catch (Exception e) {
				log.error("can't load discount bonus system: {}", e.getMessage());
				groupName = null;
			}
		}
		if (groupName == null) {
			groupName = "";
		} else {
			groupName = ": " + groupName;
		}
		return key + groupName;
	}

	private static enum BalanceType {
		ACTIVE, INACTIVE, OVERPAST;
	}

	private BalanceType getAssetType(Asset asset, Date currentTime) {
		// A missing group or a missing bound leaves the window open on that side, so an asset with
		// no group is always ACTIVE.
		long begin = Long.MIN_VALUE;
		long end = Long.MAX_VALUE;

		if (asset.getAssetGroup() != null) {
			if (asset.getAssetGroup().getBegin() != null) {
				begin = asset.getAssetGroup().getBegin().getTime();
			}
			if (asset.getAssetGroup().getEnd() != null) {
				end = asset.getAssetGroup().getEnd().getTime();
			}
		}

		final long current = currentTime.getTime();

		// Both bounds are inclusive: a current time equal to begin or to end counts as ACTIVE.
		if (current < begin)
			return BalanceType.INACTIVE;
		else if (current <= end)
			return BalanceType.ACTIVE;
		else
			return BalanceType.OVERPAST;
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		return null;
	}

	@Override
	public Color getForeground(Object element, int columnIndex) {
		if (element instanceof Asset) {
			// The window is checked against the clock on every call, so a row's colour can change
			// between repaints with no change to the model.
			switch (getAssetType((Asset) element, new Date())) {
			case ACTIVE:
				TransactionStatus lastStatus = ((Asset) element).getLastStatus();
				// Inside the window only unconfirmed and cancelled assets get their own colour; a
				// committed or null status falls through to black.
				if (lastStatus != null) {
					switch (lastStatus) {
					case COMMITED:
						break;
					case NON_CONFIRMED:
						return SWTResourceManager.getColor(SWT.COLOR_BLUE);
					case CANCELLED:
						return SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY);
					}
				}
				break;
			case INACTIVE:
				// активный ещё не наступил
				return SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN);
			case OVERPAST:
				// просроченный
				return SWTResourceManager.getColor(SWT.COLOR_GRAY);
			}
		}
		// Status rows, and active assets that are committed or have no status, are drawn in black.
		return SWTResourceManager.getColor(SWT.COLOR_BLACK);
	}

}
