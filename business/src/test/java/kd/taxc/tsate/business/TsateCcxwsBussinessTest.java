/*
 * Tests the property and behavior tax validation and queries. The validation cases use objects
 * built in memory with shared maps, while the query test loads /seed.json.
 */
package kd.taxc.tsate.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.TaxEnum;

public class TsateCcxwsBussinessTest {
    /**
     * The maps hold, in order: tax switch per org, the detail-declaration flag per declaration,
     * and the channel per declaration. Each test fills them step by step, and JUnit makes a new
     * instance per test method, so they start empty.
     */
    private final Map<Long, Boolean> switches = new HashMap<>();
    private final Map<String, Boolean> details = new HashMap<>();
    private final Map<Long, SupplierEnum> channels = new HashMap<>();

    /**
     * Builds declaration 7 of org 1 ("Org A"), registers its channel and tax types, runs the
     * validation, and returns the message. An empty string means it passed.
     */
    private String validate(String dataType, SupplierEnum channel, String... taxTypes) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", 1L);
        org.set("name", "Org A");
        DynamicObject declare = BusinessDataServiceHelper.newDynamicObject("tsate_declare_query_list");
        declare.set("id", 7L);
        declare.set("org", org);
        declare.set("datatype", dataType);
        channels.put(7L, channel);
        Map<String, Set<String>> taxTypesMap = Collections.singletonMap("7", new HashSet<>(Arrays.asList(taxTypes)));
        StringBuilder message = new StringBuilder();
        boolean passed = TsateCcxwsBussiness.declareValidate(message, declare, switches, taxTypesMap, details, channels);
        // Pass and fail must always agree with whether the message is empty.
        assertEquals(passed, message.length() == 0);
        return message.toString();
    }

    @Test
    public void declareValidateRefusesWhatCannotBeDeclared() {
        // Data type "2" is rejected first as a manual import, whatever the tax types.
        assertTrue(validate("2", SupplierEnum.ZWY, "fcs").startsWith("手工引入"));
        // An unsupported code such as "ccs" is named at the start of the message.
        assertTrue(validate("1", SupplierEnum.ZWY, "fcs", "ccs").startsWith("ccs,税种暂不支持直连申报"));
        // fcs and yhs together are not a combination that can be declared, since the size-2 group
        // holds only fcs and cztdsys.
        assertTrue(validate("1", SupplierEnum.ZWY, "fcs", "yhs").contains("这些税种暂不支持同时申报"));
        details.put("7", false);
        // With the detail flag false, an SZYH declaration of fcs plus cztdsys is refused as not a
        // detail declaration.
        assertTrue(validate("1", SupplierEnum.SZYH, "fcs", "cztdsys").startsWith("非明细申报表"));
        // With no switch entry for org 1, a single land use tax declaration fails for lack of
        // switch status.
        assertTrue(validate("1", SupplierEnum.ZWY, "cztdsys").startsWith("未查询到组织的房产税和土地税开关状态"));
        switches.put(1L, true);
        // With the switch true, fcs alone is refused because both taxes must be declared together.
        assertTrue(validate("1", SupplierEnum.ZWY, "fcs").startsWith("房产税和土地使用税需要一同申报"));
    }

    @Test
    public void declareValidatePassesGoodBills() {
        details.put("7", true);
        // A null data type passes, and with the detail flag true, SZYH accepts fcs plus cztdsys.
        assertEquals("", validate(null, SupplierEnum.SZYH, "fcs", "cztdsys"));
        switches.put(1L, false);
        // With the switch false, fcs may be declared alone, and yhs alone passes regardless.
        assertEquals("", validate("1", SupplierEnum.ZWY, "fcs"));
        assertEquals("", validate("1", SupplierEnum.ZWY, "yhs"));
    }

    @Test
    public void queriesReadTheSubTaxTypesAndDetailFlag() {
        Seed.load("/seed.json");
        // Declaration 7 has fcs and cztdsys, and declaration 12 has yhs and a code "other".
        // Declaration 99 maps to an empty set.
        Map<String, Set<String>> types = TsateCcxwsBussiness.queryCcxwsSbbTaxType(Arrays.asList("7", "12", "99"));
        assertEquals(new HashSet<>(Arrays.asList("fcs", "cztdsys")), types.get("7"));
        assertEquals(new HashSet<>(Arrays.asList("yhs", "other")), types.get("12"));
        assertTrue(types.get("99").isEmpty());
        // The enum variant keeps only codes that map to a TaxEnum, so "other" disappears and 12
        // yields just YHS.
        assertEquals(Collections.singleton(TaxEnum.YHS), TsateCcxwsBussiness.queryCcxwsSbbTaxType2(Arrays.asList("12")).get("12"));
        Map<String, Boolean> detail = TsateCcxwsBussiness.queryCcxwsIsDetailDeclare(Arrays.asList("7", "12"));
        assertTrue(detail.get("7"));
        assertFalse(detail.get("12"));
        // Declaration 7 has two rows in tcret_ccxws_zb_hb.
        assertEquals(2, TsateCcxwsBussiness.queryCcxwsJmfbInfoBySbbId("tcret_ccxws_zb_hb", "taxtype", "7").size());
        // Unlike 99, declaration 98 produces no key at all.
        assertTrue(TsateCcxwsBussiness.queryCcxwsSbbTaxType(Arrays.asList("98")).isEmpty());
    }
}
