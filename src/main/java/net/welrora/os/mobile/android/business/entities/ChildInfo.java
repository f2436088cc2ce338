/*
 * Plain holder for a child's alias, color and avatar type; the alias-only constructor fills in
 * color 5 and avatar type 1.
 */
package net.welrora.os.mobile.android.business.entities;

public class ChildInfo {
    public String alias;
    public int color;
    public int avatarType;

    public ChildInfo() {

    }

    public ChildInfo(String _alias) {
        this.alias = _alias;
        this.color = 5;
        this.avatarType = 1;
    }

    public ChildInfo(String _alias, int _color, int _avatarType) {
        this.alias = _alias;
        this.color = _color;
        this.avatarType = _avatarType;
    }
}
