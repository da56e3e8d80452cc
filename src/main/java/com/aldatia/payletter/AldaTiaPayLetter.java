package com.aldatia.payletter;

import com.aldatia.payletter.model.NPPayLetterParams;
import com.aldatia.thirdpay.AldaTiaThirdPay;

import java.util.Map;

/**
 * A PayLetter payment: the third-party payment page (AldaTiaThirdPay) for one item of the game's
 * order, with the same result extras and codes.
 */
public class AldaTiaPayLetter extends AldaTiaThirdPay {

    @Override
    protected Map<String, String> tradeParams() {
        NPPayLetterParams p = (NPPayLetterParams) getIntent().getSerializableExtra("NPPayLetterParams");
        if (p == null) {
            finishPayment(ErrorCode_Params, "NPPayLetterParams is null");
            return null;
        }
        debugMode = p.isDebugMode();
        if (isParamNullOrEmpty(p.getAppId(), "AppId") || isParamNullOrEmpty(p.getUid(), "Uid")
                || isParamNullOrEmpty(p.getApiKey(), "ApiKey") || isParamNullOrEmpty(p.getServerId(), "ServerId")
                || isParamNullOrEmpty(p.getItemId(), "ItemId")) {
            return null;
        }
        return tradeParams("PAYLETTER", p.getAppId(), p.getUid(), p.getServerId(), p.getRoleId(), p.getItemId(), "", p.getOrderId(), p.getApiKey());
    }
}
