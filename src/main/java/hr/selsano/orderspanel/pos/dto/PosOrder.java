/*
 * Persists an order received from the register together with its item list, which cascades to
 * T_POS_ORDER_ITEM through the ORDER_ID column. Gson reads the register's fields by their
 * @SerializedName keys, while the database id is generated separately. Incoming data can be merged
 * into a stored order: addStavkeToOrder appends only items not yet present by id, and
 * updateChangeableData refreshes the few fields the register may change.
 */
package hr.selsano.orderspanel.pos.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "T_POS_ORDER")
public class PosOrder {
  @Id
  @GeneratedValue
  private Long id;
  /**
   * The register's own id arrives in JSON as "id" and is kept here, apart from the generated
   * primary key above.
   */
  @SerializedName("id")
  @Expose
  @Column(name = "POS_ID")
  private Long posId;
  @SerializedName("broj")
  @Expose
  private Integer brojNarudzbe;
  @SerializedName("kasa")
  @Expose
  private String sifraKase;
  @Expose
  private String konobar;
  @Expose
  private LocalDateTime vrijeme;
  @Expose
  private Integer stol;

  @Expose
  private Integer status;
  @Expose
  private String napomena;

  @Expose
  private LocalDate datum;
  @OneToMany(cascade = CascadeType.ALL)
  @JoinColumn(name = "ORDER_ID")
  @Expose
  private List<PosOrderItem> stavke;

  /**
   * Fills the primary key, not posId; posId, status, napomena and datum stay null.
   */
  public PosOrder(final Long id,
                  final Integer brojNarudzbe,
                  final String sifraKase,
                  final String konobar,
                  final LocalDateTime vrijeme,
                  final Integer stol,
                  final List<PosOrderItem> stavke) {
    this.id = id;
    this.brojNarudzbe = brojNarudzbe;
    this.sifraKase = sifraKase;
    this.konobar = konobar;
    this.vrijeme = vrijeme;
    this.stol = stol;
    this.stavke = stavke;
  }

  public PosOrder() {
  }

  public Long getId() {
    return id;
  }


  public void setId(final Long id) {
    this.id = id;
  }

  public Long getPosId() {
    return posId;
  }

  public void setStavke(final List<PosOrderItem> stavke) {
    this.stavke = stavke;
  }

  public Integer getBrojNarudzbe() {
    return brojNarudzbe;
  }

  public String getSifraKase() {
    return sifraKase;
  }

  public String getKonobar() {
    return konobar;
  }

  public LocalDateTime getVrijeme() {
    return vrijeme;
  }

  public Integer getStol() {
    return stol;
  }


  public List<PosOrderItem> getStavke() {
    return stavke;
  }

  public String getNapomena() {
    return napomena;
  }

  public PosOrder setNapomena(final String napomena) {
    this.napomena = napomena;
    return this;
  }

  public LocalDate getDatum() {
    return datum;
  }

  /**
   * An absent or empty list is replaced by the argument itself, so later additions go into that
   * same list. Otherwise items are matched by id: with stored ids 1 and 2 and incoming 2, null and
   * 3, the 2 is skipped and the other two are appended, giving four items.
   */
  public PosOrder addStavkeToOrder(final List<PosOrderItem> stavke) {
    if (this.stavke == null || this.stavke.isEmpty()) {
      this.stavke = stavke;
      return this;
    }

    for (PosOrderItem posOrderItem : stavke) {
      addIfNotExists(posOrderItem);
    }
    return this;
  }

  private void addIfNotExists(final PosOrderItem item) {
    if (Objects.isNull(item.getId()) || this.stavke.stream().noneMatch(it -> it.getId().equals(item.getId()))) {
      this.stavke.add(item);
    }
  }

  public PosOrder setStatus(final Integer status) {
    this.status = status;
    return this;
  }

  /**
   * Copies only napomena, konobar and stol from the other order; items, status, time and ids stay
   * as they are.
   */
  public PosOrder updateChangeableData(final PosOrder posOrder) {

    this.napomena = posOrder.napomena;
    this.konobar = posOrder.konobar;
    this.stol = posOrder.stol;
    return this;

  }


  /**
   * Equality rests on the primary key alone, so two orders whose ids are both null compare equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final PosOrder order = (PosOrder) o;
    return Objects.equals(this.id, order.getId());
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.id);
  }

  class PosOrderBuilder {
    private Long id = 1L;
    private Integer brojNarudzbe = 123;

    private String sifraKase = "101010";
    private String konobar = "konobar";
    private String vrijeme = new Date().toString();
    private Integer stol = 1;
    private List<PosOrderItem> stavke;

  }

  public Integer getStatus() {
    return status;
  }
}
