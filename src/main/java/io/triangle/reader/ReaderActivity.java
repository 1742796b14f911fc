/*
 * Base activity that routes NFC tags to a card read while it is in the foreground. onResume turns
 * on foreground dispatch for IsoDep tags, with a PendingIntent back to this activity, and onPause
 * turns it off. onNewIntent starts an NFCAsyncTask whose hooks call the subclass's onPreNFCExecute
 * and onPostNFCExecute.
 */
package io.triangle.reader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

public abstract class ReaderActivity extends Activity { 	
	
	private NfcAdapter nfcAdapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // This is null on a device without NFC, which makes the resume and pause steps do nothing.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }    
    
    @Override
    protected void onResume() {
        super.onResume();
        if(nfcAdapter != null){
	        // FLAG_ACTIVITY_SINGLE_TOP delivers tags to this running instance through onNewIntent
	        // instead of starting a new one.
	        PendingIntent nfcPendingIntent = PendingIntent.getActivity(this, 0,
	                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
	        nfcAdapter.enableForegroundDispatch(
	                this, 
	                nfcPendingIntent, 
	                new IntentFilter[] { tech },
	                new String[][]{ new String[] { IsoDep.class.getName() } });
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(nfcAdapter != null){
        	nfcAdapter.disableForegroundDispatch(this);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null && intent.getAction() == NfcAdapter.ACTION_TECH_DISCOVERED){
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep nfcTag = IsoDep.get(tag); 
            // Tags without IsoDep support are ignored.
            if(nfcTag == null){
            	return;
            }
            new NFCAsyncTask(){	
    	    	@Override
    	    	protected final void onPreExecute(){
    	    		super.onPreExecute();
    	    		onPreNFCExecute();
    	    	}
    	    	
    	    	@Override
    	    	protected final void onPostExecute(PaymentCard card, Exception error){
    	    		onPostNFCExecute(card, error);
    	    	}
            }.execute(nfcTag);	
        }
    }    
    
	/**
	 * Called on the UI thread before the card is read. onPostNFCExecute is called on the UI thread
	 * afterwards, with a null card after a failure or an incomplete read.
	 */
	protected abstract void onPreNFCExecute();
	protected abstract void onPostNFCExecute(PaymentCard card, Exception error);

}
