/*
 * Base class for direct-declaration services, giving shared checks, record creation and result
 * maps. The checks fill or return maps of messages keyed by declaration ID, and
 * validateSupplierConfig splits declarations by the subclass's getSupportSuppliers.
 * assembleDeclareRecord saves one PROCESSING operation record per declaration, and
 * genTaskExecuteInfo shapes a per-declaration result.
 */
package kd.taxc.tsate.business.declare;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tsate.business.declare.api.IDirectDeclareService;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;

/**
 * 申报处理的公共校验与操作记录
 */
public abstract class TsateBaseDeclareService implements IDirectDeclareService {

    /**
     * 申报表所属组织须为纳税主体（bastax_taxorg 中 istaxpayer 为 1）
     */
    protected void validateOrgSubject(List<DynamicObject> declares, Map<Long, String> failMsgs) {
        // Runs one bastax_taxorg query per declaration. The org must have a row with istaxpayer
        // "1".
        for (DynamicObject declare : declares) {
            Long orgId = getPropertyIdFromDeclare(declare, "org");
            if (QueryServiceHelper.queryOne("bastax_taxorg", "id", new QFilter[] {new QFilter("org", "=", orgId),
                new QFilter("istaxpayer", "=", "1")}) == null) {
                // The message starts with the declaration description. put overwrites any earlier
                // message for the same ID in failMsgs.
                failMsgs.put(declare.getLong("id"), this.getDeclareDescr(declare)
                        + ResManager.loadKDString("所属组织不是纳税主体，不能直连申报", "TsateBaseDeclareService_0", "taxc-tsate-business", new Object[0]));
            }
        }
    }

    /**
     * 申报表描述：组织、申报表类型、税款所属期
     */
    protected String getDeclareDescr(DynamicObject declare) {
        // An unknown type code falls back to the raw code in the description instead of a name.
        DeclareTypeEnum type = DeclareTypeEnum.valueOfCode(declare.getString("type"));
        // Produces text like "<org name> 增值税小规模纳税人申报表 <start>~<end>", with dates formatted by
        // DateUtils.
        return String.format("%s %s %s~%s", declare.getString("org.name"), type == null ? declare.getString("type") : type.getName(),
                DateUtils.format(declare.getDate("skssqq")), DateUtils.format(declare.getDate("skssqz")));
    }

    /**
     * 未配置申报渠道或渠道不受支持的申报表返回失败信息，其余放入 tobeSend
     */
    protected Map<Long, String> validateSupplierConfig(List<DynamicObject> declares, Map<Long, SupplierEnum> declareSuppliers, List<DynamicObject> tobeSend) {
        // Failures are returned, while passing declarations are appended to the caller's tobeSend.
        // That list must be mutable, and each declaration ends up in exactly one of the two.
        Map<Long, String> erros = new HashMap<>(8);
        for (DynamicObject declare : declares) {
            Long declareId = declare.getLong("id");
            SupplierEnum supplier = declareSuppliers.get(declareId);
            // A declaration missing from declareSuppliers fails the same way as one whose supplier
            // is not in the subclass's supported set.
            if (supplier == null || !this.getSupportSuppliers().contains(supplier)) {
                erros.put(declareId, this.getDeclareDescr(declare)
                        + ResManager.loadKDString("未配置支持直连申报的申报渠道", "TsateBaseDeclareService_1", "taxc-tsate-business", new Object[0]));
            } else {
                tobeSend.add(declare);
            }
        }
        return erros;
    }

    /**
     * 保存申报表的操作记录（tsate_declare_record），执行状态为处理中
     */
    protected DynamicObject assembleDeclareRecord(DynamicObject declare, String executeType) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("tsate_declare_record");
        // The org is stored by its ID, read from the declaration's org reference.
        record.set("org", getPropertyIdFromDeclare(declare, "org"));
        record.set("sbbid", declare.getLong("id"));
        record.set("type", declare.getString("type"));
        record.set("skssqq", declare.getDate("skssqq"));
        record.set("skssqz", declare.getDate("skssqz"));
        record.set("executetype", executeType);
        record.set("executestatus", ExecuteStatusEnum.PROCESSING.getCode());
        record.set("billstatus", "C");
        record.set("createtime", new Date());
        // The creator is the user of the current request context.
        record.set("creator", RequestContext.get().getUserId());
        // Looks up the channel again per declaration. With no channel, both channel fields stay
        // empty on the record.
        DynamicObject channel = CommonInfoUtil.getChannel(declare.getLong("id"));
        if (channel != null) {
            record.set("channel", channel.getString("declarechannel.number"));
            record.set("declarechannel", channel.getDynamicObject("declarechannel"));
        }
        // Returns the object from the save result, so the caller holds the persisted record and
        // its ID.
        return (DynamicObject) SaveServiceHelper.save(new DynamicObject[] {record})[0];
    }

    /**
     * Builds the per-declaration result used by task sending, with keys sbbid, isfail and msg.
     */
    protected Map<String, Object> genTaskExecuteInfo(Long declareId, boolean isFail, String msg) {
        Map<String, Object> info = new HashMap<>(4);
        info.put("sbbid", declareId);
        info.put("isfail", isFail);
        info.put("msg", msg);
        return info;
    }

    /**
     * 申报表引用字段的ID
     */
    protected Long getPropertyIdFromDeclare(DynamicObject declare, String property) {
        // Reads the ID of a reference property. For example, "org" reads org.id.
        return declare.getLong(property + ".id");
    }
}
