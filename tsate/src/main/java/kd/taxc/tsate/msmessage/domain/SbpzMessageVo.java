/*
 * Voucher download message; its Key constants name the params entries that are read through the
 * inherited typed readers.
 */
package kd.taxc.tsate.msmessage.domain;

/**
 * 申报凭证下载消息
 */
public class SbpzMessageVo extends SBMessageBaseVo {

    /**
     * 凭证下载任务的参数键
     */
    public interface Key {
        String SKSSQQ = "skssqq";
        String SKSSQZ = "skssqz";
        /** 申报表类型编码，房产税和城镇土地使用税拆分下载时为税种编码 */
        String TAXTYPE_NUMBER = "typeNumber";
    }
}
