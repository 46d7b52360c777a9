/*
 * Keys and codes that make up the key=value strings U3dGfanActivity sends to Unity after each Gfan
 * SDK operation.
 */
package com.vellazo.game.battleatlantic;

public class U3dGfanConstants {
	// java与C#接口Map返回的key
	public  static final String KEY_RESULT = "Result";
	public  static final String KEY_ERROR_CODE = "ErrorCode";
	public  static final String KEY_GUI = "Gui";
	public  static final String KEY_USER_NAME = "UserName";
	public  static final String KEY_USER_ID = "UserId";
	public  static final String KEY_ORDER_ID = "OrderId";
	public  static final String KEY_PAY_NAME = "PayName";
	public  static final String KEY_PAY_DESCRIPTION = "PayDescription";
	public  static final String KEY_PAY_MONEY = "PayMoney";
	public  static final String KEY_PRODUCT_COUNT = "ProductCnt";
	
	//Result
	public  static final boolean B_SUCCESS = true;
	/**
	 * Both booleans reach Unity as the text "true" or "false" through String.valueOf.
	 */
	public  static final boolean B_FAILURE = false;
	
	//Gui
	public  static final int GUI_LOGIN = 100;
	/**
	 * Gui codes 100 to 104 tell which SDK screen produced a result; they are sent as decimal text.
	 */
	public  static final int GUI_REGISTER = 101;
	public  static final int GUI_MODIFY = 102;
	public  static final int GUI_PAYMENT = 103;
	public  static final int GUI_RECHARGE = 104;
	
	//ErrorCode
	public  static final int ERR_UNKNOW = 1001;
	/**
	 * Sent under ErrorCode when a payment or recharge error callback receives no user.
	 */
	public  static final int ERR_NOT_LOGINED = 1002;
}
