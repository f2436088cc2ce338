package net.welrora.os.mobile.android.exceptions;

import com.competir.welrora.learning.R;

import net.welrora.os.mobile.android.Resources;

/**
 * Excepción que se arroja cuando es inválido el hash para una acción determinada.
 *
 */
public class InvalidHashException extends WelroraException {

	/**
	 * Constructor por defecto.
	 */
	public InvalidHashException(){
		// The message always comes from the string resources; this class offers no constructor
		// that takes a custom message.
		super(Resources.getString(R.string.exception_invalid_hash));
	}
}
