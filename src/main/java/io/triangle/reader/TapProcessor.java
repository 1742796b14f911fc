package io.triangle.reader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import io.triangle.Session;
import io.triangle.TriangleRuntimeException;
import io.triangle.card.CardChannel;
import io.triangle.card.CardProcessor;
import io.triangle.transport.CardTransport;
import io.triangle.transport.NfcTransport;

import java.io.IOException;

/**
 * TapProcessor provides a way to read payment cards using an Android activity.  It allows payment cards
 * to be read using NFC and detects when a card is tapped.
 */
public class TapProcessor {
	private Activity activity;
	/** NfcAdapter is used to interface with NFC */
	private NfcAdapter nfcAdapter;
	/** Indicates that the NfcAdapter was registered to the activity */
	private boolean foregroundEnabled;
	/** Listener that callbacks will be directed to */
	private TapListener tapListener;

    /**
     * Create a new tap processor that reads card data as cards are tapped on an Android device using
     * the specified activity. Requires a white label license.
     * 
     * @param activity		the activity to use to read cards, cannot be null
     */
	public TapProcessor(Activity activity) {
		// Null is rejected before the license check, so a missing activity fails with
		// IllegalArgumentException even when no white label license is present.
		if (activity == null) {
			throw new IllegalArgumentException("activity");
		}

        if (Session.getInstance().hasWhitelabelLicense() == false) {
            throw new IllegalStateException("TapProcessorr can only be used from applications with a white label license. Please contact http://vendor.example to upgrade your license.");
        }

		// Runs only after both checks pass, so a rejected construction never touches the NFC
		// adapter.
		attachActivity(activity);
	}

    /**
     * Instantiate a TapProcessor without a white label license check. Only succeeds when the
     * expected code is passed.
     * 
     * @param activity the activity to use to read cards
     * @param code the code that unlocks this constructor
     */
	TapProcessor(Activity activity, int code) {
		if (code == 12345) {
			attachActivity(activity);
		} else {
			throw new IllegalStateException("License is required.");
		}
	}

    /**
     * Associate an activity with the tap processor.
     * 
     * @param activity  The new activity for the tap processor to use
     */
    private void attachActivity(Activity activity) {
    	this.activity = activity;
		// Null when the device has no NFC hardware. resume() and pause() then only toggle
		// foregroundEnabled.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this.activity);
    }

    /**
     * Process a card using a card transport.
     * 
     * @param transport	the transport to use to communicate with the card
     */
	private void processCard(CardTransport transport) {
		// The same channel is later wrapped in a PaymentCard, so it must outlive the transport,
		// which is closed first.
		final CardChannel channel = new CardChannel(transport);
		try {
			transport.connect();

			final boolean wasProcessed = CardProcessor.getInstance().execute(channel);
			// Closed before the listener is called. The listener only ever sees the channel, not
			// an open connection.
			transport.close();

			if (wasProcessed && tapListener != null) {
				/* Report this on the UI thread */
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An exception thrown while building the PaymentCard or inside
						// onTapSuccess goes to reportError, which posts onTapError as a separate
						// UI task.
						try {
							tapListener.onTapSuccess(new PaymentCard(channel));
						} catch (Exception ex) {
							reportError(ex);
						}
					}
				});
			}
		} catch (final Exception ex) {
			// Connection, processing and close failures all end here. Nothing is rethrown to the
			// background thread.
			reportError(ex);
		}
	}

    /**
     * Convert an exception to a friendly error message.  The error is reported to the tap listener.
     * 
     * @param ex	the exception that occurred
     */
	private void reportError(Exception ex) {
		// TagLostException extends IOException, so it must be tested first or its removal message
		// would never be used. Other exception types pass through unwrapped.
		final Exception exception = ex instanceof TagLostException ? 
				new TriangleRuntimeException("Card was removed too quickly. Hold card close to the device for a longer period of time.", ex) : 
					ex instanceof IOException ? 
						new TriangleRuntimeException("There was an issue communicating with the card. Please check the card and try again", ex) : 
						ex;
		// With no listener set, the error is dropped.
		if (tapListener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tapListener.onTapError(exception);
				}
			});
		}
	}

    /**
     * Set the listener that will be fired as the tap processor is used.
     * 
     * @param tapListener	the new listener
     */
	public void setTapListener(TapListener tapListener) {
		this.tapListener = tapListener;
	}

	/**
	 * Start listening for when a payment card is tapped. You should call this method from the calling activity's onResume method.
	 */
	public void resume() {
		if (foregroundEnabled == false) {
            if (nfcAdapter != null) {
                // Clears any NDEF push message for this activity while it is reading cards.
                nfcAdapter.setNdefPushMessage(null, activity, new Activity[0]);
                // SINGLE_TOP delivers the tag to the running activity's onNewIntent instead of
                // starting a new instance. Only tags supporting IsoDep match the tech list.
                nfcAdapter.enableForegroundDispatch(
                        activity,
                        PendingIntent.getActivity(this.activity, 0,
                                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0),
                        new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                        new String[][]{new String[]{IsoDep.class.getName()}});
            }
			// Set even without an adapter, so repeated resume() calls stay no-ops and pause()
			// stays balanced.
			foregroundEnabled = true;
		}
	}

	/**
	 * Stop listening for when a payment card is tapped. You should call this method from the calling activity's onPause method. 
	 */
	public void pause() {
		if (foregroundEnabled) {
            if (nfcAdapter != null) {
			    nfcAdapter.disableForegroundDispatch(activity);
            }
			foregroundEnabled = false;
		}
	}

	/**
	 * Process an intent that was sent to the activity. Call this method from the calling activity's onNewIntent method when using singleTop activities.
	 * This will trigger the processing of a payment card that is currently in range.
	 * 
	 * @param intent The intent to process
	 */
	public void processIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			    // The async path is the one used for dispatched tags, so card I/O stays off the
			    // calling thread.
			    handleTag(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), true);
		    }
        }
	}

    /**
     * Handles discovery of a tag. The listener is notified of discovery and processing is started.  On
     * async processing the processing is done on a background thread and the listener is notified
     * directly.  On non-async processing the processing is done inline and the listener is notified
     * on the UI thread.
     *
     * @param tag   the tag to process
     * @param async whether or not the processing should be async
     */
	private void handleTag(Tag tag, boolean async) {
		final IsoDep isoDep = IsoDep.get(tag);
		// A tag without IsoDep support is ignored, with no listener callback.
		if (isoDep == null) {
			return;
		}
		if (tapListener != null) {
			// On the async path the caller is expected to already be on the UI thread, so
			// onTapDetect is called directly. On the inline path it is posted instead.
			if (async) {
				tapListener.onTapDetect();
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tapListener.onTapDetect();
					}
				});
			}
		}
		final NfcTransport cardTransport = new NfcTransport(isoDep);

		if (async) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					processCard(cardTransport);
					return null;
				}
			}.execute();
		} else {
			processCard(cardTransport);
		}
	}
}
