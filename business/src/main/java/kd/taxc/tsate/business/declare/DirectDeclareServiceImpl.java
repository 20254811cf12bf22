/*
 * Validates declaration records from tsate_declare_query_list and sends the ones that pass as
 * direct-declare (ZLSB) jobs. validateDeclareData loads the declarations and checks the org
 * subject first, returning at once if that fails. It then runs the status, risk, paired
 * general-form (qtsf_tysbb / qtsf_fsstysbb on the SZYH channel), ccxws and popup checks, and
 * merges every message per declaration id. sendTask reloads the records, keeps those passed by the
 * supplier-config check, marks them submitted, and writes a ZLSB record for each. The counterpart
 * general form is updated as well. It then submits one job per record. The methods keep no state
 * in fields; they share data through lists and maps keyed by declaration id, which the caller
 * creates and the helpers fill.
 */
package kd.taxc.tsate.business.declare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tsate.business.BastaxTaxorgBusiness;
import kd.taxc.tsate.business.TsateCcxwsBussiness;
import kd.taxc.tsate.business.TsateChannelBusiness;
import kd.taxc.tsate.business.declare.api.IDirectDeclareService;
import kd.taxc.tsate.business.taxdialog.TasteDeclarePopupBusiness;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.constant.taxdialog.vo.qxy.PoppupStatusEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;
import kd.taxc.tsate.common.enums.ExecuteTypeEnums;
import kd.taxc.tsate.common.metadata.MetadataUtil;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.JobUtils;

/**
 * 直连申报的申报处理实现类
 */
public class DirectDeclareServiceImpl extends TsateBaseDeclareService implements IDirectDeclareService {

    private static Log LOGGER = LogFactory.getLog(DirectDeclareServiceImpl.class);

    /**
     * Returns true when the counterpart form is not audited (billstatus other than "C"). In that
     * case it stores a blocking message under the counterpart's own id, not the id of the
     * declaration being checked. An unknown type code leaves typeName null, so StringBuilder
     * writes the text "null" into the message.
     */
    private boolean validateTysbNotAudit(DynamicObject tysbbDeclare, Map<Long, String> failMsgs) {
        if (!"C".equals(tysbbDeclare.getString("billstatus"))) {
            String type = tysbbDeclare.getString("type");
            String orgName = tysbbDeclare.getString("org.name");
            String billNo = tysbbDeclare.getString("billno");
            String typeName = null;
            DeclareTypeEnum typeEnum = DeclareTypeEnum.valueOfCode(type);
            if (typeEnum != null) {
                typeName = typeEnum.getName();
            }
            StringBuilder erroMsg = new StringBuilder();
            erroMsg.append(orgName).append(ResManager.loadKDString("存在未审核的", "DirectDeclareServiceImpl_8", "taxc-tsate-business", new Object[0])).append(typeName)
                    .append(billNo)
                    .append("，").append(ResManager.loadKDString("无法合并提交申报，请检查", "DirectDeclareServiceImpl_9", "taxc-tsate-business", new Object[0]));
            failMsgs.put(tysbbDeclare.getLong("id"), erroMsg.toString());
            return true;
        }
        return false;
    }
    
    /**
     * Used when sending: only an audited (billstatus "C") counterpart is returned, so an unaudited
     * one is left untouched and no relation id is recorded for it.
     */
    private DynamicObject dealTysbb(DynamicObject declare) {
        return dealTysbb(declare, false);
    }

    /**
     * Used during validation: the audit-state condition is dropped so that an unaudited
     * counterpart is still found and can be reported by validateTysbNotAudit.
     */
    private DynamicObject getTysbDataWithOutBillStatus(DynamicObject declare) {
        return dealTysbb(declare, true);
    }

