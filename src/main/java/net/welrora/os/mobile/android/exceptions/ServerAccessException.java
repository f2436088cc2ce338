package net.welrora.os.mobile.android.exceptions;

import com.competir.welrora.learning.R;

import net.welrora.os.mobile.android.Resources;

/**
 * Excepción que se arroja cuando Internet se encuentra disponible pero no se puede acceder al servidor.
 *
 */
public class ServerAccessException extends InternetAccessException {

	private static final long serialVersionUID = -8623560038591679356L;
	
	/**
	 * Constructor por defecto.
	 */
	public ServerAccessException(){
		// The server message replaces the parent's default Internet message; callers catching
		// InternetAccessException also catch this one.
		super(Resources.getString(R.string.exception_server_access));
	}
}
