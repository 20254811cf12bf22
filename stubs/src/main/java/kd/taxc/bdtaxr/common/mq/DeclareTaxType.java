package kd.taxc.bdtaxr.common.mq;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Stand-in for the tax base library's declare tax types: the base tax code and its tax type row's id. */
public enum DeclareTaxType {
    CZTDSYS("cztdsys"),
    FCS("fcs");

    private final String baseTaxCode;

    DeclareTaxType(String baseTaxCode) {
        this.baseTaxCode = baseTaxCode;
    }

    public String getBaseTaxCode() {
        return baseTaxCode;
    }

    /** The id of the bd_taxtype row numbered with the base tax code, or null. */
    public Long getBaseTaxId() {
        return QueryServiceHelper.query("bd_taxtype", "id", new QFilter("number", "=", baseTaxCode).toArray()).stream()
                .map(row -> row.getLong("id")).findFirst().orElse(null);
    }
}