    /**
     * Looks up the opposite general form for the same org. A qtsf_fsstysbb declaration searches
     * for qtsf_tysbb; every other type searches for qtsf_fsstysbb. The match must have declaretype
     * other than "0" and must not be declared yet. It returns null when there is no match, when
     * the match has no channel or a channel other than SZYH, or when any exception occurs.
     */
    private DynamicObject dealTysbb(DynamicObject declare, boolean isValidate) {
        try {
            if (declare == null) {
                return null;
            }
            DynamicObject org = declare.getDynamicObject("org");
            Date skssqq = declare.getDate("skssqq");
            Date skssqz = declare.getDate("skssqz");
            // A declaration without an org throws here; the catch below turns that into a null
            // result.
            QFilter qFilter = new QFilter("org", "=", org.getLong("id"));
            // Built only when isValidate is false; otherwise this slot in the filter array passed
            // to loadSingle is null.
            QFilter billstatusFilter = null;
            if (!isValidate) {
                billstatusFilter = new QFilter("billstatus", "=", "C");
            }
            QFilter declareTypeQfilter = new QFilter("declaretype", "!=", "0");
            QFilter delcareStatusQfilter = new QFilter("declarestatus", "!=", "declared");
            QFilter typeFilter;
            if ("qtsf_fsstysbb".equals(declare.getString("type"))) {
                typeFilter = new QFilter("type", "=", "qtsf_tysbb");
            } else {
                typeFilter = new QFilter("type", "=", "qtsf_fsstysbb");
            }
            // The counterpart's period must lie inside this declaration's period. A quarterly
            // declaration pairs with a form whose start and end both fall within that quarter, but
            // not with one that ends after the quarter.
            QFilter skssqqzFilter = new QFilter("skssqq", ">=", skssqq).and(new QFilter("skssqz", "<=", skssqz));
            DynamicObject tysbDeclare =
                    BusinessDataServiceHelper.loadSingle("tsate_declare_query_list", MetadataUtil.getAllFieldString("tsate_declare_query_list"),
                            new QFilter[] {qFilter, typeFilter, skssqqzFilter, declareTypeQfilter, billstatusFilter, delcareStatusQfilter});
            if (tysbDeclare == null) {
                return null;
            }
            // 申报渠道须为 SZYH
            DynamicObject channelObj = CommonInfoUtil.getChannel(tysbDeclare.getLong("id"));
            // Without a configured channel the counterpart is treated as absent, so neither
            // validation nor sending links it.
            if (channelObj == null) {
                return null;
            }
            String channelNumber = channelObj.getDynamicObject("declarechannel").getString("number");
            if (!SupplierEnum.SZYH.getCode().equals(channelNumber)) {
                return null;
            }
            return tysbDeclare;
        } catch (Exception e) {
            LOGGER.error(ResManager.loadKDString("合并处理失败", "DirectDeclareServiceImpl_0", "taxc-tsate-formplugin", new Object[0]));
        }
        return null;
    }

    /**
     * Batches the lookups that the ccxws checks need. Tax-type enable status for "fcs,cztdsys" is
     * keyed by org id. The ccxws sheet tax types and detail-declare flags are keyed by declaration
     * id as a string, which is why the ids are collected with getString. It fills the three
     * caller-owned maps instead of returning them.
     */
    private void getOhterTaxInfo(List<DynamicObject> declareDyns, Map<Long, Boolean> taxEnableMap,
            Map<String, Set<String>> taxTypesMap, Map<String, Boolean> isDetailMap) {
        List<Long> orgIds = new ArrayList<Long>(8);
        List<String> declareIds = new ArrayList<>(8);
        for (DynamicObject dyn : declareDyns) {
            orgIds.add(getPropertyIdFromDeclare(dyn, "org"));
            declareIds.add(dyn.getString("id"));
        }
        taxEnableMap.putAll(BastaxTaxorgBusiness.queryTaxTypesEnableStatus(orgIds, "fcs,cztdsys"));
        // 获取ccxws关联申报表信息
        taxTypesMap.putAll(TsateCcxwsBussiness.queryCcxwsSbbTaxType(declareIds));
        isDetailMap.putAll(TsateCcxwsBussiness.queryCcxwsIsDetailDeclare(declareIds));

    }

