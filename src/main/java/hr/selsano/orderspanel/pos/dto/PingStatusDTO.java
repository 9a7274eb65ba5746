package hr.selsano.orderspanel.pos.dto;

/**
 * Ping reply whose status the controller always sets to true.
 */
public class PingStatusDTO {
    private boolean status;

    public PingStatusDTO(final boolean status) {
        this.status = status;
    }

    /**
     * No-argument constructor for frameworks that build the object reflectively.
     */
    public PingStatusDTO() {
    }
}
