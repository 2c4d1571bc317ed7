/*
 * Runs a process-wide singleton that manages ads and app utilities on top of the current Activity.
 * Callers post string commands through commonCall, which queues them on a Handler. handleMsg then
 * dispatches each command on the Handler's thread to banner, interstitial, splash, reward-video,
 * update, feedback, quit or open-app logic. Ad adapters are built by reflection from classes
 * looked up in AdRegistry by a Ration's network type. Their failure callbacks come back through
 * failBannerAd and failInstlAd, which schedule a retry on the next config entry after 3 seconds.
 * The splash flow builds its own screen, checks permissions and shows the privacy-policy button,
 * then either shows a splash ad or moves to the next Activity after a delay.
 */
package org.cocos2dx.lib.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.adapters.AdRewardVideoAdapter;
import org.cocos2dx.lib.adapters.AdSplashAdapter;

/**
 * Holds one shared set of adapters and layout state for every caller, so one banner, one
 * interstitial, one splash and one reward-video adapter exist at a time.
 */
@SuppressLint("NewApi")
public class FilterMgr {

	/**
	 * Created by the first getInstance(Activity, ...) call; the no-argument getInstance returns
	 * null until then.
	 */
	private static FilterMgr instance = null;
	private FilterMgr() {}
	
	private Activity activity = null;
	private RelativeLayout bannerLayout = null;
	/**
	 * True only when this class created the banner container itself, which is the only case in
	 * which removeBannerLayout detaches it.
	 */
	private boolean bannerLayoutCreated = false;
	private Handler handler = null;
	private AdConfig adConfig = null;
	/**
	 * Set from isExpireDate on first creation. When false, adConfig stays null and handleMsg acts
	 * only on the quit command.
	 */
	private Boolean dateFlag = true;
	/**
	 * Last position passed with showb, kept so that a banner retried after a failure is placed in
	 * the same spot.
	 */
	private String bannerPosKey = "";
	
	private Timer nextTimer = null;
	/**
	 * Set by showSplash and used as the target when the splash screen is left.
	 */
	private Class<Activity> splashNextClass = null;
	/**
	 * The center area built by showSplash, handed to the splash adapter as the place to draw its
	 * ad.
	 */
	private RelativeLayout splashAdLayout = null;
	
	private AdBannerAdapter bannerAdapter = null;
	private AdInstlAdapter instlAdapter = null;
	private AdSplashAdapter splashAdapter = null;
	
	private AdRewardVideoAdapter rewardVideoAdapter = null;
	
	/**
	 * Built on the first quitAlert call and reused afterwards, so the labels picked from the
	 * locale on that first call stay fixed.
	 */
	private AlertDialog.Builder quitAlert = null;

	public static FilterMgr getInstance(Activity activity) {
		return getInstance(activity, null);
	}
	
	/**
	 * The Handler is made with the no-argument constructor, so it binds to the calling thread's
	 * Looper; the first call must come from a thread that has one, and every command later runs on
	 * that thread. A later call with a different Activity moves the banner container onto it.
	 */
	public static FilterMgr getInstance(Activity activity, RelativeLayout bannerLayout) {
		
		if(instance == null) {
			instance = new FilterMgr();
			instance.activity = activity;
			instance.handler = new Handler() {
		        public void handleMessage(Message msg) {
		        	instance.handleMsg(msg);
		        }
		    };
			UMConfigure.init(activity, 1, "");
		    instance.dateFlag = FilterMgr.isExpireDate();
		    if(instance.dateFlag) {
		    	instance.adConfig = AdConfig.getInstance();
		    }
			instance.addBannerLayout(activity, bannerLayout);
		}
		
		// On the very first call, activity already equals instance.activity, so this refresh runs
		// only on later calls.
		if(instance != null && instance.activity != activity) {
			instance.refreshActivity(activity, bannerLayout);
		}

		return instance;
	}
	
