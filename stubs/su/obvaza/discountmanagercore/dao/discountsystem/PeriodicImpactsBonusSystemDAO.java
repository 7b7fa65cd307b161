// Stand-in for the maker's library su.obvaza.discountmanagercore (discount system storage): the DAO bean of the automatic (periodic) bonus accrual rules; same storage as DiscountSystemDAO, own local/"All" switch.
package su.obvaza.discountmanagercore.dao.discountsystem;

public class PeriodicImpactsBonusSystemDAO extends DiscountSystemDAO {
}
