/*
 * Looks up collection items (tpo_zspm) and tax categories (bd_taxcategory) by name, and picks one
 * item id out of several candidates. getZspmByNames returns the taxtype.id field that
 * getZspmCheckTaxtype reads to tell same-named items apart.
 */
package kd.taxc.tsate.business;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tsate.common.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 征收品目、税种相关查询service
 */
public class TsateZspmAndZsxmBusiness {

    public static final String TAX_TYPE = "taxtype";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String META_NUMBER="tpo_zspm";

    /**
     * 批量查询征收品目
     * @param names 征收品目名称
     * @return
     */
    public static DynamicObjectCollection getZspmByNames(List<String> names) {
        QFilter filter = new QFilter("name", "in", names);
        return QueryServiceHelper.query(META_NUMBER, "id,number,name,taxtype.id", new QFilter[] {filter});
    }

    /**
     * 查询所有征收品目
     * @return
     */
    public static DynamicObject[] getAllZspm() {
        // A null filter loads every record, with all fields that MetadataUtil lists for the
        // entity.
        return BusinessDataServiceHelper.load(META_NUMBER, MetadataUtil.getAllFieldString(META_NUMBER), null);
    }

    /**
     * 根据名称查询征收项目
     * @param name 征收项目名称
     * @return
     */
    public static DynamicObject getZsxmByName(String name) {
        QFilter filter = new QFilter("name", "=", name);
        return QueryServiceHelper.queryOne("bd_taxcategory", "id,number,name", new QFilter[] {filter});
    }

    /**
     * 查询征收项目
     * @param names 征收项目名称
     * @return 征收项目集合
     */
    public static DynamicObjectCollection getZsxmByNames(List<String> names) {
        QFilter filter = new QFilter("name", "in", names);
        return QueryServiceHelper.query("bd_taxcategory", "id,number,name", new QFilter[] {filter});
    }

    /**
     * 校验征收品目税种
     *
     * @param zspms 征收品目集合
     * @param taxtype 税种ID
     * @return 征收品目ID
     */
    public static Long getZspmCheckTaxtype(List<DynamicObject> zspms, Long taxtype) {
        // Rules in order: an empty list gives null, one item gives its id whatever taxtype is, and
        // several items with a null taxtype give null. Otherwise the first item whose taxtype.id
        // equals taxtype wins, or null if none matches. Example: items with taxtype.id 10 and 20
        // and taxtype 20 return the second item's id.
        Long zspmId = null;
        if (CollectionUtils.isEmpty(zspms)) {
            return zspmId;
        }
        if (zspms.size() == 1){
            return zspms.get(0).getLong("id");
        }
        if (taxtype == null) {
            return zspmId;
        }
        for (DynamicObject zspm : zspms) {
            // Long.equals compares by value; the long from getLong is boxed before the comparison.
            if (taxtype.equals(zspm.getLong(TAX_TYPE + "." + ID))) {
                zspmId = zspm.getLong("id");
                break;
            }
        }
        return zspmId;
    }
}
