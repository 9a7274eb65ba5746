/*
 * Turns a POS order into the panel's order model and merges it into any stored order with the same
 * id. mapToPanelOrder groups the POS items by course classifier. For each group it finds the
 * stored course with the classifier's name, or makes a new one, and pools that course's stored
 * items with the converted new ones. Pooled items that share a sum classifier are folded by
 * getItemAcc into one item. That item's quantity is the running total and its history string
 * records each step, so repeated sends of the same line accumulate instead of duplicating.
 */
package hr.selsano.orderspanel.panel.service.impl;

import hr.selsano.orderspanel.panel.dto.CourseClassifier;
import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderCourse;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;
import hr.selsano.orderspanel.panel.dto.factory.builder.PanelOrderBuilder;
import hr.selsano.orderspanel.panel.repository.PanelCourseRepository;
import hr.selsano.orderspanel.panel.repository.PanelOrderRepository;
import hr.selsano.orderspanel.panel.service.OrderConverterService;
import hr.selsano.orderspanel.pos.dto.PosOrder;
import hr.selsano.orderspanel.pos.dto.PosOrderItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.stereotype.Service;

@Service
public class OrderConverterServiceImpl implements OrderConverterService {

    private final PanelCourseRepository panelCourseRepository;
    private final PanelOrderRepository panelOrderRepository;

    public OrderConverterServiceImpl(final PanelCourseRepository panelCourseRepository,
                                     final PanelOrderRepository panelOrderRepository) {
        this.panelCourseRepository = panelCourseRepository;
        this.panelOrderRepository = panelOrderRepository;
    }

    @Override
    public PanelOrder mapToPanelOrder(final PosOrder posOrder) {

        // Each key becomes one course, and within a key the POS items keep their original order.
        final Map<CourseClassifier, List<PosOrderItem>> posOrderSlijedovi = posOrder.getStavke()
                .stream().collect(Collectors.groupingBy(PosOrderItem::getGroupByClassifier));

        final PanelOrder panelOrder = getPanelOrderFromPosOrder(posOrder);

        // These are the stored courses for this order. Matched courses are reused from this set
        // and new ones are added to it in the loop below, so the returned order carries the
        // untouched courses as well as the updated ones.
        final Set<PanelOrderCourse> panelOrderCourseSet = panelCourseRepository.findByOrder_Id(posOrder.getId());

        for (CourseClassifier slijed : posOrderSlijedovi.keySet()) {
            final PanelOrderCourse panelOrderCourse = getPanelOrderCourse(panelOrderCourseSet, slijed);
            final List<PosOrderItem> posOrderItems = posOrderSlijedovi.get(slijed);
            final List<PanelOrderItem> items = collectItemsToCoursePanel(panelOrderCourse, posOrderItems);

            panelOrderCourse.setItems(items);
            // This adds the courses made by getPanelOrderCourse. Adding a course that came from
            // the set itself leaves the set as it was.
            panelOrderCourseSet.add(panelOrderCourse);
        }

        panelOrder.setSlijedovi(panelOrderCourseSet);
        return panelOrder;
    }

    @Override
    public PanelOrder getPanelOrderFromPosOrder(final PosOrder posOrder) {
        // A stored order only has its waiter, table and note refreshed from the POS, and its other
        // header fields keep their stored values. Without a stored order, a new one is built from
        // every POS header field.
        return panelOrderRepository.findById(posOrder.getId())
                .map(order -> updatePanelOrder(order, posOrder))
                .orElse(buildPanelOrder(posOrder));
    }

    private PanelOrder buildPanelOrder(final PosOrder posOrder) {
        return PanelOrderBuilder.createPanelOrderBuilder()
                .withId(posOrder.getId())
                .withBrojNarudzbe(posOrder.getBrojNarudzbe())
                .withSifraKase(posOrder.getSifraKase())
                .withKonobar(posOrder.getKonobar())
                .withVrijeme(posOrder.getVrijeme())
                .withStol(posOrder.getStol())
                .withStatus(posOrder.getStatus())
                .withDatum(posOrder.getDatum())
                .withNapomena(posOrder.getNapomena())
                .createPanelOrder();
    }

    private PanelOrder updatePanelOrder(final PanelOrder panelOrder, final PosOrder posOrder) {
        return panelOrder.updateChangeableData(posOrder.getKonobar(), posOrder.getStol(), posOrder.getNapomena());
    }

    private List<PanelOrderItem> collectItemsToCourses(final Map<CourseClassifier, List<PosOrderItem>> slijedovi,
                                                       final CourseClassifier slijed) {

        return getMapWithIdentifiers(slijedovi, slijed)
                .values()
                .stream()
                .map(this::getReducer)
                .collect(Collectors.toList());
    }

