/*
 * Download exception; the constructors that take an error code do not keep it.
 */
package app.download;

public class DownloadException extends Exception {

	public DownloadException(String message) {
		super(message);
	}

	public DownloadException(String message, int errorCode) {
		super(message);
	}

	public DownloadException(String message, Throwable cause) {
		super(message, cause);
	}

	public DownloadException(String message, Throwable cause, int errorCode) {
		super(message, cause);
	}

	public DownloadException(Throwable cause) {
		super(cause);
	}
}
