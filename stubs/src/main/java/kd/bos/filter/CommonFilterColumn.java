package kd.bos.filter;

import java.util.List;

import kd.bos.form.field.ComboItem;

/** Platform stand-in: a common filter column; records its type, default value and options. */
public class CommonFilterColumn extends FilterColumn {
    private String type;
    private String defaultValue;
    private List<ComboItem> comboItems;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
