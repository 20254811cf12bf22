package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Platform stand-in: platform services by interface. The code rule service numbers each entity's
 * bills from 1, six digits after the entity's number in upper case.
 */
public class ServiceFactory {
    private static final Map<String, Integer> LAST = new HashMap<>();

    private static final ICodeRuleService CODE_RULE = new ICodeRuleService() {
        @Override
        public synchronized String getNumber(String entityNumber, DynamicObject dataObject, String orgId) {
            return format(entityNumber, LAST.merge(entityNumber, 1, Integer::sum));
        }
    };

    private static String format(String entityNumber, int seq) {
        return String.format("%s%06d", entityNumber.toUpperCase(), seq);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ICodeRuleService.class) {
            return (T) CODE_RULE;
        }
        throw new IllegalArgumentException("no stand-in service " + type.getName());
    }
}
