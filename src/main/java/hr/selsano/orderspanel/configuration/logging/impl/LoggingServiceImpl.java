/*
 * Formats HTTP traffic into multi-line INFO log entries through SLF4J, with bodies serialized to
 * JSON by the injected Gson. The servlet and external variants of each call reduce to one private
 * builder for requests and one for responses, so both share the same layout. Responses whose
 * status is outside 2xx are also logged again at ERROR level.
 */
package hr.selsano.orderspanel.configuration.logging.impl;

import com.google.gson.Gson;

import hr.selsano.orderspanel.configuration.logging.LogService;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LoggingServiceImpl implements LogService {

    /**
     * Passed for external requests so the parameters section is left out of their entry.
     */
    final Map<String, String> EMPTY_MAP = new HashMap<>();

    final Logger log = LoggerFactory.getLogger(getClass().getName());

    private final Gson gson;

    public LoggingServiceImpl(final Gson gson) {
        this.gson = gson;
    }

    @Override
    public void logRequest(final HttpServletRequest httpServletRequest, final Object body) {
        final Map<String,String> parameters = buildParametersMap(httpServletRequest);
        logRequest(httpServletRequest.getRequestURI(), httpServletRequest.getMethod(), parameters, body);
    }

    @Override
    public void logExternalRequest(final String url, final String method, final Object body) {
        logRequest(url, method, EMPTY_MAP, body);
    }

    /**
     * Layout example: method GET and url /api/x give a line "REQUEST: [ GET ] /api/x", followed by
     * the parameters map if there is one and, on a new line, the JSON body when it is not null.
     */
    private void logRequest(final String url, final String method, final Map<String, String> parameters, final Object body) {
        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\n").append("REQUEST: ");
        stringBuilder.append("[ ").append(method).append(" ] ");
        stringBuilder.append(url);

        if (!parameters.isEmpty()) {
            stringBuilder.append("parameters=[").append(parameters).append("] ");
        }
        if (Objects.nonNull(body)) {
            stringBuilder.append("\n").append(gson.toJson(body));
        }

        log.info(stringBuilder.toString());
    }

    @Override
    public void logResponse(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse,
        final Object body) {
        logResponse(httpServletRequest.getRequestURI(), httpServletRequest.getMethod(), httpServletResponse.getStatus(), body);
    }

    @Override
    public void logExternalResponse(final String url, final String method, final Integer httpStatus, final Object body) {
        logResponse(url, method, httpStatus, body);
    }

    private void logResponse(final String url, final String method, final Integer httpStatus, final Object body) {
        final StringBuilder stringBuilder = new StringBuilder();

        // Unlike requests, a null body is still serialized, which Gson renders as null.
        final String response = gson.toJson(body);

        stringBuilder.append("\n").append("RESPONSE: ");
        stringBuilder.append("[ ").append(method).append(" ] ");
        stringBuilder.append(url);
        stringBuilder.append("[").append(httpStatus).append("]");
        stringBuilder.append("\n");
        stringBuilder.append(response);

        log.info(stringBuilder.toString());

        // Integer division picks the status class: 404 / 100 is 4, so the JSON is logged again as
        // an error, while 201 / 100 is 2 and is not. httpStatus must be non-null since it is
        // unboxed here.
        if ((httpStatus / 100) != 2) {
            log.error(response);
        }
    }

    /**
     * Uses getParameter, which yields only the first value of a repeated parameter, so later
     * values of the same name are dropped.
     */
    private Map<String, String> buildParametersMap(final HttpServletRequest httpServletRequest) {
        final Map<String, String> resultMap = new HashMap<>();

        final Enumeration<String> parameterNames = httpServletRequest.getParameterNames();

        while (parameterNames.hasMoreElements()) {
            final String key = parameterNames.nextElement();
            final String value = httpServletRequest.getParameter(key);
            resultMap.put(key, value);
        }

        return resultMap;
    }
}
