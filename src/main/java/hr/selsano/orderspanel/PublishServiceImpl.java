/*
 * Publishes panel orders by serializing them to JSON and sending them over a websocket client
 * aimed at this same server at /panel/websocket, the raw websocket path of the SockJS endpoint
 * registered at /panel, where the message handler relays them to the open panels. When the
 * application is ready it creates the client once and, with license control on, decrypts the
 * licensed session count from properties; that count is what getMaxSessions reports to the
 * handler. publish needs that startup step first, because clientEndPoint stays null until then.
 */
package hr.selsano.orderspanel;

import com.google.gson.Gson;

import hr.selsano.orderspanel.configuration.PropertiesService;
import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.setup.license.LicenseDataService;

import java.io.IOException;
import java.net.URI;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * Publish service
 */
@Service
public class PublishServiceImpl implements PublishService{

    /**
     * Used both to build the local websocket URI and as the argument to getSecretKey when the
     * license is read.
     */
    @Value("${server.port}")
    private String port;

    /**
     * Stays 0 until decrypt succeeds on the application ready event.
     */
    private int maxSessionsParametar = 0;

    private final Gson gson;

    private final LicenseDataService licenseDataService;

    private final PropertiesService propertiesService;

    private WebsocketClientEndpoint clientEndPoint;

    public PublishServiceImpl(final Gson gson,
                              final LicenseDataService licenseDataService,
                              final PropertiesService propertiesService) {
        this.gson = gson;
        this.licenseDataService = licenseDataService;
        this.propertiesService = propertiesService;
    }

    @EventListener(ApplicationReadyEvent.class)
    public void initConnection() {
        instantiateSocketConnection();
    }

    /**
     * Inicijalizira socket konekciju
     */
    @Override
    public void initSocketConnection() {
        instantiateSocketConnection();
    }

    private void instantiateSocketConnection() {
        URI url = getUri();
        // The client is built once and reused by later calls, while the license is read again on
        // every call.
        if (null == clientEndPoint) {
            clientEndPoint = new WebsocketClientEndpoint(url);
        }
        if(LICENSE_CONTROL){
            maxSessionsParametar = decrypt();
        }
    }

    /**
     * Pribavlja URI lokalne socket konekcije
     */
    private URI getUri() {
        if(Strings.isBlank(port)) {
            throw new IllegalStateException("Port nije moguće pročitati # server.port");
        }
        String url = "ws://localhost:" + port + "/panel/websocket";
        return URI.create(url);
    }

    /**
     * Provjerava licencu servisa
     */
    private int decrypt() {
        String maxSessions = propertiesService.getMaxSessions();
        try {
            IvParameterSpec ivParameterSpec = licenseDataService.readKey();
            SecretKey key = licenseDataService.getSecretKey(port);
            String decryptedMsg = licenseDataService.decrypt(maxSessions, key, ivParameterSpec);
            // A decrypted text that is not a number raises NumberFormatException, which the catch
            // below does not cover.
            return Integer.parseInt(decryptedMsg);
        } catch (NoSuchAlgorithmException
                | InvalidKeySpecException
                | IOException
                | InterruptedException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidKeyException e) {
            // Every listed failure, from reading the IV to bad padding, becomes one unchecked
            // exception without its cause, which also ends the ready event listener.
            throw new IllegalArgumentException("License corrupted");
        }
    }

    /**
     * Objavljuje nalog na panel
     */
    @Override
    public void publish(final PanelOrder message) {
        String json = gson.toJson(message);
        // A dropped connection is reopened to the same URI before the send.
        if (!clientEndPoint.isConnected()) {
            clientEndPoint.connect(getUri());
        }
        clientEndPoint.sendMessage(json);
    }

    @Override
    public int getMaxSessions(){
        return maxSessionsParametar;
    }
    /**
     * Pribavlja url servisa za notifikacije
     */
    @Override
    public Optional<String> getNotificationURL() {
       String notificationURL = propertiesService.getNotificationServiceUrl();
       // The literal "undefined", compared ignoring case, marks a missing notification service and
       // yields an empty Optional.
       if(notificationURL.equalsIgnoreCase("undefined")) {
           return Optional.empty();
       } else {
           return Optional.of(notificationURL);
       }
    }
}