    /**
     * Returns one map per declaration that got any message; a declaration with no message at all
     * is absent from the list. Ids that match no record are simply not loaded and so produce no
     * entry.
     */
    @Override
    public List<Map<String, Object>> validateDeclareData(List<Long> declareIds) {
        QFilter filter = new QFilter("id", "in", declareIds);
        DynamicObject[] declares =
                BusinessDataServiceHelper.load("tsate_declare_query_list", MetadataUtil.getAllFieldString("tsate_declare_query_list"),
                        new QFilter[] {filter});
        Map<Long, String> failMsgs = new HashMap<>(8);
        Map<Long, String> riskMsgs = new HashMap<>(8);
        Map<Long, String> dialogMsgs = new HashMap<>(8);
        this.validateOrgSubject(Arrays.asList(declares), failMsgs);
        // Org-subject failures short-circuit, so none of the later checks run when any declaration
        // fails here.
        if (failMsgs.size() > 0) {
            return getValidateResult(failMsgs, riskMsgs, dialogMsgs);
        }
        // This channel map is shared by the checks below. specialValidTysb adds counterpart ids to
        // it, and specialValidateCcxws receives it afterwards.
        Map<Long, SupplierEnum> declareChannels = TsateChannelBusiness.getDeclareChannel(declareIds);
        this.validateStatus(Arrays.asList(declares), declareChannels, failMsgs);
        // Risk messages only ask the user to confirm; they are kept apart from failMsgs, which
        // block.
        this.validateRisk(Arrays.asList(declares), riskMsgs);
        // May add failure or risk entries keyed by counterpart ids that were not in declareIds.
        // Those ids then appear in the result list too.
        this.specialValidTysb(Arrays.asList(declares), declareChannels, failMsgs, riskMsgs);
        this.specialValidateCcxws(Arrays.asList(declares), declareChannels, failMsgs);
        this.validateDialog(Arrays.asList(declares), dialogMsgs);
        return getValidateResult(failMsgs, riskMsgs, dialogMsgs);
    }

    /**
     * Takes the union of the ids in all three maps, so a declaration with a failure and a risk
     * message yields a single map. For example, id 5 gives isfail=true, isrisk=true,
     * isdialog=false with failmsg and riskmsg set, and sbbid=5.
     */
    private List<Map<String, Object>> getValidateResult(Map<Long, String> failMsgs, Map<Long, String> riskMsgs, Map<Long, String> dialogMsgs) {
        List<Map<String, Object>> validateInfos = new ArrayList<Map<String, Object>>(8);
        Set<Long> notifyDeclareId = new HashSet<Long>(8);
        notifyDeclareId.addAll(failMsgs.keySet());
        notifyDeclareId.addAll(riskMsgs.keySet());
        notifyDeclareId.addAll(dialogMsgs.keySet());
        for (Long declareId : notifyDeclareId) {
            Map<String, Object> info = new HashMap<String, Object>(8);
            boolean isfail = false;
            boolean isrisk = false;
            boolean isdialog = false;
            if (failMsgs.containsKey(declareId)) {
                isfail = true;
                info.put("failmsg", this.removeSeperator(failMsgs.get(declareId)));
            }
            if (riskMsgs.containsKey(declareId)) {
                isrisk = true;
                info.put("riskmsg", this.removeSeperator(riskMsgs.get(declareId)));
            }
            if (dialogMsgs.containsKey(declareId)) {
                isdialog = true;
                info.put("dialogmsg", this.removeSeperator(dialogMsgs.get(declareId)));
            }
            info.put("isfail", isfail);
            info.put("isrisk", isrisk);
            info.put("isdialog", isdialog);
            info.put("sbbid", declareId);
            validateInfos.add(info);
        }

        return validateInfos;
    }

    /**
     * Strips the platform line separator from messages before they go into result maps. The
     * separator is passed to replaceAll as a regular expression.
     */
    private String removeSeperator(String str) {
        return str.replaceAll(System.lineSeparator(), "");
    }

