/*
 * Unchecked exception for client library errors; one constructor fills MessageFormat placeholders
 * such as {0} from string arguments, another keeps an underlying cause.
 */
package com.ixverel.exception;

import java.text.MessageFormat;

public class ClientLibraryException extends RuntimeException {
    
	public ClientLibraryException(final String msg) {
        super(msg);
    }
    
	public ClientLibraryException(final String msg, final String ... args) {
        super(MessageFormat.format(msg, (Object[]) args));
    }

	public ClientLibraryException(final String message, final Throwable cause) {
        super(message, cause);
    }
    

}
