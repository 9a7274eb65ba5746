/*
 * Serves the order panel's REST API under /api/narudzbe: listing orders by date, changing item and
 * order status, confirming or finishing items, calling waiters, and serving configuration and the
 * notification sound. Order work is delegated to PanelOrderService, configuration and the audio
 * resource to ConfigService, and connection checks to WebSocketMessageHandler. Mutating endpoints
 * reply with a fixed text rather than the changed data.
 */
package hr.selsano.orderspanel.panel.controller;

import hr.selsano.orderspanel.configuration.WebSocketMessageHandler;
import hr.selsano.orderspanel.panel.dto.CallWaiterDTO;
import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;
import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;
import hr.selsano.orderspanel.panel.service.ConfigService;
import hr.selsano.orderspanel.panel.service.PanelOrderService;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.springframework.core.io.Resource;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/narudzbe")
public class PanelServiceController {

    private final PanelOrderService panelOrderService;

    private final ConfigService configService;

    private final WebSocketMessageHandler webSocketMessageHandler;

    public PanelServiceController(final PanelOrderService panelOrderService,
                                  final ConfigService configService,
                                  final WebSocketMessageHandler webSocketMessageHandler) {
        this.panelOrderService = panelOrderService;
        this.configService = configService;
        this.webSocketMessageHandler = webSocketMessageHandler;
    }

    /**
     * With no datum parameter the empty default reaches Spring's date formatter, which converts
     * blank text to null, so findAllByDate receives null; a given value must match yyyy-MM-dd or
     * binding fails with a client error.
     */
    @GetMapping("/all")
    public List<PanelOrder> getOrders(@RequestParam(name = "datum", defaultValue = "") @DateTimeFormat(pattern = "yyyy-MM-dd") final LocalDate date){
        return this.panelOrderService.findAllByDate(date);
    }

    /**
     * Returns a constant empty list without touching any service.
     */
    @GetMapping("/empty")
    public List<PanelOrder> getEmptyOrderList() {
        return Collections.emptyList();
    }

    @GetMapping("/available")
    public Boolean checkForConnections(){
        return this.webSocketMessageHandler.checkIfAvailableConnections();
    }


    @PutMapping("/{id}/item/status")
    public String itemStatusChanged(@RequestHeader Map<String, String> headers, @RequestBody final PanelOrderItem item,
                                    @PathVariable final Long id) {
        // A request without a clientid header passes an empty string, so the service always gets a
        // non-null client id.
        final String clientId = headers.getOrDefault("clientid", "");

        this.panelOrderService.changeItemStatus(id, item, clientId);
        return "izmjenjeno";
    }

    /**
     * Takes no body; the order id alone tells the service which order's status to change.
     */
    @PutMapping("{id}/status")
    public String togglePanelOrderStatus(@PathVariable("id") final Long panelOrderId) {
        this.panelOrderService.changeOrderStatus(panelOrderId);
        return "izmjenjeno";
    }

    @PutMapping("{id}/finish")
    public String finishSpecificItems(@RequestHeader final Map<String, String> headers, @PathVariable("id") final Long panelOrderId, @RequestBody final List<PanelOrderItem> items){
        this.panelOrderService.finishMultiple(panelOrderId, items);
        return "fisnished";
    }

    /**
     * Here the notification is tied to one order id, whereas call_waiter_broadcast passes a
     * configuration id to sendNotificationToAllLocationPos.
     */
    @PostMapping("{id}/call_waiter")
    public String callWaiter(@PathVariable("id") final Long panelOrderId, @RequestBody final CallWaiterDTO callWaiterDTO){
        this.panelOrderService.sendNotification(panelOrderId, callWaiterDTO);
        return "Poziv konobara poslan";
    }

    @GetMapping("call_waiter_broadcast/{config_id}")
    public String callWaiterBroadcast(@PathVariable("config_id") final Long configId){
        this.panelOrderService.sendNotificationToAllLocationPos(configId);
        return "Poziv konobara poslan";
    }

    @GetMapping(value = { "/config/{id}" })
    public ConfigDataDTO getConfigData(@PathVariable("id") final Long id) {
        return this.configService.getConfigData(id);
    }

    @PutMapping("{id}/seen")
    public String confirmSeen(@RequestHeader final Map<String, String> headers, @PathVariable("id") final Long panelOrderId, @RequestBody final List<PanelOrderItem> items){
        // Same clientid defaulting as itemStatusChanged; the client id is passed first, ahead of
        // the order id and the items.
        final String clientId = headers.getOrDefault("clientid", "");
        this.panelOrderService.confirmSeenMultiple(clientId, panelOrderId, items);
        return "fisnished";
    }

    @GetMapping("/audio")
    public ResponseEntity<Resource> getNotificationAudio() throws IOException {
        final Resource resource = this.configService.getChangeNotificationUrl();
        // A resource that does not exist yields 404 with no body instead of a download.
        if (!resource.exists()) {
           return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

        // The file is sent as an attachment named after the resource, with a content type probed
        // from the file itself.
        return ResponseEntity.ok()
            .contentType(MediaType.parseMediaType(getContentType(resource)))
            .header(HttpHeaders.CONTENT_DISPOSITION,"attachment; filename=\"" + resource.getFilename() + "\"")
            .body(resource);
    }

    /**
     * Needs a resource backed by a file-system file, since getFile throws IOException otherwise,
     * and that exception propagates out of the endpoint. When the platform cannot determine the
     * type, probeContentType returns null and the generic application/octet-stream is used
     * instead.
     */
    private String getContentType(final Resource resource) throws IOException {
        final String contentType = Files.probeContentType(resource.getFile().toPath());
        if (Strings.isBlank(contentType)){
            return "application/octet-stream";
        }
        return contentType;
    }
}