    /**
     * Collects at most one blocking message per declaration. Each continue stops at the first rule
     * broken, so a later rule never adds to the same id. A later put on the same id overwrites any
     * earlier message for it.
     */
    private void validateStatus(List<DynamicObject> declares, Map<Long, SupplierEnum> declareChannels, Map<Long, String> failMsg) {
        // 验证申报状态
        for (DynamicObject declare : declares) {
            StringBuilder erroMsg = new StringBuilder();
            Long declareId = declare.getLong("id");
            String billStatus = declare.getString("billstatus");
            SupplierEnum supplier = declareChannels.get(declareId);
            // Only audited declarations (billstatus "C") may be sent.
            if (!"C".equals(billStatus)) {
                erroMsg.append(ResManager.loadKDString("已审核的申报表才能提交申报: ", "DirectDeclareServiceImpl_1", "taxc-tsate-business", new Object[0])).append(this.getDeclareDescr(declare))
                        .append(ResManager.loadKDString("不符合条件",
                                "DirectDeclareServiceImpl_2", "taxc-tsate-business", new Object[0]));
                failMsg.put(declareId, erroMsg.toString());
                continue;
            }
            // The SZYH channel also accepts "submitted", so a declaration already submitted there
            // can be sent again. Every other channel accepts only "editing" or "declarefailed".
            if (SupplierEnum.SZYH == supplier) {
                if (!"editing".equals(declare.getString("declarestatus")) && !"declarefailed".equals(declare.getString("declarestatus"))
                        && !"submitted".equals(declare.getString("declarestatus"))) {
                    erroMsg.append(ResManager.loadKDString("只有申报状态未申报、申报失败、已提交待申报可发送申报: ", "DirectDeclareServiceImpl_3", "taxc-tsate-business", new Object[0]))
                    .append(this.getDeclareDescr(declare)).append(ResManager.loadKDString("不符合条件", "DirectDeclareServiceImpl_2", "taxc-tsate-business", new Object[0]));
                    failMsg.put(declareId, erroMsg.toString());
                    continue;
                }
            } else if (!"editing".equals(declare.getString("declarestatus")) && !"declarefailed".equals(declare.getString("declarestatus"))) {
                erroMsg.append(ResManager.loadKDString("只有申报状态未申报或申报失败可发送申报: ", "DirectDeclareServiceImpl_4", "taxc-tsate-business", new Object[0]))
                .append(this.getDeclareDescr(declare)).append(ResManager.loadKDString("不符合条件", "DirectDeclareServiceImpl_2", "taxc-tsate-business", new Object[0]));
                failMsg.put(declareId, erroMsg.toString());
                continue;
            }
            // Applies only when paytype is "2" and a pay date is set. The pay date is compared
            // with today, formatted by DateUtils and parsed back with yyyy-MM-dd. A pay date equal
            // to that value passes; any earlier date fails.
            Date payDate = declare.getDate("paydate");
            if ("2".equals(declare.getString("paytype")) && payDate != null) {
                boolean isbefore = payDate.compareTo(DateUtils.stringToDate(DateUtils.format(new Date()), "yyyy-MM-dd")) < 0;
                if (isbefore) {
                    erroMsg.append(ResManager.loadKDString("直连申报日期不能大于预约缴款日期: ", "DirectDeclareServiceImpl_5", "taxc-tsate-business", new Object[0])).append(this.getDeclareDescr(declare))
                    .append(ResManager.loadKDString("不符合条件", "DirectDeclareServiceImpl_2", "taxc-tsate-business", new Object[0]));
                    failMsg.put(declareId, erroMsg.toString());
                }
            }
        }
    }

    /**
     * Only riskstatus "1" produces a message; every other value, including null, adds nothing.
     */
    private void validateRisk(List<DynamicObject> declares, Map<Long, String> riskMsgs) {
        for (DynamicObject declare : declares) {
            String riskstatus = declare.getString("riskstatus");
            Long declareId = declare.getLong("id");
            if ("1".equals(riskstatus)) {
                StringBuilder riskMsg = new StringBuilder();
                riskMsg.append(this.getDeclareDescr(declare)).append(ResManager.loadKDString(" 风险提示异常，确定继续申报吗?",
                        "DirectDeclareServiceImpl_6", "taxc-tsate-business", new Object[0]));
                riskMsgs.put(declareId, riskMsg.toString());
            }
        }
    }


