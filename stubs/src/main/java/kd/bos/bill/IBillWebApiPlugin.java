package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

/** Platform stand-in: a web API plug-in, called by the platform with the request's params. */
public interface IBillWebApiPlugin {
    ApiResult doCustomService(Map<String, Object> params);
}
