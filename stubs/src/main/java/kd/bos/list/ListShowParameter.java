package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

/** Platform stand-in: a selection list to show; every filter set on it applies. */
public class ListShowParameter extends FormShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    /** The list's filters. */
    public static class ListFilterParameter {
        private final List<QFilter> qFilters = new ArrayList<>();

        public void setFilter(QFilter filter) {
            qFilters.add(filter);
        }

        public List<QFilter> getQFilters() {
            return qFilters;
        }
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
