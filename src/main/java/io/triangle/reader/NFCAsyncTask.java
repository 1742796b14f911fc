/*
 * Reads a payment card over IsoDep off the UI thread and hands the card and any error to one
 * abstract callback. doInBackground connects with a 2000 ms timeout and runs the CardProcessor. It
 * builds a PaymentCard only when processing completes.
 */
package io.triangle.reader;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import io.triangle.TriangleRuntimeException;
import io.triangle.card.CardChannel;
import io.triangle.card.CardProcessor;

import java.io.IOException;

public abstract class NFCAsyncTask extends AsyncTask<IsoDep, Void, PaymentCard> {
	
	private Exception error = null;
	
	@Override
	protected final void onPostExecute(PaymentCard card) {
		super.onPostExecute(card);
		onPostExecute(card, error);
	}

	@Override
	protected PaymentCard doInBackground(IsoDep... params) {	
		IsoDep nfcTag = params[0];
        CardChannel channel = new CardChannel(nfcTag);
 		try { 	    	
            nfcTag.setTimeout(2000);
			nfcTag.connect();
			boolean complete = CardProcessor.getInstance().execute(channel);
			nfcTag.close();
			if(complete){
				return new PaymentCard(channel);
			}else{
				return null;
			}
        } catch (Exception e) {
			// TagLostException is a subclass of IOException, so it is tested first to get its own
			// message.
			if(e instanceof TagLostException){
				error = new TriangleRuntimeException("Card was removed from the NFC field prematurely. Hold card close to the device for a longer period of time.", e);
			}else if(e instanceof IOException){
				error = new TriangleRuntimeException("There was an issue communicating with the card. Please check the card and try again", e);
			}else {
				error = e;
			}	
        }
 		// Null is returned both after an exception, with error set, and after an incomplete read,
 		// with error left null.
 		return null;
	}
	
	protected abstract void onPostExecute(PaymentCard card, Exception error);
}
