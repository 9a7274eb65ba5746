/*
 * Models a single item of an order course, persisted through JPA and sent as JSON, together with
 * the state changes applied to it. Status takes the values 0, 1 and 2 through unfinishItem,
 * finishItem and stornoItem, and changeStatus switches between the first two. Each of these three
 * methods also sets itemChanged, and finishing or storno records the end time. One constructor
 * copies a PosOrderItem, and equals and hashCode rest on id alone.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hr.selsano.orderspanel.pos.dto.PosOrderItem;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "T_PANEL_ORDER_ITEM")
public class PanelOrderItem {

    /**
     * Assigned, not generated: the id is copied from the PosOrderItem or passed in. equals and
     * hashCode use only this value, so two items with a null id compare equal and collapse into
     * one entry of a HashSet.
     */
    @Id
    @Expose
    private Long id;

    @Expose
    private int rbr;

    @Expose
    private BigDecimal kolicina;

    @Expose
    private String naziv;

    @Expose
    private LocalDateTime vrijeme;

    @Expose
    private LocalDateTime zavrsnoVrijeme;

    @Expose
    private String komentar;

    @Expose
    private Integer status;

    @Expose
    private Boolean aktivno;

    @Expose
    @SerializedName("history")
    private String itemHistory;

    @Expose
    private String mt;

    @Expose
    @SerializedName("tehnGrupa")
    private String tehnoloskaGrupa;

    @Transient
    @Expose
    @SerializedName("itemChanged")
    private boolean itemChanged;

    private String clientId;

    @Expose
    private boolean preuzeta;

    @ManyToOne
    private PanelOrderCourse course;

    @Expose
    @SerializedName("prilozi")
    private String prilozi;

    public Long getId() {
        return id;
    }

    public BigDecimal getKolicina() {
        return kolicina;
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

    public Integer getStatus() {
        return status;
    }

    public Boolean getAktivno() {
        return aktivno;
    }

    public void setKolicina(final BigDecimal kolicina) {
        this.kolicina = kolicina;
    }

    public String getItemHistory() {
        return itemHistory;
    }

    public String getMt() {
        return mt;
    }

    public String getTehnoloskaGrupa() {
        return tehnoloskaGrupa;
    }

    public void setItemHistory(final String itemHistory) {
        this.itemHistory = itemHistory;
    }

    public int getRbr() {
        return rbr;
    }

    public PanelOrderItem setRbr(final int rbr) {
        this.rbr = rbr;
        return this;
    }

    public PanelOrderItem() {
    }

    /**
     * Status 1 goes back to 0 through unfinishItem; every other value, including 2 from
     * stornoItem, goes to 1 through finishItem. A null status throws on unboxing.
     */
    public void changeStatus() {
        if (status == 1) {
            unfinishItem();
        } else {
            finishItem();
        }
    }

    /**
     * Clears the end time and itemChanged but leaves preuzeta as it was, so an item once marked
     * taken stays marked.
     */
    public void unfinishItem() {
        this.zavrsnoVrijeme = null;
        this.status = 0;
        this.itemChanged = false;
    }

    /**
     * Calls confirmSeen first, so finishing also marks the item as taken; the end time comes from
     * the system clock at the moment of the call.
     */
    public void finishItem() {
        confirmSeen();
        this.itemChanged = true;
        this.zavrsnoVrijeme = LocalDateTime.now();
        this.status = 1;
    }

    public void confirmSeen() {
        this.preuzeta = true;
    }

    /**
     * Sets status 2 with the current time and flags the change, leaving preuzeta and aktivno
     * untouched; it returns this for chaining.
     */
    public PanelOrderItem stornoItem() {
        this.zavrsnoVrijeme = LocalDateTime.now();
        this.status = 2;
        this.itemChanged = true;
        return this;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    /**
     * Copies the POS fields, then marks the item active, changed and not yet taken, with the
     * status chosen by the caller; zavrsnoVrijeme, itemHistory and clientId stay null.
     */
    public PanelOrderItem(final PosOrderItem posOrderItem, final Integer status) {
        this.id = posOrderItem.getId();
        this.rbr = posOrderItem.getRbr();
        this.kolicina = posOrderItem.getKolicina();
        this.naziv = posOrderItem.getNaziv();
        this.vrijeme = posOrderItem.getVrijeme();
        this.komentar = posOrderItem.getKomentar();
        this.mt = posOrderItem.getMt();
        this.tehnoloskaGrupa = posOrderItem.getTehnoloskaGrupa();
        this.prilozi = posOrderItem.getPrilozi();
        this.aktivno = true;
        this.status = status;
        this.itemChanged = true;
        this.preuzeta = false;
    }

    /**
     * Unlike the POS constructor, this leaves itemChanged and preuzeta false and mt,
     * tehnoloskaGrupa and zavrsnoVrijeme null.
     */
    public PanelOrderItem(final Long id, final int rbr, final BigDecimal kolicina,
                          final String naziv, final LocalDateTime vrijeme,
                          final String komentar, final Integer status,
                          final Boolean aktivno, final String prilozi) {
        this.id = id;
        this.rbr = rbr;
        this.kolicina = kolicina;
        this.naziv = naziv;
        this.vrijeme = vrijeme;
        this.komentar = komentar;
        this.status = status;
        this.aktivno = aktivno;
        this.prilozi = prilozi;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PanelOrderItem orderItem = (PanelOrderItem) o;
        return Objects.equals(id, orderItem.id);
    }

    public int getSumClassifier() {
        final double rand = Math.random() * this.status;
        return Objects.hash(naziv, komentar, status, prilozi, rand);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }


    public boolean isPreuzeta() {
        return preuzeta;
    }

    public void setPreuzeta(final boolean preuzeta) {
        this.preuzeta = preuzeta;
    }

    public void setItemChanged(final boolean itemChanged) {
        this.itemChanged = itemChanged;
    }

    public boolean isItemChanged() {
        return itemChanged;
    }
}
