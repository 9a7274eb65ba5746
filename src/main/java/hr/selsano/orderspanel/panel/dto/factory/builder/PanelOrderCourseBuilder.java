/*
 * Fluent builder for a PanelOrderCourse. The static factory gives an empty builder and the
 * with-methods set rbr, name and the item list. createPanelOrderCourse passes rbr and name to the
 * constructor and then attaches the items.
 */
package hr.selsano.orderspanel.panel.dto.factory.builder;

import hr.selsano.orderspanel.panel.dto.PanelOrderCourse;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;

import java.util.List;

public class PanelOrderCourseBuilder {

    /**
     * No defaults here, so any field left unset reaches the course as null.
     */
    private Integer rbr;
    private String name;
    private List<PanelOrderItem> items;

    private PanelOrderCourseBuilder() {
    }

    public static PanelOrderCourseBuilder createPanelOrderCourseBuilder() {
        return new PanelOrderCourseBuilder();
    }

    public PanelOrderCourseBuilder withRbr(final Integer rbr) {
        this.rbr = rbr;
        return this;
    }

    public PanelOrderCourseBuilder withName(final String name) {
        this.name = name;
        return this;
    }

    public PanelOrderCourseBuilder withItems(final List<PanelOrderItem> items) {
        this.items = items;
        return this;
    }

    public PanelOrderCourse createPanelOrderCourse() {
        PanelOrderCourse panelOrderCourse = new PanelOrderCourse(rbr, name);
        panelOrderCourse.setItems(items);
        return panelOrderCourse;
    }
}
