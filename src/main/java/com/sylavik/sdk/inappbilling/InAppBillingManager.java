/*
 * Runs a Google Play purchase of consumable products from order creation to server-side delivery,
 * using one shared singleton. initialize sets up an IabHelper and queries inventory so leftover
 * owned purchases get consumed. buy stores the order details and re-queries inventory;
 * mSupplementListener then either resumes a pending delivery, consumes owned items, or submits a
 * new order to the store server. mGooglePayCallback caches that order and launches the purchase
 * flow, and a verified purchase is consumed before continueBilling posts its receipt, with
 * mSendCallback reporting the outcome. Progress is shared through fields and the
 * "InAppBillingCache" preferences, whose WaitingHandel flag marks an order awaiting completion.
 */
package com.sylavik.sdk.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sylavik.iab.util.IabHelper;
import com.sylavik.iab.util.IabResult;
import com.sylavik.iab.util.Inventory;
import com.sylavik.iab.util.Purchase;
import com.sylavik.iab.util.SkuDetails;
import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.GooglePlayData;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.EventsUtil;
import com.sylavik.sdk.utils.MD5Util;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购管理类
 */

public class InAppBillingManager {
	
	/** 单例变量 */
	private static InAppBillingManager _sSingleton = null;
	
	/** 日志的Tag */
	private static final String TAG = "InAppBillingManager";
	
    // 初始化商店时的公钥
	private  String _base64EncodedPublicKey = null;
	
	/**
	 * Set by initialize and used for preferences, toasts and resources; goPurchase casts it to
	 * Activity, so the purchase flow needs an Activity here.
	 */
	private Context _contextNow  = null;
	
	/** 商品id列表 */
    private List<String> _listPros = null;
    
    /** 内购是否已初始化成功 */
    private boolean _isAbleToIAB = false;
    
    /** 是否正在交易 */
    private boolean isTrading = false;
    
    /** 内购请求码 */
    private int _requestCode = 0;
    
    /** 商品id */
    private String _proID = null;
    
    /** 商品价格 */
    private String _price = null;
    
    /** 服务器id */
    private String _severID = null;
    
    /** 角色名称 */
    private String _roleName = null;
    
    /** 角色等级 */
    private String _roleLevel = null;
    
    /** 游戏内货币数量 */
    private String _numOfCoins = null;
    
    /** 游戏厂商订单号 */
    private String _outOrderID = null;
    
    /** 游戏扩展参数 */
    private String _extendParam = null;
    
    /** 平台订单号 */
    private String _ujoyOrderID = null;
    
    /** 订单(opt)发送给开发者的额外信息 */
    private String _payload = null;
    
    /** 成功订单的标识 */
    private String _signature = null;
    
    /** 购买完成返回的购买数据 */
    private String _originalJson = null;
    
    /**
     * Copied from buy's roldID argument and sent only in the submit request body.
     */
    private String _roleID = null;
    
    /**
     * Null until initialize runs, which is why onActivityResult checks it before delegating.
     */
    private IabHelper _mHelper;
	
	/**
	 * Private so instances come only from getInstance.
	 */
	private InAppBillingManager()
	{
		isTrading = false;
	}
	
	/**
     * @return 单例对象
     */
    public static synchronized InAppBillingManager getInstance()
    {
        // Created lazily on first call; the method is synchronized, so concurrent first calls
        // still share one instance.
        if (_sSingleton == null)
        {
            _sSingleton = new InAppBillingManager();
        }
        return _sSingleton;
    }

    /** 校验自定义的订单ID */
    boolean verifyDeveloperPayload(Purchase p)
    {
        Log.d(TAG,"p.getDeveloperPayload(): " + p.getDeveloperPayload() + "_payload" + this._payload);
        // _payload is set to the platform order id in goPurchase just before the flow starts, so
        // only a purchase carrying that same id, compared ignoring case, passes.
        return this._payload.equalsIgnoreCase(p.getDeveloperPayload());
    }
    
    /**
     * @return getMhelper 
     */
    public IabHelper getMHelper()
    {
    	return this._mHelper;
    }
    
    /**
     * Clears isTrading so buy can run again, and hands the game callback a null map; success
     * instead passes a map holding productId.
     */
    private void purchaseFail()
    {
    	isTrading = false;
    	UjoyCallbackInstance.getInstance().getInappbillingCallBack().callback(null);
    }
    
