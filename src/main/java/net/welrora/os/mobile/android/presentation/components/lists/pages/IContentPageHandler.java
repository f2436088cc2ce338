/*
 * Supplies the page actor for a zero-based index; VerticalContentPageView treats a null result as
 * no page at that index.
 */
package net.welrora.os.mobile.android.presentation.components.lists.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface IContentPageHandler {
	Actor getPage(int pageIndex);
}
