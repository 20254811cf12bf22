/*
 * Checks ZwyApi queries against the test ZWY server, first called directly and then through the
 * integration service once ISC_SWITCH_ZWY is true and each script is registered to its path. Setup
 * declares bill 21 and runs the job, so the later queries have declared data to return. It also
 * checks that an unknown path raises KDBizException naming the path, and that a rejected token
 * fails the call.
 */
package kd.taxc.tsate.msmessage.service.zwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.isc.IscApiService;
import kd.bos.schedule.api.JobClient;
import kd.taxc.tsate.ChannelSeed;
import kd.taxc.tsate.business.declare.DirectDeclareServiceImpl;
import kd.taxc.tsate.common.ext.aisino.beans.IdentityData;
import kd.taxc.tsate.msmessage.service.zwy.api.ZwyApi;

public class ZwyApiTest {

    @Before
    public void seed() {
        ChannelSeed.load();
        // Sending bill 21 and running its job comes first; the tax proof and the declaration list
        // below rely on that declaration.
        new DirectDeclareServiceImpl().sendTask(Arrays.asList(21L));
        JobClient.runPending();
    }

    private static void assertQueriesAnswer() {
        ApiResult prove = ZwyApi.taxProve("2020-01-01", "2020-01-31", "91ZWY", "zzsybnsr", new IdentityData());
        assertTrue(prove.getSuccess());
        assertTrue(prove.getData().toString().contains("\"amount\":100.5"));
        assertTrue(ZwyApi.declareDataQuery("sbqc", "91ZWY").getData().toString().contains("zzsybnsr"));
        assertTrue(ZwyApi.downLoadApprovedinfos("91ZWY").getSuccess());
    }

    @Test
    public void queriesGoDirectOrThroughTheIntegrationService() {
        assertQueriesAnswer();

        // A later config row of the same key wins, so this switch overrides the seed.
        ChannelSeed.config("ISC_SWITCH_ZWY", "true");
        // Each script name is mapped to the ZWY path it must reach, so the same asserts pass when
        // the calls go through the integration service.
        for (String[] route : new String[][] {{"script_zwy_token", "/taxopenservice/auth/token/get"},
            {"script_zwy_taxprove", "/taxopenservice/auto-tax/tax-info/get/tax/prove"},
            {"script_zwy_queryhomeinfo", "/taxopenservice/auto-tax/tax-info/get/home/information"},
            {"script_zwy_approvedinfos", "/taxopenservice/auto-tax/tax-info/get/approvedinfos"}}) {
            IscApiService.register(route[0], ChannelSeed.ZWY.getBaseUrl() + route[1]);
        }
        assertQueriesAnswer();
        try {
            // A path the server does not serve must raise a business exception whose message names
            // the path.
            ZwyRequest.doPost(ChannelSeed.ZWY.getBaseUrl() + "/taxopenservice/unknown", new HashMap<>(0), "{}");
            assertTrue(false);
        } catch (KDBizException e) {
            assertTrue(e.getMessage().contains("/taxopenservice/unknown"));
        }
    }

    @Test
    public void refusedTokenFailsTheCall() {
        // With the wrong secret, the token request is refused and the query fails with the
        // server's message.
        ChannelSeed.config("zwy_app_secret", "wrong");
        ApiResult result = ZwyApi.declareDataQuery("sbqc", "91ZWY");
        assertFalse(result.getSuccess());
        assertEquals("appId或appSecret错误", result.getMessage());
    }
}
