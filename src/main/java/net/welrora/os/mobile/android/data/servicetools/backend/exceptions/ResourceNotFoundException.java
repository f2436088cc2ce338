/*
 * Exception for a missing backend resource. The message callers see is the localized
 * exception_resource_not_found string, while the text from the failed response is kept in
 * originalMessage.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.exceptions;

import com.competir.welrora.learning.R;

import net.welrora.os.mobile.android.Resources;

public class ResourceNotFoundException extends Exception {

    /**
     * StatusMessage returned of the response
     */
    public String originalMessage;

    public ResourceNotFoundException(String message) {
        super(Resources.getString(R.string.exception_resource_not_found));
        this.originalMessage=message;
    }

}