    /**
     * Looks up all ids in one query. Each declaration whose id is returned by querySbbIdsWithPopup
     * gets a confirmation message. This message is plain text and is not loaded through
     * ResManager.
     */
    private void validateDialog(List<DynamicObject> declares, Map<Long, String> dialogMsgs) {
        List<Long> ids = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
        List<Long> tobeSetList = TasteDeclarePopupBusiness.querySbbIdsWithPopup(ids);
        Set<Long> tobeSetIds = new HashSet<Long>(8);
        tobeSetIds.addAll(tobeSetList);
        for (DynamicObject declare : declares) {
            Long declareId = declare.getLong("id");
            if (tobeSetIds.contains(declareId)) {
                StringBuilder dialogMsg = new StringBuilder();
                dialogMsg.append(this.getDeclareDescr(declare)).append(" 未配置税局反馈信息可能导致申报失败，确认继续申报吗？");
                dialogMsgs.put(declareId, dialogMsg.toString());
            }
        }
    }

    /**
     * For general forms on SZYH, it finds the counterpart whatever its audit state. If the
     * counterpart is unaudited, it fails under its own id and nothing more is checked. Otherwise
     * it is registered as SZYH in the shared channel map, so validateStatus applies the SZYH
     * status rules to it, and its risk state is checked the same way as the main declaration.
     */
    private void specialValidTysb(List<DynamicObject> declares, Map<Long, SupplierEnum> declareSuppliers, Map<Long, String> failMsgs, Map<Long, String> riskMsgs) {
        for (DynamicObject declare : declares) {
            String declareTypeCode = declare.getString("type");
            DeclareTypeEnum declareType = DeclareTypeEnum.valueOfCode(declareTypeCode);
            Long declareId = declare.getLong("id");
            if (DeclareTypeEnum.QTSF_FSSTYSBB == declareType || DeclareTypeEnum.QTSF_TYSBB == declareType) {
                SupplierEnum supplier = declareSuppliers.get(declareId);
                if (SupplierEnum.SZYH == supplier) {
                    DynamicObject tysbbDeclare = getTysbDataWithOutBillStatus(declare);
                    if (tysbbDeclare != null) {
                        if(this.validateTysbNotAudit(tysbbDeclare, failMsgs)) {
                            continue;
                        }
                        declareSuppliers.put(tysbbDeclare.getLong("id"), SupplierEnum.SZYH);
                        this.validateStatus(Collections.singletonList(tysbbDeclare), declareSuppliers, failMsgs);
                        this.validateRisk(Collections.singletonList(tysbbDeclare), riskMsgs);
                    }
                }
            }
        }
    }

    /**
     * The tax info is fetched once for all declarations, but only "ccxws" declarations are
     * checked. Any text that declareValidate writes into the builder counts as a blocking failure.
     */
    private void specialValidateCcxws(List<DynamicObject> declares, Map<Long, SupplierEnum> declareChannels, Map<Long, String> failMsgs) {
        Map<Long, Boolean> statusMap = new HashMap<Long, Boolean>(16);
        Map<String, Set<String>> taxTypesMap = new HashMap<String, Set<String>>(16);
        Map<String, Boolean> isDetailMap = new HashMap<String, Boolean>(16);
        this.getOhterTaxInfo(declares, statusMap, taxTypesMap, isDetailMap);
        for (DynamicObject declare : declares) {
            String type = declare.getString("type");
            Long declareId = declare.getLong("id");
            StringBuilder failMsg = new StringBuilder();
            if ("ccxws".equals(type)) {
                TsateCcxwsBussiness.declareValidate(failMsg, declare, statusMap, taxTypesMap, isDetailMap, declareChannels);
                if (failMsg.length() > 0) {
                    failMsgs.put(declareId, failMsg.toString());
                }
            }
        }
    }

