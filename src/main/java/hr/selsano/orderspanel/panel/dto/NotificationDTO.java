/*
 * Bundles an id, a message text and a topic for Gson to write out; it has no getters, so Java code
 * fills it only through the constructor.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;

public class NotificationDTO {
    @Expose
    private Long id;

    @Expose
    private String message;

    @Expose
    private String topic;

    public NotificationDTO() {
    }

    public NotificationDTO(final Long id, final String message, final String topic) {
        this.id = id;
        this.message = message;
        this.topic = topic;
    }
}
