/*
 * Holds the result of a card read, keeping the account number and tracks only in encrypted form,
 * plus the last four digits. The constructor reads the brand, name, dates and tracks from a
 * CardChannel. When the number or expiry date is missing, it falls back to track 2. It then
 * encrypts with a FieldEncryptor built from the Session credentials.
 */
package io.triangle.reader;

import io.triangle.ByteUtils;
import io.triangle.Session;
import io.triangle.crypto.FieldEncryptor;
import io.triangle.card.CardChannel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PaymentCard {

	private Date activationDate;
	private Date expiryDate;
	private String cardholderName;
	private String cardBrand;
	private String cardPreferredName;
	private String encryptedTrack2;
	private String encryptedTrack1;
	private String encryptedAccountNumber;
	private String lastFourDigits;
	
    public PaymentCard(CardChannel channel) throws UnsupportedEncodingException {
    	
    	cardBrand = channel.getCardBrand();    	
    	cardPreferredName = channel.getPreferredName();
    	activationDate = channel.readDate(ByteUtils.toHex(new byte[] {(byte) 0x5F, (byte) 0x25}));
    	setCardholderName(channel.readText(ByteUtils.toHex(new byte[] {(byte) 0x5F, (byte) 0x20})));
    	    	
    	String track2 = channel.getTrack2();
    	String track1 = channel.getTrack1();
    	
    	
    	String cardNumber = channel.readDigits(ByteUtils.toHex(new byte[] {(byte) 0x5A}));
    	// Falls back to the text before the first "D" of track 2, so "1234567890123456D2512..."
    	// yields "1234567890123456". With no "D", or a "D" at index 0, the number stays null.
    	if(cardNumber == null && track2 != null){
			int separatorIndex = track2.indexOf("D");
			if(separatorIndex > 0){
				cardNumber = track2.substring(0, separatorIndex);
			}
    	}

    	Date expiry = channel.readDate(ByteUtils.toHex(new byte[] {(byte) 0x5F, (byte) 0x24}));
    	if(expiry == null && track2 != null){
			int separatorIndex = track2.indexOf("D");
			
			// Needs more than four characters after the "D". The four that follow are parsed as
			// yyMM, so "2512" is December 2025, and setDate then moves it to the 31st, the last
			// day of that month as the parser's calendar reports it.
			if(separatorIndex > 0 && (separatorIndex + 1 + 4) < track2.length()){
				String expiryStr = track2.substring(separatorIndex + 1, separatorIndex + 1 + 4);
				SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
				try{
					expiry = sdf.parse(expiryStr);
					expiry.setDate(sdf.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
				}catch(ParseException e){
					//ignore, expiry could not be parsed
				}

			}
    	}
    	expiryDate = expiry;
    	
    	// A shorter number leaves lastFourDigits null.
    	if(cardNumber != null && cardNumber.length() >= 4){
        	lastFourDigits = cardNumber.substring(cardNumber.length() - 4);
    	}
    	  	
    	// Credentials are read here, at construction time. Each non-null value is encrypted, and a
    	// null stays null.
    	Session.Credentials credentials = Session.getInstance().getCredentials();
    	FieldEncryptor encryptor = new FieldEncryptor(credentials.applicationId, credentials.accessKey, credentials.secretKey);
    	encryptedAccountNumber = cardNumber != null ? encryptor.encrypt(cardNumber) : null;
    	encryptedTrack2 = track2 != null ? encryptor.encrypt(track2) : null;
    	encryptedTrack1 = track1 != null ? encryptor.encrypt(track1) : null;
    }

	public Date getActivationDate() {
		return activationDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public String getCardholderName() {
		return cardholderName;
	}
	
	/**
	 * Replaces '/' with a space, so "DOE/JOHN" becomes "DOE JOHN". A name that is then empty or
	 * all whitespace leaves the field null.
	 */
	private void setCardholderName(String name){
		if(name != null){
			name = name.replace('/', ' ');
			boolean isEmpty = true;
			for(int i = 0; i < name.length(); i++){
				char c = name.charAt(i);
				if(!Character.isWhitespace(c)){
					isEmpty = false;
					break;
				}
			}
			if(isEmpty){
				return;
			}			
		}
		cardholderName = name;
	}
	
	public String getCardBrand() {
		return cardBrand;
	}

	public String getCardPreferredName() {
		return cardPreferredName;
	}

	public String getEncryptedTrack2() {
		return encryptedTrack2;
	}

	public String getEncryptedTrack1() {
		return encryptedTrack1;
	}

	public String getEncryptedAccountNumber() {
		return encryptedAccountNumber;
	}	
	
	public String getLastFourDigits() {
		return lastFourDigits;
	}

}