    /**
     * 初始化IApBilling
     * @param context
     * @param listProductIDs
     * @param base64PublicKey
     */
    public void initialize(Context context, List<String> listProductIDs, String base64PublicKey)
    {
    	this._contextNow = context;
    	this._listPros = listProductIDs;
    	this._base64EncodedPublicKey = base64PublicKey;
    	Log.d(TAG,"_base64EncodedPublicKey " + this._base64EncodedPublicKey);
    	Log.d(TAG, "\u521b\u5efaIAB helper...");
        
        // The helper is built with the store public key; later setup and queries go through this
        // one helper.
        this._mHelper = new IabHelper(context, _base64EncodedPublicKey);
        this._mHelper.enableDebugLogging(true);
        Log.d(TAG, "\u5f00\u59cb\u521d\u59cb\u5316\u6570\u636e...");
        this._mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) 
            {
                // On setup failure _isAbleToIAB stays false, so every later buy shows a toast and
                // fails at once.
                if (!result.isSuccess()) 
                {
                	Log.d(TAG, "\u521d\u59cb\u5316\u5931\u8d25  " + result);
                   
                    return;
                }
                 
                Log.d(TAG, "\u521d\u59cb\u5316\u6210\u529f\u4e86 \u5f00\u59cb\u67e5\u8be2.");
                _isAbleToIAB = true;
                // false skips fetching product details; this startup query only needs owned
                // purchases, which mGotInventoryListener consumes.
                _mHelper.queryInventoryAsync(false, _listPros, mGotInventoryListener);
            }
        });
    }
    
    /**
     * 购买
     */
    public void buy(String proID,int requestCode,String price,String severID,String roleName,String roleLevel,
    		String numOfCoins,String outOrderID,String extendParam,String roldID)
    {
    	// Only one purchase at a time; a second call returns without invoking any callback.
    	if(isTrading)
    	{
    		Log.d(TAG, "\u4ea4\u6613\u5df2\u542f\u52a8\uff0c\u4e0d\u80fd\u540c\u65f6\u5904\u7406\u4e24\u7b14\u4ee5\u4e0a\u7684\u4ea4\u6613");
    		return;
    	}
		// Set before the availability check so the else branch's purchaseFail can reset it.
		isTrading = true;
        if(this._isAbleToIAB)
        {
        	Log.d(TAG, "\u70b9\u51fb\u4e86 \u8d2d\u4e70 \u6309\u94ae.\u5f00\u59cb\u8d2d\u4e70");
            // Parameters are kept in fields because the async listeners and the signing code read
            // them later, not the arguments.
            this._requestCode = requestCode;
            this._proID = proID;
            this._price = price;
            this._severID = severID;
            this._roleName = roleName;
            this._roleLevel = roleLevel;
            this._numOfCoins = numOfCoins;
            this._outOrderID = outOrderID;
            this._extendParam = extendParam;
            this._roleID = roldID;
            
            // true requests product details so mSupplementListener can read the local price and
            // currency of _proID.
            this._mHelper.queryInventoryAsync(true, this._listPros, mSupplementListener);
        }
        else
        {
        	Log.d(TAG, "\u521d\u59cb\u5316\u5931\u8d25  \u65e0\u6cd5\u8d2d\u4e70");
        	CommonUtil.showToast(this._contextNow, this._contextNow.getString(Resource.getStringId(this._contextNow, "no_google_framework")));
        	purchaseFail();
        	return; 
        }
    } 
    
    NetUtil.DataCallback<JSONObject> mGooglePayCallback = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject reply) 
		{
			// result 1 means the server created the order; data.orderId becomes the platform order
			// id used as the payload.
			if (reply.optInt("result") == 1) 
			{
			    //获取data中的数据
				JSONObject mObject = reply.optJSONObject("data");
				String _UjoyOrderId = mObject.optString("orderId");
				_ujoyOrderID = _UjoyOrderId;
				// The order is cached before the purchase flow opens, so if the app stops
				// mid-purchase the cache still holds it with WaitingHandel true.
				savePurchaseData();
				goPurchase();
			} 	
			else 
			{
				//弹出报错信息的toast
				CommonUtil.showToast(_contextNow, reply.optString("msg"));
				purchaseFail();
			}
		}
		
		@Override
		public void callbackError(String error) 
		{
			//弹出报错信息的toast
			CommonUtil.showToast(_contextNow, error);
			purchaseFail();
		}
    };
    
    /**
     * Snapshots the current order; purchaseData and dataSignature are reset to empty so the
     * inventory listeners can tell that no receipt has been captured yet.
     */
    private void savePurchaseData()
    {
    	SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", UserInformation.getInstance().getUserId());
		editor.putString("productId",_proID);
		editor.putString("gamePay", _price);
		editor.putString("stone", _numOfCoins);
		editor.putString("cpOrderId", _outOrderID);
		editor.putString("serverCode", _severID);
		editor.putString("roleName", _roleName);
		editor.putString("roleLevel", _roleLevel);
		editor.putString("remark", _extendParam);
		
		editor.putString("purchaseData", "");
		editor.putString("dataSignature", "");
		
		editor.putString("ujoyOrderId", _ujoyOrderID);
		
		// true marks an order awaiting completion; failure paths and a successful delivery set it
		// back to false. commit writes synchronously.
		editor.putBoolean("WaitingHandel", true);
		editor.commit();
    }
    
    public void goPurchase()
    {
    	String _GameCode = UserInformation.getInstance().getGameCode();
		String _GameId = UserInformation.getInstance().getGameId();
		String _Time = CommonUtil.getTime();
		JSONObject jsObject = new JSONObject();
		try 
		{
			jsObject.put("gameCode", _GameCode);
			jsObject.put("timeStamp", _Time);
			String signString = _GameCode + _severID + _GameId + _Time;
			String _EncryptionSign = CommonUtil.getMd5Str(signString);
			jsObject.put("sign", _EncryptionSign); 
		} 
		catch (JSONException e) 
		{
			
			e.printStackTrace();
			SharedPreferences sp = _contextNow.getSharedPreferences(
					"InAppBillingCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("WaitingHandel", false);
			editor.commit();
		}
    	
    	// The result returns through onActivityResult to the helper, which calls
    	// mPurchaseFinishedListener with this payload attached to the purchase.
    	this._payload = this._ujoyOrderID;
		this._mHelper.launchPurchaseFlow((Activity) this._contextNow,
				this._proID, this._requestCode,
				this.mPurchaseFinishedListener, this._payload);
    }
    
    // 将缓存的购买数据提交给服务器，请求发货。
   	private void continueBilling() 
   	{
   		// Reads the receipt from the cache rather than fields, so it also delivers an order left
   		// pending from an earlier session.
   		SharedPreferences sp = _contextNow.getSharedPreferences(
   				"InAppBillingCache", Context.MODE_PRIVATE);

   		String purchaseData = sp.getString("purchaseData", "");
   		String dataSignature = sp.getString("dataSignature", "");
   		String ujoyOrderId = sp.getString("ujoyOrderId", "");
   		String _Time = CommonUtil.getTime();

   		// Signed string is the secret key, receipt JSON, signature, order id and time, appended in
   		// that order; with empty receipt fields it reduces to key, order id and time.
   		StringBuilder str = new StringBuilder();
   		str.append(Constant.PHP_SECRETKEY);
   		str.append(purchaseData);
   		str.append(dataSignature);
   		str.append(ujoyOrderId);
   		str.append(_Time);

   		String _sign = MD5Util.getMd5(str.toString());
   		GooglePlayData mGooglePlayData = new GooglePlayData(ujoyOrderId,
   				purchaseData, dataSignature,_Time, _sign);

   		// Posts to the google_play/callback endpoint; mSendCallback handles the reply.
   		DoRequestUtils
   				.doRequest(
   						_contextNow,
   						mSendCallback,
   						new RequestModel(Constant.PHP_STORE_URL + "google_play/callback",
   								_contextNow, mGooglePlayData));
   	}
   	
   	NetUtil.DataCallback<JSONObject> mSendCallback = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject reply) {
			Log.d(TAG, "callbackSuccess" + reply);
			if (reply.optInt("result") == 1) 
			{
				Log.d(TAG, "\u53d1\u8d27\u6210\u529f");
				// Delivery succeeded, so the trade ends and buy is allowed again.
				isTrading = false;
				// 发货成功，删除未处理的订单标记
				SharedPreferences sp = _contextNow.getSharedPreferences(
						"InAppBillingCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("WaitingHandel", false);
				
				// The first delivered purchase fires two analytics events once, then the flag is
				// stored as false so later purchases skip them.
				Boolean firstPruchase = SharedPreferencesHelper.getInstance().getFirstPurchase(_contextNow);
				if (firstPruchase) 
				{
					SharedPreferencesHelper.getInstance().setFirstPurchase(_contextNow,false);
					Log.d("InAppBillingManager", "get first purchase event");
					// Facebook 事件
					EventsUtil.getInstance(_contextNow).initFBEvents("USD", 1.98,"First_Purchase");
					// Google 事件
					EventsUtil.getInstance(_contextNow)
							.initGoogleEvents(_contextNow.getString(Resource.getStringId(_contextNow, "Adwords_first_purchase")), "1.00");
				}
				// One commit saves the cleared WaitingHandel flag.
				editor.commit();
				
				// productId comes from the cache, so a delivery resumed from an earlier session
				// still reports the product that was cached.
				Map<String, String> params = new HashMap<String, String>();
				params.put("productId", sp.getString("productId", ""));
				UjoyCallbackInstance.getInstance().getInappbillingCallBack().callback(params);
			} 
			else
			{
				// A rejected delivery abandons the cached order by clearing the flag, so the next
				// buy submits a new order instead of retrying.
				SharedPreferences sp = _contextNow.getSharedPreferences(
						"InAppBillingCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("WaitingHandel", false);
				editor.commit();
				purchaseFail();
				Log.d(TAG, "\u53d1\u8d27\u5931\u8d25");
			}
		}

		@Override
		public void callbackError(String error) {
			// WaitingHandel is left unchanged, so if it was true the next buy's query retries
			// continueBilling with the cached receipt.
			purchaseFail();
			CommonUtil.showToast(_contextNow, error);
		}
	};
    
    /**
  	 * 查询结束后的回掉Listener
  	 */
  	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
  	{
	    public void onQueryInventoryFinished(IabResult result,Inventory inventory)
	    {
	        // On failure nothing is consumed and the cache is untouched.
	        if (result.isFailure())
	        {
	        	Log.d(TAG, "\u67e5\u8be2\u64cd\u4f5c\u5931\u8d25\u4e86" + result);
	
	            return;
	        }
	
	        Log.d(TAG, "\u67e5\u8be2\u6210\u529f\uff01");

	        Purchase gasPurchase = null;
	        boolean delfile_flag=true;
			// Each owned listed product is consumed; a successful consume stores its receipt and
			// calls continueBilling. flagEndAsync resets the helper's in-progress marker before
			// each consumeAsync.
			for (String proID : _listPros) 
			{
				SkuDetails skuDetails = inventory.getSkuDetails(proID);
				if (skuDetails != null) {
					Log.d(TAG, "\u68c0\u67e5\u5230\u6709\u6ca1\u5b8c\u6210\u7684\u4ea4\u6613 skuDetails my:" + skuDetails);
				}

				gasPurchase = inventory.getPurchase(proID);
				if (gasPurchase != null)
				{
					delfile_flag=false;
					Log.d(TAG, "\u5c5e\u4e8eSKU_GAS");
					_mHelper.flagEndAsync();

					_mHelper.consumeAsync(inventory.getPurchase(proID),
							mConsumeFinishedListener);
				} 
			} 
	        Log.d(TAG, "\u67e5\u8be2\u5b8c\u6210; \u63a5\u4e0b\u6765\u53ef\u4ee5\u64cd\u4f5cUI\u7ebf\u7a0b\u4e86..");
	        // Nothing owned: if no signature was cached, the pending order never got a receipt and
	        // is dropped; with a stored signature WaitingHandel stays set for a retry.
	        if (delfile_flag) 
	        {
	        	SharedPreferences sp = _contextNow.getSharedPreferences(
	    				"InAppBillingCache", Context.MODE_PRIVATE);
	        	String dataSignature=sp.getString("dataSignature", "");
	        	
	        	if (dataSignature.equals("")) 
	        	{
	        		SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("WaitingHandel", false);
					editor.commit();
				}
	        	
			}
	    }
    };
    
    /**
  	 * 查询是否有将要购买商品
  	 */
  	IabHelper.QueryInventoryFinishedListener mSupplementListener = new IabHelper.QueryInventoryFinishedListener() 
  	{
    	public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) 
    	{
        	Log.d(TAG, "\u67e5\u8be2\u64cd\u4f5c\u5b8c\u6210");
        	if (result.isFailure()) 
        	{
	            Log.d(TAG, "\u67e5\u8be2\u64cd\u4f5c\u5931\u8d25\u4e86" + result);
	            purchaseFail();
	            CommonUtil.showToast(_contextNow, _contextNow.getString(Resource.getStringId(_contextNow, "no_google_account")));
	            return;
	        }
	
	        Log.d(TAG, "\u67e5\u8be2\u6210\u529f\uff01");
	
	        SkuDetails skuDetails = null;
	        boolean shouldBuy_flag = true;
	        boolean delfile_flag = true;
	        String _localMoney = "";
	        String _localCurrency = "";
	        for(String proID : _listPros)
	        {
	        	// Local price and currency come only from the product being bought; they stay
	        	// empty strings if its details are missing.
	        	if(_proID != null && _proID.equals(proID))
	        	{
	        		skuDetails = inventory.getSkuDetails(proID);
			        if (skuDetails != null)
			        {
			        	_localMoney = skuDetails.getPrice();
			        	_localCurrency = skuDetails.getCurrency();
			        }
	        	}
		        Purchase purchase = inventory.getPurchase(proID);
		        // Any owned listed product blocks a new order, not only _proID. For example,
		        // buying A while B is still owned consumes B and delivers B's receipt, and A is
		        // not bought in this call.
		        if (purchase != null)
		        {
		        	shouldBuy_flag = false;
		        	delfile_flag=false;
		        	
		            _mHelper.flagEndAsync();
		            // consumeAsync 处理
		            _mHelper.consumeAsync(inventory.getPurchase(proID),
		                    		mConsumeFinishedListener);
		        } 
	        }

	        Log.d(TAG,"mGooglePlayData:" + shouldBuy_flag + "delfile_flag:" + delfile_flag); 

	        // 没有未成功处理的订单
	        if (shouldBuy_flag) 
	        {
	        	Context ctx = _contextNow;
	        	SharedPreferences sp = ctx.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);

	        	if (delfile_flag) 
	        	{
	        		String dataSignature=sp.getString("dataSignature", "");
	        		if (dataSignature.equals("")) 
	        		{
	        			Log.d(TAG,"dataSignature====== ");
	        			SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("WaitingHandel", false);
						editor.commit();
					}
	        	}
	        	
	        	// A pending order that kept its receipt is delivered again instead of starting a
	        	// new order.
	        	boolean isWaitHandel = sp.getBoolean("WaitingHandel", false);
	        	if (isWaitHandel) 
	        	{
					continueBilling();
					return;
				}
	        	
	        	String _Time=CommonUtil.getTime();
	    		String _GameId = UserInformation.getInstance().getGameId();
	    		String _LoginAccount = UserInformation.getInstance().getLoginAccount();
	    		// Signed string appends secret key, game id, server id, login account, product id,
	    		// game order id, local price, currency and time, in that order, then takes MD5.
	    		StringBuilder str=new StringBuilder();
	    		str.append(Constant.PHP_SECRETKEY);
	    		str.append(_GameId);
	    		str.append(_severID);
	    		str.append(_LoginAccount);
	    		str.append(_proID);
	    		str.append(_outOrderID);
	    		str.append(_localMoney);
	    		str.append(_localCurrency);
	    		str.append(_Time);
	    		
	    		String _EncryptionSign = MD5Util.getMd5(str.toString());
	    		// Constructor arguments are positional, so their order must match GooglePlayData's
	    		// parameter order.
	    		GooglePlayData mGooglePlayData = new GooglePlayData(_proID,_price,_numOfCoins,_outOrderID,
	    				_severID,_roleName,_roleLevel,_extendParam,_GameId,_roleID,_LoginAccount,_Time,_localMoney,_localCurrency,_EncryptionSign);
	    		
	    		
	    		Log.d(TAG,"mGooglePlayData:" + mGooglePlayData.toString()); 
	    		// Posts to the google_play/submit endpoint; mGooglePayCallback caches the returned
	    		// order and starts the purchase.
	    		DoRequestUtils.doRequest(_contextNow,
						mGooglePayCallback,
						new RequestModel(Constant.PHP_STORE_URL
								+ "google_play/submit", _contextNow, mGooglePlayData));
	        }
	
	        Log.d(TAG, "\u67e5\u8be2\u5b8c\u6210; \u63a5\u4e0b\u6765\u53ef\u4ee5\u64cd\u4f5cUI\u7ebf\u7a0b\u4e86..");
	        return;
    	}
  	};
  	
  	/**
  	 * 交易结束的回掉Listner
  	 */
  	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
  	{
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	    {
	        Log.d(TAG, "\u8d2d\u4e70\u64cd\u4f5c\u5b8c\u6210: " + result + ", \u8d2d\u4e70\u7684\u4ea7\u54c1: " + purchase);
	
	        // 如果失败,退出
	        if (result.isFailure()) 
	        {
	            Log.d(TAG, "\u8d2d\u4e70\u5931\u8d25..");
	            
	            SharedPreferences sp = _contextNow.getSharedPreferences(
	    				"InAppBillingCache", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("WaitingHandel", false);
				editor.commit();
	            purchaseFail();
	            return;
	        } 
	        if (!verifyDeveloperPayload(purchase)) 
	        {
	            Log.d(TAG, "\u9a8c\u8bc1\u5931\u8d25..");
	            
	            SharedPreferences sp = _contextNow.getSharedPreferences(
	    				"InAppBillingCache", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("WaitingHandel", false);
				editor.commit();
	            purchaseFail();
	            return;
	        }
	
	        // The receipt is cached with WaitingHandel true before consuming, so if consumption or
	        // delivery is cut short, a later query finds a signature and retries delivery.
	        _signature = purchase.getSignature();
            _originalJson = purchase.getOriginalJson();
	        Log.d(TAG, "\u8d2d\u4e70\u6210\u529f.");
	
	        SharedPreferences sp = _contextNow.getSharedPreferences(
					"InAppBillingCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("purchaseData", _originalJson);
			editor.putString("dataSignature", _signature);
			editor.putBoolean("WaitingHandel", true);
			editor.commit();
			
			Log.d(TAG, "\u8d2d\u4e70\u7684\u4ea7\u54c1\u662f\u6d88\u8017\u54c1\uff0c \u6267\u884c\u6d88\u8017\u64cd\u4f5c\u3002");
        	// Consuming lets the product be bought again, and a successful consume triggers
        	// delivery.
        	_mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	    }
    };
    
    /**
  	 * 消耗结束时的回掉Listner
  	 */
  	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
  	{ 
  		public void onConsumeFinished(Purchase purchase,IabResult result) {

			// The receipt is written again from the consumed purchase because leftover purchases
			// found by the two queries never passed through the purchase listener.
			if (result.isSuccess()) {

				_signature = purchase.getSignature();
				_originalJson = purchase.getOriginalJson();

				SharedPreferences sp = _contextNow.getSharedPreferences(
						"InAppBillingCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("purchaseData", _originalJson);
				editor.putString("dataSignature", _signature);
				editor.putBoolean("WaitingHandel", true);
				editor.commit();

				continueBilling();
			} else {
				// WaitingHandel is left as it was, so any receipt already cached can still be
				// delivered on a later query.
				Log.d(TAG, "\u6d88\u8017\u5931\u8d25\uff01");
				purchaseFail();
			}

		}
	};
	
	/**
	 * 将Activity的返回结果交给IabHelper处理
	 */
	public boolean onActivityResult(int requestCode, int responseCode,Intent data) 
	{
	    Log.d(TAG, "onActivityResult(" + requestCode + "," + responseCode + "," + data);
	    if (this._mHelper == null)
	    {
	        return false;
	    }
	    else
	    {
	        // handleActivityResult returns true when it handled the result, so this method returns
	        // true only when the helper did not handle it.
	        return !this._mHelper.handleActivityResult(requestCode, responseCode, data);
	    }
	}
}
