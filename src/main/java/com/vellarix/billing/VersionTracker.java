/*
 * Tracks which paid tier of the app is unlocked (free, audio or full), keeps it as a single byte
 * in a private app file, and updates it from in-app billing results. One shared instance comes
 * from getInstance. Its constructor reads the byte, writes a free byte back if reading or closing
 * failed, and starts billing only when the tier is not full. Purchase results arrive through the
 * inner observer or onLillyStateChange; both raise version and call saveVersion, which rewrites
 * the byte and hides the registered ad views once the tier is no longer free. The fields pDialog
 * and currentActivity are shared by the request methods and the callbacks.
 */
package com.vellarix.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.cybenia.android.framework.util.SilentCloser;
import com.google.ads.AdView;
import com.vellarix.emsg.lite.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VersionTracker {
	
	/**
	 * Created on the first addAdView call; until then hideAdViews treats null as having nothing to
	 * hide.
	 */
	private ArrayList<AdView> ads = null;
	
	private static final String TAG = "VT";
	
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_PURCHASE_COMPLETED = 3;
    
    
	private static final String DB_INITIALIZED = "db_initialized";
	
	private Activity context;
	
	/**
	 * These ints are the byte values stored in the file, and their order matters: isAudioAvailable
	 * tests version>FREE, so both AUDIO and FULL count as having audio.
	 */
	private static final int FREE = 0;
	private static final int AUDIO = 1;		
	
	private static final String FREE_NAME = "free";
	private static final String AUDIO_NAME = "upgraded(audio On)";	
	
	private static final String FULL_NAME = "PASSCODE Upgraded";
	private static final int FULL = 2;
	private StringBuilder log;
	
	/**
	 * Name of the private app file that holds the one version byte.
	 */
	String FILENAME = "version";
	
	//--------------------------------------
    //              Billing
    //--------------------------------------	
	private BillingService mBillingService;
    private ExPurchaseObserver mPurchaseObserver;

    private Activity currentActivity;
    
	/**
	 * Before any result dialog, and in each billing callback, this is dismissed behind a null
	 * check.
	 */
	ProgressDialog pDialog = null;
	
	/**
	 * Holds the tracker built from the first Activity passed to getInstance.
	 */
	private static VersionTracker instance;

    /**
     * Must be one of FREE, AUDIO or FULL, or getVersionName throws.
     */
    private int version;
	
	private VersionTracker(Activity context) 
	{
		boolean ok = true;
		this.context = context;
		log=new StringBuilder();
		
		// open the file and read the value
		version = FREE;
		
		
			FileInputStream fis = null;
			try
			{
				fis = context.openFileInput(FILENAME);
				// read returns the first byte as 0..255, or -1 for an empty file; -1 would make
				// showAds and isAudioAvailable both false.
				version = fis.read();						
			}			
			catch(Exception e)
			{
				// A missing file, as on first launch, lands here: version stays FREE and ok=false
				// causes a FREE byte to be written below.
				ok = false;
			}
			finally 
			{
				if (fis != null)
					try {
						fis.close();
					} catch (Exception e) {						
						ok = false;
					}
			}
		
		
		
		log.append("VERSION:").append(version);
        
		// For example, if openFileInput throws because the file is absent, a byte 0 is written so
		// the next launch can read it.
		if(!ok)
		{			
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
				fos.write(FREE);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
			finally {
				SilentCloser.close(fos);
			}
		}
		
		// When the tier is FULL, no billing is set up, so mBillingService and mPurchaseObserver
		// stay null; destroy null-checks the service, and requestPurchase skips it through its own
		// FULL check.
		if(version!=FULL)
		{
			setupBilling(context);
		}
		
	}
	
	/**
	 * Overwrites the file with the current version byte and wraps any failure in a
	 * RuntimeException named with the tier. Ads are then hidden for any tier other than FREE.
	 */
	public void saveVersion()
	{
		FileOutputStream fos = null;
		try
		{
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(version);
		} 
		catch (Exception e) 
		{			
			throw new RuntimeException("Version saving failed. Version:"+getVersionName(),e);
		}
		finally
		{
			SilentCloser.close(fos);
		}	
		
		if(!showAds())
		{
			hideAdViews();
		}
	}
	
	// in case we do not find an object
	public static VersionTracker getInstance(Activity context)
	{
		if(instance==null)
		{
			// Only the first caller's Activity is kept; later calls return this same instance
			// whatever Activity they pass.
			instance=new VersionTracker(context);
			
		}
		return instance;
	}
	
	
	public String getVersionName()
	{  
		String versionName;
		
		// Example: version 1 gives "upgraded(audio On)", while any other value outside 0..2, such
		// as -1, throws.
		switch(version)
		{
		   case FREE : versionName=FREE_NAME;break;
		   case AUDIO : versionName=AUDIO_NAME;break;
		   case FULL : versionName=FULL_NAME;break;
		   default: throw new RuntimeException(String.format("No implementation for this version( %d )", version));
		}
		
		return versionName;
	}
	
	public boolean isAudioAvailable() {
		return version>FREE;
	}

	/**
	 * Method is used to decide where ads must be shown or not  
	 * @return false if ads must not be shown, true in case ads must be shown
	 */
	public boolean showAds()
	{
		return version==FREE;
	}
	
	
	public boolean isFullVersion()
	{
		return version==FULL;
	}
	
	
	public void addAdView(AdView adView)
	{
		if(ads==null)
		{
			ads=new ArrayList<AdView>();
		}
		ads.add(adView);		
	}
	
	public void hideAdViews()
	{
		if(ads==null)
			return;
		for(AdView ad:ads)
		{
			ad.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing at the FULL tier. With dialog true, thisActivity is stored as currentActivity
	 * so that later callbacks can finish it.
	 */
	public void requestPurchase(String id,Activity thisActivity,boolean dialog)
	{
		if(version!=FULL)
		{
			
			logData(TAG, "requestPurchase");
	        if(dialog)
	        	currentActivity=thisActivity;
			if(!mBillingService.requestPurchase(id, null))
			{
				if(pDialog!=null)
					pDialog.dismiss();
				// When the service refuses the request, dialog true shows the error on the
				// tracker's own Activity and finishes thisActivity; dialog false shows it on
				// thisActivity and finishes nothing.
				if(dialog)
					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID,context);
				else
					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID,thisActivity);
				// just finish activity to allow the customer go back
				if(thisActivity!=null&&dialog)
					thisActivity.finish();						
			}
		}
	}
	
	//--------------------------------
	//	Setup billing service
	//--------------------------------
	private void setupBilling(Context c)
	{
		// Handler() binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		Handler mHandler=new Handler();
		mPurchaseObserver = new ExPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(c);
        
	    // The observer then receives the answer to checkBillingSupported in onBillingSupported,
	    // which calls restoreDatabase when billing is supported.
	    ResponseHandler.register(mPurchaseObserver);
	    mBillingService.checkBillingSupported();
	}
	
	
	
	/**
	 * mPurchaseObserver is null when the tracker started at the FULL tier.
	 */
	public void registerObserver()
	{
		ResponseHandler.register(mPurchaseObserver);
	}
	
	public void unregisterObserver()
	{
		ResponseHandler.unregister(mPurchaseObserver);
	}
	
	
	public void destroy()
    {
		if(mBillingService!=null)
	        mBillingService.unbind();  		
    }
	
	
	private void restoreDatabase() {
        // This flag lives in the stored Activity's own preferences and is set only by
        // onRestoreTransactionsResponse on RESULT_OK, so a restore is requested on every supported
        // check until one succeeds.
        boolean bInitialized = context.getPreferences(Context.MODE_PRIVATE).getBoolean(DB_INITIALIZED, false);
        if (!bInitialized) 
        {
            mBillingService.restoreTransactions();
        }
    }
	
	// Selects the correct dialog to display to inform the user that an error 
	// has occurred.  
    protected void showDialog(int id, Activity context) 
    {
    	if(pDialog!=null)
    		pDialog.dismiss();  
        // An unknown id reaches the empty default and shows nothing, but pDialog has already been
        // dismissed.
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            createDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message,context).show();
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message,context).show();
            break;
        case DIALOG_PURCHASE_COMPLETED:
        	createDialog(R.string.purchase_completed_title,
                    R.string.purchase_completed_message,context).show();
            break;
        default:
        }
    }

 // Creates a dialog to display to the customer.  
    private Dialog createDialog(int titleId, int messageId,Activity context) {
    	AlertDialog.Builder builder;
    	// A null Activity falls back to the tracker's own, so callers may pass null.
    	if(context!=null)    		
    		builder=new AlertDialog.Builder(context);
    	else
    		builder=new AlertDialog.Builder(this.context);
        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    /**
     * An inner class that reads and writes the outer version, pDialog and currentActivity
     * directly.
     */
    private class ExPurchaseObserver extends PurchaseObserver{
		
		public ExPurchaseObserver(Handler handler) 
		{
			super(VersionTracker.this.context, handler);			
		}
		
		 @Override
	     public void onBillingSupported(boolean supported) 
		 {	        
	        if (supported) 
	        {	          
	            restoreDatabase();
	        }
	        else
	        {
	        	logData(TAG, "Billing not supported");	            
	        }
	     }

	     @Override
	     public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	             int quantity, long purchaseTime, String developerPayload) 
	     {	        
	        if(pDialog!=null)
	        	pDialog.dismiss();	        	          
        	logData(TAG, itemId + " " + purchaseState.toString());                        
            // Example: a purchase of full_version sets FULL, while audio_version sets AUDIO only
            // below FULL, so the tier never goes down; any other purchased id leaves version alone
            // but still saves. Any state other than PURCHASED finishes currentActivity.
            if(purchaseState==Consts.PurchaseState.PURCHASED)
            {
            	if (itemId.equals(context.getString(R.string.full_version)))
	            {
	            	version=FULL;	            	
	            }
            	else if (itemId.equals(context.getString(R.string.audio_version)))
	            {
            		if(version!=FULL)
            			version=AUDIO;	            	
	            }
              saveVersion();
            }
            else
            {
            	if(currentActivity!=null)
    			{
            		currentActivity.finish();
    			}	            			
            }	
            
	     }
	     

    	@Override
 	    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
 	            Consts.ResponseCode responseCode) 
 		{
    		
    		// No action on success; version changes only in onPurchaseStateChange.
    		if(Consts.ResponseCode.RESULT_OK == responseCode) {
    			
 	        } else if (Consts.ResponseCode.RESULT_USER_CANCELED == responseCode) {
 	            // The user canceled the purchase.
    			if(pDialog!=null)
 	        		pDialog.dismiss();
 	        	if(currentActivity!=null)
     			{
 	        		currentActivity.finish();
     			}

 	        } else 
 	        {
	        	
 	        	// An error has occurred.
	        	if(pDialog!=null)
	        		pDialog.dismiss();
	        	
	        	if(currentActivity!=null)
    			{
	        		currentActivity.finish();
    			}	            			
    							
 	        }
 		}
    	@Override
    	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
    			Consts.ResponseCode responseCode) 
    	{
    		// Any other code leaves DB_INITIALIZED false, so restoreDatabase asks again on the
    		// next supported check.
    		if (responseCode == Consts.ResponseCode.RESULT_OK) 
    		{   
    			// Completed restoring transactions, remember that the database is initialized.
                 SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
                 SharedPreferences.Editor edit = prefs.edit();
                 edit.putBoolean(DB_INITIALIZED, true);
                 edit.commit();
    			
    		}    		
    	}   
	}
	
    //**************************************************
    //****************** logging ***********************
    //**************************************************
    
    public static synchronized void logData(String tag,String data)
    {
    }

	private void logData(String data) 
	{	
		// The timestamp goes straight in front of the text with no separator, for example
		// "14:03:09" followed directly by the message.
		log.append(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		log.append(data);
		log.append("\n");
	}
	
	/**
	 * Shows all accumulated log text in a dialog on the tracker's own Activity that can only be
	 * closed with its OK button.
	 */
	private void showLogDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);		
        builder.setTitle("Log")
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(log.toString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        builder.create().show();
	}

	//******************************************************
	//****************	Lilly Case	   *******************
	//******************************************************
	
	

	public boolean requestLillyApproval(Activity thisActivity,boolean dialog) 
	{
		// Returns true only when the tier is not FULL. In that case it stores and, when dialog is
		// true, finishes thisActivity; version itself changes only through onLillyStateChange.
		boolean session=false;
		
		if(version!=FULL)
		{
			session=true;
			logData(TAG, "requestPurchase");
	        if(dialog)
	        	currentActivity=thisActivity;			
			
				if(pDialog!=null)
					pDialog.dismiss();				
				// just finish activity to allow the customer go back
				if(thisActivity!=null&&dialog)
					thisActivity.finish();						
			
		}
		
		return session;
	}



	public void onLillyStateChange(String productId) 
	{
		if(pDialog!=null)
        	pDialog.dismiss();
		logData(TAG, productId);
		
		// Uses the same mapping as onPurchaseStateChange, and saveVersion runs for any productId,
		// including one that matches neither string.
		if (productId.equals(context.getResources().getString(R.string.full_version))) 
    	{
        	version=FULL;	            	
        }
    	else if (productId.equals(context.getResources().getString(R.string.audio_version)))
        {
    		if(version!=FULL)
    			version=AUDIO;	            	
        }
        saveVersion();
		
	}    

}