	/**
	 * Returns true once the fixed date in the code is earlier than now, and also when that date
	 * fails to parse. Despite the name, true is the value that turns the ad features on.
	 */
	public static boolean isExpireDate() {
		Date curdate = new Date( );
        // 设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        try {
        	Date dt1 = sdf.parse("2019/12/26");
            if(dt1.before(curdate)) return true;
        	return false;
        } catch (ParseException e) {
        	return true;
        }
	}
	
	public static boolean isGameExpireDate() {
		return FilterMgr.isExpireDate();
	}
	
	/**
	 * Detaches a self-created banner container from the old Activity before adding one to the new
	 * Activity, so the old screen does not keep a reference to it. When bannerLayout is null, a
	 * new container is created.
	 */
	public void refreshActivity(Activity activity, RelativeLayout bannerLayout) {
		removeBannerLayout();
		this.activity = activity;
		addBannerLayout(activity, bannerLayout);
	}
	
	/**
	 * When a caller supplies a layout, it is used as it is and never added to or removed from the
	 * view tree here.
	 */
	private void addBannerLayout(Activity activity, RelativeLayout bannerLayout) {
		bannerLayoutCreated = bannerLayout == null;
		if(bannerLayout != null) {
			this.bannerLayout = bannerLayout;
			return;
		}
		
		this.bannerLayout = new RelativeLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Uses FrameLayout params because setBannerPos later casts the container's params to
		// FrameLayout.LayoutParams to set gravity.
		activity.addContentView(this.bannerLayout, params);
	}
	
	private void removeBannerLayout() {
		// Only the self-created container is taken off its parent; a caller's layout is left alone.
		if(!bannerLayoutCreated || bannerLayout.getParent() == null) return;
		((ViewGroup)bannerLayout.getParent()).removeView(bannerLayout);
	}
	
	public static FilterMgr getInstance() {
		return instance;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}
	
	/**
	 * Needs a live banner adapter; it does not check for one.
	 */
	public ViewGroup getBannerView() {
		return bannerAdapter.getBannerView();
	}

	/**
	 * The String.matches calls here compare the whole string, so the command must equal a known
	 * name exactly. Each known command is posted with a fixed 50 ms delay and its message has what
	 * = 0. Any other command, including the internal retry commands, returns false and is not
	 * posted.
	 */
	public Boolean commonCall(String msgtype1, String msgtype2, int delay) {
		Bundle bundle=new Bundle();
		bundle.putString("msgtype1", msgtype1);
		bundle.putString("msgtype2", msgtype2);
		Message msg=new Message();
		msg.setData(bundle);
		FilterMgr.logInfo("commonCall  key1  " + msgtype1 + "    key2     " + msgtype2);
		if(msgtype1.matches("initload")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("showb")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("hideb")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("showf")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("showSplashAd")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("openapp")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("quit")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("checkUpdate")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("showUpdate")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("checkFeedBack")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("showFeedBack")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("loadRewardVideo")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		if(msgtype1.matches("showRewardVideo")) {
			handler.sendMessageDelayed(msg, 50);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Runs on the Handler's thread. The quit command is checked before dateFlag, so the quit
	 * dialog works even when the ad features are off.
	 */
	private void handleMsg(Message msg) {
        Bundle bundle = msg.getData();
        String msgtype1 = bundle.getString("msgtype1");
        String msgtype2 = bundle.getString("msgtype2");
        
        if(msgtype1.matches("quit")) {
        	quitAlert();
        	return;
        }
        
        if(dateFlag == false) return;
        
        if(msgtype1.matches("initload")) {
        	initload();
        	return;
        }
        
        if(msgtype1.matches("showb")) {
        	// The position is saved before the isAdShow check, so even a banner that is switched
        	// off updates the position used by later retries.
        	bannerPosKey = msgtype2;
        	Ration ration = adConfig.getBannerRation();
    		String key = ration.getKey2();
    		if(isAdShow(key) == false) return;
        	newBannerAdapter(ration);
        	setBannerPos(bannerPosKey);
        	return;
        }
        
        if(msgtype1.matches("hideb")) {
        	// The adapter is hidden before it is removed. A pending banner retry is also cancelled
        	// so that the banner does not reappear after being hidden.
        	if(bannerAdapter != null) {
        		bannerAdapter.setAdVisible(View.INVISIBLE);
            	removeBannerAdapter();
        	}
        	removeMessages("failbannerdelay");
        	return;
        }
        
        if(msgtype1.matches("showf")) {
        	showInstlAdapter();
        	return;
        }
        
        if(msgtype1.matches("showSplashAd")) {
        	showSplashAd();
        	return;
        }
        
        if(msgtype1.matches("openapp")) {
        	openApp(msgtype1, msgtype2);
        	return;
        }
        
        // The firstloadf, failbannerdelay and failinstldelay commands reach this point only
        // through delaySendMsg, never through commonCall.
        if(msgtype1.matches("firstloadf")) {
        	firstloadInstlAdapter();
        	return;
        }
        
        if(msgtype1.matches("failbannerdelay")) {
        	delayFailBannerAd();
        	return;
        }
        
        if(msgtype1.matches("failinstldelay")) {
        	delayFailInstlAd();
        	return;
        }
        
        if(msgtype1.matches("checkUpdate")) {
        	AppUpdate.getInstance().checkUpdate();
        	return;
        }
        
        if(msgtype1.matches("showUpdate")) {
        	AppUpdate.getInstance().showUpdate();
        	return;
        }
        
        if(msgtype1.matches("checkFeedBack")) {
        	AppFeedBack.getInstance().checkFeedBack();
        	return;
        }
        
        if(msgtype1.matches("showFeedBack")) {
        	AppFeedBack.getInstance().showFeedBack();
        	return;
        }
        
        if(msgtype1.matches("loadRewardVideo")) {
        	loadRewardVideo();
        	return;
        }
        
        if(msgtype1.matches("showRewardVideo")) {
        	showRewardVideo();
        	return;
        }
	}
    
    /**
     * Queues the update and feedback checks, then preloads the first interstitial 3 seconds later.
     */
    private void initload() {
    	getInstance().commonCall("checkUpdate", "", 0);
    	getInstance().commonCall("checkFeedBack", "", 0);
    	delaySendMsg("firstloadf", 3);
    }
    
    private void setBannerPos(String bannerPosKey) {
    	try {
    		// If the container's params are not FrameLayout params, the cast throws. The catch
    		// skips the gravity change, but the container is still made visible below. Example:
    		// "bottomleft" gives LEFT|BOTTOM. An unknown key such as "middle" falls to
    		// CENTER_HORIZONTAL|BOTTOM, and "topleaft" is accepted the same as "topleft".
    		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bannerLayout.getLayoutParams();
    		layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
    		layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
    		if(bannerPosKey.matches("top")) layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    		else if(bannerPosKey.matches("topleft") || bannerPosKey.matches("topleaft")) layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    		else if(bannerPosKey.matches("topright")) layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
    		else if(bannerPosKey.matches("bottom")) layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    		else if(bannerPosKey.matches("bottomleft")) layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    		else if(bannerPosKey.matches("bottomright")) layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
    		else layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    		bannerLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {}
		bannerLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Replaces any current banner. The adapter class for the Ration's network type must have a
     * public no-argument constructor. Any exception while creating or rotating leaves
     * bannerAdapter null, so no banner is shown and no retry is scheduled from here.
     */
    private void newBannerAdapter(Ration ration) {
    	if(ration == null) return;
    	removeBannerAdapter();
    	try {
    		int networkType = ration.getNetworkType();
    		Class adapterClass = AdRegistry.getInstance().getBannerClass(networkType);
			Constructor constructor = adapterClass.getConstructor();
			bannerAdapter = (AdBannerAdapter)constructor.newInstance();
			bannerAdapter.rotateBanner(ration);
		} catch (Exception e) {
			bannerAdapter = null;
		}
    }
    
    /**
     * Detaches the adapter's view from whatever parent it was added to, then drops the reference.
     */
    private void removeBannerAdapter() {
    	if(bannerAdapter == null) return;
    	ViewGroup addView = bannerAdapter.getBannerView();
    	if(addView != null) {
    		ViewGroup parent = (ViewGroup)addView.getParent();
    		parent.removeView(addView);
    	}
    	bannerAdapter = null;
    }
    
    /**
     * Called from outside on a banner failure. Several failures within 3 seconds collapse into one
     * retry, because delaySendMsg cancels the earlier pending message of the same type.
     */
    public void failBannerAd(String msg) {
    	FilterMgr.logInfo(msg);
    	// A banner hidden through hideb (its adapter already removed) or setAdVisible gets no retry.
    	if(bannerAdapter == null) return;
    	if(bannerAdapter.isAdVisible() == View.INVISIBLE) return;
    	delaySendMsg("failbannerdelay", 3);
    }
    
    /**
     * Moves to the next banner entry in the config and applies its key2 switch. The new banner is
     * placed at the last saved position.
     */
    private void delayFailBannerAd() {
    	Ration ration = adConfig.rollBannerNext();
    	String key = ration.getKey2();
    	if(isAdShow(key) == false) return;
    	newBannerAdapter(ration);
    	setBannerPos(bannerPosKey);
    }
    
    /**
     * Preloads only. The ad is shown later, by a showf command once loading has finished.
     */
    private void firstloadInstlAdapter() {
    	Ration ration = adConfig.getInstlRation();
    	String key = ration.getKey3();
		if(isAdShow(key) == false) return;
		loadInstlAdapter(ration);
    }
    
    /**
     * Does nothing while an adapter exists, whether loaded or still loading. That keeps at most
     * one interstitial in flight.
     */
    private void loadInstlAdapter(Ration ration) {
    	if(instlAdapter != null) return;
    	if(ration == null) return;
    	try {
    		int networkType = ration.getNetworkType();
			Class adapterClass = AdRegistry.getInstance().getInstlClass(networkType);
			Constructor constructor = adapterClass.getConstructor();
			instlAdapter = (AdInstlAdapter)constructor.newInstance();
			instlAdapter.loadAdInstl(ration);
		} catch (Exception e) {
			instlAdapter = null;
		}
    }
    
    /**
     * Example: on the first showf with no adapter, a load starts and nothing is shown. On a later
     * showf after loading, the ad is shown, the reference is dropped and the next one is
     * preloaded. A showf that arrives while loading is still in progress does nothing.
     */
    private void showInstlAdapter() {
    	if(instlAdapter == null) {
    		Ration ration = adConfig.getInstlRation();
    		String key = ration.getKey3();
    		if(isAdShow(key) == false) return;
    		loadInstlAdapter(ration);
    	} else if(instlAdapter != null && instlAdapter.isInstlLoaded()){
    		instlAdapter.showAdInstl();
    		instlAdapter = null;
    		
    		Ration ration = adConfig.getInstlRation();
    		String key = ration.getKey3();
    		if(isAdShow(key) == false) return;
    		loadInstlAdapter(ration);
    	}
    }
    
    /**
     * Called from outside on an interstitial failure; the retry runs 3 seconds later on the
     * Handler.
     */
    public void failInstlAd(String msg) {
    	FilterMgr.logInfo(msg);
    	delaySendMsg("failinstldelay", 3);
    }
    
    private void delayFailInstlAd() {
    	// Drops the failed adapter first, because loadInstlAdapter returns early while one is
    	// held.
    	if(instlAdapter != null) instlAdapter = null;
    	Ration ration = adConfig.rollInstlNext();
    	String key = ration.getKey3();
		if(isAdShow(key) == false) return;
		loadInstlAdapter(ration);
    }
    
    /**
     * Only the exact text "false" turns an ad off. Any other key, including an empty one, counts
     * as on.
     */
    private boolean isAdShow(String key) {
    	if(key.matches("false")) return false;
		return true;
    }
    
    /**
     * The delay is given in seconds, so 3 becomes 3000 ms. Using the type's hashCode as what lets
     * removeMessages cancel an earlier pending message of the same type, so only the latest one
     * stays queued.
     */
    private void delaySendMsg(String type, int delay) {
		int what = type.hashCode();
		Bundle b = new Bundle();
    	b.putString("msgtype1", type);
    	b.putString("msgtype2", "");
    	Message msg = new Message();
    	msg.what = what;
    	msg.setData(b);
    	removeMessages(type);
		handler.sendMessageDelayed(msg, delay * 1000);
    }
    
    private void removeMessages(String type) {
		int what = type.hashCode();
    	handler.removeMessages(what);
    }
	
	public static void logInfo(String msg) {
		System.out.println("loginfo    " + msg);
	}
	
	/**
	 * Returns false when there is no active network.
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo net = conn.getActiveNetworkInfo();
		if (net != null) return net.isAvailable();
		else return false;
	}
	 
	public static boolean isScreenLocked(Context context) { 
		KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);  
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * Reads the singleton's Activity, so getInstance with an Activity must have been called first.
	 */
	public static boolean isScreenLandScape() {
		Configuration mConfiguration = FilterMgr.getInstance().getActivity().getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		if(ori == Configuration.ORIENTATION_LANDSCAPE) return true;
		return false;
	}
	
    /**
     * msgtype2 is a package name. If it is this app's own package, a toast is shown. If it is not
     * installed, the store details page for it is opened. Otherwise the app's launch intent is
     * started.
     */
    public void openApp(String msgtype1, String msgtype2) {
    	boolean same = msgtype2.matches(activity.getPackageName());
    	if(same) {
	     	Toast.makeText(activity,"亲，您正在打开该应用呢。", Toast.LENGTH_SHORT).show();
			return;
    	}
    	
    	boolean exist = true;
    	PackageManager packageManager = null;
    	try {
    		packageManager = activity.getPackageManager();
    		// Used only as an existence test: NameNotFoundException means the package is not
    		// installed.
    		packageManager.getPackageInfo(msgtype2, PackageManager.GET_ACTIVITIES);
    	} catch (PackageManager.NameNotFoundException e) {
    		exist = false;
    	}
    	if(exist == false) {
    		 //打开Android应用商店app的地址。
    		String url = "market://details?id=" + msgtype2;      
    		Uri uri = Uri.parse(url);      
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);      
    		activity.startActivity(intent);
    	} else {
    		Intent intent = packageManager.getLaunchIntentForPackage(msgtype2);
    		// A package with no launcher activity has no launch intent, and nothing is opened.
    		if(intent != null) activity.startActivity(intent);
    	}      	
    }
    
    /**
     * Opens this app's own store page. FLAG_ACTIVITY_NEW_TASK is added, and any exception is only
     * printed.
     */
    public void openMarket() {
        try{
            Uri uri = Uri.parse("market://details?id=" + getInstance().getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().getActivity().startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 0 when the package info cannot be read.
     */
    public int getVersionCode() {
         Activity act = getInstance().getActivity();
         PackageManager pm = act.getPackageManager();
         int versionCode = 0;
         try {
        	 PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
        	 versionCode = pi.versionCode;
         } catch (Exception e) {
        	 e.printStackTrace();
         }

         return versionCode;
    }
	
	/**
	 * The labels switch to Chinese when the locale language is "zh". Yes ends the process at once
	 * with System.exit(0); No only dismisses the dialog.
	 */
	public void quitAlert() {
		if(quitAlert == null) {
			quitAlert = new AlertDialog.Builder(activity);
			String title = "Are you sure you want to quit?";
			String ok = "Yes";
			String cancel = "No";
	        Locale locale = activity.getResources().getConfiguration().locale;
	        String language = locale.getLanguage();
	        if(language.equals("zh")) {
	        	title = "你确定要退出吗？";
	        	ok = "是";
	        	cancel = "否";
	        }
			quitAlert.setMessage(title);
			quitAlert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
		    	@Override
				public void onClick(DialogInterface dialog, int which) {
		    		System.exit(0);
		        }
		    });
			quitAlert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
		    	@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
		        }
		    });
		}
        // A new dialog is created from the cached builder on each call.
        quitAlert.create().show();
	}
	
	public static boolean isDeviceForeign() {
		// As in quitAlert, a language other than zh is foreign.
		Locale locale = FilterMgr.getInstance().getActivity().getResources().getConfiguration().locale;
		return !locale.getLanguage().equals("zh");
	}
	
	/**
	 * Uses network type 59 as the default for the longer overload.
	 */
	public static void showSplash(Activity activity, Class nextClass, String appid, String posid, int screenpreload, int adiconpreload, int xyadbottompreload, int bottompreload) {
		FilterMgr.showSplash(activity, nextClass, 59, appid, posid, screenpreload, adiconpreload, xyadbottompreload, bottompreload);
	}
	/**
	 * The network type, app id and position id are stored in static AdConstants fields before any
	 * view is built. The int arguments are drawable resource ids and also serve as view ids.
	 */
	public static void showSplash(Activity activity, Class nextClass, int networkType, String appid, String posid, int screenpreload, int adiconpreload, int xyadbottompreload, int bottompreload) {
		
		AdConstants.preNetWorkId = networkType;
		AdConstants.preAppId = appid;
		AdConstants.preSplashId = posid;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout whole = new RelativeLayout(activity);
		whole.setLayoutParams(params);
		whole.setBackgroundResource(screenpreload);
		// This content view replaces the Activity's existing one. Any banner container that
		// getInstance adds below comes after this call, so this call does not remove it.
		activity.setContentView(whole);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout bottom = new RelativeLayout(activity);
		// The bottom strip needs an id so that the center area can be placed above it with
		// RelativeLayout.ABOVE.
		bottom.setId(bottompreload);
		bottom.setLayoutParams(bottomParams);
		bottom.setBackgroundResource(bottompreload);
		whole.addView(bottom);
		
		RelativeLayout.LayoutParams xyadlogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		xyadlogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		xyadlogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView xyadlogo = new ImageView(activity);
		xyadlogo.setId(xyadbottompreload);
		xyadlogo.setImageResource(xyadbottompreload);
		xyadlogo.setLayoutParams(xyadlogoParams);
		bottom.addView(xyadlogo);
		
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		centerParams.addRule(RelativeLayout.ABOVE, bottom.getId());
		RelativeLayout center = new RelativeLayout(activity);
		center.setLayoutParams(centerParams);
		whole.addView(center);

		RelativeLayout.LayoutParams adlogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adlogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		adlogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView adlogo = new ImageView(activity);
		adlogo.setId(adiconpreload);
		adlogo.setScaleX(0.7f);
		adlogo.setScaleY(0.7f);
		adlogo.setImageResource(adiconpreload);
		adlogo.setLayoutParams(adlogoParams);
		center.addView(adlogo);
		
    	FilterMgr ins = FilterMgr.getInstance(activity);
    	ins.splashNextClass = nextClass;
    	ins.splashAdLayout = center;
    	
		// If permissions are missing, they are requested and the flow stops here.
		// onRequestPermissionsResult resumes it through requestSplash once all are granted.
		String permissions[] = Permission.checkPermissionGranted(activity);
		
		if (permissions != null && permissions.length > 0) {
			Permission.showNeedPermissions(activity, permissions);
			return;
		}
		
    	FilterMgr.getInstance().requestSplash(activity);
	}
	
	/**
	 * The privacy-policy button is shown first. When isExpireDate is false, no ad is tried and the
	 * app moves on after 5 seconds; otherwise the splash ad is queued on the Handler.
	 */
	public void requestSplash(Activity activity) {
    	PrivacyPolicy.showPrivacyPolicyButton(activity);
    	if(!FilterMgr.isExpireDate()) {
    		FilterMgr.getInstance().moveToNextDelay();
    	} else {
    		FilterMgr.getInstance().commonCall("showSplashAd", "", 0);
    	}
	}
	
    /**
     * Only one splash adapter is ever created; any later call just moves on. A missing Ration, a
     * "false" key4 or a failure while creating the adapter all fall back to leaving the screen
     * after 5 seconds.
     */
    private void showSplashAd() {
    	if(splashAdapter == null) {
        	Ration ration = adConfig.getSplashRation();
    		if(ration == null) {
            	FilterMgr.getInstance().moveToNextDelay();
            	return;
    		}
    		String key = ration.getKey4();
    		if(isAdShow(key) == false) {
            	FilterMgr.getInstance().moveToNextDelay();
    			return;
    		}
        	try {
        		int networkType = ration.getNetworkType();
    			Class adapterClass = AdRegistry.getInstance().getSplashClass(networkType);
    			Constructor constructor = adapterClass.getConstructor();
    			splashAdapter = (AdSplashAdapter)constructor.newInstance();
    			splashAdapter.showSplash(ration, splashNextClass, splashAdLayout);
    		} catch (Exception e) {
    			FilterMgr.getInstance().moveToNextDelay();
    		}
    	} else {
        	FilterMgr.getInstance().moveToNextDelay();
    	}
    }
    
    public void moveToNextDelay() {
    	moveToNextDelay(5);
    }
    
    /**
     * The delay is in seconds. The TimerTask runs on the Timer's own thread and reads the
     * singleton's activity and splashNextClass at the moment it fires, not when it is scheduled.
     */
    public void moveToNextDelay(int delay) {
    	nextTimer = new Timer();
    	nextTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	FilterMgr.getInstance().moveToNext(activity, FilterMgr.getInstance().splashNextClass);
            }
        }, delay * 1000);
    }
    
    /**
     * While the privacy-policy dialog is showing, this returns without starting anything, and
     * nothing here schedules another try. Otherwise it starts the next Activity and finishes the
     * current one, so Back does not return to the splash screen.
     */
    public void moveToNext(Activity activity, Class<Activity> next) {
    	if(PrivacyPolicy.isShowing()) return;
		Intent intent = new Intent(activity, next);
		activity.startActivity(intent);
		activity.finish();
    }
    
    /**
     * For request code 1024 with every permission granted, the splash flow continues. In any other
     * case a toast is shown and the permissions still missing are requested again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	if(requestCode == 1024 && Permission.hasAllPermissionsGranted(grantResults)) {
    		FilterMgr.getInstance().requestSplash(FilterMgr.getInstance().getActivity());
    	} else {
    		Toast.makeText(activity,"授权开启失败，无法使用该软件", Toast.LENGTH_LONG).show();
    		String missingPermissions[] = Permission.checkPermissionGranted(activity);
    		Permission.showNeedPermissions(activity, missingPermissions);
    	}
    }

	/**
	 * Stored in static AdConstants fields, not in the singleton.
	 */
	public static void initRewardVideoParams(String appid, String posid, String userid, String itemname, int itemcount) {		
		AdConstants.preRewardVideoAppid = appid;
		AdConstants.preRewardVideoPosid = posid;
		AdConstants.preRewardVideoUserid = userid;
		AdConstants.preRewardVideoName = itemname;
		AdConstants.preRewardVideoCount = itemcount;
	}
	
	/**
	 * Skips when a video is already loading or loaded, so it does not start a second load over a
	 * usable one. A failed or finished adapter is replaced by a new one for network type 62.
	 */
	public void loadRewardVideo() {
		if(rewardVideoAdapter != null) {
			int status = rewardVideoAdapter.getRewardVideoStatus();
			if(status == AdConstants.LOAD_REWARD_VIDEO_LOADING || status == AdConstants.LOAD_REWARD_VIDEO_SUCCESS) return;
		}
    	try {
    		int networkType = 62;
			Class adapterClass = AdRegistry.getInstance().getRewardVideoClass(networkType);
			Constructor constructor = adapterClass.getConstructor();
			rewardVideoAdapter = (AdRewardVideoAdapter)constructor.newInstance();
			rewardVideoAdapter.loadRewardVideo(null);
		} catch (Exception e) {
			e.printStackTrace();
			rewardVideoAdapter = null;
		}
	}
	
	/**
	 * When no video is ready, it reports failure to the Activity at once instead of showing
	 * anything.
	 */
	public void showRewardVideo() {
		if(rewardVideoAdapter == null || rewardVideoAdapter.getRewardVideoStatus() != AdConstants.LOAD_REWARD_VIDEO_SUCCESS) {
			showRewardVideoCallback(false, 0, "");
		} else {
			rewardVideoAdapter.showRewardVideo();
		}
	}
	
    /**
     * Calls a public loadRewardVideoCallback(int) method on the current Activity by reflection. If
     * the Activity has no such method, the exception is printed and nothing else happens.
     */
    public void loadRewardVideoCallback(int status) { 
    	Activity activity = FilterMgr.getInstance().getActivity();
    	try {
        	activity.getClass().getMethod("loadRewardVideoCallback", new Class[] { int.class }).invoke(activity, status);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
    /**
     * Only finish is passed on to the Activity's showRewardVideoCallback(boolean); errcode and
     * errmsg are not forwarded. Any reflection error is ignored without logging.
     */
    public void showRewardVideoCallback(boolean finish, int errcode, String errmsg) { 
    	Activity activity = FilterMgr.getInstance().getActivity();
    	try {
        	activity.getClass().getMethod("showRewardVideoCallback", new Class[] { boolean.class }).invoke(activity, finish);
    	} catch (Exception e) {}
    }
    
    /**
     * Only names ending in the given suffix are changed. replaceAll treats the suffix as a regular
     * expression and removes every match in the name, not only the one at the end.
     */
    public static String filterMutiple(String appname) {
    	if(appname.endsWith(".nearme.gamecenter")) {
    		appname = appname.replaceAll(".nearme.gamecenter", "");
    		return appname;
    	} else {
    		return appname;
    	}
    }

}
