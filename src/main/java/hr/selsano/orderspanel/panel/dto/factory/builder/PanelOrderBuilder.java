/*
 * Fluent builder that assembles a PanelOrder from preset defaults plus any overrides. Callers get
 * it from the static factory, chain with-methods that each replace one field and return the same
 * builder, then call createPanelOrder. Setters can be called in any order, and a later call for
 * the same field wins.
 */
package hr.selsano.orderspanel.panel.dto.factory.builder;

import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderCourse;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

public class PanelOrderBuilder {
    private Long id = 1L;
    private Integer brojNarudzbe = 123;
    private String sifraKase = "101010";
    private String konobar = "Konobar";
    /**
     * Captured once when the builder is created, not when createPanelOrder runs. An order built
     * later therefore keeps the builder's creation time unless withVrijeme overrides it.
     */
    private LocalDateTime vrijeme = LocalDateTime.now();
    private Integer stol = 1;
    private Integer status = 1;
    /**
     * napomena and datum have no default and stay null unless set.
     */
    private String napomena;
    private LocalDate datum;
    /**
     * Each builder starts with its own empty set. withSlijedovi replaces that reference rather
     * than adding to it, so the caller's own set object is what reaches the order.
     */
    private Set<PanelOrderCourse> slijedovi = new HashSet<>();

    private PanelOrderBuilder() {
    }

    public static PanelOrderBuilder createPanelOrderBuilder() {
        return new PanelOrderBuilder();
    }

    public PanelOrderBuilder withId(final Long id) {
        this.id = id;
        return this;
    }

    public PanelOrderBuilder withBrojNarudzbe(final Integer brojNarudzbe) {
        this.brojNarudzbe = brojNarudzbe;
        return this;
    }

    public PanelOrderBuilder withSifraKase(final String sifraKase) {
        this.sifraKase = sifraKase;
        return this;
    }

    public PanelOrderBuilder withKonobar(final String konobar) {
        this.konobar = konobar;
        return this;
    }

    public PanelOrderBuilder withVrijeme(final LocalDateTime vrijeme) {
        this.vrijeme = vrijeme;
        return this;
    }

    public PanelOrderBuilder withStol(final Integer stol) {
        this.stol = stol;
        return this;
    }

    public PanelOrderBuilder withStatus(final Integer status) {
        this.status = status;
        return this;
    }

    public PanelOrderBuilder withNapomena(final String napomena) {
        this.napomena = napomena;
        return this;
    }

    public PanelOrderBuilder withDatum(final LocalDate datum) {
        this.datum = datum;
        return this;
    }

    public PanelOrderBuilder withSlijedovi(final Set<PanelOrderCourse> slijedovi) {
        this.slijedovi = slijedovi;
        return this;
    }

    public PanelOrder createPanelOrder() {
        PanelOrder panelOrder = new PanelOrder(id, brojNarudzbe, sifraKase, konobar, vrijeme, datum, stol, status, napomena);
        panelOrder.setSlijedovi(slijedovi);
        panelOrder.setNewItemSet(false);
        return panelOrder;
    }
}
