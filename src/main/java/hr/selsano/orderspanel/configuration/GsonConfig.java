/*
 * Adds two type adapters to the Gson builder that Spring Boot configures, one for LocalDate and
 * one for LocalDateTime. Both come from one generic factory: on write it formats the value with a
 * java.time formatter, and on read it parses the JSON string back through a TemporalQuery that
 * builds the target type.
 */
package hr.selsano.orderspanel.configuration;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

import org.springframework.boot.autoconfigure.gson.GsonBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Gson bean (exposed fields only, see application.properties) writes and reads LocalDate and
 * LocalDateTime as ISO-8601 text, for example "2026-12-17" and "2026-12-17T12:00:00".
 */
@Configuration
public class GsonConfig {

    @Bean
    public GsonBuilderCustomizer isoDateTimeCustomizer() {
        // Gson matches these adapters on the exact registered class, so a field declared as
        // TemporalAccessor or Object does not use them.
        return builder -> builder
                .registerTypeAdapter(LocalDate.class, isoAdapter(DateTimeFormatter.ISO_LOCAL_DATE, LocalDate::from))
                .registerTypeAdapter(LocalDateTime.class, isoAdapter(DateTimeFormatter.ISO_LOCAL_DATE_TIME, LocalDateTime::from));
    }

    private static <T extends TemporalAccessor> TypeAdapter<T> isoAdapter(final DateTimeFormatter formatter, final TemporalQuery<T> query) {
        // nullSafe writes JSON null for a null value and returns null for a JSON null token, so
        // write and read below never receive null.
        return new TypeAdapter<T>() {
            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                out.value(formatter.format(value));
            }

            @Override
            public T read(final JsonReader in) throws IOException {
                // Text the formatter rejects, such as "17.12.2026", throws DateTimeParseException
                // out of the read instead of giving null.
                return formatter.parse(in.nextString(), query);
            }
        }.nullSafe();
    }
}
