/*
 * Uses an empty subclass of AbstractBaseDataHandler, so only the base class's behaviour is tested.
 * First, declareDataInfo must reject a failed call, a wrong code or a missing data key, and must
 * parse rows from a good answer. Then buildBodys fills a group from those rows, and two saves of
 * the same content leave one checklist row.
 */
package kd.taxc.tsate.msmessage.service.sbsxxz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.taxc.tsate.ChannelSeed;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.service.sbsxxz.dao.SbsxxzBaseRespVo;

public class AbstractBaseDataHandlerTest {
    private final AbstractBaseDataHandler<SbsxxzBaseRespVo> handler = new AbstractBaseDataHandler<SbsxxzBaseRespVo>() { };

    @Before
    public void seed() {
        ChannelSeed.load();
    }

    private List<SbsxxzBaseRespVo> rows(ApiResult result) {
        // The arguments name the code key, the success value "0" and the data key; a numeric 0 in
        // the JSON is accepted as that value.
        return handler.declareDataInfo(result, "code", "0", "data", SbsxxzBaseRespVo.class);
    }

    @Test
    public void badAnswersFailAndGoodOnesGiveRows() {
        // The three answers are a failed call, code "1", and code 0 with no data; each must throw
        // KDBizException.
        for (ApiResult bad : new ApiResult[] {ApiResult.fail("down"), ApiResult.success("{\"code\":\"1\"}"), ApiResult.success("{\"code\":0}")}) {
            try {
                rows(bad);
                fail();
            } catch (KDBizException expected) {
                // each bad answer is a business error
            }
        }
        List<SbsxxzBaseRespVo> rows = rows(ApiResult.success("{\"code\":0,\"data\":[{\"zsxm\":\"增值税\",\"zspm\":\"货物销售\",\"sbzt\":\"1\"},{\"zsxm\":\"其他\"}]}"));
        assertEquals("货物销售", rows.get(0).getZspm());

        Map<String, Object> params = new HashMap<>();
        params.put("org", 1L);
        params.put("supplier", "1");
        params.put("operator", 10L);
        // operatetime is passed as epoch milliseconds.
        params.put("operatetime", DateUtils.stringToDate("2026-12-17 15:30:00", "yyyy-MM-dd HH:mm:ss").getTime());
        params.put("tasktype", 401L);
        SBMessageBaseVo vo = new SBMessageBaseVo();
        vo.setParams(params);
        DynamicObject head = handler.buildBodys(handler.newGroupInstance(vo), rows, 111L);
        // The date 2026-12-17 15:30 becomes 2026-12-01, the first day of its month.
        assertEquals(DateUtils.stringToDate("2026-12-01"), head.getDate("rqfz"));
        // Known names resolve to the seeded items with ids 601 and 701.
        assertEquals(601L, head.getDynamicObjectCollection("entryentity").get(0).getLong("zsxm.id"));
        assertEquals(701L, head.getDynamicObjectCollection("entryentity").get(0).getLong("zspm.id"));
        // A name with no seeded match leaves zsxm null instead of failing.
        assertNull(head.getDynamicObjectCollection("entryentity").get(1).get("zsxm"));

        handler.savaData(head);
        handler.savaData(handler.buildBodys(handler.newGroupInstance(vo), rows, 111L));
        // The second save is built from the same inputs, and the store still holds one checklist
        // row.
        assertEquals(1, MemoryStore.all("tsate_declare_checklist").size());
    }
}
