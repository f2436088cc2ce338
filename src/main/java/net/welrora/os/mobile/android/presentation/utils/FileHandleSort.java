/*
 * Sorts lists of FileHandle in place with one of four private comparators and returns that same
 * list, so calls can be chained. The array overload first copies the handles into a new ArrayList.
 * The default sort puts directories first, ordered by case-insensitive name, then files ordered
 * newest first. The alphabetical sort also puts directories first but orders both groups by
 * case-insensitive name. The name and date sorts take a flag: true gives ascending order and false
 * reverses it.
 */
package net.welrora.os.mobile.android.presentation.utils;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileHandleSort {

	public static ArrayList<FileHandle> sortFiles(FileHandle[] array) {
		ArrayList<FileHandle> arrayList = new ArrayList<FileHandle>();
		for(FileHandle f : array)
			arrayList.add(f);
		return sortFiles(arrayList);
	}

	public static ArrayList<FileHandle> sortFiles(ArrayList<FileHandle> array) {
		// Collections.sort reorders the argument itself, so the returned list is the caller's
		// list, not a copy.
		Collections.sort(array, new FileHandleComparator());
		return array;
	}

	public static ArrayList<FileHandle> sortFilesAlphabetical(ArrayList<FileHandle> array) {
		Collections.sort(array, new AlphabeticalFileHandleComparator());
		return array;
	}

	public static ArrayList<FileHandle> sortFilesByDate(ArrayList<FileHandle> array) {
		return sortFilesByDate(array, true);
	}
	
	/**
	 * With defaultOrder true the oldest file comes first; false puts the newest first.
	 */
	public static ArrayList<FileHandle> sortFilesByDate(ArrayList<FileHandle> array, boolean defaultOrder) {
		Collections.sort(array, new FileHandleDateComparator(defaultOrder));
		return array;
	}
	
	public static ArrayList<FileHandle> sortFilesByName(ArrayList<FileHandle> array) {
		return sortFilesByName(array, true);
	}

	public static ArrayList<FileHandle> sortFilesByName(ArrayList<FileHandle> array, boolean defaultOrder) {
		Collections.sort(array, new FileHandleNameComparator(defaultOrder));
		return array;
	}
	
	private static class FileHandleNameComparator implements Comparator<FileHandle>
	{
		private boolean defaultOrder;
		
		public FileHandleNameComparator(boolean defaultOrder) {
			this.defaultOrder = defaultOrder;
		}
		
	    public int compare(FileHandle f1, FileHandle f2)
	    {
	    	// The comparison is case-sensitive, so "B" sorts before "a". Multiplying by -1
	    	// reverses the order when the flag is false.
	    	return f1.name().compareTo(f2.name()) * (defaultOrder?1:-1);
	    }
	}
	
	private static class FileHandleDateComparator implements Comparator<FileHandle>
	{
		private boolean defaultOrder;
		
		public FileHandleDateComparator(boolean defaultOrder) {
			this.defaultOrder = defaultOrder;
		}
		
	    public int compare(FileHandle f1, FileHandle f2)
	    {
	    	// java.io.File.lastModified returns 0 when the file does not exist, so missing files
	    	// count as the oldest.
	    	long lmf1 = f1.file().lastModified();
	    	long lmf2 = f2.file().lastModified();

	    	// Equal timestamps return 0 whatever the flag, so ties keep their relative order under
	    	// the stable list sort.
	    	if(lmf1 < lmf2)
	    		return defaultOrder?-1:1;
	    	else if(f1.file().lastModified() == f2.file().lastModified())
	    		return 0;
	    	else
	    		return defaultOrder?1:-1;
	    }
	}

	private static class AlphabeticalFileHandleComparator implements Comparator<FileHandle>
	{
	    public int compare(FileHandle f1, FileHandle f2)
	    {
	        // Null handles sort after every non-null handle, and two nulls compare equal.
	        if (f1 == null)
	        {
	        	if(f2 == null)
	        		return 0;
	            return 1;
	        }

	        if (f2 == null)
	        {
	            return -1;
	        }

	        // A directory always precedes a file; only when both sides are the same kind are the
	        // names compared.
	        if (f1.isDirectory() && !f2.isDirectory())
	        {
	            return -1;
	        }
	        else if (!f1.isDirectory() && f2.isDirectory())
	        {
	            return 1;
	        }else if (f1.isDirectory() && f2.isDirectory())
	        {
	        	return f1.name().toLowerCase().compareTo(f2.name().toLowerCase());
		    }else if(!f1.isDirectory() && !f2.isDirectory())
	    	{
	    		return f1.name().toLowerCase().compareTo(f2.name().toLowerCase());
	    	}

	        return 0;
	    }
	}

	private static class FileHandleComparator implements Comparator<FileHandle>
	{
	    public int compare(FileHandle f1, FileHandle f2)
	    {
	        if (f1 == null){
	        	if(f2 == null)
	        		return 0;
	            return 1;
	        }

	        if (f2 == null)
	        {
	            return -1;
	        }

	        if (f1.isDirectory() && !f2.isDirectory())
	        {
	            return -1;
	        }
	        else if (!f1.isDirectory() && f2.isDirectory())
	        {
	            return 1;
	        }else if (f1.isDirectory() && f2.isDirectory())
	        {
	        	return f1.name().toLowerCase().compareTo(f2.name().toLowerCase());
		    }else if(!f1.isDirectory() && !f2.isDirectory())
	    	{
	    		// Files are ordered newest first. For example, timestamps 2000 and 1000 return -1,
	    		// so f1 comes before f2.
	    		long lmf1 = f1.file().lastModified();
	        	long lmf2 = f2.file().lastModified();

	        	// Newest files first
	        	if (lmf1 == lmf2)
	        		return 0;
	        	return (lmf1 > lmf2)?-1:1;
	    	}

	        return 0;
	    }
	}

}
