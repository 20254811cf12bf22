/*
 * A plain mutable holder for one taxpayer's channel login identity: company identity, login region
 * and account, the tax officer's credentials and phone, the login role and method, a CA password,
 * and the cabinet number and port. Every field is a String with a matching getter and setter. None
 * of them validates or converts its value, and a new instance holds null in each field until it is
 * set.
 */
package kd.taxc.tsate.common.ext.aisino.beans;

/**
 * 纳税人登录身份信息
 */
public class IdentityData {
    /** 纳税人名称 */
    private String nsrmc;
    /** 纳税人识别号 */
    private String nsrsbh;
    /** 渠道企业ID */
    private String qyid;
    /** 登录地区（行政区划） */
    private String dldq;
    /** 登录账号 */
    private String username;
    /** 登录密码 */
    private String password;
    /** 办税人员账号 */
    private String taxmanName;
    /** 办税人员密码 */
    private String taxmanPwd;
    /** 办税人员身份证号 */
    private String taxmanSfz;
    /** 手机号 */
    private String telephoneNum;
    /** 登录身份 */
    private String dlsf;
    /** 登录方式 */
    private String loginType;
    /** CA密码 */
    private String capassword;
    /** 机柜号 */
    private String jghm;
    /** 机柜端口 */
    private String jgport;

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    /**
     * No format or length check; the identifier is stored exactly as given.
     */
    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getQyid() {
        return qyid;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public String getDldq() {
        return dldq;
    }

    public void setDldq(String dldq) {
        this.dldq = dldq;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored as plain text exactly as passed. Any encryption for a channel, such as
     * RsaCryptTools.qxyDataEncrypt, is a separate call, and that method returns null or empty
     * input unchanged.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getTaxmanName() {
        return taxmanName;
    }

    public void setTaxmanName(String taxmanName) {
        this.taxmanName = taxmanName;
    }

    public String getTaxmanPwd() {
        return taxmanPwd;
    }

    public void setTaxmanPwd(String taxmanPwd) {
        this.taxmanPwd = taxmanPwd;
    }

    public String getTaxmanSfz() {
        return taxmanSfz;
    }

    public void setTaxmanSfz(String taxmanSfz) {
        this.taxmanSfz = taxmanSfz;
    }

    public String getTelephoneNum() {
        return telephoneNum;
    }

    public void setTelephoneNum(String telephoneNum) {
        this.telephoneNum = telephoneNum;
    }

    public String getDlsf() {
        return dlsf;
    }

    public void setDlsf(String dlsf) {
        this.dlsf = dlsf;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getCapassword() {
        return capassword;
    }

    /**
     * Like the other password fields, stored exactly as passed, null included.
     */
    public void setCapassword(String capassword) {
        this.capassword = capassword;
    }

    public String getJghm() {
        return jghm;
    }

    public void setJghm(String jghm) {
        this.jghm = jghm;
    }

    public String getJgport() {
        return jgport;
    }

    /**
     * The port is kept as text, so no numeric or range check happens here.
     */
    public void setJgport(String jgport) {
        this.jgport = jgport;
    }
}
