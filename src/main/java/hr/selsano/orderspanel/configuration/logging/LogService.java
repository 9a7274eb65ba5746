/*
 * Declares logging of inbound servlet requests and responses and of outbound calls to external
 * URLs, the latter described by URL, method, status and body.
 */
package hr.selsano.orderspanel.configuration.logging;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LogService {

    void logRequest(HttpServletRequest request, Object body);

    void logExternalRequest(String url, String method, Object body);

    void logResponse(HttpServletRequest request, HttpServletResponse response, Object body);

    void logExternalResponse(String url, String method, Integer httpStatus, Object body);
}
