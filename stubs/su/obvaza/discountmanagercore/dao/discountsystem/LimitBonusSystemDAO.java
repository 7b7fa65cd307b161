// Stand-in for the maker's library su.obvaza.discountmanagercore (discount system storage): the DAO bean of the bonus write-off limit rules; same storage as DiscountSystemDAO, own local/"All" switch.
package su.obvaza.discountmanagercore.dao.discountsystem;

public class LimitBonusSystemDAO extends DiscountSystemDAO {
}
