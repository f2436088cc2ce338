/*
 * Base entity identified by a string Key, with a favourite flag that the application classes
 * report through isFav.
 */
package net.welrora.os.mobile.android.business.entities.base;

public class EntityBase {
	public String Key;
	public boolean fav;

	@Override
	public boolean equals(Object o) {
		// If both keys are set, the keys are compared; if both are null, identity is used; if only
		// one is null, they are not equal.
		if(o instanceof EntityBase) {
			if(((EntityBase)o).Key != null && this.Key != null)
				return this.Key.equals(((EntityBase)o).Key);

			if(((EntityBase)o).Key == null && (this.Key == null))
				return super.equals(o);

			return false;
		}
		
		return false;
	}

	@Override
	public String toString() {
		return "Key: " + this.Key;
	}
}
