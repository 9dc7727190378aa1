package exceptions;

/**
 * Thrown by HexRecord.parse; the message says what was wrong with the line.
 */
public class ParseHexRecordException extends Exception {
	/**
	 * Esta excepción es lanzada cuando una línea del archivo hex no respeta
	 * el formato Intel HEX.
	 */
	public ParseHexRecordException(String message) {
		// HexRecord.parse always ends the message with the offending line.
		super(message);
	}
}
