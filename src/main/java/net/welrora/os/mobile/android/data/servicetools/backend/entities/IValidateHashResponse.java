/*
 * Contract for responses that check their own hash, signalling a mismatch by throwing
 * InvalidHashException.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import net.welrora.os.mobile.android.exceptions.InvalidHashException;

public interface IValidateHashResponse {

    void validate() throws InvalidHashException;

}
