package net.welrora.os.mobile.android.exceptions;

/**
 * Excepción que se arroja cuando se necesita cargar los datos del usuario para completar un proceso.
 *
 */
public class PlayerNotExpecifiedExeption extends WelroraException {

	/**
	 * Código autogenerado.
	 */
	private static final long serialVersionUID = 6953099143566148911L;
}
