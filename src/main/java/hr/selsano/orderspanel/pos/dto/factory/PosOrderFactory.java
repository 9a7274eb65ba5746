/*
 * Supplies ready-made PosOrder instances through a single lazily created instance: three fixed
 * sample orders and one copied from a PanelOrder. Each sample builds its items with
 * PosOrderItemBuilder and hands them to PosOrderBuilder. The samples differ in how item names and
 * courses overlap.
 */
package hr.selsano.orderspanel.pos.dto.factory;

import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.pos.dto.PosOrder;
import hr.selsano.orderspanel.pos.dto.PosOrderItem;
import hr.selsano.orderspanel.pos.dto.factory.builder.PosOrderBuilder;
import hr.selsano.orderspanel.pos.dto.factory.builder.PosOrderItemBuilder;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class PosOrderFactory {
  private static PosOrderFactory INSTANCE;

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static PosOrderFactory getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new PosOrderFactory();
    }
    return INSTANCE;
  }

  private PosOrderFactory() {
  }

  public PosOrder getStandard() {
    // Arrays.asList gives a fixed-size list, so adding a new item to these sample orders later, as
    // addStavkeToOrder does when the order already has items, throws
    // UnsupportedOperationException.
    List<PosOrderItem> posOrderItems = Arrays.asList(
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(1L)
            .withNaziv("Kava")
            .withKolicina(BigDecimal.valueOf(1.0))
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(2L)
            .withNaziv("Coca cola")
            .withKolicina(BigDecimal.valueOf(3.0))
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(3L)
            .withNaziv("Mlijeko")
            .withKolicina(BigDecimal.valueOf(1.0))
            .createPosOrderItem()
    );

    // No order-level fields are set here, so all of them come from the builder.
    return PosOrderBuilder.createPosOrderBuilder()
        .withStavke(posOrderItems)
        .createPosOrder();
  }

  /**
   * Kava and Mlijeko share course 1 "Predjelo" while Kolač sits alone in course 2 "Desert", so
   * grouping by course splits the three items two and one.
   */
  public PosOrder getWithDifferentCourses() {
    List<PosOrderItem> posOrderItems = Arrays.asList(
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(1L)
            .withNaziv("Kava")
            .withKolicina(BigDecimal.valueOf(1.0))
            .withSlijedRbr(1)
            .withSlijedNaziv("Predjelo")
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(2L)
            .withNaziv("Kolač")
            .withKolicina(BigDecimal.valueOf(1.0))
            .withSlijedRbr(2)
            .withSlijedNaziv("Desert")
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(3L)
            .withNaziv("Mlijeko")
            .withKolicina(BigDecimal.valueOf(1.0))
            .withSlijedRbr(1)
            .withSlijedNaziv("Predjelo")
            .createPosOrderItem()
    );

    return PosOrderBuilder.createPosOrderBuilder()
        .withStavke(posOrderItems)
        .createPosOrder();
  }

  /**
   * Kava appears three times, with ids 11, 14 and 15 and quantities 1, 3 and 5. These items are
   * equal by name, so summing by name gives 9, yet distinct by id, so merging by id keeps all
   * three.
   */
  public PosOrder getWithDuplicateItems() {
    List<PosOrderItem> posOrderItems = Arrays.asList(
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(11L)
            .withNaziv("Kava")
            .withKolicina(BigDecimal.valueOf(1.0))
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(12L)
            .withNaziv("Kolač")
            .withKolicina(BigDecimal.valueOf(1.0))
            .withSlijedRbr(1)
            .withSlijedNaziv("desert")
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(13L)
            .withNaziv("Mlijeko")
            .withKolicina(BigDecimal.valueOf(2.0))

            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(14L)
            .withNaziv("Kava")
            .withKolicina(BigDecimal.valueOf(3.0))
            .createPosOrderItem(),
        PosOrderItemBuilder.createPosOrderItemBuilder()
            .withId(15L)
            .withNaziv("Kava")
            .withKolicina(BigDecimal.valueOf(5.0))
            .createPosOrderItem()
    );

    return PosOrderBuilder.createPosOrderBuilder()
        .withStavke(posOrderItems)
        .createPosOrder();
  }

  /**
   * Copies brojNarudzbe, konobar, stol, sifraKase and vrijeme; no items, napomena or status are
   * passed to the builder.
   */
  public PosOrder createFromPanelOrder(final PanelOrder panelOrder) {
    return PosOrderBuilder.createPosOrderBuilder()
        .withBrojNarudzbe(panelOrder.getBrojNarudzbe())
        .withKonobar(panelOrder.getKonobar())
        .withStol(panelOrder.getStol())
        .withSifraKase(panelOrder.getSifraKase())
        .withVrijeme(panelOrder.getVrijeme())

        .createPosOrder();
  }
}
