package io.triangle.reader;

/**
 * Callbacks of a TapProcessor, each on the UI thread.
 */
public interface TapListener {

    /** A card was tapped and its reading starts */
    void onTapDetect();

    /** The tapped card was read */
    void onTapSuccess(PaymentCard card);

    /** The tapped card could not be read; the message is fit to show */
    void onTapError(Exception error);
}
