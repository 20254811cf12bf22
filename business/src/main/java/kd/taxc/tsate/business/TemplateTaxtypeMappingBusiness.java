/*
 * Finds the tsate_template_taxtype record for one declaration template type, loading every field
 * of the entity.
 */
package kd.taxc.tsate.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.metadata.MetadataUtil;

/**
 * 申报模板与税种的映射（tsate_template_taxtype）
 */
public class TemplateTaxtypeMappingBusiness {
    private static final String ENTITY = "tsate_template_taxtype";

    /**
     * 申报表类型的映射，其税种（多选基础资料 taxtype）；无则为 null
     */
    public static DynamicObject getMappingObjByTepType(String templateType) {
        // Matches on templatetype only. The field list comes from the entity's own metadata, so
        // the multi-select taxtype field is included.
        return BusinessDataServiceHelper.loadSingle(ENTITY, MetadataUtil.getAllFieldString(ENTITY), new QFilter("templatetype", "=", templateType).toArray());
    }
}
