/*
 * Hooks into Spring MVC's response-body writing to log each outgoing controller response through
 * LogService just before it is serialized, passing the body on unchanged.
 */
package hr.selsano.orderspanel.configuration.logging;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class CustomResponseBodyAdviceAdapter implements ResponseBodyAdvice<Object> {

    final LogService loggingService;

    public CustomResponseBodyAdviceAdapter(final LogService loggingService) {
        this.loggingService = loggingService;
    }

    /**
     * Returning true applies the advice to every handler and message converter, so all responses
     * that write a body get logged.
     */
    @Override
    public boolean supports(final MethodParameter methodParameter,
                            final Class<? extends HttpMessageConverter<?>> aClass) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(
        final Object obj,
        final MethodParameter methodParameter,
        final MediaType mediaType,
        final Class<? extends HttpMessageConverter<?>> aClass,
        final ServerHttpRequest srvHttpRequest, final ServerHttpResponse srvHttpResponse) {

        // logResponse needs the servlet request and response for URI, method and status; other
        // ServerHttpRequest kinds are passed through without logging.
        if (srvHttpRequest instanceof ServletServerHttpRequest && srvHttpResponse instanceof ServletServerHttpResponse) {
            this.loggingService.logResponse(
                ((ServletServerHttpRequest) srvHttpRequest).getServletRequest(),
                ((ServletServerHttpResponse) srvHttpResponse).getServletResponse(),
                obj);
        }

        // The same object is returned, so the advice never alters what the client receives.
        return obj;
    }
}
