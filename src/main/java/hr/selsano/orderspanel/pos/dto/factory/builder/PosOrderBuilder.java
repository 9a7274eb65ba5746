/*
 * Fluent builder that assembles a PosOrder. The constructor seeds fixed default values, each
 * with-method overwrites one field and returns the same builder, and createPosOrder passes the
 * current field values to the PosOrder constructor. Nothing is reset after createPosOrder, so one
 * builder can produce several orders with the same values.
 */
package hr.selsano.orderspanel.pos.dto.factory.builder;

import hr.selsano.orderspanel.pos.dto.PosOrder;
import hr.selsano.orderspanel.pos.dto.PosOrderItem;

import java.time.LocalDateTime;
import java.util.List;

public class PosOrderBuilder {

	private Long id;
	private Integer brojNarudzbe;
	private String sifraKase;
	private String konobar;
	private LocalDateTime vrijeme;
	private Integer stol;
	private List<PosOrderItem> stavke;

	/**
	 * These defaults let callers set only the fields they care about. vrijeme is taken when the
	 * builder is created, not when createPosOrder runs, and stavke stays null unless withStavke is
	 * called.
	 */
	private PosOrderBuilder() {
		id = 1L;
		brojNarudzbe = 123;
		sifraKase = "101010";
		konobar = "konobar";
		vrijeme = LocalDateTime.now();
		stol = 1;
	}

	public static PosOrderBuilder createPosOrderBuilder() {
		return new PosOrderBuilder();
	}

	public PosOrderBuilder withId(final Long id) {
		this.id = id;
		return this;
	}

	public PosOrderBuilder withBrojNarudzbe(final Integer brojNarudzbe) {
		this.brojNarudzbe = brojNarudzbe;
		return this;
	}

	public PosOrderBuilder withSifraKase(final String sifraKase) {
		this.sifraKase = sifraKase;
		return this;
	}

	public PosOrderBuilder withKonobar(final String konobar) {
		this.konobar = konobar;
		return this;
	}

	public PosOrderBuilder withVrijeme(final LocalDateTime vrijeme) {
		this.vrijeme = vrijeme;
		return this;
	}

	public PosOrderBuilder withStol(final Integer stol) {
		this.stol = stol;
		return this;
	}

	public PosOrderBuilder withStavke(final List<PosOrderItem> stavke) {
		this.stavke = stavke;
		return this;
	}

	public PosOrder createPosOrder() {
		return new PosOrder(id, brojNarudzbe, sifraKase, konobar, vrijeme, stol, stavke);
	}
}
