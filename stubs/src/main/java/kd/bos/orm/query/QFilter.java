package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Platform stand-in: a filter on a property path. Ops {@code = != > >= < <= in}; {@code in} takes a
 * collection, an array or one value. A path through a multi-reference or an entry matches when any
 * row matches. References compare by pk, booleans as "1"/"0", numbers by value.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** True when obj passes every filter of the array; null entries are skipped. */
    public static boolean matchAll(QFilter[] filters, DynamicObject obj) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.match(obj));
    }

    public boolean match(DynamicObject obj) {
        boolean own = values(obj, property).stream().anyMatch(this::test);
        return own && ands.stream().allMatch(f -> f.match(obj));
    }

    private boolean test(Object actual) {
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case "!=":
            case "<>":
                return compare(actual, value) != 0;
            case ">":
                return actual != null && compare(actual, value) > 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                Collection<?> options = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
                return options.stream().anyMatch(option -> compare(actual, option) == 0);
            // The platform's QFilter also accepts operators such as like, not in and is null, but
            // this stub throws IllegalArgumentException for them, and only when match is called,
            // not when the filter is built.
            default:
                throw new IllegalArgumentException("unsupported op " + cp);
        }
    }

    private static List<Object> values(Object obj, String path) {
        if (obj instanceof Collection) {
            List<Object> all = new ArrayList<>();
            ((Collection<?>) obj).forEach(row -> all.addAll(values(row, path)));
            return all;
        }
        if (!(obj instanceof DynamicObject)) {
            return Collections.singletonList(null);
        }
        DynamicObject dyn = (DynamicObject) obj;
        if (dyn.getValues().containsKey(path) || dyn.getDataEntityType() != null && dyn.getDataEntityType().getProperty(path) != null) {
            Object value = dyn.get(path);
            return value instanceof Collection ? new ArrayList<>((Collection<?>) value) : Collections.singletonList(value);
        }
        int dot = path.indexOf('.');
        return dot < 0 ? Collections.singletonList(null) : values(dyn.get(path.substring(0, dot)), path.substring(dot + 1));
    }

    private static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return norm(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        return v;
    }

    /** 0 when equal; a null equals only null and sorts first. */
    static int compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof BigDecimal || b instanceof BigDecimal) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        return a.toString().compareTo(b.toString());
    }
}
