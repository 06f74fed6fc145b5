/*
 * Hosts the game on one activity. It loads the native library, runs a render loop that reposts
 * itself on a main-thread Handler and draws into the SurfaceView's surface, and forwards touches
 * and lifecycle events through OgreActivityJNI. The static call* helpers serve level files, saved
 * progress, sound, score-server requests, in-app purchases and interstitial ads, and report their
 * results back through OgreActivityJNI methods. They all share the static context, activity,
 * preference, builder and handlerMsg fields, so onCreate must run before any of them is called. A
 * purchase needs callPurchase to build billingClient before callPurchaseItem can use it.
 */
package com.Fenrefen.Pichuu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity
{
	// load native library
	static
	{
		// Loading in the static initializer makes the native library available before any instance
		// code runs; if the library cannot be found, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("PichuuEngine");
	}
	
	// number of levelStar (game)
	static int LEVEL_MAX = 60;
	
	static final String TAG = "PichuuJava";
	static final int RC_REQUEST = 10001; // request purchase
	
	/**
	 * Created anew by each callPurchase call; callPurchaseItem dereferences it, so callPurchase
	 * must have run first.
	 */
	private static BillingClient billingClient;
	
	static final int SENDSCORE_ACTIVITY = 1000; // Activity Send score	
	/**
	 * Runs one score-server request off the UI thread. params[0] picks the command: "rank" needs
	 * nothing more, while "score" needs the player name in params[1] and the score text in
	 * params[2]. Any other command sends nothing and leaves stringArrayResponse as the caller set
	 * it.
	 */
	public static class AsyncTaskConnection extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			// doInBackground runs on the task's worker thread, so the blocking HTTP calls in
			// postRank and postScore never hold up the UI thread.
			if ( params[0].equals("rank") == true )
				postRank();
			else if ( params[0].equals("score") == true )
				postScore( params[1], params[2] );
			return null;
		}		
		
	    @Override
		protected void onProgressUpdate(Void... progress)
		{
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread only if the task was not cancelled. Callers reset
			// stringArrayResponse to null before starting, so null here means this request
			// produced no reply. Requests that failed with an exception already reported the error
			// and called cancel(true), which skips this method.
			if ( stringArrayResponse == null )
			{
				OgreActivityJNI.asyncError();				
				handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
			}
		}
		
		// Rank
		public void postRank()
		{
	        try
	        {
	            HttpClient httpClient = new DefaultHttpClient();
	            // Sends a form-encoded POST with the command, platform and version fields; the
	            // reply body is read as plain text, one entry per line.
	            HttpPost  httpPost = new HttpPost("http://www.game-server.example/PichuuServer/PichuuServer");
	            
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            nameValuePairs.add(new BasicNameValuePair("command","rank"));
	            nameValuePairs.add(new BasicNameValuePair("OS","AND"));				
				nameValuePairs.add(new BasicNameValuePair("version","1.6.2"));
	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));            
	            // execute blocks until the server answers or the connection fails; network
	            // failures arrive as the IOException handled below.
	            InputStream is = httpClient.execute(httpPost).getEntity().getContent();
	            BufferedReader br = new BufferedReader(new InputStreamReader(is));
	            ArrayList<String> lines = new ArrayList<String>();
	            String line = br.readLine();
	            while (line!= null) {
	                lines.add(line);
	                line = br.readLine();
	            }								
	            br.close();
				// Each reply line becomes one array element; an empty body gives a zero-length
				// array, not null.
				stringArrayResponse = lines.toArray(new String[lines.size()]);
				
				if ( stringArrayResponse != null )
				{	
					// rank score
					String nom = preference.getString("lastName", "");
					// These values come from the last successful postScore; without one they are
					// the defaults written at first launch ("name", -1, -1).
					int score = preference.getInt("lastScore", -1);
					int rank = preference.getInt("lastRank", -1);
					OgreActivityJNI.asyncRankResponse( stringArrayResponse, nom, score, rank );
				}
	        }
	        catch(ClientProtocolException e) 
	        {
		        OgreActivityJNI.asyncError();	
		        handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
	            // cancel(true) marks the task cancelled, so AsyncTask calls onCancelled instead of
	            // onPostExecute and the error is reported only once.
	            cancel(true);
	        }
	        catch(IOException e)
	        {
	        	OgreActivityJNI.asyncError();
	        	handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
	            cancel(true);
	        }
		}
					
		// Score
		public void postScore( String nom, String score)
		{
	        try
	        {
	            HttpClient httpClient = new DefaultHttpClient();
	            HttpPost  httpPost = new HttpPost("http://www.game-server.example/PichuuServer/PichuuServer");
	            		            
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            nameValuePairs.add(new BasicNameValuePair("command","score"));
	            nameValuePairs.add(new BasicNameValuePair("nom",nom));
	            nameValuePairs.add(new BasicNameValuePair("score",score));
	            nameValuePairs.add(new BasicNameValuePair("OS","AND"));	
				nameValuePairs.add(new BasicNameValuePair("version","1.6.2"));
	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));            
	            InputStream is = httpClient.execute(httpPost).getEntity().getContent();
	            BufferedReader br = new BufferedReader(new InputStreamReader(is));
	            ArrayList<String> lines = new ArrayList<String>();
	            String line = br.readLine();
	            while (line!= null) {
	                lines.add(line);
	                line = br.readLine();
	            }								
	            br.close();
				// The reply must hold at least three lines: name, score, rank. The score and rank
				// lines must parse as integers. A shorter reply throws IndexOutOfBoundsException
				// and a non-numeric one throws NumberFormatException; both are caught below as a
				// connection error. The raw lines have already been passed to asyncScoreResponse
				// before that parsing happens.
				stringArrayResponse = lines.toArray(new String[lines.size()]);

				if ( stringArrayResponse != null )
				{						
					// ranking ok
					OgreActivityJNI.asyncScoreResponse( stringArrayResponse );
					
					// save last score, name, rank
					Editor editor = preference.edit();
					// For a reply "Bob", "1200", "7", this stores lastName Bob, lastScore 1200 and
					// lastRank 7, which postRank reads back on the next rank request.
					editor.putString("lastName", lines.get(0) );
					editor.putInt("lastScore", Integer.valueOf( lines.get(1)) );
					editor.putInt("lastRank", Integer.valueOf( lines.get(2)) );
					// commit writes synchronously, which is acceptable here because this runs on
					// the worker thread.
					editor.commit();
				}
	        }
	        catch(ClientProtocolException e) 
	        {
		        OgreActivityJNI.asyncError();	
		        handlerMsg.sendEmptyMessage( MESSAGE_ERROR );				
	            cancel(true);
	        }
	        catch(IOException | IndexOutOfBoundsException | NumberFormatException e)
	        {
	        	OgreActivityJNI.asyncError();
	        	handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
	            cancel(true);
	        }
		}		
	}	
	
    /**
     * Set to the current valid surface in surfaceCreated and cleared in surfaceDestroyed; the
     * renderer hands it to initWindow.
     */
    protected SurfaceView surfaceView = null;
    protected Surface lastSurface = null;
    private Runnable renderer = null;
    /**
     * Set by onPause so that an already queued renderer run returns without reposting itself.
     */
    private boolean paused = false;
            
    /**
     * Guards the one-time OgreActivityJNI.create call; once it is set, it is never reset.
     */
    private boolean initOGRE = false;
    /**
     * Main-thread Handler created in onCreate. Engine create, window setup, frames, termWindow and
     * destroy are all posted to it, so they run in order on one thread.
     */
    protected static Handler handler;
    private AssetManager assetMgr = null;        
    /**
     * True while the engine has a window for lastSurface; the renderer draws frames only while it
     * is set.
     */
    boolean wndCreate = false;
    	    
	// sounds
    static SoundManager mSoundManager;
        	
    // static context
    static Context context;
    /**
     * Set in onCreate; static helpers use it to start activities, run code on the UI thread and
     * anchor billing and ads.
     */
    static Activity activity;
    
    // share preference
    static SharedPreferences preference;
    
    // alertDialog
    static AlertDialog.Builder builder;
    
    static LinearLayout lineaLayoutSendScore;
        
    // money Once
    static boolean addGemOnce = false;	
	
	// isTablet
	static boolean isTablet;
	
	// wake lock
    static PowerManager.WakeLock wl;	
	/**
	 * Written by the task's worker thread and reset to null by callRank and callSendScore before a
	 * new request.
	 */
	static String[] stringArrayResponse; // stringArrayResponse Send Score / Rank
	static final int MESSAGE_ERROR = 100;
	static final int MESSAGE_BILLING_ERROR = 120;
	
	static final String SKU_SUPER  = "pichuu.superegg.10000"; // official	

	// Ads
	static int adCount = 0;                 // count failed ad loads
	static int adLoveCount = 0;
	/**
	 * Holds the loaded interstitial from onAdLoaded until it is shown or fails to load.
	 */
	private static InterstitialAd mInterstitialAd; // interstitial ad
	
	// create or call surfaceview once	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
        
        // The application context outlives this activity, so static helpers can use it for
        // resources and startActivity.
        context = getApplicationContext();
        activity = this;
        
        // share preference
        preference = getSharedPreferences("pref", MODE_PRIVATE);        
          	    
	    // alertDialog builder
	    builder = new AlertDialog.Builder( this );
	    
	    // music
	    mSoundManager = new SoundManager(this);	                	    
	    
	    // power
	    final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // The lock is acquired in onResume and released in onPause, which keeps the screen on only
	    // while the game is in the foreground.
	    wl = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK, "My Tag" );	
		
	    // view
        setContentView(R.layout.main);
		   
	    //----- share preference initialisation ----
	    if ( preference.getBoolean("InitFirst", false) == false )
	    {
	        Editor editor = preference.edit();
	        editor.putBoolean("unlockSuper", false);
	        editor.putBoolean("InitFirst", true);
	        editor.putInt("scoreTotal", 0);	// set default score
	        editor.putInt("levelCurrentMax", 1);	// set default level MAX Current Unlock
	        for ( int i=1; i<=LEVEL_MAX; ++i)
	        {
	            editor.putInt("scoreLevel_" + i, 0); // set default scorelevel
	            editor.putInt("starLevel_" + i, 0); // set default starLevel
	        }                                
	        
	        // set defaut lastname, score, rank
	        editor.putString("lastName", "name");
	        editor.putInt("lastScore", -1);
	        editor.putInt("lastRank", -1);
	        
	        // set default number of superEgg
	        editor.putInt("superegg", 10);
	        
	        editor.commit();	        
	    }
	    //------------------------------------------  
		
	    //- INIT ads
	    MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
		    
	    // isTablet
	    isTablet = isTablet( this );
	    
	    // handler
	    handler = new Handler();
	    
	    // init all objet
	    sysInit();
	}
	
    public static boolean isTablet( Context context )
    {
        // Masks the size bits of screenLayout. Because the size constants increase from small
        // through xlarge, the comparison treats large and xlarge screens as tablets.
        return ( context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK ) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }	

    @Override
    protected void onPause() {
        super.onPause();
        
        // Removes any queued renderer run. The paused flag also stops a run already in progress
        // from reposting, so the loop stays stopped until onResume posts it again.
        handler.removeCallbacks(renderer);
        paused = true;
        
        wl.release();
        OgreActivityJNI.pause();
        
        // music
        mSoundManager.pauseOnMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        paused = false;
        handler.post(renderer);
        
        // Balances the release in onPause; together they hold the wake lock only between resume
        // and pause.
        wl.acquire();
        OgreActivityJNI.resume();
        
        // music
        mSoundManager.pauseOffMusic();
    }

	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	    
	    // music
	    mSoundManager.stopMusic(); 
	
	    // run in ogre thread
	    Runnable destroyTask = new Runnable() {
	        @Override
	        public void run() {
	            OgreActivityJNI.destroy();
	        }
	    };
	    
	    // Posted rather than called directly, so engine destroy runs after any frame or termWindow
	    // task already queued on the handler.
	    handler.post(destroyTask);
	}
	
	// init Ogre, surfaceview, rendering
    private void sysInit() 
    {
        // Posted from surfaceCreated every time a valid surface appears. The initOGRE check lets
        // only the first run create the engine and start the loop; later surfaces are picked up by
        // the renderer itself.
        Runnable initRunnable = new Runnable() 
        {
            @Override
            public void run() 
            {
    	        if (!initOGRE)
    	        {
    	            initOGRE = true;
    	            if ( assetMgr == null )
    	            	assetMgr = getResources().getAssets(); // set asset manager for loading resources
    	            
    	            OgreActivityJNI.create(assetMgr);
    	            
    	            // size of panel
    	            OgreActivityJNI.setDeviceType( isTablet );
    	            
    	            // The render loop runs once per pass of the handler queue and posts itself
    	            // again each time. When a new surface is waiting, it calls initWindow and
    	            // skips drawing for that pass; after that, each pass renders one frame.
    	            renderer = new Runnable() 
    	            {
    	                @Override
    	                public void run() 
    	                {
                            if (paused)
                            {
                                return;
                            }
                            
                            // After surfaceDestroyed clears wndCreate and lastSurface, the next
                            // surfaceCreated sets lastSurface again, so this branch rebuilds the
                            // window on the recreated surface.
                            if (!wndCreate && lastSurface!=null)
                            {
                                wndCreate = true;
                                OgreActivityJNI.initWindow( lastSurface );
                                handler.post(this);
                                return;
                            }		
                            
                            if (initOGRE && wndCreate)
                            {
                            	OgreActivityJNI.renderOneFrame();
                            }
                            handler.post(this);
    	                }
    	            };
    	            handler.post(renderer);
    	        }
            }
        };

        // add surfaceview
        surfaceView = findViewById(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() 
        {         	
            @Override
            public void surfaceCreated(SurfaceHolder holder) 
            {
                // Only a valid surface is recorded, so the renderer never passes a released
                // surface to initWindow.
                if (holder.getSurface() != null && holder.getSurface().isValid()) 
                {
                    lastSurface = holder.getSurface();
                    handler.post(initRunnable);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                // The flags are cleared at once so that the next renderer run stops drawing into
                // the dying surface. termWindow is queued after any frame already posted. If the
                // surface is destroyed before the window exists, nothing needs releasing.
                if(initOGRE && wndCreate)
                {
                    wndCreate = false;
                    lastSurface = null;
                    
                    Runnable delwndtask = new Runnable() {
                        @Override
                        public void run() {
                        	OgreActivityJNI.termWindow();
                        }
                    };
                    handler.post(delwndtask);
                }
            }

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
			{
			}
        });

        // send event input(touch) on screen
        surfaceView.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                // Passes view-relative coordinates and the raw action code from getAction.
                // Returning true consumes the DOWN event, so later MOVE and UP events of the
                // gesture keep arriving here.
                OgreActivityJNI.handleInput( event.getX(), event.getY(), event.getAction() );
                return true;
            }
        });
    }

    static void callStopAd()
    {
    }

    //--------------------------------------------------------
	//  music
    //--------------------------------------------------------
    public static void callPlaySound( int music_id )   {   mSoundManager.playSound( music_id );                    }
    public static void callStopSound( int music_id )   {   mSoundManager.stopSound( music_id );                    }    
    public static void callPlayMusic( int music_id, boolean isLooping ){   mSoundManager.playMusic( music_id, isLooping );   }    
    public static void callStopMusic() {   mSoundManager.stopMusic();      }    
    public static void callPauseMusic(){   mSoundManager.pauseOnMusic();      }    
    public static void callResumeMusic(){   mSoundManager.pauseOffMusic();      }
    public static void callActiveMusic( boolean isActive ) { mSoundManager.setMusicSwitch(isActive); }
    public static void callActiveSound( boolean isActive ) { mSoundManager.setSoundSwitch(isActive); }
    public static boolean callIsPlayingMusic() { return mSoundManager.isPlayingMusic(); }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an Activity. If no installed app handles the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public static void callIntent(String httpadresse)
    {
    	final Intent intent = new Intent(Intent.ACTION_VIEW);
  	  	final Uri data = Uri.parse(httpadresse);
  	  	intent.setData(data);
  	  	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	  	context.startActivity(intent);
    }
        
    /**
     * Pushes the saved super-egg count to the engine; if the key is missing, the count is 0.
     */
    public static void callPrefOnce() 
    {        
        // Super egg at the beginning
	    int superegg = preference.getInt("superegg", 0);
        OgreActivityJNI.initSuper( superegg );
    }
    
    public static void callSaveSuper( int supertotal )
    {
    	Editor editor = preference.edit();
    	editor.putInt("superegg", supertotal);                  
    	editor.commit();
    }

    //--------------------------------------------------------
    // level selection
    //--------------------------------------------------------    
    public static void callStarLoad( int level_start )
    {
        int levelCurrentMax = preference.getInt("levelCurrentMax", 1);                                  
        int scoreTotal = preference.getInt("scoreTotal", 0);       

        int id_level = 0;
        for ( int i=level_start ; i<level_start+20; ++i, ++id_level)
        {
            int score = preference.getInt("scoreLevel_"+i, 0); // score
            int star = preference.getInt("starLevel_"+i, 0); // star                

            OgreActivityJNI.loadLevelPanel( i, id_level, levelCurrentMax, star, score, scoreTotal );                                
        }
    }

    //-------------------------------------------------------
    // game level
    //--------------------------------------------------------
    public static void callNextLevelStart( int levelnumber )
    {
        String level = "";
        if ( levelnumber < 10 ) level = "00";
        else if ( levelnumber >= 10 && levelnumber < 100 ) level = "0";
        
        BufferedReader br = new BufferedReader(
                new InputStreamReader(
                        context.getResources().openRawResource(
                                context.getResources().getIdentifier("level"+level+levelnumber,"raw", "com.Fenrefen.Pichuu") ) ) );
        
        String line = ""; // one line
        try {
            line = br.readLine();
        } catch (IOException e) {
        }        
                                
        // arraylist save x,y,speed
        ArrayList<String> sX = new ArrayList<String>();
        ArrayList<String> sY = new ArrayList<String>();
        ArrayList<String> sVitesse = new ArrayList<String>();

        //----------------------------                                      
        while ( line != null )
        {                                                                                                                               
            // Fields are separated by ';'. Lines with fewer than two fields, such as blank lines,
            // are skipped. Each kept line must hold x, y and speed in that order, and any further
            // fields are ignored.
            StringTokenizer token = new StringTokenizer(line, ";");
            if (token.countTokens() > 1)
            {
                //-----------------------
                sX.add( token.nextToken(";") );
                sY.add( token.nextToken(";") );
                sVitesse.add( token.nextToken(";") );                                                                   
            }
            
            try {
                line = br.readLine();
            } catch (IOException e) {
            }               
        }
        try {
            br.close();
        } catch (IOException e) {
        }

        // score
        int score = preference.getInt("scoreLevel_"+levelnumber, 0);
                
        // star to ++score
        int star = preference.getInt("starLevel_"+levelnumber, 0);
        // Converts the saved star rating into a bonus: 1 star gives 500, 2 stars give 2000, 3
        // stars give 5000, and anything else gives 0.
        int starscore = 0;
        if ( star == 1 ) starscore = 500;
        else if ( star == 2 ) starscore = 2000;
        else if ( star == 3 ) starscore = 5000;         
        
        OgreActivityJNI.responsecallNextLevelStart( sX.toArray(new String[sX.size()]),
                                                              sY.toArray(new String[sY.size()]),
                                                              sVitesse.toArray(new String[sVitesse.size()]),
                                                              score, starscore );
    }

    /**
     * scoreTotal is replaced by scoreGame, not added to it. levelCurrentMax is raised when
     * currentlevel passes maxlevel and currentgame is below LEVEL_MAX; for example, game 5 with
     * currentlevel 6 and maxlevel 5 stores 6. A currentlevel beyond LEVEL_MAX, such as 61, is
     * always stored.
     */
    public static void callLevelSave( int scoreGame, int scoreLevel, int star, 
                               int currentlevel, int currentgame, int maxlevel)
    {
        Editor editor = preference.edit();
        editor.putInt("scoreTotal", scoreGame);
        editor.putInt("scoreLevel_"+currentgame, scoreLevel);        
        editor.putInt("starLevel_"+currentgame, star);
        if ( currentgame < LEVEL_MAX && currentlevel > maxlevel)
        {
            editor.putInt("levelCurrentMax", currentlevel);
        }
        if ( currentlevel > LEVEL_MAX )
        {
            editor.putInt("levelCurrentMax", currentlevel);
        }
        editor.commit();                
    }

    //------------------------------------
    // data
    //------------------------------------
    public static void callRank()
    {
    	// Cleared before the task starts so that onPostExecute judges only this request's reply.
    	stringArrayResponse = null;
        // AsyncTask.execute must be called on the UI thread, so the task is started through
        // runOnUiThread.
        activity.runOnUiThread(new Runnable() 
        {
	        public void run() {
	        	AsyncTaskConnection connection = new AsyncTaskConnection();
	        	String[] param = {"rank", "", ""};
	        	connection.execute(param);	        	
	        }
        });    	
    }

    /**
     * Counts star ratings over levels 1..LEVEL_MAX. A level with 0 stars counts as unplayed only
     * if it lies below levelCurrentMax, meaning it was unlocked and passed over. Ratings outside
     * 0..3 are not counted.
     */
    public static void callStat()
    {
        int levelCurrentMax = preference.getInt("levelCurrentMax", 0);
        int unplayed = 0, star_1 = 0, star_2 = 0, star_3 = 0;
        for ( int i=1; i<=LEVEL_MAX; ++i)
        {
            int star = preference.getInt("starLevel_"+i, 0);
            
            switch ( star )
            {
                case 0:
                    if ( i < levelCurrentMax )
                        ++unplayed;
                    break;
                case 1:
                    ++star_1;
                    break;
                case 2:
                    ++star_2;
                    break;
                case 3:
                    ++star_3;
                    break;
            }
        }

        // set ogre   
        OgreActivityJNI.rankSetStat(unplayed, star_1, star_2, star_3, LEVEL_MAX-preference.getInt("levelCurrentMax", 0) + 1);
    }
      		
	// call sendscore activity
	public static void callSendScore( int score )
	{ 	
		// The score request itself starts from onActivityResult after SendScore returns a name.
		stringArrayResponse = null; // delete previous stringArrayResponse
		
	    Intent intent = new Intent(activity, SendScore.class);
	    intent.putExtra("score", score);
	    activity.startActivityForResult(intent, SENDSCORE_ACTIVITY);				    	    
	}
	
    //------------------------------------
    // shop
    //------------------------------------	
    public static void callPurchase()
    {    
    	// Purchase
        final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchases.isEmpty()) {
                    Purchase purchase = purchases.get(0); // Handling the purchase
                    if ( !purchase.getSkus().isEmpty() ) {
                    	if ( purchase.getSkus().get(0).equals(SKU_SUPER) ) {
		                    String purchaseToken = purchase.getPurchaseToken();
		                    
		                    // consume
		                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
		
		                    ConsumeResponseListener listener = new ConsumeResponseListener() {
		                        @Override
		                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
		                            // The eggs are credited only after the consume succeeds;
		                            // consuming is what lets the same in-app product be bought
		                            // again. The balance is read from the engine, raised by 10000,
		                            // saved and pushed back, so 25 becomes 10025.
		                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchaseToken.isEmpty()) {
		                            	// give consumer SuperEgg
		                        		int gem = OgreActivityJNI.getSuper();
		                        		gem += 10000;
		                        		Editor edit = preference.edit();
		                        		edit.putInt("superegg", gem);
		                        		edit.commit();
		                        		
		                        		OgreActivityJNI.initSuper(gem);
		                        		OgreActivityJNI.majSuper();		
		                        		// back to panel
		                        		OgreActivityJNI.inAppBackToPanel();                                    		                        		                        		                        		
		                        		// message
		                            	alert("Pichu", "You get 10.000 SuperEggs!");                                        		                            	
		                            }
		                        }
		                    };
		                    billingClient.consumeAsync(consumeParams, listener);                    		                    		                    	
                    	}
                    	else // not the right purchase
                        {
                           handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
                           OgreActivityJNI.inAppBackToPanel();                      	
                        }                
                    } 
                    else // no skus
                    {
                       handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
                       OgreActivityJNI.inAppBackToPanel();                      	
                    }
                } 
                else // else problem
                {	                        	
                    handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
                    OgreActivityJNI.inAppBackToPanel();
                }
			}
		};
    	
		// The billing library requires enablePendingPurchases before build. Each call replaces the
		// earlier client and its listener.
		billingClient = BillingClient.newBuilder( activity ).setListener( purchasesUpdatedListener ).enablePendingPurchases().build();

		// Connection
        billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                	// Setup ok
                    List<String> skuList = new ArrayList<> ();
                    skuList.add(SKU_SUPER);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                                	SkuDetails skuDetail = skuDetailsList.get(0);
                                    if ( skuDetail.getSku().endsWith(SKU_SUPER) )
                                    {	                                                                   	
		                                // get price detail
		                               	OgreActivityJNI.inAppSetPrice( skuDetail.getPriceAmountMicros() / 1000000.0F );                                        
                                    }                                        
                                }
                                else
                                {
                                	// Error
	                                handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
                                    OgreActivityJNI.inAppBackToPanel();
                                }
                            }
                
                        });                    	
                }
                else // else problem
                {
                    handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
                    OgreActivityJNI.inAppBackToPanel();
                }                
			}
	
			@Override
			public void onBillingServiceDisconnected() {
	            handlerMsg.sendEmptyMessage( MESSAGE_ERROR );
	            OgreActivityJNI.inAppBackToPanel();
			}
        });     
    }
    
        
    /**
     * Starts the purchase flow only when the first returned SKU ends with SKU_SUPER; any other
     * item, or an empty or null result, does nothing. The outcome is delivered to the listener
     * installed by callPurchase.
     */
    public static void callPurchaseItem(String item)
    {
        List<String> skuList = new ArrayList<> ();
        skuList.add(item);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    // nothing to buy if the query returned no details
                    if ( skuDetailsList == null || skuDetailsList.isEmpty() )
                        return;
                    // Process the result.
                    SkuDetails skuDetail = skuDetailsList.get(0);
                    if ( skuDetail.getSku().endsWith(SKU_SUPER) )
                    {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetail)
                                .build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }                                        
               }
    
        });                    	            
    }

    //------------------------------------
    // Message
    //------------------------------------	
    public static void callMsgSuperActivated()
    { 
    	alert("Super Eggs", "Already activated for this level.");
    }
    
    public static void callMsgSuperNotEnough()
    { 
    	alert("Super Eggs", "Not enough, please add more.");
    }    
    
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that first
     * initializes this class. Worker threads post MESSAGE_ERROR here so the dialog is shown on
     * that thread instead of the network thread.
     */
    static Handler handlerMsg = new Handler() {
	    public void handleMessage(Message msg) {
	        // display alert message
	        if ( msg.what == MESSAGE_ERROR )              
	        	alert("Internet", "Connection Error !");
	        else if ( msg.what == MESSAGE_BILLING_ERROR )              
	        	alert("Purchase", "Connection Error !");
	    }
	};
	
	/**
	 * Reuses the single shared builder, overwriting the title, message and button on each call
	 * before creating a new dialog.
	 */
	static void alert( String header, String body )
	{
		builder.setTitle( header );
		builder.setMessage( body );
		builder.setNeutralButton("OK", null);
		AlertDialog alert = builder.create();
		alert.show();	
	}	

	
    /**
     * When saveCoinEnable is false, addGemOnce is set, so watching the ad grants no eggs. The
     * retry counter restarts at 0 for each new ad request.
     */
    static void callAd(boolean saveCoinEnable)
    { 
    	adCount = 0; // count failure to load ad (3x)
    	addGemOnce = false;
    	if ( saveCoinEnable == false )
    		addGemOnce = true;
    	
        // Setup ad
    	adCreateNew();
    }
    
    // Try to load ad
    static void adCreateNew()
    {
        // Set new ad
        AdRequest adRequest = new AdRequest.Builder().build();
        
        // set ad request
        InterstitialAd.load(activity,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            // Audio and the engine are paused before the ad is shown. They are resumed by addGem
            // when the ad is dismissed, or by reloadAd once it gives up.
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                OgreActivityJNI.activeAudio(false);
                OgreActivityJNI.pause(); // stop actuator 
                
                // full screen listener
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        addGem();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        reloadAd(); // try again
                    }

                    // Cleared once shown, because an interstitial object can be shown only once;
                    // the next ad needs a new load.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd = null;
                    }
                });                                
                
                // show ad
                if ( mInterstitialAd != null )
        		   	mInterstitialAd.show( activity ); // show ad
            }
            
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                reloadAd();
            }
        });
    }

    // add money
    static void addGem()
    {
    	// add gem
		if ( addGemOnce == false )
		{
    		int gem = OgreActivityJNI.getSuper();
            gem += 10;    		
    		Editor edit = preference.edit();
    		edit.putInt("superegg", gem);
    		edit.commit();
    		
    		OgreActivityJNI.initSuper(gem);
    		OgreActivityJNI.majSuper();		
    		// back to panel
    		OgreActivityJNI.inAppBackToPanel();
    		// message
        	alert("Pichu", "You get 10 SuperEggs!");
		}
		
		// restart audio
        OgreActivityJNI.activeAudio(true);
        // resume game engine
        OgreActivityJNI.resume();                  	
    }
    
    // retry to reload ad
    static void reloadAd()
    {
        // restart ad if count < 3
        ++adCount;
        // callAd starts at 0, so the first and second failures retry, and the third failure
        // (adCount 3) gives up. That allows three load attempts in all before the error dialog
        // appears and the game resumes.
        if ( adCount < 3 )
        {
            // retry Ad
            adCreateNew();
        }
        else
        {
            // show message, back to panel and restart game engine
            alert("Internet", "Connection Error !");
            OgreActivityJNI.inAppBackToPanel();
            OgreActivityJNI.activeAudio(true);
            OgreActivityJNI.resume();
        }
    }

    static void callMessage( String title, String text )
    {
    	alert( title, text );
    }
        
    /**
     * Activity Result
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only SendScore results that carry data are handled; a cancelled screen without data, or
        // a result other than RESULT_OK, sends nothing.
        if ( requestCode == SENDSCORE_ACTIVITY && data != null )
        { // Send score
        	if ( resultCode == Activity.RESULT_OK )
        	{ 		        	
	        	AsyncTaskConnection connection = new AsyncTaskConnection();
	        	// The name comes from the "name" extra and the score is sent as text, with 0 if
	        	// the "score" extra is missing.
	        	String[] param = {"score", (String)data.getExtras().get("name"), String.valueOf(data.getIntExtra("score", 0))};
	        	connection.execute(param);   
	        	
	        	// show panel (rank)
	        	OgreActivityJNI.gameShowRank();
        	}
        }
    }   		    
}
