package net.welrora.os.mobile.android.presentation.components.lists.circular;

/**
 * Opciones para el item del circulo
 */
public interface ICircularListItem {
    /**
     * Se para poner el angulo actual del item
     */
    public void setCurrentAngle(float a);
}
