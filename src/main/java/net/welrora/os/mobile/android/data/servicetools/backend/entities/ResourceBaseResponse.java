/*
 * Common base for resource responses; adds nothing to the md5 and status of BaseResponse.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class ResourceBaseResponse extends BaseResponse {

    public ResourceBaseResponse() {

    }

}
