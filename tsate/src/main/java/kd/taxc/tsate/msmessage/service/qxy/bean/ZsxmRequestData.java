/*
 * One tax item of a qxy download request: period start, period end and voucher type code.
 */
package kd.taxc.tsate.msmessage.service.qxy.bean;

/**
 * 企享云下载请求的征收项目：所属期起止（yyyy-MM-dd）与凭证种类代码
 */
public class ZsxmRequestData {
    private String ssqQ;
    private String ssqZ;
    /**
     * A voucher type code of the kind QxyPzlDmEnum produces, for example ZZS_YBNSR.
     */
    private String yzpzzlDm;

    public String getSsqQ() {
        return ssqQ;
    }

    public void setSsqQ(String ssqQ) {
        this.ssqQ = ssqQ;
    }

    public String getSsqZ() {
        return ssqZ;
    }

    public void setSsqZ(String ssqZ) {
        this.ssqZ = ssqZ;
    }

    public String getYzpzzlDm() {
        return yzpzzlDm;
    }

    public void setYzpzzlDm(String yzpzzlDm) {
        this.yzpzzlDm = yzpzzlDm;
    }
}
