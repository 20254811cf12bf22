/*
 * Holds one response row as three strings; fields a row does not carry stay null, as the handler
 * test's second row shows.
 */
package kd.taxc.tsate.msmessage.service.sbsxxz.dao;

/**
 * 申报事项下载返回的一行：征收项目、征收品目名称与申报状态
 */
public class SbsxxzBaseRespVo {
    private String zsxm;
    private String zspm;
    private String sbzt;

    public String getZsxm() {
        return zsxm;
    }

    public void setZsxm(String zsxm) {
        this.zsxm = zsxm;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getSbzt() {
        return sbzt;
    }

    public void setSbzt(String sbzt) {
        this.sbzt = sbzt;
    }
}
