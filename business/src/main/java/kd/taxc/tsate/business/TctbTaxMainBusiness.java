/*
 * Loads the single tctb_tax_main record whose taxorg equals the given organization ID, with every
 * field of the entity.
 */
package kd.taxc.tsate.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.metadata.MetadataUtil;

/**
 * 税务基础信息（tctb_tax_main）
 */
public class TctbTaxMainBusiness {
    /**
     * Used both as the entity to load and as the source of the field list, so the two stay in
     * step.
     */
    private static final String ENTITY = "tctb_tax_main";

    /**
     * 组织的税务基础信息，无则为 null
     */
    public static DynamicObject getByOrgId(long orgId) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, MetadataUtil.getAllFieldString(ENTITY), new QFilter("taxorg", "=", orgId).toArray());
    }
}
