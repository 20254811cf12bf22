package kd.taxc.tsate.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.entity.api.ApiResult;
import kd.taxc.tsate.ChannelSeed;

public class MessageSendPluginTest {

    @Before
    public void seed() {
        ChannelSeed.load();
    }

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
        ApiResult result = new MessageSendPlugin().doCustomService(declareParams());
        assertEquals("E0006", result.getErrorCode());
        assertTrue(result.getMessage().contains("type"));
        assertEquals("declarefailed", ChannelSeed.load("tsate_declare_query_list", 22).getString("declarestatus"));
        assertEquals("3", ChannelSeed.load("tsate_declare_record", 33).getString("executestatus"));

        Map<String, Object> noCode = new HashMap<>();
        noCode.put("key", "wspz");
        noCode.put("org", 3L);
        noCode.put("recordid", 31L);
        assertEquals("E0006", new MessageSendPlugin().doCustomService(noCode).getErrorCode());
        assertEquals("3", ChannelSeed.load("tsate_declare_record", 31).getString("executestatus"));
    }

    @Test
    public void directDeclareTakesTheRequestTypeAndEndsDeclared() {
        Map<String, Object> params = declareParams();
        params.put("type", "zzsybnsr");
        params.put("businessId", "21");
        params.put("skssqq", "2020-01-01");
        params.put("skssqz", "2020-01-31");
        assertTrue(new MessageSendPlugin().doCustomService(params).getSuccess());
        params.put("isQuery", true);
        new MessageSendPlugin().doCustomService(params);
        assertEquals("declared", ChannelSeed.load("tsate_declare_query_list", 21).getString("declarestatus"));
        assertEquals("2", ChannelSeed.load("tsate_declare_record", 33).getString("executestatus"));
    }

    @Test
    public void channelWithoutTheMethodAnswersFailed() {
        Map<String, Object> params = declareParams();
        params.put("type", "zzsybnsr");
        params.put("supplier", "8");
        ApiResult result = new MessageSendPlugin().doCustomService(params);
        assertFalse(result.getSuccess());
        assertTrue(result.getMessage().contains("directDeclare"));
    }
}
