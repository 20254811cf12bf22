/*
 * Checks history channel selection, payer update and tax item lookups against a memory store.
 * Before each test the store is reloaded from /seed.json, so no test sees another's writes.
 */
package kd.taxc.tsate.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;

public class OtherBusinessTest {
    @Before
    public void seed() {
        Seed.load("/seed.json");
    }

    @Test
    public void historySelectsTheChannelsConfiguredForTheDataType() {
        // The organization offers three channels, and each assertion narrows them by data type and
        // declaration type.
        EnumSet<SupplierEnum> org = EnumSet.of(SupplierEnum.ZWY, SupplierEnum.SZYH, SupplierEnum.QXY);
        // With data type "0", small-scale VAT keeps SZYH and QXY and drops ZWY.
        assertEquals(EnumSet.of(SupplierEnum.SZYH, SupplierEnum.QXY),
                TsateDeclareHistoryBusiness.selectSupportSupplier(org, "0", DeclareTypeEnum.ZZSXGMNSR));
        // With data type "1", property and behavior tax keeps only ZWY.
        assertEquals(EnumSet.of(SupplierEnum.ZWY), TsateDeclareHistoryBusiness.selectSupportSupplier(org, "1", DeclareTypeEnum.CCXWS));
        // The "first" variant returns a single channel, here SZYH, for the quarterly corporate
        // income tax return.
        assertEquals(SupplierEnum.SZYH, TsateDeclareHistoryBusiness.selectSupportSupplierFirst(org, "0", DeclareTypeEnum.QYSDSJB));
        // No channel qualifies for property and behavior tax with data type "0", so the
        // first-variant returns null.
        assertNull(TsateDeclareHistoryBusiness.selectSupportSupplierFirst(org, "0", DeclareTypeEnum.CCXWS));
    }

    @Test
    public void payerBecomesTheDeclarer() {
        // The seed sets the current user to 10. Record 10 of tsate_declare_query_list must then
        // have payer 10.
        TsateDeclareQueryListBusiness.updateDeclarePayerByDeclarer("10");
        assertEquals(10L, BusinessDataServiceHelper.loadSingle(10L, "tsate_declare_query_list").getLong("payer.id"));
    }

    @Test
    public void zspmAndZsxmLookups() {
        // The name "从价计征" matches two seeded tax items. The second of them belongs to tax type
        // 602.
        assertEquals(2, TsateZspmAndZsxmBusiness.getZspmByNames(Arrays.asList("从价计征")).size());
        assertEquals(602L, TsateZspmAndZsxmBusiness.getZspmByNames(Arrays.asList("从价计征")).get(1).getLong("taxtype.id"));
        // The seed holds three tax items in all. The tax category "城镇土地使用税" has ID 602.
        assertEquals(3, TsateZspmAndZsxmBusiness.getAllZspm().length);
        assertEquals(602L, TsateZspmAndZsxmBusiness.getZsxmByName("城镇土地使用税").getLong("id"));
        // Of three names, "x" matches nothing, so two categories come back.
        assertEquals(2, TsateZspmAndZsxmBusiness.getZsxmByNames(Arrays.asList("房产税", "城镇土地使用税", "x")).size());
        List<DynamicObject> zspms = Arrays.asList(TsateZspmAndZsxmBusiness.getAllZspm()).subList(0, 2);
        // Among the first two items, the one under tax type 602 is item 702. A null tax type gives
        // null.
        assertEquals(Long.valueOf(702L), TsateZspmAndZsxmBusiness.getZspmCheckTaxtype(zspms, 602L));
        assertNull(TsateZspmAndZsxmBusiness.getZspmCheckTaxtype(zspms, null));
        // With tax type 1, the third item alone still yields its own ID 703.
        assertEquals(Long.valueOf(703L), TsateZspmAndZsxmBusiness.getZspmCheckTaxtype(
                Collections.singletonList(TsateZspmAndZsxmBusiness.getAllZspm()[2]), 1L));
    }
}
