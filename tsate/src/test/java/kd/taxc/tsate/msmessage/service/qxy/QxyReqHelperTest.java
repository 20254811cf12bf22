/*
 * Checks how QxyReqHelper builds the login request and the period-dependent query requests. The
 * password is encrypted with the public key that the seed stores as qxy_public_key, so the test
 * decrypts it with the matching private key. The period tests pin the current-month shape, the
 * past-period shape and the isPassDate rule.
 */
package kd.taxc.tsate.msmessage.service.qxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;

import kd.taxc.tsate.ChannelSeed;
import kd.taxc.tsate.common.ext.aisino.beans.IdentityData;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.msmessage.service.qxy.bean.ZsxmRequestData;
import kd.taxc.tsate.msmessage.service.qxy.helper.QxyReqHelper;

public class QxyReqHelperTest {

    @Before
    public void seed() {
        ChannelSeed.load();
    }

    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Uses the private half of the generated pair; this only works because the seed published
        // the public half as the config value.
        cipher.init(Cipher.DECRYPT_MODE, ChannelSeed.QXY_KEYS.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static ZsxmRequestData data(String ssqQ, String ssqZ, String code) {
        ZsxmRequestData data = new ZsxmRequestData();
        data.setSsqQ(ssqQ);
        data.setSsqZ(ssqZ);
        data.setYzpzzlDm(code);
        return data;
    }

    @Test
    public void companyInfoEncryptsTheListedLoginFields() throws Exception {
        IdentityData identity = new IdentityData();
        identity.setNsrsbh("91QXY");
        identity.setDldq("440300");
        identity.setUsername("user");
        identity.setPassword("pwd");
        identity.setDlsf("3");
        identity.setLoginType("1");
        // Without qyid the login fields sit under orgTaxLogin: the password is encrypted, the
        // account is plain, and the test pins the mapped values that dldq, dlsf and loginType
        // give.
        JSONObject login = QxyReqHelper.buildCompanyInfoReq(identity).getJSONObject("orgTaxLogin");
        assertEquals("pwd", decrypt(login.getString("gdsdlmm")));
        assertEquals("user", login.getString("gdsdlzh"));
        assertEquals("GD", login.getString("dq"));
        assertEquals("BSY", login.getString("sflx"));
        assertEquals("mm", login.getString("gdsdlfs"));

        // Once qyid is set, the request is flat: aggOrgId replaces nsrsbh and the encrypted
        // password sits at the top level.
        identity.setQyid("QY2");
        JSONObject withId = QxyReqHelper.buildCompanyInfoReq(identity);
        assertEquals("QY2", withId.getString("aggOrgId"));
        assertNull(withId.get("nsrsbh"));
        assertEquals("pwd", decrypt(withId.getString("gdsdlmm")));
    }

    @Test
    public void periodDecidesTheRequestShape() {
        JSONObject now = QxyReqHelper.buildNowDateReqData("QY2", data("2020-01-01", "2020-01-31", "ZZS_YBNSR"));
        // The current-month request carries today's month, counted from 1, and lists the tax code
        // as the first entry of zsxmList.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, now.getIntValue("period"));
        assertEquals("ZZS_YBNSR", now.getJSONArray("zsxmList").getJSONObject(0).getString("yzpzzlDm"));

        JSONObject pass = QxyReqHelper.buildPassDateReqData("QY2", data("2020-01-01", "2020-12-31", "CWBB_NB"));
        // For the 2020 annual request the test expects a window of 2020-02-01 to 2020-02-29, with
        // projectType 1; the monthly one gets 0.
        assertEquals("2020-02-01", pass.getString("sbrqq"));
        assertEquals("2020-02-29", pass.getString("sbrqz"));
        assertEquals(1, pass.getIntValue("projectType"));
        assertEquals(0, QxyReqHelper.buildPassDateReqData("QY2", data("2020-01-01", "2020-01-31", "ZZS_YBNSR")).getIntValue("projectType"));

        // A 2020 period counts as past, while last month does not.
        assertTrue(QxyReqHelper.isPassDate(data("2020-01-01", "2020-01-31", null)));
        String lastMonth = DateUtils.format(DateUtils.addMonth(new java.util.Date(), -1));
        assertFalse(QxyReqHelper.isPassDate(data(lastMonth, lastMonth, null)));
    }
}
