/*
 * Builds call-waiter notification text and posts it over HTTP to an endpoint supplied by
 * PublishService. A call-waiter request produces one message, made from the request's location
 * counts and the order's overall item counts read through PanelOrderService. That message is sent
 * twice: to the kasa-wide topic and to a topic for the individual waiter. The plain variant sends
 * a given message to the kasa-wide topic only. When PublishService offers no URL, nothing is sent.
 */
package hr.selsano.orderspanel.panel.service.impl;

import hr.selsano.orderspanel.PublishService;
import hr.selsano.orderspanel.panel.dto.CallWaiterDTO;
import hr.selsano.orderspanel.panel.dto.NotificationDTO;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;
import hr.selsano.orderspanel.panel.service.NotificationService;
import hr.selsano.orderspanel.panel.service.PanelOrderService;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.springframework.http.HttpEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class NotificationServiceImpl implements NotificationService {

    private final PanelOrderService panelOrderService;
    private final PublishService publishService;

    public NotificationServiceImpl(final PanelOrderService panelOrderService, final PublishService publishService) {
        this.panelOrderService = panelOrderService;
        this.publishService = publishService;
    }

    @Override
    public void sendNotificationToPOS(final Long panelOrderId, final CallWaiterDTO callWaiterDTO) {
        String message = getMessage(callWaiterDTO, panelOrderId);
        //one for broadcast to all Konobars in the Kasa
        String broadcastNotificationTopic = getBroadcastNotificationTopic(callWaiterDTO.getKasa());
        sendNotification(message, broadcastNotificationTopic);

        //one for the specific Konobar
        String konobarSpecificNotificationTopic = getKonobarSpecificNotificationTopic(callWaiterDTO.getKasa(), callWaiterDTO.getKonobar());
        // This runs after the broadcast post, so if that post throws, the waiter-specific post is
        // never attempted.
        sendNotification(message, konobarSpecificNotificationTopic);
    }

    @Override
    public void sendNotificationToPos(final String kasaSifra, final String message) {
        String broadcastNotificationTopic = getBroadcastNotificationTopic(kasaSifra);
        sendNotification(message, broadcastNotificationTopic);
    }

    private void sendNotification(final String message, final String topic) {
        publishService.getNotificationURL().ifPresent(url -> {
            HttpEntity<NotificationDTO> httpEntity = getNotificationEntity(message, topic);
            // A fresh RestTemplate with only a Gson converter is made for each post, so Gson
            // writes the NotificationDTO body as JSON. The String response is discarded.
            RestTemplate restTemplate = new RestTemplate(Collections.singletonList(new GsonHttpMessageConverter()));
            restTemplate.postForObject(url, httpEntity, String.class);
        });
    }

    private HttpEntity<NotificationDTO> getNotificationEntity(final String message, final String notificationTopic) {
        NotificationDTO notificationDTO = new NotificationDTO(5L, message, notificationTopic);
        return new HttpEntity<>(notificationDTO);
    }

    private String getKonobarSpecificNotificationTopic(final String kasa, final String konobar) {
        // Only the first space-separated token of konobar is used. For example, kasa "101010" and
        // konobar "7 Waiter" give "pozivKonobaraKasa101010Konobar7"; a konobar with no spaces is
        // used whole.
        String sifraKonobara = konobar.split(" ")[0];
        return String.format("pozivKonobaraKasa%1$sKonobar%2$s", kasa, sifraKonobara);
    }

    private String getBroadcastNotificationTopic(final String kasa) {
        // Kasa "101010" gives "pozivKonobara101010". The plain variant and the call-waiter
        // broadcast share this topic.
        return String.format("pozivKonobara%1$s", kasa);
    }

    private String getMessage(final CallWaiterDTO callWaiterDTO, final Long panelOrderId) {
        String statusLokacija = getStatusLokacija(callWaiterDTO);
        String statusTotal = getTotalStatus(panelOrderId);
        String naslov = getNaslov(callWaiterDTO);

        return naslov + "\n" + statusLokacija + "\n" + statusTotal + "\n" + "Konobar: " + callWaiterDTO.getKonobar();
    }

    private String getNaslov(final CallWaiterDTO callWaiterDTO) {
        // A table of -1 makes the heading show the order number instead of a table number. A null
        // table would throw here.
        return (callWaiterDTO.getTable().compareTo(-1L) == 0) ?
                "Narudžba: " + callWaiterDTO.getNarudzba() :
                "Broj stola: " + callWaiterDTO.getTable();
    }

    private String getTotalStatus(final Long panelOrderId) {
        List<PanelOrderItem> itemsForOrder = panelOrderService.getItemsForOrder(panelOrderId);
        // Status 1 counts as finished, and status 2 is left out of the total. For example,
        // statuses 0, 1, 1, 2 give "Total: 2 / 3".
        long totalFinished = itemsForOrder.stream().filter(item -> item.getStatus().equals(1)).count();
        long total = itemsForOrder.stream().filter(item -> !item.getStatus().equals(2)).count();

        return String.format("Total: %1$s / %2$s", totalFinished, total);
    }

    private String getStatusLokacija(final CallWaiterDTO callWaiterDTO) {
        int finished = callWaiterDTO.getFinished();
        int total = callWaiterDTO.getTotal();
        // A blank lokacija drops the label. For example, lokacija Bar with 2 of 5 gives "Bar: 2 /
        // 5", and no lokacija gives "2 / 5".
        String label = Strings.isBlank(callWaiterDTO.getLokacija()) ? "" : callWaiterDTO.getLokacija() + ": ";
        return String.format("%1$s%2$s / %3$s", label, finished, total);
    }
}
