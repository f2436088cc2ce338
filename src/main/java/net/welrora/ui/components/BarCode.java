/*
 * Empty Group whose constructor ignores the given code and adds no actors.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.scenes.scene2d.Group;

public class BarCode extends Group {
    public BarCode(String code){
    }
}
