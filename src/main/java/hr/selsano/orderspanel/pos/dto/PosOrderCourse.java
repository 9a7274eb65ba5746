/*
 * Holds one course's sequence number and name for a register code, mapped to the KASA, RBR and
 * NAZIV columns and readable only through two getters.
 */
package hr.selsano.orderspanel.pos.dto;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

public class PosOrderCourse {
  @Id
  @GeneratedValue
  private Long id;
  @Column(name = "KASA")
  private String kasa;
  @Column(name = "RBR")
  private Integer rbr;
  @Column(name = "NAZIV")
  private String naziv;

  public Integer getRbr() {
    return rbr;
  }

  public String getNaziv() {
    return naziv;
  }
}
