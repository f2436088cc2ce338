/*
 * Ping reply carrying a due date, its hash and an optional action with parameters. Validate checks
 * that the due date hashes to the given hash, and hasAction tells whether an action was sent. The
 * two-argument constructor leaves action and parameters null.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import net.welrora.os.mobile.android.common.security.Crypto;
import net.welrora.os.mobile.android.exceptions.InvalidHashException;

public class PingResponse implements IValidateHashResponse {

    public String duedate = null;
    public String hash = null;
    public String action = null;
    public String parameters = null;

    public PingResponse(String duedate, String hash) throws InvalidHashException {
        this.duedate = duedate;
        this.hash = hash;
    }

    public PingResponse(String duedate, String hash, String action, String parameters) {
        this.duedate = duedate;
        this.hash = hash;
        this.action = action;
        this.parameters = parameters;
    }

    @Override
    public void validate() throws InvalidHashException {
        // A missing due date fails at once instead of being hashed.
        if (duedate==null) {
            throw new InvalidHashException();
        }
        // The local hash shadows the field, so the received value is reached through this.hash; a
        // null received hash never passes.
        String hash = Crypto.getHashValue(duedate);
        if(!hash.equals(this.hash)){
            throw new InvalidHashException();
        }
    }

    public boolean hasAction(){
        return action != null && !action.isEmpty();
    }

}
