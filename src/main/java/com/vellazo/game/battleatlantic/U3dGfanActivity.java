/*
 * Unity activity subclass that exposes device queries, a web-view dialog, Flurry analytics events
 * and the Gfan user-center and payment SDK. Each Gfan operation opens an SDK screen. In its
 * callbacks it updates the cached login state (gfanIsLogined, gfanUserName, gfanUserUniId) and
 * refills the shared gfanResultDatas map. gfanU3dSendMessage then flattens that map into a
 * key=value&key=value string for the Unity object U3dGfanReceiverObj. gfanResultDatas is created
 * only by initGfanSDK, so that must run before any other Gfan method. Toasts and the web dialog
 * are posted through handler rather than built on the calling thread.
 */
package com.vellazo.game.battleatlantic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.flk.installer.InstallerUtils;
import com.flurry.android.FlurryAgent;
import com.mappn.sdk.pay.GfanChargeCallback;
import com.mappn.sdk.pay.GfanConfirmOrderCallback;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class U3dGfanActivity extends UnityPlayerActivity {

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; showToast
	 * and showWebView post their UI work through it.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getPackageCodePath() {
		// When the application meta-data flag install_split is true, the code path is the locally
		// stored game data path from InstallerUtils instead of the installed package's path;
		// otherwise the default is kept. isWeiduan reads the same flag.
		boolean split = InstallerUtils.getMetaBoolByApplicatin(this, "install_split");
		Log.i("Installer", "getPackageCodePath" + String.valueOf(split));
		if (split == false)
			return super.getPackageCodePath();
		return InstallerUtils.getGameDataLocalPath(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, so each visible period of the activity
		// forms one Flurry session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		Log.d("Flurry", "onStartSession!");
    }
 
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Log.d("Flurry", "onEndSession!");
    }
 
    @Override
    protected void onResume() {
        super.onResume();
    }
 
    @Override
    protected void onPause() {
        super.onPause();
    }

	public void showToast(final String msg) {
		// Posting lets this be called from any thread; msg is final so the runnable can capture
		// it.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	/**
	 * Parses _param as key=value pairs joined by '&' and logs them as one Flurry event named
	 * _type. For example, "lvl=3&mode=pvp" gives {lvl:3, mode:pvp}. A piece without '=' such as
	 * "x" is dropped, and in "a=1=2" only "1" is kept. An empty _param returns before anything is
	 * logged.
	 */
	public void flurryCustomEvent(String _type, String _param) {
		if(_param.length() == 0) {
			return;
		}
		final Map<String, String> t_eventParams = new HashMap<String, String>();
		String[] t_paramPairs = _param.split("&");
		for(String _p : t_paramPairs) {
			String[] t_pair = _p.split("=");
			if(t_pair.length >= 2) {
				// A key that appears twice keeps its later value, because put overwrites.
				t_eventParams.put(t_pair[0], t_pair[1]);
			}
		}
		FlurryAgent.logEvent(_type, t_eventParams);
	}
	
	public boolean isWeiduan() {
		return InstallerUtils.getMetaBoolByApplicatin(this, "install_split");
	}
	
	/**
	 * Hands _url to whatever activity handles ACTION_VIEW. If starting it throws, for example when
	 * no activity can handle the URI, the error is logged and false is returned.
	 */
	public boolean OpenURL(String _url){
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
			startActivity(browserIntent);
			return true;
		} catch (Exception ex) {
			Log.e("MainActivity@OpenURL", ex.getMessage());
			return false;
		}
	}
	
	public void showWebView(final String url){
		handler.post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new AlertDialog.Builder(U3dGfanActivity.this).create();
				dialog.show();
				Display display = ((WindowManager)(U3dGfanActivity.this.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();  
	            // The dialog window takes five sixths of the display in each direction, e.g. a
	            // 1200x720 display gives a 1000x600 dialog.
	            dialog.getWindow().setLayout(display.getWidth() * 5 / 6, display.getHeight() * 5 / 6);
				LayoutInflater inflater = (LayoutInflater) U3dGfanActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.loadurl, null);
				WebView web = layout.findViewById(R.id.webview);
				web.getSettings().setJavaScriptEnabled(true);  
				web.loadUrl(url);
				// Loading the link in the same view and returning true keeps followed links inside
				// this dialog instead of passing them to a browser.
				web.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);  
                        return true;  
                    }
				});
				dialog.getWindow().setContentView(layout);
				ImageButton closeBtn = layout.findViewById(R.id.closeBtn);
				// Any touch event on the close button, not only a completed tap, cancels the
				// dialog, and the event is consumed.
				closeBtn.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dialog.cancel();
						return true;
					}
				});
			}
		});
	}
	
	/**
	 * Returns the active network as "type;subtype" from NetworkInfo, or an empty string when there
	 * is no connectivity service or no active network.
	 */
	public String getCurrNetworkType() {
		ConnectivityManager t_connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(t_connect == null) {
			return "";
		}
		NetworkInfo t_info = t_connect.getActiveNetworkInfo();
		if(t_info == null) {
			return "";
		}
		return t_info.getTypeName()+";"+t_info.getSubtypeName();
	}
    
    public String getMachineType() {
    	// Falls back to "UnknownModel" when Build.MODEL is null.
    	String t_model = android.os.Build.MODEL;
    	if(t_model == null) {
    		return "UnknownModel";
    	} else {
    		return t_model;
    	}
    }
    
    /**
     * Gives nothing back to the caller; the address goes to the Unity object GlobalScripts through
     * its ReturnAndroidMacAddress method. When no WifiManager is available, no message is sent.
     */
    public void getMacAddress() {
    	String mac = "";
    	WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	if(wm == null) {
    		return;
    	} else {
    		mac = wm.getConnectionInfo().getMacAddress();
    		UnityPlayer.UnitySendMessage("GlobalScripts", "ReturnAndroidMacAddress", mac);
    	}
    }
    
    //获取当前app的信息
    public void getAppInfo(){
    	
        ApplicationInfo appInfo = this.getApplicationInfo();
        String packageName = appInfo.packageName;
        String dataDir = appInfo.dataDir;
        String sourceDir = appInfo.publicSourceDir;
        String appLabel = getPackageManager().getApplicationLabel(appInfo).toString();
        
        String versionName = this.getAppVersion();
        String openKey	   = this.getAppGfanKey();
        String channelId   = this.getAppChannelId();
	    
	    // Shows package name, data directory, app label, Gfan app key and channel id as one
	    // comma-separated toast; the label appears under the name fileName.
	    String msg = "packageName = " + packageName + ","
	    			 + "dataDir = " + dataDir + ","
	    			 + "fileName = " + appLabel + ","
	    			 + "gfanAppKeyId = " + openKey + ","
	    			 + "channelId = " + channelId;
	    	
	    this.showToast(msg);
	    	
    }
    
    //得到当前app版本号
    public String getAppVersion(){
    	// Stays null when the package lookup throws NameNotFoundException.
    	String versionName = null;
    	try{
    		PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
    		versionName = packageInfo.versionName;
		}catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionName;
    }
    
    //得到当前app中gfan的appkey
    public String getAppGfanKey(){
    	String appGfanKey = null;
    	
    	try{
    		ApplicationInfo appInfo
    		= getPackageManager().getApplicationInfo(getPackageName(),
    				PackageManager.GET_META_DATA);
    		// Reads the gfan_pay_appkey entry from the application's meta-data; the result is null
    		// when the package lookup throws NameNotFoundException.
    		appGfanKey = appInfo.metaData.get("gfan_pay_appkey").toString();
		}catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    	return appGfanKey;
    }
    //得到当前app中gfan的cpid，用来标识渠道
    public String getAppChannelId(){
    	String appChannelId = null;
    	try{
    		ApplicationInfo appInfo
    		= getPackageManager().getApplicationInfo(getPackageName(),
    				PackageManager.GET_META_DATA);
    		// Same lookup as getAppGfanKey, but for the gfan_cpid entry.
    		appChannelId = appInfo.metaData.get("gfan_cpid").toString();
		}catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    	return appChannelId;
    }
	
	//-----------------------------------------------------------------------------------------//
	
    //////////////////////////////////////////////////////
    ///// 乐圈SDK -- start
	
	String gfanUserName;
	/**
	 * -1 means no user is cached; it is set together with gfanUserName through setUserInfo.
	 */
	long   gfanUserUniId;
	/**
	 * Set true only by a successful login or by a registration that reports type 0. It is set
	 * false by init, logout and login or registration errors. Payment success updates the cached
	 * name and id but leaves this flag as it is.
	 */
	boolean gfanIsLogined;

	
	/**
	 * Shared by the Gfan callbacks: each clears it and fills it with one result, so it holds only
	 * the latest one.
	 */
	Map<String, String> gfanResultDatas;
	
	private void setUserInfo(String userName, long uniId){
		gfanUserName = userName;
		gfanUserUniId = uniId;
	}
	
	private void initGfanSDK() {
		gfanIsLogined = false;
		gfanUserName = "";
		gfanUserUniId = -1;
		
		gfanResultDatas = new HashMap<String, String>();
		
		gfanResultDatas.clear();
		
		try{
			//初始化乐圈SDK
			GfanPay.getInstance(getApplicationContext()).init();
			// The result is sent as String.valueOf of the boolean, that is "true" or "false".
			gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
		}catch(Exception e){
			//初始化乐圈SDK失败
			gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
			android.util.Log.d("GfanSdk", "initGfanSDK is failed!!!");
		}

	    // initSdkNotify is sent whether init succeeded or threw.
	    gfanU3dSendMessage("initSdkNotify", gfanResultDatas);
	}
	
	private void closeGfanSDK() {
	    // 关闭乐圈SDK
	    gfanResultDatas.clear();
	    gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));

	    gfanU3dSendMessage("closeSdkNotify", gfanResultDatas);
	}
		
	//打开乐圈登录
    private void startGfanLogin(){
		GfanUCenter.login(U3dGfanActivity.this, new GfanUCCallback(){

			private static final long serialVersionUID = 8082863654145655537L;

			/**
			 * 操作成功时，可从User对象中获取输入数据
			 * 
			 * @param user
			 *            登录者信息
			 * @param loginType
			 *            登录类型
			 */
			public void onSuccess(User user, int loginType) {
				gfanIsLogined = true;
				// On success, the cached state and the loginNotify message carry the same user
				// name and id.
				setUserInfo(user.getUserName(), user.getUid());
				
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_NAME, user.getUserName());
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_ID, String.valueOf(user.getUid()));
				
			    gfanU3dSendMessage("loginNotify", gfanResultDatas);
			}

			/**
			 * 操作失败时调用
			 * 
			 * @param loginType
			 *            登录类型
			 */
			public void onError(int loginType) {
				gfanIsLogined = false;
				// A failed login clears any user cached by an earlier successful login.
				setUserInfo("", -1);

				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));

			    gfanU3dSendMessage("loginNotify", gfanResultDatas);
			}
		});
	}
	
	//是否乐圈登录
	private boolean isGfanLoined(){
		return gfanIsLogined;
	}
	
	//是否乐圈游客登录
	private boolean isGfanGuestLoined(){
		return GfanUCenter.isOneKey(this);
	}

	//获取当前游戏用户的Id
	private long getGfanUserUniqId(){
		return gfanUserUniId;
	}
	
	//获取当前游戏用户名称
	private String getGfanUserName(){
		return gfanUserName;
	}
	
	//打开乐圈注册
	private void startGfanRegister(){
		GfanUCenter.regist(this, new GfanUCCallback() {

			private static final long serialVersionUID = 6967267290737180773L;

			/**
			 * 操作成功时，可从User对象中获取输入数据
			 * 
			 * @param user
			 *            登陆者信息
			 * @param loginType
			 *            登录类型，0表示已登录
			 */
			public void onSuccess(User user, int loginType) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				
				// Type 0 means the user ended up logged in, so the user is cached and Gui is
				// GUI_LOGIN (100). Any other type reports GUI_REGISTER (101) and leaves the cached
				// user unchanged. The message carries no user name or id in either case.
				if(0==loginType){
					gfanIsLogined = true;
					setUserInfo(user.getUserName(), user.getUid());
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_LOGIN));
				}else{
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_REGISTER));
				}
				
				gfanU3dSendMessage("registerNotify", gfanResultDatas);
			}

			/**
			 * 操作失败时调用
			 * 
			 * @param loginType
			 *            登录类型
			 */
			public void onError(int loginType) {
				gfanIsLogined = false;
				setUserInfo("", -1);
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				
				gfanU3dSendMessage("registerNotify", gfanResultDatas);
			}
		});
	}
	
	//打开乐圈修改用户信息
	private void startModfiyUserInfo(){
		GfanUCenter.modfiy(this, new GfanUCCallback() {

			public void onSuccess(User user, int returnType) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				
				// Return type 2 is the only case that refreshes the cached user and adds Gui
				// GUI_MODIFY (102). The user name and id are sent on every success, and the login
				// flag is not touched.
				if(2 == returnType){
					setUserInfo(user.getUserName(), user.getUid());
					
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_MODIFY));
				}
				
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_NAME, user.getUserName());
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_ID, String.valueOf(user.getUid()));
				
				gfanU3dSendMessage("modifyUserInfoNotify", gfanResultDatas);
			}

			public void onError(int returnType) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				
				if(2 == returnType){
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_MODIFY));
				}
				
				gfanU3dSendMessage("modifyUserInfoNotify", gfanResultDatas);
			}
		});
	}
	
	//乐圈注销
	private void startGfanLogout(){
		// Logout is always reported as success once the SDK call returns.
		GfanUCenter.logout(this);
		gfanIsLogined = false;
		setUserInfo("", -1);
		gfanResultDatas.clear();
		gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));

		gfanU3dSendMessage("logoutNotify", gfanResultDatas);
	}
	
	
    //打开乐圈支付
    private void startGfanPay(String orderId, String productName, String payDescription, int  gfanPayVal){
    	// gfanPayVal is the amount given to Order; on success it comes back as PayMoney, along
    	// with the order's id, name, description and count.
    	Order thisPayOrder = new Order(productName, payDescription, gfanPayVal, orderId);
    	GfanPay.getInstance(getApplicationContext()).pay(thisPayOrder, new GfanPayCallback(){
    		
			public void onSuccess(User user, Order order) {
				// Success refreshes the cached name and id but does not set gfanIsLogined.
				setUserInfo(user.getUserName(), user.getUid());
				
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_PAYMENT));
				
				gfanResultDatas.put(U3dGfanConstants.KEY_ORDER_ID, order.getOrderID());
				gfanResultDatas.put(U3dGfanConstants.KEY_PAY_NAME, order.getPayName());
				gfanResultDatas.put(U3dGfanConstants.KEY_PAY_DESCRIPTION, order.getPayDesc());
				gfanResultDatas.put(U3dGfanConstants.KEY_PAY_MONEY, String.valueOf(order.getMoney()));
				gfanResultDatas.put(U3dGfanConstants.KEY_PRODUCT_COUNT, String.valueOf(order.getNumber()));
				
				gfanU3dSendMessage("paymentNotify", gfanResultDatas);
			}
	
			public void onError(User user) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				
				// A null user is reported as ERR_NOT_LOGINED (1002) instead of a Gui code; a
				// non-null user gets Gui GUI_PAYMENT (103).
				if (null != user) {
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_PAYMENT));
				}else{
					gfanResultDatas.put(U3dGfanConstants.KEY_ERROR_CODE, String.valueOf(U3dGfanConstants.ERR_NOT_LOGINED));
				}
				
				gfanU3dSendMessage("paymentNotify", gfanResultDatas);
			}
		});
    }

    //乐圈确认丢失的订单，信息在order中返回
    private void startGfanGetLeakedOrders(){
        GfanPay.getInstance(getApplicationContext()).confirmPay(new GfanConfirmOrderCallback(){
            
            // onExist only refills the shared map with a failure result and sends nothing to
            // Unity; only onNotExist sends paymentNotify.
            public void onExist(Order order){
            	gfanResultDatas.clear();
            	gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
            }
            
            public void onNotExist(){
            	gfanResultDatas.clear();
            	gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));

            	gfanU3dSendMessage("paymentNotify", gfanResultDatas);
            }
        });
    }
    
    //打开乐圈充值
    private void startGfanRecharge(){
    	GfanPay.getInstance(getApplicationContext()).charge(new GfanChargeCallback(){
            
            public void onSuccess(User user){
            	gfanResultDatas.clear();
            	gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
                // Gui GUI_RECHARGE (104) is added only when the SDK passes a user.
                if (null != user) {
                	gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_RECHARGE));
                }

            	gfanU3dSendMessage("rechargeNotify", gfanResultDatas);
            }
                
            public void onError(User user){
            	gfanResultDatas.clear();
            	gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
                if (null != user) {
                	gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_RECHARGE));
                }else{
                	// Without a user, the failure carries ERR_NOT_LOGINED (1002) instead of a Gui
                	// code.
                	gfanResultDatas.put(U3dGfanConstants.KEY_ERROR_CODE, String.valueOf(U3dGfanConstants.ERR_NOT_LOGINED));
                }

            	gfanU3dSendMessage("rechargeNotify", gfanResultDatas);
            }
        });
    }
    
	
    //////////////////////////////////////////////////////
    ///// 乐圈SDK -- end
	
	//将结果拼成 key=value&key=value 发送给Unity
	private void gfanU3dSendMessage(String cbName, Map<String, String> resultMap){
		// Joins every entry as key=value, with '&' between entries. For example, {Result=true,
		// UserName=ann} gives "Result=true&UserName=ann" or the reverse, since HashMap iteration
		// order is not fixed. midIdx only marks the first entry so that no leading '&' is written.
		// An empty map sends an empty string.
		Map.Entry entry;
		
		String sendString = "";
		int midIdx = 0;
		
		Set<Map.Entry<String, String>> set = resultMap.entrySet();
		for(Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();){
			entry = it.next();
			if(0 == midIdx){
				sendString += entry.getKey() + "=" + entry.getValue() ;
			}else{
				sendString += "&" + entry.getKey() + "=" + entry.getValue();
			}
			midIdx ++;
		}
		// The Unity receiver object must be named U3dGfanReceiverObj; cbName selects which of its
		// methods receives the string.
		UnityPlayer.UnitySendMessage("U3dGfanReceiverObj", cbName, sendString);
	}
	
}
