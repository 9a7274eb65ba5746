/*
 * Wraps one boolean for the ping response; the no-arg constructor lets deserializers create an
 * instance.
 */
package hr.selsano.orderspanel.pos.dto;

import com.google.gson.annotations.Expose;

public class PingStatusDTO {
    @Expose
    private boolean status;

    public PingStatusDTO(final boolean status) {
        this.status = status;
    }

    public PingStatusDTO() {
    }
}
