/*
 * Hosts the game: onCreate builds a full-screen layout holding a GLSurfaceView whose Renderer
 * drives the native TowersLib, adds one overlay TextView for game text, starts a game-loop thread,
 * and picks the purchase, analytics and social back ends from TowersLib.getBuildType(). The
 * game-loop thread (run) asks the view for one render each time TowersLib reports a frame ready,
 * then waits until Renderer.onDrawFrame has drawn it. Static members such as instance, metrics,
 * layout and the text fields are shared with other classes and threads, so onCreate must run
 * before any static helper is used. setText and setTextAlpha store values in static fields and
 * then post the widget update to the UI thread. Lifecycle, key and touch events are passed on to
 * TowersLib.
 */
package com.garvitec.seabirds;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garvitec.seabirds.InAP.InAppAmazon;
import com.garvitec.seabirds.InAP.InAppGooglePlay;
import com.garvitec.seabirds.InAP.InAppManager;
import com.garvitec.seabirds.InAP.InAppSamsung;
import com.garvitec.seabirds.InAP.InAppSms;
import com.garvitec.seabirds.banner.BannerChartBoost;
import com.garvitec.seabirds.banner.BannerManager;
import com.garvitec.seabirds.banner.INMOBI;
import com.garvitec.seabirds.downloader.AndroidFileDownloader;
import com.garvitec.seabirds.social.SocialGREE;
import com.garvitec.seabirds.social.SocialManager;
import com.garvitec.seabirds.social.binStringReader;
import com.garvitec.seabirdsfree.R;
import com.surprise.pluginSdk.utils.Util_PostLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GameActivity extends Activity implements Runnable {
	
	public GLSurfaceView mView;
	private Renderer mRenderer; 
	
	/**
	 * Set by onDestroy; it ends both the game loop and the render wait inside it.
	 */
	volatile boolean destroying=false;
	
	/**
	 * Set by exit(); the game loop checks it after a ready frame and then shuts the process down.
	 */
	private volatile boolean selfExiting;
	/**
	 * Set by the game loop just before it tears down, so its while condition ends.
	 */
	volatile boolean exiting=false;
	
	private Thread gameLoop;
	
    /**
     * Filled in onCreate from the default display and read by initText and the size helpers, so
     * they need onCreate to have run first.
     */
    public static DisplayMetrics metrics;
	public static Handler mHandler = null;
	
	public static RelativeLayout layout;
	static RelativeLayout.LayoutParams adViewParams;
	
	static ProgressDialog myProgressDialog = null;
	
	/**
	 * The most recently created activity; every static helper dereferences it, so calling one
	 * before onCreate throws a NullPointerException.
	 */
	public static GameActivity instance;
	
	static String flurryKey=null;
	
	public static String restoreInApp = null;
	
	/**
	 * File name looked up at the root of external storage; its full path is handed to the
	 * Renderer.
	 */
	public static String assetsFileName = "assets.zip";
	
	String apkFilePath = null; 
	String filePath = null;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        instance = this;
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        						WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Display display = getWindowManager().getDefaultDisplay();

        metrics = new DisplayMetrics();

        display.getMetrics(metrics);        
        
        PackageManager pacMgmr = this.getPackageManager();
        ApplicationInfo appInfo;
        
        // Without the application info there is no APK path for the renderer, so a lookup failure
        // ends startup with a RuntimeException.
        try {
            final String pkgName = this.getApplicationContext().getPackageName();
            appInfo = pacMgmr.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        
        // Path of the installed APK, later passed to TowersLib.init through the Renderer.
        apkFilePath = appInfo.sourceDir;
        

        String zipFilePath = Environment.getExternalStorageDirectory() +
       			 "/" +assetsFileName;

        // The app's private data directory with a trailing slash, the third path given to the
        // renderer.
        filePath = getApplicationInfo().dataDir + "/";    	
    	        
        mView = new GLSurfaceView(getApplication());
        // transparent yellow
        mView.setBackgroundColor(0x00FFFF00);
        // The renderer only stores the paths; TowersLib.init runs later, from onSurfaceChanged on
        // the GL thread.
        mRenderer=new Renderer(apkFilePath, zipFilePath, filePath);
        mView.setRenderer(mRenderer);
        // render only on request
        mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        // The GL view fills the root layout, and initText and BannerManager later add their views
        // on top of it.
        layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        layout.addView(mView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        

        setContentView(layout);
        // initText reads layout and metrics, so it must come after both are set.
        initText();

        // The loop starts before the build-type setup below; it uses mRenderer and mView, which
        // are already assigned at this point.
        gameLoop = new Thread(this);
        gameLoop.setName("Game Loop");
        gameLoop.start();
        
        
        // Each build type picks a Flurry key and a purchase backend: 2 uses Amazon, 5 Samsung, 3
        // and 4 SMS, 1000 sets only a key, and any other value uses Google Play plus GREE social.
        int bType = TowersLib.getBuildType();
        
        if( bType == 4 ){
        	flurryKey = "YOUR_FLURRY_API_KEY_1";
        	InAppManager.init(new InAppSms(this));
        }
	    else if( bType == 3 ){
	    	flurryKey = "YOUR_FLURRY_API_KEY_2";
	    	InAppManager.init(new InAppSms(this));
	    }
	    else if( bType == 2 ){	    	
	    	flurryKey = "YOUR_FLURRY_API_KEY_3";
	    	InAppManager.init(new InAppAmazon(this));
	    }
	    else if( bType == 5 ){	    	
	    	flurryKey = "YOUR_FLURRY_API_KEY_4";
	    	InAppManager.init(new InAppSamsung(this));
	    }
	    else if( bType == 1000 ){	    	
	    	flurryKey = "YOUR_FLURRY_API_KEY_5";
	    }
	    else{
	    	flurryKey = "YOUR_FLURRY_API_KEY_5";
		    InAppManager.init(new InAppGooglePlay(this));
		    SocialManager.init(this, new SocialGREE());
	    }
	            
        // Every branch above assigns flurryKey, so a session starts here; the null checks in the
        // logging helpers matter only before onCreate.
        if (flurryKey!=null) {
	        FlurryAgent.onStartSession(this, flurryKey);
	        FlurryAgent.setLogEnabled(true);
	        FlurryAgent.setLogLevel(Log.VERBOSE);
        }

	    // Init banners
	    
        BannerManager.init(layout,this);
        INMOBI.Init(this);
	    
        Util_PostLog.postBaseLog(this);
    }
    
    /**
     * Can be called from any thread; the downloader is created on the UI thread and given the
     * screen size in pixels.
     */
    public static void requestUpdate()
    {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				new AndroidFileDownloader(instance, metrics.widthPixels, metrics.heightPixels);
			}
		});
	}
    
    /**
     * True from 800 pixels wide upward: 800 counts as 2x, 799 does not.
     */
    public boolean is2xScreen() {    	
    	
    	return metrics.widthPixels >= 800;
    }
    
    /**
     * Strictly wider than 1000 pixels, so a width of exactly 1000 gives false.
     */
    public boolean isScreenForBigBanner(){
    	
        if (metrics.widthPixels > 1000)
        	return true;
        else
        	return false;
    }
    
	/**
	 * Written by the setText caller and read by the posted UI-thread runnable when it runs, not
	 * when it was posted.
	 */
	private static RelativeLayout.LayoutParams textParams;
	private static TextView textField;
	private static int strId, strX, strY, strW, strH, strTextAlpha, replaceVal;
	private static String str;

	/**
	 * Wraps the single TextView in a horizontal LinearLayout and adds it to layout with zero size
	 * and margins, then clears it.
	 */
	private static void initText() {
		
		LinearLayout textLayout = new LinearLayout(instance);
        textLayout.setPadding(0, 0, 0, 0);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        
        textField = new TextView(instance);
        
        textField.setText("");
        
        // Text size is a fraction of the screen height with integer division: heights 480 to 799
        // use height/30, so 720 gives 24; all other heights use height/22, so 1080 gives 49.
        if (metrics.heightPixels >= 480 && metrics.heightPixels < 800){
        		textField.setTextSize(metrics.heightPixels/30);
        }
        else
        	textField.setTextSize(metrics.heightPixels/22);
        
        textField.setTypeface(null, Typeface.BOLD);

        textLayout.addView(textField);
        
        textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // A width and height of zero replace WRAP_CONTENT until setText gives the field a real
        // box.
        textParams.width = 0;
        textParams.height = 0;
        textParams.leftMargin= 0;
        textParams.topMargin = 0;
        
        layout.addView(textLayout, textParams);        

        // An id of -1 stands for empty text, which also makes setTextAlpha do nothing.
        setText(-1, 0, 0, 0, 0, -1);                

	}
	
	/**
	 * Shows string _strId from binStringReader.m_strings centred on (x, y) in a w by h box; alpha
	 * is reset to 0, so the text stays invisible until setTextAlpha raises it.
	 */
	public static void setText(int _strId, int x, int y, int w, int h, int _replaceVal) {
		
		replaceVal = _replaceVal;
		strId = _strId;
		strX = x;
		strY = y;
		strH = h;
		strW = w;
		strTextAlpha = 0;
		
		instance.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (strId == -1)
					textField.setText("");
				else {
					String str = binStringReader.m_strings[strId];
					// Every '{' is replaced by the number, so "Level {" with 3 becomes "Level 3".
					str = str.replace("{", ""+replaceVal);
					textField.setText(str);					
				}
				    
				// Fixed colour at the stored alpha; an alpha of 0 is fully transparent.
				textField.setTextColor(Color.argb(strTextAlpha, 2, 101, 158));

				// Margins turn the centre point into a top-left corner: x 400 with w 200 gives a
				// left margin of 300.
				textParams.leftMargin= strX - strW/2;
				textParams.topMargin = strY - strH/2;
				
		        textParams.width = strW;
		        textParams.height = strH;
			}
		});				
	}
	
	/**
	 * Shows a literal string in black at size 20 with normal weight, placed like the id version;
	 * strId is not changed, and the size and typeface stay for later id-based calls because those
	 * do not reset them.
	 */
	public static void setText(String _str, int x, int y, int w, int h, int _replaceVal) {
		
		replaceVal = _replaceVal;
		str = _str;
		strX = x;
		strY = y;
		strH = h;
		strW = w;
		strTextAlpha = 0;
		
		instance.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				
				textField.setText(str);
				textField.setTextColor(Color.BLACK);
				textField.setTextSize(20);
				textField.setTypeface(null, Typeface.NORMAL);
				
				textParams.leftMargin= strX - strW/2;
				textParams.topMargin = strY - strH/2;
				
		        textParams.width = strW;
		        textParams.height = strH;
			}
		});				
	}
	

	/**
	 * Only stores the value; it appears the next time a setText(int) runnable runs, not in the
	 * text already shown.
	 */
	public static void setReplaceText(int val) {
		
		replaceVal = val;		
	}
	
	
	/**
	 * Ignored while the text is cleared (strId -1); otherwise the alpha, 0 to 255, goes to
	 * Color.argb with the same fixed colour.
	 */
	public static void setTextAlpha(int alpha) {
		
		if (strId == -1) 
			return;
		
		strTextAlpha = alpha;
		instance.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				textField.setTextColor(Color.argb(strTextAlpha, 2, 101, 158));
			}
		});				
	}
	
	/**
	 * Only sets a flag; the game loop finishes the activity and exits the process the next time
	 * TowersLib reports a frame ready.
	 */
	public void exit() {
		
		selfExiting=true;
		
	}
	
	/**
	 * Sends the package name, version name and default language code to TowersLib;
	 * Renderer.onSurfaceChanged calls it before TowersLib.init. If the package is not found,
	 * nothing is sent.
	 */
	public static void initInfo() {
		PackageManager pm = instance.getPackageManager();
		String pkgName = instance.getPackageName();
		try {
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			String lang = Locale.getDefault().getLanguage();
			TowersLib.setInfo(pi.packageName, pi.versionName, lang);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public static String getBundleName() {
    	String packageName = "";

    	PackageManager pm = instance.getPackageManager();
		String pkgName = instance.getPackageName();
		try {
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}

    	return packageName;    	
    }	
	
    /**
     * Returns the default locale's language code, such as "en".
     */
    public static String getCountry(){
    	
    	return Locale.getDefault().getLanguage();
    }
    
    /**
     * Ids 1 and 2 build the same AppDialog, 3 passes the screen density as text, and any id other
     * than 0 to 3 returns null.
     */
    protected Dialog onCreateDialog(int id) {
    	
    	Dialog dialog=null;
    	
    	switch(id) {
    	case 0:
    		dialog=AppDialog.createDialog(-1, -1, this, true);
    		break;
    	case 1:
    		dialog=AppDialog.createDialog(0, 0, this, false);
    		break;
    	case 2:
    		dialog=AppDialog.createDialog(0, 0, this, false);
    		break;
    	case 3:
    		dialog=AppDialog.createDialog(""+metrics.density, this);
    		break;
    	default:
    		dialog=null;
    	}
    	
    	return dialog;
    	
    }

	/**
	 * Game loop. Whenever TowersLib reports a frame is ready, it requests one render and blocks
	 * until onDrawFrame clears the renderer's flag or the activity is destroyed. setRendering(true)
	 * must come before requestRender, or a fast frame's reset could be overwritten and the loop
	 * would never end.
	 */
	public void run() {
		
		boolean drawReady=true;

		// Sound loading uses this context, so it is set before the loop starts.
		SoundManager.setContext(this);
		
		while (!destroying && !exiting) {
			
			// When no frame is ready, the loop goes straight back to this check.
			if (TowersLib.drawReady()) {
				
				if (drawReady) {
					
					mRenderer.setRendering(true);
					mView.requestRender();
					
					while (mRenderer.isRendering() && !destroying) {
						
						try {
							synchronized(this) {
								// The render flag is checked again about every 3 ms.
								wait(3);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}
				
				// Exit requests are checked only after a ready frame.
				if (TowersLib.exiting() || selfExiting) {
					
					exiting=true;
					
					// Called on the loop thread, onDestroy skips its join; System.exit then ends
					// the whole process.
					onDestroy();
					
					this.finish();
					System.exit(0);
				}				
			}
					
		}
		
	}
	


	/**
	 * TowersLib pauses before the platform's onPause and resumes before the platform's onResume.
	 */
	protected void onPause() {
		Log.d("seabirds", "onPause()");
		
		TowersLib.pause();
		
		super.onPause();
	}
	
	protected void onResume() {
		Log.d("seabirds", "onResume()");
		
		TowersLib.resume();
		
		super.onResume();
	}
	
	
	/**
	 * TowersLib.destroy runs on every stop, not just at the end of the activity.
	 */
	protected void onStop() {
		Log.d("seabirds", "onStop()");
		
		super.onStop();
		
		if (InAppManager.get() != null)
			InAppManager.get().onStop();

		BannerChartBoost.onStop();
		
		TowersLib.destroy();
	}
	
	protected void onStart() {
		Log.d("seabirds", "onStart()");
		
		super.onStart();
		
		if (InAppManager.get() != null)
			InAppManager.get().onStart();
		
		BannerChartBoost.onStart();
	}
	
	/**
	 * Dismisses the progress dialog if one is showing and calls cancel on the current purchase
	 * backend, if there is one.
	 */
	public static void waitHide() {

		if (myProgressDialog != null){
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}

		if (InAppManager.get() != null)
			InAppManager.get().cancel();

	}
	
	/**
	 * Shows an indeterminate "Please wait..." dialog that uses the app icon as its drawable;
	 * waitHide dismisses it.
	 */
	public void waitShowNonStatic() {
		
		myProgressDialog = ProgressDialog.show(this, "", "Please wait...");
	    
		myProgressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.icon));     
		myProgressDialog.setInverseBackgroundForced(true);

	}	
		
	protected void onDestroy() {
        
		// Stops the game loop and waits for it to end, so that it no longer calls TowersLib when
		// the library is torn down below. The loop itself calls onDestroy when the game exits.
		destroying=true;
		if (Thread.currentThread() != gameLoop) {
			try {
				gameLoop.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Ends the purchase backend, if one was set up, once the loop has stopped.
		if(InAppManager.get() != null)
			InAppManager.get().end();	
		
		super.onDestroy();

        // onStop also calls this, so one shutdown can run it twice.
        TowersLib.destroy();
        
        if (flurryKey!=null)
        	FlurryAgent.onEndSession(this);
	}	
	
	/**
	 * Back and Menu go to TowersLib and are consumed; other keys return false without calling
	 * super.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {

	    	TowersLib.keyPressed(keyCode);
	    	
	    	return true;
	    }


	    return false;
	}

	/**
	 * If ChartBoost reports that it handled the back press, the release is not passed to
	 * TowersLib.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if( BannerChartBoost.onBackPressed()){
				return false;
			}

			TowersLib.keyReleased(keyCode);

			return true;
		}

	    return false;
	}

	
	
	/**
	 * Raw view coordinates and the action code go to TowersLib, and every touch is consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		TowersLib.touchEvent(event.getX(), event.getY(), event.getAction());
		return true;
	}
	
	/**
	 * Resolves a raw resource in this package by name, so "click" becomes pkg:raw/click.
	 */
	public static int getResId(String name){        
   
	      Resources mResources = instance.getResources();
	      
	      String pkgName = instance.getApplicationContext().getPackageName();
	      
	      // Return 0 if not found
	      int resId = mResources.getIdentifier(pkgName+":raw/"+ name, null, null);      
	      return resId;
	} 	
	
	/**
	 * Does nothing until onCreate has chosen a key.
	 */
	public static void FlurryLogEvent(String evnt) {
		
		if (flurryKey != null)
			FlurryAgent.logEvent(evnt);
	}

	/**
	 * Sends exactly one key/value parameter with the event.
	 */
	public static void FlurryLogEventParams(String logID, String eventType, String val) {
		Map<String, String> params = new HashMap<String, String>();        
        params.put(eventType, val);

        if (flurryKey != null)
        	FlurryAgent.logEvent(logID, params);
	}
	
	/**
	 * startActivity throws ActivityNotFoundException if no installed app handles the URL.
	 */
	public static void openActionView(String url) {
		Intent updateIntent = new Intent("android.intent.action.VIEW",
                Uri.parse(url));

		instance.startActivity(updateIntent);
	}
    
}