    private List<PanelOrderItem> collectItemsToCoursePanel(final PanelOrderCourse panelOrderCourse,
                                                           final List<PosOrderItem> posOrderItems) {
        // Stored items go first, so in each group below the stored item, when there is one,
        // becomes the accumulator that getReducer keeps, and the new POS items are folded into it.
        final List<PanelOrderItem> panelOrderItems = new ArrayList<>(panelOrderCourse.getItems());
        final List<PanelOrderItem> collect = posOrderItems
                .stream()
                .map(this::createPanelItem)
                .collect(Collectors.toList());
        panelOrderItems.addAll(collect);

        // Example: a stored item of quantity 2 and new POS lines of 1 and -3 with the same sum
        // classifier reduce to one item with quantity 0 and history "2 +1 -3". That item is then
        // finished and cancelled.
        return panelOrderItems.stream()
                .collect(Collectors.groupingBy(PanelOrderItem::getSumClassifier))
                .values()
                .stream()
                .map(this::getReducer)
                .collect(Collectors.toList());

    }

    private PanelOrderItem getReducer(final List<PanelOrderItem> items) {
        // Reduce makes the first item the accumulator and mutates it in place, so the returned
        // object is that first item. groupingBy never yields an empty list, so the null branch is
        // not reached from collectItemsToCoursePanel.
        return items.stream()
                .reduce(this::getItemAcc)
                .map(item -> {
                    // A net quantity of zero means the line was cancelled out on the POS, so the
                    // item is voided. When the zero came from a sum, getItemAcc has already
                    // finished the item as well.
                    if (item.getKolicina().compareTo(BigDecimal.ZERO) == 0) {
                        item.stornoItem();
                    }

                    return item;
                })
                .orElse(null);
    }

    private Map<Integer, List<PanelOrderItem>> getMapWithIdentifiers(final Map<CourseClassifier, List<PosOrderItem>> slijedovi,
                                                                     final CourseClassifier slijed) {
        return slijedovi.get(slijed)
                .stream()
                .map(this::createPanelItem)
                .collect(Collectors.groupingBy(PanelOrderItem::getSumClassifier));
    }

    // Merges item2 into item1: sums the quantities and records each change in the item history
    private PanelOrderItem getItemAcc(final PanelOrderItem item1, final PanelOrderItem item2) {
        // The first merge seeds the history with item1's own quantity. Strings.isEmpty treats null
        // as empty, so an item with no history at all also gets seeded.
        if (Strings.isEmpty(item1.getItemHistory())) {
            item1.setItemHistory(item1.getKolicina().stripTrailingZeros().toPlainString());
        }
        // Positive quantities get an explicit plus sign, negative ones already carry their minus,
        // and zero gets no sign. stripTrailingZeros makes 2.000 print as 2.
        final String separator = item2.getKolicina().compareTo(BigDecimal.ZERO) > 0 ? "+" : "";
        final String itemHistory = String.format("%1$s %2$s%3$s", item1.getItemHistory(), separator, item2.getKolicina().stripTrailingZeros().toPlainString());
        item1.setItemHistory(itemHistory);
        final BigDecimal ukupnaKolicina = item1.getKolicina().add(item2.getKolicina());
        item1.setKolicina(ukupnaKolicina);

        if (ukupnaKolicina.compareTo(BigDecimal.ZERO) == 0) {
            item1.finishItem();
        }
        // Preuzeta stays true only while every merged item has it set to true, and once it is
        // false it stays false.
        if (item1.isPreuzeta()) {
            item1.setPreuzeta(item2.isPreuzeta());
        }
        // ItemChanged becomes true if any merged item has it set.
        if (!item1.isItemChanged()) {
            item1.setItemChanged(item2.isItemChanged());
        }

        return item1;
    }

    private PanelOrderCourse getPanelOrderCourse(final Set<PanelOrderCourse> panelOrderCourseSet,
                                                 final CourseClassifier slijed) {
        for (final PanelOrderCourse panelOrderCourse : panelOrderCourseSet) {
            // Courses are matched by name only, not by rbr. Objects.equals also lets a null course
            // name match a null classifier name.
            if (Objects.equals(panelOrderCourse.getName(), slijed.getNaziv())) {
                return panelOrderCourse;
            }
        }

        // A new course is not yet in the set; mapToPanelOrder adds it after filling in its items.
        return new PanelOrderCourse(slijed.getRbr(), slijed.getNaziv());
    }

    private PanelOrderItem createPanelItem(final PosOrderItem posOrderItem) {
        final PanelOrderItem panelOrderItem = new PanelOrderItem(posOrderItem, 0);
        panelOrderItem.setKolicina(posOrderItem.getKolicina());

        return panelOrderItem;
    }
}
