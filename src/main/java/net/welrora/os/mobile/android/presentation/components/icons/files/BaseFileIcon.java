/*
 * Base for icons backed by a file: it stores the FileHandle, derives a readable title from the
 * name, and identifies icons by their absolute path.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import com.badlogic.gdx.files.FileHandle;

import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;

public abstract class BaseFileIcon extends BaseIcon {

    protected FileHandle file;


    public BaseFileIcon(String name, FileHandle file, ImageResolver imageResolver) {
        super(formatTitle(name), imageResolver);
        this.file = file;
    }


    private static String formatTitle(String text) {
        //format names of files that matches with date format
        if (text.matches("^[0-9]{2}-[0-9]{2}-[0-9]{4}[_\\s][0-9]{6}.*")) {
            try {
                String result = "";
                result += text.substring(0, 10).replace("-", "/");
                result += " ";
                result += text.substring(11, 13) + ":" + text.substring(13, 15);

                return result;
            }
            catch (Exception e) {
                return text;
            }
        }
        else
            return text;
    }


    public boolean isDirectory() {
        return file.isDirectory();
    }


    public FileHandle getFile() {
        return file;
    }


    public int getUniqueId() {
        // A null file gives id 0; otherwise icons for the same path share an id.
        return file == null ? 0 : file.file().getAbsolutePath().hashCode();
    }


    public abstract BaseFileIcon clone();


    @Override
    public void dispose() {
        super.dispose();
        this.file = null;
        this.deleteFileBtn = null;
    }
}
