/*
 * Fluent builder for a PanelOrderItem. Obtain it from the static factory, override fields with
 * chained with-methods, then call createPanelOrderItem, which hands all collected values to the
 * constructor in one call.
 */
package hr.selsano.orderspanel.panel.dto.factory.builder;

import hr.selsano.orderspanel.panel.dto.PanelOrderItem;
import hr.selsano.orderspanel.pos.dto.PosOrderItem;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PanelOrderItemBuilder {

    private PosOrderItem posOrderItem;
    /**
     * Defaults are status 0, aktivno true and the time taken when the builder is created. id,
     * kolicina, naziv, komentar and prilozi stay null unless set.
     */
    private Integer status = 0;
    private Long id;
    /**
     * This field is a primitive, so an unset rbr reaches the item as 0 rather than null.
     */
    private int rbr;
    private BigDecimal kolicina;
    private String naziv;
    private LocalDateTime vrijeme = LocalDateTime.now();
    private String komentar;
    private Boolean aktivno = true;
    private String prilozi;

    private PanelOrderItemBuilder() {
    }

    public static PanelOrderItemBuilder createPanelOrderItemBuilder() {
        return new PanelOrderItemBuilder();
    }

    public PanelOrderItemBuilder withPosOrderItem(final PosOrderItem posOrderItem) {
        this.posOrderItem = posOrderItem;
        return this;
    }

    public PanelOrderItemBuilder withStatus(final Integer status) {
        this.status = status;
        return this;
    }

    public PanelOrderItemBuilder withId(final Long id) {
        this.id = id;
        return this;
    }

    public PanelOrderItemBuilder withRbr(final int rbr) {
        this.rbr = rbr;
        return this;
    }

    public PanelOrderItemBuilder withKolicina(final BigDecimal kolicina) {
        this.kolicina = kolicina;
        return this;
    }

    public PanelOrderItemBuilder withNaziv(final String naziv) {
        this.naziv = naziv;
        return this;
    }

    public PanelOrderItemBuilder withVrijeme(final LocalDateTime vrijeme) {
        this.vrijeme = vrijeme;
        return this;
    }

    public PanelOrderItemBuilder withKomentar(final String komentar) {
        this.komentar = komentar;
        return this;
    }

    public PanelOrderItemBuilder withAktivno(final Boolean aktivno) {
        this.aktivno = aktivno;
        return this;
    }

    public PanelOrderItemBuilder withPrilozi(final String prilozi) {
        this.prilozi = prilozi;
        return this;
    }

    public PanelOrderItem createPanelOrderItem() {
        // The constructor takes positional values, so argument order matters. naziv, komentar and
        // prilozi are all Strings, and swapping any two of them would compile but put values in
        // the wrong fields.
        return new PanelOrderItem(id, rbr, kolicina, naziv, vrijeme, komentar, status, aktivno, prilozi);
    }
}
