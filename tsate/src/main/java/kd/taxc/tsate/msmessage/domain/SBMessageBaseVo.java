/*
 * Carries one direct declaration message: the raw request parameter map plus the declaration
 * details taken from it, such as taxpayer number, tax period, amount, business IDs and record ID.
 * Channel services read the typed fields through getters. getString, getLong and getDate read raw
 * parameters by key. handler turns the message into a subclass instance by copying each instance
 * field declared in this class, so a subclass message such as the voucher download one carries the
 * same data as the message it came from.
 */
package kd.taxc.tsate.msmessage.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.EmptyCheckUtils;

/**
 * 直连申报消息：请求参数（params）及由其整理出的申报信息；getString/getLong/getDate 按参数键读取 params
 */
public class SBMessageBaseVo {
    /**
     * Raw request parameters read by getString, getLong and getDate; while it is unset, getString
     * and getLong return null for every key.
     */
    private Map<String, Object> params;
    private List downLoadYears;
    private String org;
    private Boolean query;
    private String messageId;
    private String nsrsbh;
    private String sbdq;
    private String type;
    private Long id;
    private String operationType;
    private String screenshotType;
    private String formPkId;
    private Date skssqq;
    private Date skssqz;
    private BigDecimal ybtse;
    private String businessId;
    private String name;
    private String pzTypeName;
    private String datasource;
    private String orgName;
    private List forceCodes;
    private String businessType;
    private Date payDate;
    private List<Long> relationIds;
    private String mainDataId;

    /**
     * 同一消息的子类消息（复制全部信息），如 SbpzMessageVo
     */
    public <T extends SBMessageBaseVo> T handler(Class<T> voClass) {
        try {
            // Needs a no-argument constructor on the target class; without one, the reflective
            // failure surfaces as a KDBizException carrying its message.
            T vo = voClass.getDeclaredConstructor().newInstance();
            // Only fields declared in this base class are copied, so fields a subclass adds keep
            // their constructor defaults.
            for (Field field : SBMessageBaseVo.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // The copy is shallow: the new message shares the same params map and list
                    // objects as this one, so changing them through either message affects both.
                    field.set(vo, field.get(this));
                }
            }
            return vo;
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    public String getString(String key) {
        Object value = params == null ? null : params.get(key);
        // Non-text values are turned into text, for example an Integer 5 becomes "5"; a missing
        // key gives null.
        return value == null ? null : String.valueOf(value);
    }

    public Long getLong(String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Number) {
            // A numeric value is narrowed with longValue, so 3.9 becomes 3.
            return ((Number) value).longValue();
        }
        // A value EmptyCheckUtils reports empty gives null; other values are parsed as text, so
        // "42" gives 42, while "3.5" or "12a" throws NumberFormatException.
        return EmptyCheckUtils.isEmpty(value) ? null : Long.valueOf(String.valueOf(value));
    }

    /**
     * 日期或 yyyy-MM-dd 文本
     */
    public Date getDate(String key) {
        Object value = params == null ? null : params.get(key);
        // A Date stored in the map is returned as is; anything else goes through getString and
        // then DateUtils.stringToDate.
        return value instanceof Date ? (Date) value : DateUtils.stringToDate(getString(key));
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setDownLoadYears(List downLoadYears) {
        this.downLoadYears = downLoadYears;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public Boolean getQuery() {
        return query;
    }

    public void setQuery(Boolean query) {
        this.query = query;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public void setSbdq(String sbdq) {
        this.sbdq = sbdq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getScreenshotType() {
        return screenshotType;
    }

    public void setScreenshotType(String screenshotType) {
        this.screenshotType = screenshotType;
    }

    public void setFormPkId(String formPkId) {
        this.formPkId = formPkId;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }

    public BigDecimal getYbtse() {
        return ybtse;
    }

    public void setYbtse(BigDecimal ybtse) {
        this.ybtse = ybtse;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPzTypeName(String pzTypeName) {
        this.pzTypeName = pzTypeName;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setForceCodes(List forceCodes) {
        this.forceCodes = forceCodes;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public void setRelationIds(List<Long> relationIds) {
        this.relationIds = relationIds;
    }

    public void setMainDataId(String mainDataId) {
        this.mainDataId = mainDataId;
    }
}
