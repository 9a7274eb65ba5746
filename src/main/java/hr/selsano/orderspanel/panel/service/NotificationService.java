/*
 * Sends POS notifications, either from a call-waiter request on an order or as plain text for a
 * kasa code.
 */
package hr.selsano.orderspanel.panel.service;

import hr.selsano.orderspanel.panel.dto.CallWaiterDTO;

public interface NotificationService {
    void sendNotificationToPOS(final Long panelOrderId, final CallWaiterDTO callWaiterDTO);
    void sendNotificationToPos(final String kasaSifra, final String message);
}