    /**
     * Accepts every org list, including an empty one.
     */
    @Override
    public boolean support(List<Long> orgIds) {
        return true;
    }

    /**
     * Declarations rejected by the supplier-config check are reported with their messages. Every
     * declaration in tobeSend is reported as success if a record was built for it, and as failure
     * otherwise.
     */
    @Override
    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        QFilter filter = new QFilter("id", "in", declareIds);
        DynamicObject[] declares =
                BusinessDataServiceHelper.load("tsate_declare_query_list", MetadataUtil.getAllFieldString("tsate_declare_query_list"),
                        new QFilter[] {filter});
        Map<Long, SupplierEnum> declareSupplers = TsateChannelBusiness.getDeclareChannel(declareIds);
        List<DynamicObject> tobeSend = new ArrayList<>(8);
        // The returned map supplies the error entries in the result. Only the declarations placed
        // in tobeSend are saved and sent.
        Map<Long, String> erros = this.validateSupplierConfig(Arrays.asList(declares), declareSupplers, tobeSend);
        List<DynamicObject> records = new ArrayList<>(8);
        List<DynamicObject> relationRecords = new ArrayList<>(8);
        Map<Long, Long> relationRecordIds = new HashMap<Long, Long>(8);
        // Must run before getTaskParams: the record ids and the relation ids it fills are what the
        // job parameters carry.
        this.saveDeclareStatusAndRecord(tobeSend, records, relationRecords, relationRecordIds, declareSupplers);
        List<Map<String, Object>> params = this.getTaskParams(records, relationRecordIds);
        JobUtils.submitJobs(params);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(8);
        for (Map.Entry<Long, String> erro : erros.entrySet()) {
            Long declareId = erro.getKey();
            String erroMsg = erro.getValue();
            result.add(this.genTaskExecuteInfo(declareId, true, erroMsg));
        }
        // A declaration whose saving threw has no record, so it is reported as "失败" even though it
        // passed validation.
        Set<Long> recorded = records.stream().map(record -> record.getLong("sbbid")).collect(Collectors.toSet());
        for (DynamicObject pass : tobeSend) {
            Long declareId = pass.getLong("id");
            if (!recorded.contains(declareId)) {
                result.add(this.genTaskExecuteInfo(declareId, true, ResManager.loadKDString("失败", "DirectDeclareServiceImpl_10", "taxc-tsate-business", new Object[0])));
                continue;
            }
            result.add(this.genTaskExecuteInfo(declareId, false, ResManager.loadKDString("成功", "DirectDeclareServiceImpl_7", "taxc-tsate-business", new Object[0])));
        }
        return result;
    }

    /**
     * Static entry point for a single id given as a string; a non-numeric sbbid throws
     * NumberFormatException before any work starts.
     */
    public static List<Map<String, Object>> sendTaskBusines(String sbbid) {
        return new DirectDeclareServiceImpl().sendTask(Collections.singletonList(Long.parseLong(sbbid)));
    }

    /**
     * Marks each declaration as submitted, with declaretype "1", the current user and the current
     * time, and builds a ZLSB record for it. For a general form on SZYH with an audited
     * counterpart, the counterpart gets the same fields and its own record. The main id is mapped
     * to the counterpart id in relationDeclareIds. All changed objects are written in one update
     * after the loop.
     */
    private void saveDeclareStatusAndRecord(List<DynamicObject> declares, List<DynamicObject> records, List<DynamicObject> relationRecords,
            Map<Long, Long> relationDeclareIds, Map<Long, SupplierEnum> declareSuppliers) {
        List<DynamicObject> declarsFull = new ArrayList<DynamicObject>(8);
        List<DynamicObject> tysbObjs = new ArrayList<>();
        for (DynamicObject declare : declares) {
            Long declareId = declare.getLong("id");
            try {
                declare.set("declarestatus", "submitted");
                declare.set("declaretype", "1"); // 申报类型
                declare.set("declarer", RequestContext.get().getUserId());
                declare.set("sbrq", new Date());
                SupplierEnum supplier = declareSuppliers.get(declareId);
                // Uses dealTysbb without skipping the audit filter, so an unaudited counterpart is
                // not submitted alongside.
                if (("qtsf_tysbb".equals(declare.getString("type")) || "qtsf_fsstysbb".equals(declare.getString("type"))) && SupplierEnum.SZYH == supplier) {
                    DynamicObject tysbbDeclare = dealTysbb(declare);
                    if (tysbbDeclare != null) {
                        tysbbDeclare.set("declarestatus", "submitted");
                        tysbbDeclare.set("declaretype", "1"); // 申报类型
                        tysbbDeclare.set("declarer", RequestContext.get().getUserId());
                        tysbbDeclare.set("sbrq", new Date());
                        tysbObjs.add(tysbbDeclare);
                        DynamicObject tysbRecord = this.assembleDeclareRecord(tysbbDeclare, "ZLSB");
                        relationRecords.add(tysbRecord);
                        relationDeclareIds.put(declareId, tysbbDeclare.getLong("id"));
                    }
                }
                DynamicObject record = this.assembleDeclareRecord(declare, "ZLSB");
                records.add(record); // 根据直连申报插入申请表操作记录
                declarsFull.add(declare);
                declarsFull.addAll(tysbObjs);
            } catch (Exception e) {
                LOGGER.error("invokeBizSerivce error:" + e);
            }
        }
        SaveServiceHelper.update(declarsFull.toArray(new DynamicObject[0]));
    }

    /**
     * Builds one job parameter map per record. transrc, operationType and key all hold the ZLSB
     * key, and messageId is a random UUID with the hyphens removed (32 hex characters). relationid
     * is added only when the declaration has a linked counterpart.
     */
    private List<Map<String, Object>> getTaskParams(List<DynamicObject> records, Map<Long, Long> declareRelationId) {
        List<Map<String, Object>> params = new ArrayList<>(8);
        for (DynamicObject record : records) {
            String sbbid = record.getString("sbbid");
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("messageId", UUID.randomUUID().toString().replaceAll("-", ""));
            paramMap.put("transrc", ExecuteTypeEnums.ZLSB.getKey());
            paramMap.put("businessId", sbbid);
            paramMap.put("isQuery", false);
            paramMap.put("operationType", ExecuteTypeEnums.ZLSB.getKey());
            Long recordId = record.getLong("id");
            paramMap.put("recordid", recordId);
            paramMap.put("key", ExecuteTypeEnums.ZLSB.getKey());
            // sbbid is read as a string for businessId but parsed back to Long, because the
            // relation map is keyed by Long.
            if (declareRelationId.containsKey(Long.parseLong(sbbid))) {
                paramMap.put("relationid", declareRelationId.get(Long.parseLong(sbbid)));
            }
            params.add(paramMap);
        }
        return params;
    }

    /**
     * Returns a new set of these eight suppliers on each call, so callers may change it without
     * affecting other calls.
     */
    @Override
    public Set<SupplierEnum> getSupportSuppliers() {
        Set<SupplierEnum> sets = new HashSet<>(8);
        sets.add(SupplierEnum.YZF);
        sets.add(SupplierEnum.GXSJ);
        sets.add(SupplierEnum.SZYH);
        sets.add(SupplierEnum.CLOUDCC);
        sets.add(SupplierEnum.ZWY);
        sets.add(SupplierEnum.GZDZSJ);
        sets.add(SupplierEnum.HBDZSJ);
        sets.add(SupplierEnum.QXY);
        return sets;
    }

    /**
     * An unknown status code gives a null enum, and the call then does nothing without reporting
     * an error.
     */
    public void setDialogStatus(List<Long> declareIds, String status) {
        PoppupStatusEnum statusEnum = PoppupStatusEnum.valueOfCode(status);
        if (statusEnum != null) {
            TasteDeclarePopupBusiness.updatePopupDataStatusBySbbids(declareIds, statusEnum);
        }
    }
}
