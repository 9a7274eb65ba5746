/*
 * Models one line of a register order: what was ordered, how much, when, and with which course and
 * extras, persisted in T_POS_ORDER_ITEM. Gson maps it from the register's JSON, reading the
 * register's id under "id" and mt under "mjestoTroska". Two keys support grouping:
 * getGroupByClassifier builds a CourseClassifier from the course name and number, and
 * getSumClassifier returns the item name, which is also what equals and hashCode compare.
 */
package hr.selsano.orderspanel.pos.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hr.selsano.orderspanel.panel.dto.CourseClassifier;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_POS_ORDER_ITEM")
public class PosOrderItem {
  @Id
  @GeneratedValue
  private Long id;
  @SerializedName("id")
  @Expose
  @Column(name = "POS_ID")
  private Long posId;
  @Expose
  private int rbr;
  @Column(name = "KOLICINA")
  @Expose
  private BigDecimal kolicina;
  @Column(name = "NAZIV")
  @Expose
  private String naziv;
  @Column(name = "VRIJEME")
  @Expose
  private LocalDateTime vrijeme;
  @Column(name = "KOMENTAR")
  @Expose
  private String komentar;
  @Column(name = "SLIJED_NAZIV")
  @Expose
  private String slijedNaziv;
  @Column(name = "SLIJED_RBR")
  @Expose
  private Integer slijedRbr;
  @Column(name = "MT")
  @Expose
  @SerializedName("mjestoTroska")
  private String mt;
  @Column(name = "TEHNOLOSKA_GRUPA")
  @Expose
  private String tehnoloskaGrupa;
  @Column(name = "PRILOZI")
  @Expose
  private String prilozi;
  /**
   * Because it is transient, status is left out of JPA persistence and, by default, out of Gson
   * output, so it lives only in memory.
   */
  private transient int status;

  public PosOrderItem() {
  }

  /**
   * The id argument goes to posId; the primary key is left for the generator, and mt and
   * tehnoloskaGrupa stay null.
   */
  public PosOrderItem(final Long id,
                      final int rbr,
                      final BigDecimal kolicina,
                      final String naziv,
                      final LocalDateTime vrijeme,
                      final String komentar,
                      final String slijedNaziv,
                      final Integer slijedRbr,
                      final String prilozi) {
    this.posId = id;
    this.rbr = rbr;
    this.kolicina = kolicina;
    this.naziv = naziv;
    this.vrijeme = vrijeme;
    this.komentar = komentar;
    this.slijedNaziv = slijedNaziv;
    this.slijedRbr = slijedRbr;
    this.prilozi = prilozi;
  }

  public Long getId() {
    return id;
  }

  public Long getPosId() {
    return posId;
  }

  public int getRbr() {
    return rbr;
  }

  public BigDecimal getKolicina() {
    return kolicina;
  }

  public void setKolicina(final BigDecimal kolicina) {
    this.kolicina = kolicina;
  }

  public String getNaziv() {
    return naziv;
  }

  public LocalDateTime getVrijeme() {
    return vrijeme;
  }

  public String getKomentar() {
    return komentar;
  }

  public String getSlijedNaziv() {
    return slijedNaziv;
  }

  public Integer getSlijedRbr() {
    return slijedRbr;
  }

  public String getMt() {
    return mt;
  }

  public String getTehnoloskaGrupa() {
    return tehnoloskaGrupa;
  }

  public CourseClassifier getGroupByClassifier(){
    return new CourseClassifier(this.slijedNaziv, this.slijedRbr);
  }

  /**
   * Items with the same naziv are equal whatever their quantity or id, so a set keeps only one
   * "Kava" line; PosOrder.addIfNotExists matches by id instead.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final PosOrderItem orderItem = (PosOrderItem) o;
    return Objects.equals(this.naziv, orderItem.naziv);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.naziv);
  }

  /**
   * Returns the same key that equals uses, so items summed by this key line up with items
   * deduplicated by equality.
   */
  public String getSumClassifier(){
    return this.naziv;
  }

  public String getPrilozi() {
    return prilozi;
  }


  public int getStatus() {
    return status;
  }

  public void setStatus(final int status) {
    this.status = status;
  }

}
