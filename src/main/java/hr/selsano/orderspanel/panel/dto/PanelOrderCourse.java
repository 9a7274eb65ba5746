/*
 * Represents one course within an order, holding its rbr, name and item list, and owns the items
 * through a COURSE_ID join column with full cascade. JPA generates the id. The back-reference to
 * the order has no @Expose, so Gson skips it when set to honour that annotation.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "T_PANEL_ORDER_COURSE")
public class PanelOrderCourse {

    @Id
    @GeneratedValue
    @Expose
    private Long id;

    @Expose
    private Integer rbr;

    @Expose
    private String name;

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "COURSE_ID")
    @Expose
    private List<PanelOrderItem> items;

    @ManyToOne
    private PanelOrder order;

    public PanelOrderCourse() {
    }

    /**
     * Starts with an empty mutable list so items can be added at once; the no-argument constructor
     * leaves items null until JPA or setItems fills it.
     */
    public PanelOrderCourse(final Integer rbr, final String name) {
        this.rbr = rbr;
        this.name = name;
        this.items = new ArrayList<>();
    }

    public Integer getRbr() {
        return rbr;
    }

    public String getName() {
        return name;
    }

    public List<PanelOrderItem> getItems() {
        return items;
    }

    public void setItems(final List<PanelOrderItem> items) {
        this.items = items;
    }
}
