/*
 * Turns exceptions from controllers into JSON lists of ExceptionDTO with a status code: validation
 * failures keep the status Spring chose and get one entry per rejected field, AuthException
 * becomes 403, and any other exception becomes 500. Spring picks the handler for the most specific
 * matching exception type, so AuthException goes to its own method even though Exception also
 * matches it.
 */
package hr.selsano.orderspanel.configuration;

import hr.selsano.orderspanel.security.ExceptionDTO;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class ApiExceptionHandler extends ResponseEntityExceptionHandler {

    /**
     * Error handling greške koja se vezuje na @Valid i @NotNull u ulaznim DTO-ovima
     * @param ex Excepcija koju obrađujemo
     * @param headers Headeri iz requesta
     * @param status Status
     * @param request Originalni request
     * @return Poruka o grešci
     */
    @Override
    protected ResponseEntity<Object> handleMethodArgumentNotValid(final MethodArgumentNotValidException ex, final HttpHeaders headers, final HttpStatus status, final WebRequest request) {

        BindingResult bindingResult = ex.getBindingResult();
        // Only field errors are mapped, so a failure from an object-level constraint alone yields
        // an empty list with the error status.
        List<ExceptionDTO> apiFieldErrors = bindingResult.getFieldErrors().stream()
                .map(e -> new ExceptionDTO(status.value(), e.getDefaultMessage(),getFieldErrorDetails(e)))
                .collect(Collectors.toList());

        return ResponseEntity.status(status).body(apiFieldErrors);
    }

    /**
     * Opis greške polja
     * @param fieldError Greška polja
     * @return Opis greške ili prazan string
     */
    private String getFieldErrorDetails(final FieldError fieldError) {
        if (fieldError == null) {
            return "";
        }
        // For example, a value of -1 rejected on field quantity of object order gives "Field error
        // in object 'order' on field 'quantity': rejected value '-1'"; a null rejected value
        // prints as null.
        return String.format("Field error in object '%1$s' on field '%2$s': rejected value '%3$s'",
                fieldError.getObjectName(), fieldError.getField(), fieldError.getRejectedValue());
    }


    @ExceptionHandler(Exception.class)
    public ResponseEntity<List<ExceptionDTO>> handleException(final Exception ex) {
        // The message goes into the DTO text and ex.toString() into the details, so the client
        // also sees the exception class name.
        List<ExceptionDTO> exceptionDTOList = Collections.singletonList(new ExceptionDTO(HttpStatus.INTERNAL_SERVER_ERROR.value(), ex.getMessage(),ex.toString()));
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(exceptionDTOList);
    }

    @ExceptionHandler(AuthException.class)
    public ResponseEntity<List<ExceptionDTO>> handleAuthException(final AuthException ex){
        List<ExceptionDTO> exceptionDTOList = Collections.singletonList(new ExceptionDTO(HttpStatus.FORBIDDEN.value(), ex.getMessage(),ex.toString()));
        return ResponseEntity.status(HttpStatus.FORBIDDEN).body(exceptionDTOList);
    }
}
