/*
 * Describes a system package offered by the backend, with a toString that tolerates unset fields.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class SystemAppInfoResponse extends ResourceBaseResponse {

    public String key;
    public String package_name;
    public String package_version;
    public String package_version_code;
    public String download_url;

    @Override
    public String toString(){
        // Each null field prints as NULL, so key "k", package "a.b", version "1.0" and a null
        // version code give "a.b (1.0 - NULL) / key: k".
        StringBuilder sb=new StringBuilder();
        sb.append( (this.package_name==null)?"NULL":this.package_name );
        sb.append(" (");
        sb.append( (this.package_version==null)?"NULL":this.package_version );
        sb.append(" - ");
        sb.append( (this.package_version_code==null)?"NULL":this.package_version_code );
        sb.append(") / key: ");
        sb.append( (this.key==null)?"NULL":this.key );
        return sb.toString();
    }

}
