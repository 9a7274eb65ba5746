/*
 * Produces fixed sample PanelOrder objects, each with order id 2, using the item, course and order
 * builders. Every method builds new items, wraps them in courses and collects the courses in a
 * HashSet, so each call returns new collections that callers can change without affecting other
 * results. The single factory is created on the first getInstance call and reused after that.
 */
package hr.selsano.orderspanel.panel.dto.factory;

import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderCourse;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static hr.selsano.orderspanel.panel.dto.factory.builder.PanelOrderBuilder.createPanelOrderBuilder;
import static hr.selsano.orderspanel.panel.dto.factory.builder.PanelOrderCourseBuilder.createPanelOrderCourseBuilder;
import static hr.selsano.orderspanel.panel.dto.factory.builder.PanelOrderItemBuilder.createPanelOrderItemBuilder;

public class PanelOrderFactory {
    /**
     * Stays null until getInstance first runs. The private constructor makes getInstance the only
     * way to get the factory.
     */
    private static PanelOrderFactory INSTANCE;

    public static PanelOrderFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PanelOrderFactory();
        }

        return INSTANCE;
    }

    private PanelOrderFactory() {
    }

    public PanelOrder getStandard() {
        // Arrays.asList gives a fixed-size list, so copying it into an ArrayList lets callers add
        // or remove items. BigDecimal.valueOf(1.0) has scale 1, so it matches BigDecimal.ONE under
        // compareTo but not under equals.
        final List<PanelOrderItem> panelOrderItems = new ArrayList<>(Arrays.asList(
                createPanelOrderItemBuilder().withId(1L).withNaziv("Kava").withKolicina(BigDecimal.valueOf(1.0)).createPanelOrderItem(),
                createPanelOrderItemBuilder().withId(3L).withNaziv("Mlijeko").withKolicina(BigDecimal.valueOf(1.0)).createPanelOrderItem()
        ));
        // A HashSet does not keep insertion order, so code reading these courses must not depend
        // on their sequence. This course sets no rbr or name.
        final Set<PanelOrderCourse> slijedovi = new HashSet<>(Collections.singletonList(createPanelOrderCourseBuilder()
                .withItems(panelOrderItems)
                .createPanelOrderCourse()));
        return createPanelOrderBuilder().withSlijedovi(slijedovi).withId(2L).createPanelOrder();
    }

    public PanelOrder getForDuplicateItems() {
        // Here Kava has quantity 4.0 and status 1, while Mlijeko has no status set.
        final List<PanelOrderItem> panelOrderItems = new ArrayList<>(Arrays.asList(
                createPanelOrderItemBuilder().withId(1L).withNaziv("Kava").withKolicina(BigDecimal.valueOf(4.0)).withStatus(1).createPanelOrderItem(),
                createPanelOrderItemBuilder().withId(3L).withNaziv("Mlijeko").withKolicina(BigDecimal.valueOf(1.0)).createPanelOrderItem()
        ));
        final List<PanelOrderItem> desertPanelOrderItems = new ArrayList<>(Collections.singletonList(createPanelOrderItemBuilder().withId(2L).withNaziv("Kolač").withKolicina(BigDecimal.valueOf(1.0)).createPanelOrderItem()));
        // The second course is given rbr 1 and the name desert. Its item id 2 is a separate value
        // from the order id 2.
        final Set<PanelOrderCourse> slijedovi = new HashSet<>(Arrays.asList(createPanelOrderCourseBuilder().withItems(panelOrderItems).createPanelOrderCourse(),
                createPanelOrderCourseBuilder().withRbr(1).withName("desert").withItems(desertPanelOrderItems).createPanelOrderCourse()));
        return createPanelOrderBuilder().withSlijedovi(slijedovi).withId(2L).createPanelOrder();
    }

    public PanelOrder getForDuplicateStatusItems() {
        // Three Kava lines share a name. Ids 11 and 12 have status 1 with quantities 5.0 and 1.0,
        // and id 14 has no status with 4.0. Grouping by name alone gives 10.0, while grouping by
        // name and status gives 6.0 and 4.0.
        final List<PanelOrderItem> panelOrderItems = new ArrayList<>(Arrays.asList(
                createPanelOrderItemBuilder().withId(11L).withNaziv("Kava").withKolicina(BigDecimal.valueOf(5.0)).withStatus(1).createPanelOrderItem(),
                createPanelOrderItemBuilder().withId(12L).withNaziv("Kava").withKolicina(BigDecimal.valueOf(1.0)).withStatus(1).createPanelOrderItem(),
                createPanelOrderItemBuilder().withId(13L).withNaziv("Mlijeko").withKolicina(BigDecimal.valueOf(2.0)).createPanelOrderItem(),
                createPanelOrderItemBuilder().withId(14L).withNaziv("Kava").withKolicina(BigDecimal.valueOf(4.0)).createPanelOrderItem()
        ));
        final List<PanelOrderItem> desertPanelOrderItems = new ArrayList<>(Collections.singletonList(createPanelOrderItemBuilder().withId(2L).withNaziv("Kolač").withKolicina(BigDecimal.valueOf(1.0)).createPanelOrderItem()));
        final Set<PanelOrderCourse> slijedovi = new HashSet<>(Arrays.asList(createPanelOrderCourseBuilder().withItems(panelOrderItems).createPanelOrderCourse(),
                createPanelOrderCourseBuilder().withRbr(1).withName("desert").withItems(desertPanelOrderItems).createPanelOrderCourse()));
        return createPanelOrderBuilder().withSlijedovi(slijedovi).withId(2L).createPanelOrder();
    }
}
