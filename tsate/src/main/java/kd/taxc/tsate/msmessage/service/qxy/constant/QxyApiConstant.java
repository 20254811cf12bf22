/*
 * Constants for the qxy client: the success reply code, the config keys read when signing and
 * sending, the login fields to encrypt, and the financial statement voucher codes.
 */
package kd.taxc.tsate.msmessage.service.qxy.constant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 企享云接口常量
 */
public class QxyApiConstant {
    /**
     * QxyApi compares the reply code against this value.
     */
    public static final String SUCCESS_CODE = "0000";
    /** 公共配置的键：接口地址、应用key、应用密钥 */
    public static final String BASE_URL = "qxy_base_url";
    public static final String APP_KEY = "qxy_app_key";
    public static final String APP_SECRET = "qxy_app_secret";
    /** 登录信息中须加密的字段：登录密码、办税人员密码、身份证号 */
    public static final Set<String> NEED_ENCRYPT_FIELDS = new HashSet<>(Arrays.asList("gdsdlmm", "gryhmm", "zrrsfzh"));
    /** 财务报表的凭证种类代码 */
    public static final Set<String> CB_TYPES = new HashSet<>(Arrays.asList(QxyPzlDmEnum.CWBB_YB.getQxyCode(),
            QxyPzlDmEnum.CWBB_JB.getQxyCode(), QxyPzlDmEnum.CWBB_NB.getQxyCode()));
}
