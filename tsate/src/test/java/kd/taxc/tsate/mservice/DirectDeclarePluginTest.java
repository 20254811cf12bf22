/*
 * Checks that a direct declaration of bill 24 under supplier "8" succeeds with the tax type yhs_ac
 * in its data and leaves a request-info row for record 33, and that a business id that is not all
 * digits makes the same call fail.
 */
package kd.taxc.tsate.mservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.entity.api.ApiResult;
import kd.taxc.tsate.ChannelSeed;
import kd.taxc.tsate.business.TsateRequestInfoBusiness;

public class DirectDeclarePluginTest {

    @Before
    public void seed() {
        ChannelSeed.load();
    }

    @Test
    public void ccxwsStampTaxByTimesGoesToZwyAsItsOwnType() {
        Map<String, Object> params = new HashMap<>();
        params.put("businessId", "24");
        params.put("recordid", 33L);
        params.put("key", "directdeclare");
        params.put("supplier", "8");
        ApiResult result = new DirectDeclarePlugin().doCustomService(params);
        assertTrue(result.getSuccess());
        assertTrue(String.valueOf(result.getData()).contains("\"taxType\":\"yhs_ac\""));
        // The stored request is found by the record id as a string.
        assertNotNull(TsateRequestInfoBusiness.queryOne("33", null, "1"));
        // "x24" is not all digits, so the same request must now fail.
        params.put("businessId", "x24");
        assertFalse(new DirectDeclarePlugin().doCustomService(params).getSuccess());
    }
}
