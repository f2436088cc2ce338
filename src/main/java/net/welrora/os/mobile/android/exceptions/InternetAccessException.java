package net.welrora.os.mobile.android.exceptions;

import com.competir.welrora.learning.R;

import net.welrora.os.mobile.android.Resources;

/**
 * Excepción que se arroja cuando Internet se encuentra deshabilitado.
 *
 */
public class InternetAccessException extends WelroraException {

	private static final long serialVersionUID = -8653240039091679356L;
	
	/**
	 * Constructor por defecto.
	 */
	public InternetAccessException(){
		// The message is resolved through Resources at construction time, so it follows the app's
		// string resources and locale.
		super(Resources.getString(R.string.exception_internet_access_disabled));
	}
	
	/**
	 * Constructor por defecto con un mensaje.
	 * 
	 * @param String detailMessage Mensaje con el detalle de la excepción.
	 */
	public InternetAccessException(String detailMessage){
		super(detailMessage);
	}
}
