// Stand-in for the maker's library su.obvaza.discountmanagercore (discount system storage): the DAO bean of the earn (accrual) bonus rules; same storage as DiscountSystemDAO, own local/"All" switch.
package su.obvaza.discountmanagercore.dao.discountsystem;

public class EarnBonusSystemDAO extends DiscountSystemDAO {
}
