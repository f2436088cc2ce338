/*
 * Device blacklist response whose devices payload must match its sign field, checked by validate
 * before the list is trusted as current.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import net.welrora.os.mobile.android.common.security.Crypto;
import net.welrora.os.mobile.android.exceptions.InvalidHashException;

public class DevicesBlacklistResponse extends BaseResponse implements IValidateHashResponse {

    public String sign = null;
    public String devices = null;

    public DevicesBlacklistResponse() {

    }

    @Override
    public void validate() throws InvalidHashException {
        // Both fields absent is accepted as a reply with no new data, unless the status says an
        // update is due, since an update must carry a signed payload.
        if (sign == null && devices == null) {
            if (toUpdate()) {
                throw new InvalidHashException();
            }
            return;
        }

        if (sign == null) {
            throw new InvalidHashException();
        }

        if (devices == null) {
            throw new InvalidHashException();
        }

        // The payload passes only when its hash from Crypto.getHashValue equals sign exactly,
        // character for character.
        String hash = Crypto.getHashValue(devices);
        if(!hash.equals(sign)){
            throw new InvalidHashException();
        }
    }

}
