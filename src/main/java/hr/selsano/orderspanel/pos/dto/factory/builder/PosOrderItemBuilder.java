/*
 * Fluent builder for PosOrderItem that works like PosOrderBuilder: each with-method stores one
 * value and returns the same builder, and createPosOrderItem hands all nine values to the
 * PosOrderItem constructor in a fixed order.
 */
package hr.selsano.orderspanel.pos.dto.factory.builder;

import hr.selsano.orderspanel.pos.dto.PosOrderItem;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PosOrderItemBuilder {

	private Long id;
	private int rbr;
	private BigDecimal kolicina;
	private String naziv;
	private LocalDateTime vrijeme;
	private String komentar;
	private String slijedNaziv;
	private Integer slijedRbr;
	private String prilozi;

	/**
	 * Unlike PosOrderBuilder, there are no defaults here. Every field is null until set, except
	 * rbr, which as a primitive int starts at 0.
	 */
	private PosOrderItemBuilder() {
	}

	public static PosOrderItemBuilder createPosOrderItemBuilder() {
		return new PosOrderItemBuilder();
	}

	public PosOrderItemBuilder withId(final Long id) {
		this.id = id;
		return this;
	}

	public PosOrderItemBuilder withRbr(final int rbr) {
		this.rbr = rbr;
		return this;
	}

	public PosOrderItemBuilder withKolicina(final BigDecimal kolicina) {
		this.kolicina = kolicina;
		return this;
	}

	public PosOrderItemBuilder withNaziv(final String naziv) {
		this.naziv = naziv;
		return this;
	}

	public PosOrderItemBuilder withVrijeme(final LocalDateTime vrijeme) {
		this.vrijeme = vrijeme;
		return this;
	}

	public PosOrderItemBuilder withKomentar(final String komentar) {
		this.komentar = komentar;
		return this;
	}

	public PosOrderItemBuilder withSlijedNaziv(final String slijedNaziv) {
		this.slijedNaziv = slijedNaziv;
		return this;
	}

	public PosOrderItemBuilder withSlijedRbr(final Integer slijedRbr) {
		this.slijedRbr = slijedRbr;
		return this;
	}

	public PosOrderItemBuilder withPrilozi(final String prilozi) {
		this.prilozi = prilozi;
		return this;
	}

	/**
	 * The argument order must match the PosOrderItem constructor. Any reference field that was
	 * never set is passed as null.
	 */
	public PosOrderItem createPosOrderItem() {
		return new PosOrderItem(id, rbr, kolicina, naziv, vrijeme, komentar, slijedNaziv, slijedRbr, prilozi);
	}

}
