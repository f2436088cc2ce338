package net.welrora.os.mobile.android;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpBaseResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;

/**
 * Clase para actualización de Educar.
 */
public class EducarUpdater {

    /**
     * Public and mutable, so any caller can redirect the endpoint at runtime.
     */
    public static String apiUrl = "https://api.example/production/v1/system-applications";

    public static void CheckForUpdates() {
    }

    /**
     * Valida si la respuesta obtenida por el servicio es correcta. En caso de error
     * dispara una excepción.
     */
    protected static void validateResponse(EasyHttpBaseResponse response) throws ResourceNotFoundException {
        // A null response is reported as not found, like a 404, so callers handle both through one
        // exception.
        if (response == null) {
            throw new ResourceNotFoundException("the response is null");
        } else if (response.statusCode == 404) {
            throw new ResourceNotFoundException(response.statusMessage);
        }
    }
}
