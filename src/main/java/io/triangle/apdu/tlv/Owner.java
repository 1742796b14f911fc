package io.triangle.apdu.tlv;

/**
 * EMV applications are divided between those that serve as a terminal or card reading tool, responsible for initiating and processing the card transaction logically and those that serve as the actual cards, providing the required information necessary to complete the transaction.
 */
public enum Owner {
	/**
	 * The entry is set by the terminal.
	 */
	Terminal,

	/**
	 * The entry is set by the card.
	 */
	Card,

	/**
	 * The entry is set by the (issuing) bank's application during online authorization.
	 */
	Issuer
}
