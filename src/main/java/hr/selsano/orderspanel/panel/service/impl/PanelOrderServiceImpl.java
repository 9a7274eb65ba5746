/*
 * Carries out the actions that panel clients take on stored orders and their items, and sends
 * notifications to POS registers. Each order action loads the order by id, throwing
 * IllegalArgumentException when the order or item is missing. It then changes the status or items,
 * saves the order and publishes it through PublishService. Order status 2 is the state that
 * finishPanelOrder sets together with the end time, and status 1 is the reopened state. An order
 * counts as done when none of its items has status 0.
 */
package hr.selsano.orderspanel.panel.service.impl;

import hr.selsano.orderspanel.PublishService;
import hr.selsano.orderspanel.configuration.PropertiesService;
import hr.selsano.orderspanel.panel.dto.CallWaiterDTO;
import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;
import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;
import hr.selsano.orderspanel.panel.repository.PanelItemRepository;
import hr.selsano.orderspanel.panel.repository.PanelOrderRepository;
import hr.selsano.orderspanel.panel.service.ConfigService;
import hr.selsano.orderspanel.panel.service.NotificationService;
import hr.selsano.orderspanel.panel.service.PanelOrderService;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PanelOrderServiceImpl implements PanelOrderService {

    @Autowired
    private PanelOrderRepository panelOrderRepository;

    @Autowired
    private PanelItemRepository panelItemRepository;

    @Autowired
    private PanelOrderService panelOrderService;

    @Autowired
    private PublishService publishService;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private ConfigService configService;

    @Autowired
    private PropertiesService propertiesService;

    @Override
    public void changeItemStatus(final Long orderId, final PanelOrderItem item, final String clientId) {
        final PanelOrderItem panelOrderItem = panelItemRepository.findById(item.getId())
                .orElseThrow(IllegalArgumentException::new);
        final PanelOrder panelOrder = panelOrderRepository.findById(orderId)
                .orElseThrow(IllegalArgumentException::new);
        final Integer status = panelOrder.getStatus();
        panelOrderItem.changeStatus();
        panelOrderItem.setClientId(clientId);
        panelItemRepository.save(panelOrderItem);
        if (status.compareTo(2) == 0) {
            unfinishPanelOrder(panelOrder);
        } else {
            if (checkPanelOrderStatus(panelOrder)) {
                finishPanelOrder(panelOrder, true);
            }
        }
        // The flag is cleared after any save and just before publishing, so the published order
        // always has it set to false.
        panelOrder.setNewItemSet(false);
        publishService.publish(panelOrder);
    }

    private PanelOrder unfinishPanelOrder(final PanelOrder panelOrder) {
        // Reopening clears the end time that finishPanelOrder set.
        panelOrder.setStatus(1);
        panelOrder.setZavrsnoVrijeme(null);

        return panelOrderRepository.save(panelOrder);
    }

    @Override
    public void changeOrderStatus(final Long orderId) {
        final PanelOrder panelOrder = panelOrderRepository.findById(orderId).orElseThrow(IllegalArgumentException::new);

        changeOrderStatus(panelOrder);
        publishService.publish(panelOrder);
    }

    @Override
    public void finishAllItems(final Long orderId) {
        final PanelOrder panelOrder = panelOrderRepository.findById(orderId).orElseThrow(IllegalArgumentException::new);
        // Every item of every course is finished, and then the order is finished unconditionally.
        // finishPanelOrder saves it, and the next line saves it again.
        panelOrder.getSlijedovi().forEach(sl -> sl.getItems().forEach(PanelOrderItem::finishItem));

        finishPanelOrder(panelOrder, true);
        panelOrderRepository.save(panelOrder);
        publishService.publish(panelOrder);
    }

    @Override
    public void finishMultiple(final Long orderId, final List<PanelOrderItem> items) {
        final PanelOrder panelOrder = panelOrderRepository.findById(orderId).orElseThrow(IllegalArgumentException::new);
        // items::contains matches by PanelOrderItem.equals, so the items passed in only need to
        // equal the stored ones, not be the same objects.
        panelOrder.getSlijedovi().forEach(sl -> sl.getItems()
                .stream()
                .filter(items::contains)
                .forEach(PanelOrderItem::finishItem));

        final boolean orderIsNotFinished = panelOrder.getSlijedovi().stream()
                .anyMatch(slijed -> slijed.getItems().stream().anyMatch(item -> item.getStatus().compareTo(0) == 0));

        // finishPanelOrder saves even when the order stays open, so the finished items are stored
        // either way.
        final PanelOrder savedPanelOrder = finishPanelOrder(panelOrder, !orderIsNotFinished);
        savedPanelOrder.setNewItemSet(false);
        publishService.publish(savedPanelOrder);
    }

    @Override
    public List<PanelOrder> findAllByDate(final LocalDate date) {
        final LocalDateTime from = date.atStartOfDay();
        // The window spans two days. For a date of the 10th, it runs from 00:00 on the 10th to
        // 00:00 on the 12th.
        final LocalDateTime to = date.plusDays(2).atStartOfDay();
        return panelOrderRepository.findByVrijemeBetween(from, to);
    }

    @Override
    public List<PanelOrderItem> getItemsForOrder(final Long id) {
        return panelItemRepository.findPanelOrderItemsByCourse_Order_Id(id);
    }

    @Override
    public void sendNotification(final Long panelOrderId, final CallWaiterDTO callWaiterDTO) {
        // A notification goes out only when a notification URL is present. The URL's value is not
        // passed on; only its presence matters here.
        publishService.getNotificationURL()
                .ifPresent(url -> notificationService.sendNotificationToPOS(panelOrderId, callWaiterDTO));
    }

    @Override
    public void sendNotificationToAllLocationPos(final Long configId) {
        final ConfigDataDTO configData = configService.getConfigData(configId);
        final String lokacija = configData.getNaziv();
        final String broadcastCallWaiterMessage = propertiesService.getBroadcastCallWaiterMessage();
        final String message = String.format(broadcastCallWaiterMessage, lokacija);
        // The config's register codes form a comma-separated list. For "K1,,K2" the empty piece is
        // dropped, and "K1" and "K2" each get the broadcast template formatted with the location
        // name.
        Arrays.stream(configData.getKase().split(","))
                .filter(Strings::isNotEmpty)
                .map(String::trim)
                .forEach(kasa -> notificationService.sendNotificationToPos(kasa, message));
    }

    @Override
    public void confirmSeenMultiple(
            final String clientId,
            final Long orderId,
            final List<PanelOrderItem> items
    ) {
        final PanelOrder panelOrder = panelOrderRepository.findById(orderId).orElseThrow(IllegalArgumentException::new);
        // Only items equal to one of those passed in are confirmed as seen. The order is saved
        // before the message is built, so the order number and register code are read from the
        // saved copy.
        panelOrder.getSlijedovi().forEach(sl -> sl.getItems().stream()
                .filter(items::contains)
                .forEach(PanelOrderItem::confirmSeen));
        final PanelOrder savedPanelOrder = panelOrderRepository.save(panelOrder);
        final Integer brojNarudzbe = savedPanelOrder.getBrojNarudzbe();
        final String seenConfirmationMessage = getSeenConfirmationMessage(brojNarudzbe, clientId);
        final String sifraKase = savedPanelOrder.getSifraKase();
        notificationService.sendNotificationToPos(sifraKase, seenConfirmationMessage);
        publishService.publish(savedPanelOrder);
    }

    private String getSeenConfirmationMessage(final Integer brojNarudzbe, final String clientId) {
        // clientId must be a string that Long.decode accepts, or a NumberFormatException is
        // thrown. It selects the config whose name fills the template after the order number.
        final ConfigDataDTO configData = configService.getConfigData(Long.decode(clientId));
        final String lokacija = configData.getNaziv();
        final String seenMessage = propertiesService.getSeenMessage();

        return String.format(seenMessage, brojNarudzbe, lokacija);
    }

    private void changeOrderStatus(final PanelOrder panelOrder) {
        // The order returned by changeStatus is the one that gets saved.
        panelOrderRepository.save(panelOrder.changeStatus());
    }

    private PanelOrder finishPanelOrder(final PanelOrder panelOrder, final boolean finishOrder) {
        if (finishOrder) {
            panelOrder.setStatus(2);
            panelOrder.setZavrsnoVrijeme(LocalDateTime.now());
        }
        return panelOrderRepository.save(panelOrder);
    }

    private boolean checkPanelOrderStatus(final PanelOrder panelOrder) {
        // This returns true only when no item in any course is at status 0, so an order with no
        // courses or no items also counts as done.
        return panelOrder.getSlijedovi()
                .stream()
                .noneMatch(sl -> sl.getItems()
                        .stream()
                        .anyMatch(it -> it.getStatus().compareTo(0) == 0));
    }
}
