/*
 * Callbacks a listener implements to react when a profile's alias, color, profile texture or
 * avatar type changes.
 */
package net.welrora.os.mobile.android.presentation.handlers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public interface IKidDataChangeListener {
	public void onAliasChange(String alias);
	public void onColorChange(Color color);
	public void onProfileImgeChange(Texture texture);
	public void onsetAvatarType(int type);
}
