/*
 * Drives MessageSendPlugin through sending and then querying: each request is sent once, then sent
 * again with isQuery set, and the record's status and message are read back. Bill 21 has a 2020
 * period and bill 22 a 2099 period. The tests check declaration, payment, screenshots and the
 * failures for missing fields or an unsupported channel, and each test starts from fresh seed
 * data.
 */
package kd.taxc.tsate.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.ChannelSeed;

public class MessageSendPluginTest {

    @Before
    public void seed() {
        ChannelSeed.load();
    }

    /**
     * The base request has no type field, so sent as is it fails validation; the helpers below add
     * type where a test needs it.
     */
    private static Map<String, Object> declareParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("key", "directdeclare");
        params.put("messageId", "m1");
        params.put("transrc", "directdeclare");
        params.put("nsrsbh", "91ZWY");
        params.put("skssqq", "2099-01-01");
        params.put("skssqz", "2099-01-31");
        params.put("sbdq", "440300");
        params.put("businessId", "22");
        params.put("recordid", 33L);
        return params;
    }

    @Test
    public void missingFieldsFailTheBillAndRecord() {
        // Without type, the plugin answers E0006 naming the missing field, marks bill 22
        // declarefailed and sets record 33 to status "3".
        ApiResult result = new MessageSendPlugin().doCustomService(declareParams());
        assertFalse(result.getSuccess());
        assertEquals("E0006", result.getErrorCode());
        assertTrue(result.getMessage().contains("type"));
        assertEquals("declarefailed", ChannelSeed.load("tsate_declare_query_list", 22).getString("declarestatus"));
        assertEquals("3", ChannelSeed.load("tsate_declare_record", 33).getString("executestatus"));

        // A voucher request with only org and record id fails the same way and sets record 31 to
        // "3".
        Map<String, Object> noCode = new HashMap<>();
        noCode.put("key", "wspz");
        noCode.put("org", 3L);
        noCode.put("recordid", 31L);
        result = new MessageSendPlugin().doCustomService(noCode);
        assertFalse(result.getSuccess());
        assertEquals("E0006", result.getErrorCode());
        assertEquals("3", ChannelSeed.load("tsate_declare_record", 31).getString("executestatus"));
    }

    /** A request for bill 21, whose period ZWY sees as ended, under the key, for the record. */
    private static Map<String, Object> bill21(String key, long recordId) {
        Map<String, Object> params = declareParams();
        params.put("key", key);
        params.put("type", "zzsybnsr");
        params.put("businessId", "21");
        params.put("skssqq", "2020-01-01");
        params.put("skssqz", "2020-01-31");
        params.put("recordid", recordId);
        return params;
    }

    /** Asks for the request's result as a caller would; answers the record's status and message. */
    private static String refresh(Map<String, Object> params) {
        // isQuery makes the same parameters ask for the result of the earlier send rather than
        // send again, so refresh only works after a send.
        params.put("isQuery", true);
        new MessageSendPlugin().doCustomService(params);
        DynamicObject record = ChannelSeed.load("tsate_declare_record", (Long) params.get("recordid"));
        // Joined as "<status> <message>", for example "2 申报成功".
        return record.getString("executestatus") + " " + record.getString("message");
    }

    private static String sendAndRefresh(Map<String, Object> params) {
        new MessageSendPlugin().doCustomService(params);
        return refresh(params);
    }

    private static String declareStatus(long sbbid) {
        return ChannelSeed.load("tsate_declare_query_list", sbbid).getString("declarestatus");
    }

    @Test
    public void directDeclareTakesTheRequestTypeAndEndsDeclared() {
        // Sending and then refreshing a declaration of bill 21 ends with record 33 at "2 申报成功" and
        // the bill declared.
        assertEquals("2 申报成功", sendAndRefresh(bill21("directdeclare", 33L)));
        assertEquals("declared", declareStatus(21));
    }

    @Test
    public void payEndsPaidForADeclaredBillAndIsRefusedOtherwise() {
        sendAndRefresh(bill21("directdeclare", 33L));
        // Payment needs an earlier declaration of the same bill, so bill 21 is declared first;
        // after paying, the bill status stays declared.
        assertEquals("2 扣款成功", sendAndRefresh(bill21("fastpay", 34L)));
        assertEquals("declared", declareStatus(21));

        // Bill 22 was never declared, so payment is refused with status "3" and the bill stays
        // editing.
        Map<String, Object> neverDeclared = declareParams();
        neverDeclared.put("key", "fastpay");
        neverDeclared.put("type", "zzsybnsr");
        neverDeclared.put("recordid", 35L);
        assertTrue(sendAndRefresh(neverDeclared).startsWith("3 未找到该税号、税种、所属期的已申报记录"));
        assertEquals("editing", declareStatus(22));
    }

    @Test
    public void screenshotsOfTheDeclarationAndTheDebitAreSavedToTheirRecords() {
        sendAndRefresh(bill21("directdeclare", 33L));
        sendAndRefresh(bill21("fastpay", 34L));
        // Each entry holds the request key, the record id, and the state the saved file must
        // contain.
        String[][] shots = {{"sbjt", "36", "declared"}, {"kkjt", "37", "paid"}};
        for (String[] shot : shots) {
            Map<String, Object> params = bill21(shot[0], Long.parseLong(shot[1]));
            // The first refresh still shows "1"; only the second one gives "2 截图成功".
            assertTrue(sendAndRefresh(params).startsWith("1 "));
            assertEquals("2 截图成功", refresh(params));
            // The saved voucher is found through the record it points to.
            DynamicObject sbpz = BusinessDataServiceHelper.loadSingle("tsate_sbpz", "content", new QFilter("record.id", "=", Long.parseLong(shot[1])).toArray());
            String content = new String(Base64.getDecoder().decode(sbpz.getString("content")), StandardCharsets.UTF_8);
            assertTrue(content.contains("\"state\":\"" + shot[2] + "\""));
        }
    }

    @Test
    public void channelWithoutTheMethodAnswersFailed() {
        Map<String, Object> params = declareParams();
        params.put("type", "zzsybnsr");
        // Supplier "8" has no directDeclare, so the call fails and the message names the missing
        // method.
        params.put("supplier", "8");
        ApiResult result = new MessageSendPlugin().doCustomService(params);
        assertFalse(result.getSuccess());
        assertTrue(result.getMessage().contains("directDeclare"));
        // An unknown supplier code fails too.
        params.put("supplier", "99");
        assertFalse(new MessageSendPlugin().doCustomService(params).getSuccess());
    }
}
