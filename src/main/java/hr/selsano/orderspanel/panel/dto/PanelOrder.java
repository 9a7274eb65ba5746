/*
 * Stores one order shown on the panel, both as a JPA entity and as Gson JSON, with its courses
 * held in slijedovi and each course holding its items. The id carries no @GeneratedValue, so the
 * value given to the constructor is the primary key. Some mutators set a single field, while
 * changeStatus, updateChangeableData and setNapomena change state and return the same instance so
 * calls can be chained.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "T_PANEL_ORDER")
public class PanelOrder {

    @Id
    @Expose
    private Long id;

    /**
     * Written to JSON as "broj" here and as "kasa" for the next field, while Java code keeps the
     * longer names.
     */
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
    private LocalDate datum;

    @Expose
    private LocalDateTime zavrsnoVrijeme;

    @Expose
    private Integer stol;

    @Expose
    private Integer status;

    @Expose
    private String napomena;

    /**
     * The ORDER_ID join column sits in the course table, and CascadeType.ALL makes persisting,
     * merging or removing the order do the same to every course in the set.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "ORDER_ID")
    @Expose
    private Set<PanelOrderCourse> slijedovi;

    /**
     * This flag and newItemSet stay null until their setters run, so readers must handle null as
     * well as true and false.
     */
    @Expose
    private Boolean justStorned;

    @Expose
    private Boolean newItemSet;

    public PanelOrder() {
    }

    public PanelOrder(final Long id, final Integer brojNarudzbe, final String sifraKase, final String konobar,
                      final LocalDateTime vrijeme, final LocalDate datum,
                      final Integer stol, final Integer status, final String napomena) {
        this.id = id;
        this.brojNarudzbe = brojNarudzbe;
        this.sifraKase = sifraKase;
        this.konobar = konobar;
        this.vrijeme = vrijeme;
        this.datum = datum;
        this.stol = stol;
        this.status = status;
        this.napomena = napomena;
    }

    public void setJustStorned(final Boolean justStorned) {
        this.justStorned = justStorned;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setSlijedovi(final Set<PanelOrderCourse> slijedovi) {
        this.slijedovi = slijedovi;
    }

    public Long getId() {
        return id;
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

    public Integer getStatus() {
        return status;
    }

    public String getNapomena() {
        return napomena;
    }

    public PanelOrder setNapomena(final String napomena) {
        this.napomena = napomena;
        return this;
    }

    public Set<PanelOrderCourse> getSlijedovi() {
        return slijedovi;
    }

    /**
     * Toggles between 1 and 0: status 1 becomes 0, and any other value, such as 0 or 2, becomes 1.
     * A null status throws NullPointerException on unboxing.
     */
    public PanelOrder changeStatus() {
        this.status = this.status == 1 ? 0 : 1;
        return this;
    }

    /**
     * Overwrites waiter, table and note together and resets newItemSet to false; status and
     * courses are left unchanged.
     */
    public PanelOrder updateChangeableData(final String konobar, final Integer stol, final String napomena) {
        this.stol = stol;
        this.konobar = konobar;
        this.napomena = napomena;
        setNewItemSet(false);
        return this;
    }

    public void setZavrsnoVrijeme(final LocalDateTime zavrsnoVrijeme) {
        this.zavrsnoVrijeme = zavrsnoVrijeme;
    }

    public void setNewItemSet(final Boolean newItemSet) {
        this.newItemSet = newItemSet;
    }
}
