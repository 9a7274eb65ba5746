/*
 * Contract for the panel's order operations: listing orders for a date, changing item and order
 * status, reading an order's items, sending notifications for an order, and finishing or
 * confirming as seen one or several items.
 */
package hr.selsano.orderspanel.panel.service;

import hr.selsano.orderspanel.panel.dto.CallWaiterDTO;
import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;

import java.time.LocalDate;
import java.util.List;

public interface PanelOrderService {

    List<PanelOrder> findAllByDate(final LocalDate localDate);

    void changeItemStatus(final Long id, final PanelOrderItem panelOrderItem, final String clientId);

    void changeOrderStatus(final Long id);

    List<PanelOrderItem> getItemsForOrder(final Long id);

    void sendNotification(final Long id, final CallWaiterDTO callWaiterDTO);

    void sendNotificationToAllLocationPos(final Long id);

    void finishAllItems(final Long id);

    void finishMultiple(final Long orderId, final List<PanelOrderItem> items);

    void confirmSeenMultiple(final String clientId, Long orderId, List<PanelOrderItem> items);
}
