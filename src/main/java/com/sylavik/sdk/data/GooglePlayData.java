package com.sylavik.sdk.data;

/**
 * The fields of the Google Play store requests: "google_play/submit" (a new order) and
 * "google_play/callback" (the purchase Google Play returned for an order).
 */
@SuppressWarnings("serial")
public class GooglePlayData extends BaseData {

	public GooglePlayData(String ujoyOrderId, String purchaseData, String dataSignature,
			String time, String sign) {
		super(createJson("ujoyOrderId", ujoyOrderId, "purchaseData", purchaseData,
				"dataSignature", dataSignature, TIMESTAMP, time, SIGN, sign));
	}

	public GooglePlayData(String productId, String price, String numOfCoins, String outOrderId,
			String serverId, String roleName, String roleLevel, String extendParam, String gameId,
			String roleId, String loginAccount, String time, String localMoney,
			String localCurrency, String sign) {
		super(createJson("productId", productId, "gamePay", price, "stone", numOfCoins,
				"cpOrderId", outOrderId, "serverCode", serverId, "roleName", roleName,
				ROLELEVEL, roleLevel, "remark", extendParam, GAMEID, gameId, "roleId", roleId,
				"loginAccount", loginAccount, TIMESTAMP, time, "localMoney", localMoney,
				"localCurrency", localCurrency, SIGN, sign));
	}
}
