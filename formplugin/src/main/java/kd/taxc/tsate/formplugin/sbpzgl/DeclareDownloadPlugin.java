/*
 * Drives a dialog that requests downloads of declaration vouchers. On open it preselects the
 * current organisation and the declare channels linked to that organisation's tax office. As
 * channel and voucher types change, it narrows the voucher type, declare type and tax type lookups
 * and shows or hides the last two. On OK it stops if an archived record covers the same period and
 * checks that the period has a valid shape. It then saves one processing record in
 * tsate_declare_record per voucher type, or per tax type for the split case, and submits a job for
 * each with a shared parameter map. All state lives in the form model, and a channel change always
 * passes through setDoctype so that the voucher type list matches the channel.
 */
package kd.taxc.tsate.formplugin.sbpzgl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.mq.DeclareTaxType;
import kd.taxc.tsate.business.TctbTaxMainBusiness;
import kd.taxc.tsate.business.TemplateTaxtypeMappingBusiness;
import kd.taxc.tsate.business.TsateSbpzBusiness;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.common.enums.SbpzTypeEnum;
import kd.taxc.tsate.common.enums.TaxPeriodType;
import kd.taxc.tsate.common.enums.VoucherTypeEnum;
import kd.taxc.tsate.common.metadata.MetadataUtil;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.PermissionUtils;
import kd.taxc.tsate.common.util.TaxUtil;
import kd.taxc.tsate.formplugin.sbpzgl.enums.ChannelDeclareTypeSupportEnum;
import kd.taxc.tsate.formplugin.sbpzgl.enums.ChannelTaxTypeSupportEnum;
import kd.taxc.tsate.formplugin.utils.JobUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 申报凭证获取
 */
