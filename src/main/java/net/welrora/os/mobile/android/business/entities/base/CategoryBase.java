/*
 * Holds the Category objects attached to an entity and answers lookups over them. Each lookup is a
 * linear scan in insertion order, and the optional and required checks look only at each
 * category's Key.
 */
package net.welrora.os.mobile.android.business.entities.base;

import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.Category;

public class CategoryBase extends EntityBase {
	private ArrayList<net.welrora.os.mobile.android.business.entities.Category> categories = new ArrayList<net.welrora.os.mobile.android.business.entities.Category>();
	
	/**
	 * Returns the first category whose CategoryTypeKey equals type, or null when none matches or
	 * the list is empty.
	 */
	public net.welrora.os.mobile.android.business.entities.Category getCategoryByType(String type) {
		for(net.welrora.os.mobile.android.business.entities.Category category : categories)
			if(category.CategoryTypeKey.equals(type))
				return category;
		
		return null;
	}
	
	public void addCategory(net.welrora.os.mobile.android.business.entities.Category c) {
		this.categories.add(c);
	}
	
	/**
	 * Returns the live list, so changes the caller makes alter this object's categories.
	 */
	public ArrayList<net.welrora.os.mobile.android.business.entities.Category> getCategories() {
		return this.categories;
	}
	
	public boolean isOptional() {
		// Any exception during the scan is printed and treated as false.
		try {
			for(Category c : this.categories)
				if(c.Key.equals("optional"))
					return true;
			
			return false;
		} catch(Exception e) { e.printStackTrace(); return false; }
	}
	
	public boolean isRequired() {
		try {
			for(Category c : this.categories) 
				if(c.Key.equals("required"))
					return true;
				
				return false;
		} catch (Exception e) { e.printStackTrace(); return false; }
	}
}
