/*
 * Plain holder for a parent's name and email.
 */
package net.welrora.os.mobile.android.business.entities;

public class ParentInfo {
    public String name;
    public String email;

    public ParentInfo() {

    }

    public ParentInfo(String name , String email) {
        this.name = name;
        this.email = email;
    }
}
