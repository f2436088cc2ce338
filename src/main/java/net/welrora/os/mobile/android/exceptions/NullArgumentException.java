package net.welrora.os.mobile.android.exceptions;

import com.competir.welrora.learning.R;

import net.welrora.os.mobile.android.Resources;

/**
 * Excepción que se arroja cuando se recibe un parámetro en un método indicando que todos los parámetros se encuentran validados y no son nulos.
 *
 */
public class NullArgumentException extends WelroraException {
	
	/**
	 * Constructor por defecto.
	 */
	public NullArgumentException(){
	}
	
	/**
	 * Constructor por defecto.
	 * @param paramName Valor con el nombre del parámetro nulo.
	 */
	public NullArgumentException(String paramName){
		// The parameter name is passed as a format argument to the resource string, so the text
		// comes from R.string.exception_null_argument.
		super(Resources.getString(R.string.exception_null_argument, paramName));
	}
	
}