public class DeclareDownloadPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    public static final String BTNOK = "btnok";
    public static final String ORG = "org";
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";
    public static final String CHANNEL = "declarechannel";
    public static final String DOC_TYPE = "tasktype";
    public static final String TAX_TYPE = "taxtype";
    public static final String NUMBER = "number";
    public static final String ID = "id";
    public static final String TSATE_DECLARE_CHANNEL = "tsate_declare_channel";
    private static final String BASTAX_TAXORG = "bastax_taxorg";
    /**
     * Permission item number used with the tsate app and the tsate_sbpz_admin form in both
     * permission lookups, so the preselected org and the org lookup list are limited by the same
     * permission.
     */
    private static final String ZLXZ_PER = "28T/ALUDR3RZ";
    /**
     * Channel numbers for which the combined property and land-use declare type is split into one
     * record and job per tax type; only the QXY supplier code is listed.
     */
    private static final List<String> FCTD_SLIP_CHANNEL_NUMBERS = Collections.singletonList(SupplierEnum.QXY.getCode());
    /**
     * Tax types iterated in the split case, so each voucher type yields one record for land-use
     * tax and one for property tax.
     */
    private static final List<DeclareTaxType> FCTD_TAXTYPES = Arrays.asList(DeclareTaxType.CZTDSYS, DeclareTaxType.FCS);
    /**
     * Key of the declare type lookup; the same key appears as the literal "declaretype" when the
     * field is cleared and read in checkFiling.
     */
    public static final String FILD_DECLARETYPES = "declaretype";

    @Override
    public void registerListener(EventObject e) {
        // OK is the only clicked control handled; the four lookups below all route their
        // pre-selection event to beforeF7Select in this class.
        addClickListeners(BTNOK);

        BasedataEdit baseditOrg = this.getControl(ORG);
        BasedataEdit baseditdeclarechannel = this.getControl(CHANNEL);
        BasedataEdit baseditdoctype = this.getControl(DOC_TYPE);
        BasedataEdit baseditTaxtype = this.getControl(TAX_TYPE);

        baseditOrg.addBeforeF7SelectListener(this);
        baseditdeclarechannel.addBeforeF7SelectListener(this);
        baseditTaxtype.addBeforeF7SelectListener(this);
        baseditdoctype.addBeforeF7SelectListener(this);
    }

    /**
     * Preselects the current org only when it is a taxpayer in tctb_tax_main and the user holds
     * the permission for it, either explicitly or through all-org rights, and then fills the
     * channels from its tax office. Every other outcome calls resetEmpty. The two setting calls at
     * the end run in all cases so the declare type and tax type fields match whatever channel
     * ended up set.
     */
    @Override
    public void beforeBindData(EventObject e) {
        //通道控制过滤
        long orgId = RequestContext.get().getOrgId();
        // Null here means the current org has no tax main record flagged as a taxpayer.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tctb_tax_main", "id,number,taxoffice", new QFilter[]{new QFilter("taxorg", "=", orgId).and("taxorg.istaxpayer", "=", "1")});
        if (dynamicObject != null) {
            HasPermOrgResult allPermOrgs = PermissionUtils.getAllPermOrgsByUserId("tsate", "tsate_sbpz_admin", ZLXZ_PER, RequestContext.get().getCurrUserId());
            if (allPermOrgs != null) {
                if (allPermOrgs.getHasPermOrgs().contains(orgId) || allPermOrgs.hasAllOrgPerm()) {
                    this.getModel().setValue(ORG, orgId);
                    if (dynamicObject.getDynamicObject("taxoffice") != null) {
                        // Only the tax office id drives the channel filter; the number argument is
                        // not read by setChannel.
                        setChannel(dynamicObject.getString(NUMBER), dynamicObject.getDynamicObject("taxoffice").getLong(ID));
                    } else {
                        this.resetEmpty();
                    }
                } else {
                    this.resetEmpty();
                }
            } else {
                this.resetEmpty();
            }
        } else {
            this.resetEmpty();
        }
        this.declareTypeSetting();
        this.taxTypeSetting();
    }

    /**
     * Clears channel and voucher type and narrows both lookups to the single id -1, so no choice
     * carried over from a previous org or channel remains selectable.
     */
    private void resetEmpty() {
        this.getModel().setValue(CHANNEL, null);
        this.getModel().setValue(DOC_TYPE, null);

        BasedataEdit baseditdeclarechannel = this.getControl(CHANNEL);
        baseditdeclarechannel.setQFilter(new QFilter(ID, "=", -1L));

        MulBasedataEdit baseditdoctype = this.getView().getControl(DOC_TYPE);
        baseditdoctype.setQFilter(new QFilter(ID, "=", -1L));
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        // A channel or voucher type change can alter which declare types and tax types apply, so
        // both fields are re-evaluated before the channel and org branches below run.
        String name = e.getProperty().getName();
        if (CHANNEL.equals(name) || DOC_TYPE.equals(name)) {
            this.declareTypeSetting();
            this.taxTypeSetting();
        }
        if (CHANNEL.equals(e.getProperty().getName())) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            DynamicObject channelObj = dataEntity.getDynamicObject(CHANNEL);
            // A new channel restricts voucher types to that channel and clears the declare type
            // and tax type, because their valid values depend on the channel.
            if (channelObj != null) {
                setDoctype(channelObj.getString(NUMBER));
                this.getModel().setValue("declaretype", null);
                this.getModel().setValue(TAX_TYPE, null);
            } else {
                this.resetEmpty();
            }
            // The voucher type is cleared after every channel change, including a change to empty,
            // since the earlier picks may not belong to the new channel's list.
            this.getModel().setValue(DOC_TYPE, null);
        } else if (ORG.equals(e.getProperty().getName())) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            // For a new org, the tax office of its tax main record selects the channels; an empty
            // org, or one without a tax main record or tax office, resets channel and voucher
            // type.
            if (dataEntity.get(ORG) != null) {
                long oid = ((DynamicObject) dataEntity.get(ORG)).getLong(ID);
                DynamicObject dynamicObject = TctbTaxMainBusiness.getByOrgId(oid);
                if (dynamicObject != null && dynamicObject.get("taxoffice") != null) {
                    setChannel(null, ((DynamicObject) dynamicObject.get("taxoffice")).getLong(ID));
                } else {
                    this.resetEmpty();
                }
            } else {
                this.resetEmpty();
            }

        }
    }

    @Override
    public void click(EventObject evt) {
        // Order matters: the archived-record check runs first and the period check second, so no
        // record is saved and no job is submitted when either one fails.
        if (BTNOK.equals(((Control) evt.getSource()).getKey())) {
            if (checkFiling()) {
                return;
            }
            DynamicObject dataEntity = this.getModel().getDataEntity();
            // The org must be filled, because its id is read without a null check.
            long oid = ((DynamicObject) dataEntity.get(ORG)).getLong(ID);
            Date skssqqOfView = (Date) dataEntity.get(SKSSQQ);
            Date skssqzOfView = (Date) dataEntity.get(SKSSQZ);
            String declareTypeNumber = getDeclareTypeFromView();
            if (!checkPeriodMatch(skssqqOfView, skssqzOfView, declareTypeNumber)) {
                return;
            }
            String skssqqStr = DateUtils.format(skssqqOfView);
            String skssqzStr = DateUtils.format(skssqzOfView);

            // The declare period is the month after the period end, so a period ending in the
            // third month is sent as the fourth month.
            Date sbqj = getSbqjFromView();
            String sbqjStr = DateUtils.formatMonth(sbqj);
            DynamicObject channelObj = dataEntity.getDynamicObject(CHANNEL);
            DynamicObjectCollection doctypes = dataEntity.getDynamicObjectCollection(DOC_TYPE);

            DynamicObject mapping = null;
            DynamicObject taxType = getTaxTypeFromView();

            // The template-to-tax-type mapping is looked up by declare type only for the QXY
            // channel; for other channels the mapping stays null.
            if (SupplierEnum.QXY.getCode().equals(channelObj.getString(NUMBER))) {
                mapping = TemplateTaxtypeMappingBusiness.getMappingObjByTepType(declareTypeNumber);
            }
            // Loads every tsate_declare_base row, but the rows are used only for the emptiness
            // check below; with none, no job is submitted and the dialog stays open.
            DynamicObject[] objs = BusinessDataServiceHelper.load("tsate_declare_base", MetadataUtil.getAllFieldString("tsate_declare_base"), null);
            DynamicObject mappingType = null;
            // The mapping supplies a tax type only when the user picked none and the mapping lists
            // exactly one; for example, a mapping with two tax types leaves mappingType null.
            if (taxType == null && mapping != null) {
                DynamicObjectCollection taxtypes = mapping.getDynamicObjectCollection("taxtype");
                if (taxtypes.size() == 1) {
                    mappingType = taxtypes.get(0);
                }
            }
            if (objs != null && objs.length > 0) {

                // One map is shared by all submissions in the loop, so entries put in an earlier
                // iteration, such as each voucher type's number-to-name pair, are still present
                // for later ones.
                Map<String, Object> paramMap = new HashMap<>(12);
                DynamicObject taxorg = BusinessDataServiceHelper.loadSingle(BASTAX_TAXORG, "unifiedsocialcode", new QFilter[]{new QFilter(ID, "=", oid)});

                // The taxpayer identifier sent with the job is the unified social credit code of
                // the org's bastax_taxorg record.
                paramMap.put("nsrsbh", taxorg.get("unifiedsocialcode"));
                paramMap.put(SKSSQQ, skssqqStr);
                paramMap.put(SKSSQZ, skssqzStr);
                paramMap.put("sbqj", sbqjStr);
                paramMap.put(ORG, oid);
                if (mappingType != null) {
                    paramMap.put("taxtype", mappingType.getString("fbasedataid.number"));
                }
                // Put after the mapping's value, so a tax type chosen by the user always overrides
                // the one taken from the mapping.
                if (taxType != null && taxType.getString(NUMBER) != null) {
                    paramMap.put("taxtype", taxType.getString(NUMBER));
                }
                for (DynamicObject typeObj : doctypes) {
                    // The voucher type number is lower-cased before it is used as the job key, as
                    // the voucher type lookup argument and as a map key of its own.
                    String taskTypeNumber = typeObj.getDynamicObject("fbasedataid").getString("number").toLowerCase();
                    String taskTypeName = typeObj.getDynamicObject("fbasedataid").getString("name");
                    DynamicObject taskTypeDyn = typeObj.getDynamicObject("fbasedataid");
                    paramMap.put("key", taskTypeNumber);
                    paramMap.put("supplier", channelObj.getString(NUMBER));
                    paramMap.put("voucherType", VoucherTypeEnum.getVoucherType(channelObj.getString(NUMBER), taskTypeNumber));
                    paramMap.put(taskTypeNumber, taskTypeName);

                    // The declare type goes under two keys; the split branch below later
                    // overwrites typeNumber and taxtype with each tax type's code.
                    if (declareTypeNumber != null) {
                        paramMap.put("declareTypeNumber", declareTypeNumber);
                        paramMap.put("typeNumber", declareTypeNumber);
                    }

                    // The record's tax type is the user's choice, otherwise the single mapped tax
                    // type, otherwise null, in which case assembleDeclareRecord leaves the field
                    // unset.
                    Long taxTypeId = taxType == null ? null : taxType.getLong(ID);
                    if (taxTypeId == null && mappingType != null) {
                        taxTypeId = mappingType.getLong("fbasedataid.id");
                    }
                    // Split case: FCSCZTDSYS on a QXY channel yields one record and one job per
                    // entry of FCTD_TAXTYPES, so two selected voucher types produce four records
                    // and four jobs.
                    if (DeclareTypeEnum.FCSCZTDSYS.getCode().equals(declareTypeNumber) && FCTD_SLIP_CHANNEL_NUMBERS.contains(paramMap.get("supplier"))) {
                        for (DeclareTaxType taxtype : FCTD_TAXTYPES) {
                            long id = dealRecord(oid, sbqj, skssqqOfView, skssqzOfView, taskTypeDyn, channelObj, declareTypeNumber, taxtype.getBaseTaxId());
                            paramMap.put("recordid", id);
                            paramMap.put("taxtype", taxtype.getBaseTaxCode());
                            paramMap.put("typeNumber", taxtype.getBaseTaxCode());
                            JobUtils.submitJob(paramMap);
                        }
                    } else {
                        long id = dealRecord(oid, sbqj, skssqqOfView, skssqzOfView, taskTypeDyn, channelObj, declareTypeNumber, taxTypeId);
                        paramMap.put("recordid", id);
                        JobUtils.submitJob(paramMap);
                    }
                }
                // Tells the parent view that jobs were submitted by returning message "true", then
                // closes the dialog.
                Map<String, Object> returnData = new HashMap<>();
                returnData.put("message", "true");
                this.getView().setReturnData(returnData);
                this.getView().returnDataToParent(returnData);
                this.getView().close();
            }
        }
    }

    /**
     * Returns the id of the record as saved by assembleDeclareRecord, which is then passed to the
     * job as recordid.
     */
    private Long dealRecord(Long orgId, Date sbqj, Date skssqq, Date skssqz, DynamicObject taskType, DynamicObject channelObj, String declareType, Long taxTypeId) {

        DynamicObject[] dynamicObjects = assembleDeclareRecord(orgId, sbqj, skssqq, skssqz,
                taskType, channelObj, declareType, taxTypeId);
        return dynamicObjects[0].getLong(ID);
    }

    /**
     * Builds a record in PROCESSING status with bill status C, saves it, generates the bill number
     * from the saved object through the code rule service and saves it again. The number is
     * requested only after the first save, so the code rule works on the persisted object. The
     * result of the second save is returned.
     */
    private static DynamicObject[] assembleDeclareRecord(Long orgid, Date sbqj, Date skssqq, Date skssqz,
                                                         DynamicObject taskObj, DynamicObject channelObj, String declareType, Long taxTypeId) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tsate_declare_record");
        dynamicObject.set(ORG, orgid);
        dynamicObject.set("createtime", new Date());
        dynamicObject.set("creator", RequestContext.get().getUserId());
        dynamicObject.set("executestatus", ExecuteStatusEnum.PROCESSING.getCode());
        dynamicObject.set("sbqj", sbqj);
        // The channel is stored twice, as its number in channel and as its id in declarechannel.
        dynamicObject.set("channel", channelObj.getString(NUMBER));
        dynamicObject.set(CHANNEL, channelObj.getLong(ID));
        dynamicObject.set("billstatus", "C");
        // The voucher type number is stored as it is on the base data, not lower-cased as in the
        // job parameters.
        dynamicObject.set("executetype", taskObj.getString(NUMBER));
        dynamicObject.set(DOC_TYPE, taskObj.getLong(ID));
        // Period bounds, declare type and tax type are set only when present, so missing values
        // leave those fields at their defaults.
        if (skssqq != null) {
            dynamicObject.set(SKSSQQ, skssqq);
        }
        if (skssqz != null) {
            dynamicObject.set(SKSSQZ, skssqz);
        }

        if (StringUtils.isNotEmpty(declareType)) {
            dynamicObject.set("type", declareType);
        }
        if (taxTypeId != null) {
            dynamicObject.set("taxtype", taxTypeId);
        }

        DynamicObject[] objs = (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        dynamicObject = objs[0];
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        String billNumber = codeRuleService.getNumber("tsate_declare_record", dynamicObject, null);
        dynamicObject.set("billno", billNumber);
        return (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7) {
        String fieldKey = beforeF7.getProperty().getName();
        // Voucher type lookup only gets a localized caption; its filter comes from setDoctype or
        // resetEmpty.
        if (org.apache.commons.lang3.StringUtils.equals(fieldKey, DOC_TYPE)) {
            ListShowParameter ls = (ListShowParameter) beforeF7.getFormShowParameter();
            ls.setCaption(ResManager.loadKDString("凭证类型","DeclareDownloadPlugin_3","taxc-tsate-formplugin"));
        } else if (org.apache.commons.lang3.StringUtils.equals(fieldKey, ORG)) {
            // Org lookup lists taxpayer orgs. Without all-org rights the list is intersected with
            // the orgs allowed by the tsate permission, and a null permission result leaves it
            // empty. When no taxpayer org exists, no filter is set here.
            DynamicObject[] loads = BusinessDataServiceHelper.load(BASTAX_TAXORG, "id", new QFilter[]{new QFilter("istaxpayer", "=", "1")});
            if (loads != null && loads.length > 0) {
                List<Long> ids = Arrays.stream(loads).map(o -> o.getLong(ID)).collect(Collectors.toList());
                List<Long> perm = new ArrayList<>();
                HasPermOrgResult hasPermOrgResult = PermissionUtils.getAllPermOrgs(this.getView());
                if (!hasPermOrgResult.hasAllOrgPerm()) {
                    HasPermOrgResult tsate = PermissionUtils.getAllPermOrgsByUserId("tsate", "tsate_sbpz_admin", ZLXZ_PER, RequestContext.get().getCurrUserId());
                    if (tsate != null) {
                        perm = tsate.getHasPermOrgs();
                    }
                    ids.retainAll(perm);
                }
                ListShowParameter ls = (ListShowParameter) beforeF7.getFormShowParameter();
                ls.getListFilterParameter().setFilter(new QFilter(ID, "in", ids));
            }

        } else if (org.apache.commons.lang3.StringUtils.equals(fieldKey, TAX_TYPE)) {
            ListShowParameter ls = (ListShowParameter) beforeF7.getFormShowParameter();
            // Tax type lookup shows enabled types that became active before now and expire now or
            // later, limited to the numbers the current channel supports; with no channel that set
            // is empty.
            QFilter filter = new QFilter("enable", "=", "1");
            Date now = new Date();
            filter.and(new QFilter("activedate", "<", now));
            filter.and(new QFilter("expdate", ">=", now));

            Set<String> taxNumbers = getTaxTypesByChannelDownloadSupport(getChannelFromView());
            ls.getListFilterParameter().setFilter(filter.and(new QFilter(NUMBER, "in", taxNumbers)));
        }
    }

    /**
     * Finds enabled channel records whose tax authority copy contains the parent authority of the
     * given tax office, keeps those whose channel appears in SbpzTypeEnum, and restricts the
     * channel lookup to them. It then preselects the first and restricts voucher types to it. The
     * candidates pass through a set, so when several match, the one preselected is not fixed by
     * this code.
     */
    private void setChannel(String number, Long taxoffice) {
        Long taxOfficeId = null;
        if (taxoffice != null) {
            // With no tax office the parent id stays null and is still passed into the filter.
            taxOfficeId = CommonInfoUtil.getParentTaxauthorityById(taxoffice);
        }
        QFilter qFilter = new QFilter("taxorgancopy.fbasedataid", "in", taxOfficeId).and(new QFilter("enable", "=", "1")).and(new QFilter(CHANNEL + ".enable", "=", "1"));
        DynamicObject[] channels = BusinessDataServiceHelper.load(TSATE_DECLARE_CHANNEL, "declarechannel", new QFilter[]{qFilter});
        BasedataEdit basedataEdit = this.getView().getControl(CHANNEL);
        if (channels != null && channels.length > 0) {
            List<String> pzChannels = Arrays.stream(SbpzTypeEnum.values()).map(o -> o.getChannel()).collect(Collectors.toList());
            Set<DynamicObject> data = Arrays.stream(channels).filter(c -> pzChannels.contains(c.getDynamicObject(CHANNEL).getString(NUMBER))).collect(Collectors.toSet());
            List<DynamicObject> comboItems = new ArrayList<>(data);
            if (CollectionUtils.isNotEmpty(comboItems)) {
                List<Long> pkIds = comboItems.stream().map(o -> o.getDynamicObject(CHANNEL).getLong(ID)).collect(Collectors.toList());
                basedataEdit.setQFilter(new QFilter(ID, "in", pkIds).and(new QFilter("enable", "=", "1")));
                this.getModel().setValue(CHANNEL, comboItems.get(0).getDynamicObject(CHANNEL).getLong(ID));
                this.setDoctype(comboItems.get(0).getDynamicObject(CHANNEL).getString(NUMBER));
            } else {
                this.resetEmpty();
            }
        } else {
            this.resetEmpty();
        }

    }

    /**
     * SbpzTypeEnum gives the channel's voucher type numbers as one comma-separated string, and the
     * lookup is limited to those that are enabled; a channel unknown to the enum narrows the
     * lookup to id -1.
     */
    private void setDoctype(String channel) {
        MulBasedataEdit basedataEdit = this.getView().getControl(DOC_TYPE);
        SbpzTypeEnum sbpzType = SbpzTypeEnum.getSbpzTypeEnumByChannel(channel);
        if (sbpzType != null) {
            String sbtypes = sbpzType.getType();
            String[] types = sbtypes.split(",");
            basedataEdit.setQFilter(new QFilter(NUMBER, "in", types).and(new QFilter("enable", "=", "1")));
        } else {
            basedataEdit.setQFilter(new QFilter(ID, "=", -1L));
        }

    }

    private String getDeclareTypeFromView() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObject types = (DynamicObject) dataEntity.get(FILD_DECLARETYPES);
        if (types == null) {
            return null;
        }
        return types.getString(NUMBER);
    }

    /**
     * Returns the numbers of the selected voucher types; the collection is read without a null
     * check.
     */
    private List<String> getTaskTypeFromView() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        MulBasedataDynamicObjectCollection types = (MulBasedataDynamicObjectCollection) dataEntity.get(DOC_TYPE);
        return types.stream().map((type) -> {
            DynamicObject dyn = (DynamicObject) type.get("fbasedataid");
            return dyn.getString(NUMBER);
        }).collect(Collectors.toList());
    }

    private String getChannelFromView() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObject channel = (DynamicObject) dataEntity.get(CHANNEL);
        if (channel != null) {
            return channel.getString(NUMBER);
        }
        return null;
    }

    /**
     * The tax type field is shown, enabled and required only when the wspz voucher type is
     * selected and the channel supports at least one tax type; in every other case it is hidden,
     * disabled and optional.
     */
    private void taxTypeSetting() {
        String channelNumber = getChannelFromView();
        List<String> taskTypeNumbers = getTaskTypeFromView();

        BasedataEdit ctl = this.getView().getControl(TAX_TYPE);

        Optional<String> opt = taskTypeNumbers.stream().filter((number) -> "wspz".equalsIgnoreCase(number)).findFirst();

        if (opt.isPresent()) {
            Set<String> taxtypes = getTaxTypesByChannelDownloadSupport(channelNumber);
            if (taxtypes.size() > 0) {
                ctl.setMustInput(true);
                this.getView().setEnable(true, new String[]{TAX_TYPE});
                this.getView().setVisible(true, new String[]{TAX_TYPE});
            } else {
                ctl.setMustInput(false);
                this.getView().setEnable(false, new String[]{TAX_TYPE});
                this.getView().setVisible(false, new String[]{TAX_TYPE});
            }
        } else {
            ctl.setMustInput(false);
            this.getView().setEnable(false, new String[]{TAX_TYPE});
            this.getView().setVisible(false, new String[]{TAX_TYPE});
        }
    }

    private void declareTypeSetting() {
        String channelNumber = this.getChannelFromView();
        BasedataEdit declareTypesCtl = this.getView().getControl(FILD_DECLARETYPES);
        // A missing channel is looked up as "none", so the supported set comes back empty and the
        // field is hidden.
        if (channelNumber == null) {
            channelNumber = "none";
        }
        Set<String> types = this.getDeclareTypesByChannelDownloadSupport(channelNumber);

        // With supported declare types the field is shown, required and limited to them; otherwise
        // it is hidden and optional, but its last filter and value are left unchanged.
        if (types.size() > 0) {
            this.getView().setVisible(true, new String[]{FILD_DECLARETYPES});
            this.getView().setEnable(true, new String[]{FILD_DECLARETYPES});
            declareTypesCtl.setMustInput(true);
            declareTypesCtl.setQFilter(new QFilter(NUMBER, "in", types));
        } else {
            this.getView().setVisible(false, new String[]{FILD_DECLARETYPES});
            this.getView().setEnable(false, new String[]{FILD_DECLARETYPES});
            declareTypesCtl.setMustInput(false);
        }

    }

    /**
     * Maps the channel number to a supplier and collects the declare type numbers the supplier's
     * support entry lists; the set is empty when there is no entry.
     */
    private Set<String> getDeclareTypesByChannelDownloadSupport(String channelNumber) {
        Set<String> sets = new HashSet<>(4);
        SupplierEnum supplier = SupplierEnum.valueOfCode(channelNumber);

        ChannelDeclareTypeSupportEnum declareTypeSupportEnum = ChannelDeclareTypeSupportEnum.valueOfSupplier(supplier);
        if (declareTypeSupportEnum != null) {
            sets.addAll(Arrays.asList(declareTypeSupportEnum.getDeclareTypes()));
        }
        return sets;
    }


    /**
     * Same lookup as for declare types, but over the supplier's supported tax type numbers.
     */
    private Set<String> getTaxTypesByChannelDownloadSupport(String channelNumber) {
        Set<String> sets = new HashSet<>(4);
        SupplierEnum supplier = SupplierEnum.valueOfCode(channelNumber);
        ChannelTaxTypeSupportEnum taxTypeSupportEnum = ChannelTaxTypeSupportEnum.valueOfSupplier(supplier);
        if (taxTypeSupportEnum != null) {
            sets.addAll(Arrays.asList(taxTypeSupportEnum.getTaxTypes()));
        }
        return sets;
    }


    /**
     * Returns true, after showing an error, when archived records exist for the org and for
     * exactly the chosen period. Records are matched on the selected voucher type names, the
     * declare type id as a string and the tax type id. The message lists the org name, the period
     * and the names of the matching records.
     */
    private Boolean checkFiling() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObjectCollection taskTypeObjs = dataEntity.getDynamicObjectCollection(DOC_TYPE);
        Long orgId = ((DynamicObject) dataEntity.get(ORG)).getLong(ID);
        this.getSbqjFromView();
        Date[] skssq = this.getSkssqFromView();

        List<String> pzTypeNameList = taskTypeObjs.stream().map((item) -> item.getDynamicObject("fbasedataid").getString("name")).collect(Collectors.toList());
        List<String> declaretypeList = new ArrayList<>(8);
        DynamicObject declareTypeObj = dataEntity.getDynamicObject("declaretype");
        if (declareTypeObj != null) {
            declaretypeList.add(declareTypeObj.getString(ID));
        }

        List<Long> taxtypeIds = new ArrayList<>();
        DynamicObject taxtypeDyn = getTaxTypeFromView();
        if (taxtypeDyn != null) {
            taxtypeIds.add(taxtypeDyn.getLong(ID));
        }

        DynamicObjectCollection dyns = TsateSbpzBusiness.getRecord(orgId, skssq[0], skssq[1], null, pzTypeNameList, declaretypeList, taxtypeIds);

        // Records returned by the query are kept only when isarchive is "1" and both period bounds
        // match the chosen ones under DateUtils.compareDay.
        List<DynamicObject> list = dyns.stream().filter(item -> "1".equals(item.getString("isarchive"))
                && DateUtils.compareDay(skssq[0], item.getDate("skssqq"))
                && DateUtils.compareDay(skssq[1], item.getDate("skssqz"))).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(list)) {
            String nsrmc = ((DynamicObject) dataEntity.get(ORG)).getString("name");
            StringBuilder warning = new StringBuilder();
            StringBuilder taskTypeNames = new StringBuilder();
            list.stream().forEach(item -> {
                // Each name gets a leading comma and substring(1) drops the first, so names A and
                // B read "A,B".
                taskTypeNames.append(",").append(item.getString("name"));
            });
            warning
                    .append("【").append(nsrmc).append("】")
                    .append("【").append(DateUtils.format(skssq[0])).append("~").append(DateUtils.format(skssq[1])).append("】")
                    .append(ResManager.loadKDString("已存在","DeclareDownloadPlugin_1","taxc-tsate-formplugin"))
                    .append("【").append(taskTypeNames.substring(1)).append("】")
                    .append(ResManager.loadKDString("数据且已归档，请反归档后再进行直连下载操作","DeclareDownloadPlugin_2","taxc-tsate-formplugin"));

            this.getView().showErrorNotification(warning.toString());
        }
        return list.size() > 0;
    }

    /**
     * 根据税款所属期止取申报期（次月）
     */
    private Date getSbqjFromView() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Date skssqz = (Date) dataEntity.get(SKSSQZ);
        return DateUtils.addMonth(skssqz, 1);
    }

    /**
     * 获取skssq
     */
    private Date[] getSkssqFromView() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Date skssqq = (Date) dataEntity.get(SKSSQQ);
        Date skssqz = (Date) dataEntity.get(SKSSQZ);
        return new Date[]{skssqq, skssqz};
    }

    private DynamicObject getTaxTypeFromView() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        return (DynamicObject) dataEntity.get(TAX_TYPE);
    }

    private boolean checkPeriodMatch(Date skssqq, Date skssqz, String declareType) {
        // Rules: with no declare type, the period must be of a type TaxUtil recognizes. A
        // single-day period passes only for yhs. zzsybnsr, zzsxgmnsr and qysdsjb need a month or a
        // quarter, so a half year or a year is rejected for them. Any other declare type accepts
        // every recognized period type.
        TaxPeriodType periodType = TaxUtil.getTaxPeriodType(skssqq, skssqz);
        boolean periodTypeCheck = false;
        if (periodType != null) {
            periodTypeCheck = true;
        }
        if (declareType == null) {
            if (!periodTypeCheck) {
                this.getView().showErrorNotification(ResManager.loadKDString("所属税期需为整月、整季度、半年度或整年度","DeclareDownloadPlugin_4","taxc-tsate-formplugin"));
                return false;
            }
        } else if (!periodTypeCheck) {
            // An unrecognized period gets a yhs-specific message, which also names the same-day
            // case, and the general month-or-quarter message otherwise; both fail the check.
            if ("yhs".equals(declareType)) {
                this.getView().showErrorNotification(ResManager.loadKDString("所属税期需为整月或整季度或同一天","DeclareDownloadPlugin_6","taxc-tsate-formplugin"));
                return false;
            }
            this.getView().showErrorNotification(ResManager.loadKDString("所属税期需为整月或整季度","DeclareDownloadPlugin_5","taxc-tsate-formplugin"));
            return false;
        } else if (TaxPeriodType.SINGLE == periodType && !("yhs".equals(declareType))) {
            this.getView().showErrorNotification(ResManager.loadKDString("所属税期需为整月或整季度","DeclareDownloadPlugin_5","taxc-tsate-formplugin"));
            return false;
        } else if (("zzsybnsr".equals(declareType) || "zzsxgmnsr".equals(declareType) || "qysdsjb".equals(declareType))
                && !(periodType == TaxPeriodType.MONTH || periodType == TaxPeriodType.SEASON)) {
            this.getView().showErrorNotification(ResManager.loadKDString("所属税期需为整月或整季度","DeclareDownloadPlugin_5","taxc-tsate-formplugin"));
            return false;
        }
        return true;
    }
}
