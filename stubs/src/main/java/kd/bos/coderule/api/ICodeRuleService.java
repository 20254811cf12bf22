package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;

/** Platform stand-in: bill numbers by code rule. */
public interface ICodeRuleService {
    /** Takes the next number of the entity's rule for the object. */
    String getNumber(String entityNumber, DynamicObject dataObject, String orgId);
}
