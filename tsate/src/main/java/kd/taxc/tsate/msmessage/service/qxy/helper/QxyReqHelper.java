/*
 * Builds the JSON request bodies sent to the QXY channel: a company-info request that carries
 * RSA-encrypted tax-login credentials, a current-period request stamped with today's year and
 * month, and a past-period request with a filing-date window derived from the tax period.
 * isPassDate chooses between the current and past-period forms by checking how far the period end
 * lies behind now. All methods are stateless static builders, and buildEncryptOrgTaxLoginInfo is
 * only reached through buildCompanyInfoReq.
 */
package kd.taxc.tsate.msmessage.service.qxy.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.taxc.tsate.business.company.TsateCompanyInfoBusiness;
import kd.taxc.tsate.common.ext.aisino.beans.IdentityData;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.RsaCryptTools;
import kd.taxc.tsate.msmessage.service.qxy.bean.ZsxmRequestData;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyApiConstant;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyLoginTypeEnum;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxySflxEnum;

import org.apache.commons.lang.StringUtils;

public class QxyReqHelper {

	public static JSONObject buildCompanyInfoReq(IdentityData loginInfo) {
		JSONObject reqJson = new JSONObject();
		reqJson.put("aggOrgName", loginInfo.getNsrmc());
		reqJson.put("encryptionType", "1");
		reqJson.put("isFprz", false);
		String qyid = loginInfo.getQyid();
		// The encrypted login block is built in both branches; only where it goes differs. With no
		// qyid it is nested under orgTaxLogin beside nsrsbh. With a qyid its fields are merged
		// flat into the top level next to aggOrgId.
		JSONObject orgTaxLogin = buildEncryptOrgTaxLoginInfo(loginInfo);
		if(StringUtils.isBlank(qyid)) {
			reqJson.put("nsrsbh", loginInfo.getNsrsbh());
			reqJson.put("orgTaxLogin", orgTaxLogin);
		}else {
			reqJson.put("aggOrgId", qyid);
			reqJson.putAll(orgTaxLogin);
		}
		return reqJson;
	}

	public static JSONObject buildNowDateReqData(String qyId, ZsxmRequestData requestData) {
		JSONObject reqJson = buildCommonRequest(qyId);
		// Serialising the bean and parsing it back turns it into a plain JSON structure, so the
		// array holds JSON rather than the bean itself.
		String requestJson = JSONObject.toJSONString(requestData);
		// 企享云特殊处理,需要传入数组
		JSONArray zsxmList = new JSONArray();
		zsxmList.add(JSON.parse(requestJson));
		reqJson.put("zsxmList", zsxmList);

		return reqJson;
	}

	public static JSONObject buildPassDateReqData(String qyId, ZsxmRequestData requestData) {
		JSONObject reqJson = new JSONObject();
		reqJson.put("aggOrgId", qyId);

		// The filing window runs from one month after the period start, as given by
		// DateUtils.addMonth, to the last day of that month. For a period starting on the 1st of a
		// month, that is the whole following month.
		String yzpzzlDm = requestData.getYzpzzlDm();
		String ssqQ = requestData.getSsqQ();
		String ssqZ = requestData.getSsqZ();
		Date ssqqDate = DateUtils.stringToDate(ssqQ);
		Date nextMonthDate = DateUtils.addMonth(ssqqDate, 1);
		Date lastDateOfMonth = DateUtils.getLastDateOfMonth(nextMonthDate);
		reqJson.put("skssqq", ssqQ);
		reqJson.put("skssqz", ssqZ);
		reqJson.put("sbrqq", DateUtils.format(nextMonthDate));
		reqJson.put("sbrqz", DateUtils.format(lastDateOfMonth));
		reqJson.put("yzpzzlDms", yzpzzlDm);

		// 1-财报，0-非财报，默认为非财报
		reqJson.put("projectType", 0);
		// projectType stays 0 unless the voucher type code is listed in CB_TYPES.
		if (QxyApiConstant.CB_TYPES.contains(yzpzzlDm)) {
			reqJson.put("projectType", 1);
		}
		return reqJson;
	}

	public static boolean isPassDate(ZsxmRequestData requestData) {
		Date ssqz = DateUtils.stringToDate(requestData.getSsqZ());
		Date nowDate = new Date();
		// True only when the period end is earlier than now and DateUtils.getMonthDiff reports
		// more than one month between them. Otherwise the period counts as current.
		return ssqz.before(nowDate) && DateUtils.getMonthDiff(ssqz, nowDate) > 1;
	}

	public static JSONObject buildCommonRequest(String qyId) {
		JSONObject json = new JSONObject();
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March reads 2 and is sent as period 3.
		int month = c.get(Calendar.MONTH) + 1;
		json.put("aggOrgId", qyId);
		json.put("year", year);
		json.put("period", month);
		return json;
	}

	/**
	 * 企享云渠道使用加密的登录信息
	 * 
	 * @param loginInfo
	 * @return JSONObject
	 */
	private static JSONObject buildEncryptOrgTaxLoginInfo(IdentityData loginInfo) {
		JSONObject orgTaxLogin = new JSONObject();
		Map<String, String> loginMap = new HashMap<>();
		loginMap.put("dq", TsateCompanyInfoBusiness.getQxyAreaCode(loginInfo.getDldq()));
		loginMap.put("gdsdlzh", loginInfo.getUsername());
		loginMap.put("gdsdlmm", loginInfo.getPassword());
		loginMap.put("gryhm", loginInfo.getTaxmanName());
		loginMap.put("gryhmm", loginInfo.getTaxmanPwd());
		loginMap.put("zrrsfzh", loginInfo.getTaxmanSfz());
		loginMap.put("bssjhm", loginInfo.getTelephoneNum());
		// The same telephone number is sent under both bssjhm and sjhm.
		loginMap.put("sjhm", loginInfo.getTelephoneNum());
		loginMap.put("sflx", QxySflxEnum.getQxySflxCode(loginInfo.getDlsf()));
		loginMap.put("gdsdlfs", QxyLoginTypeEnum.getQxyDlfsCode(loginInfo.getLoginType()));

		for (Map.Entry<String, String> entry : loginMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Only keys named in NEED_ENCRYPT_FIELDS are passed through qxyDataEncrypt; every
			// other value is copied as-is, including nulls.
			if (QxyApiConstant.NEED_ENCRYPT_FIELDS.contains(key)) {
				value = RsaCryptTools.qxyDataEncrypt(value);
			}
			orgTaxLogin.put(key, value);
		}
		return orgTaxLogin;
	}

}
