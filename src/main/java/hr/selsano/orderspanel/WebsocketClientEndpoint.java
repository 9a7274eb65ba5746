package hr.selsano.orderspanel;

import hr.selsano.orderspanel.configuration.WebSocketConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import javax.websocket.ClientEndpoint;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.OnMessage;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

/**
 * The service's own websocket client of /panel: each message it sends is relayed by
 * WebSocketMessageHandler to every connected panel.
 */
@ClientEndpoint
public class WebsocketClientEndpoint {

    private final WebSocketContainer container = ContainerProvider.getWebSocketContainer();

    private Session session;

    public WebsocketClientEndpoint(final URI endpointURI) {
        // the relayed copy of each order comes back to this client too
        container.setDefaultMaxTextMessageBufferSize(WebSocketConfig.MAX_TEXT_MESSAGE_BUFFER_SIZE);
        connect(endpointURI);
    }

    public boolean isConnected() {
        return session != null && session.isOpen();
    }

    public void connect(final URI endpointURI) {
        try {
            session = container.connectToServer(this, endpointURI);
        } catch (DeploymentException | IOException e) {
            throw new IllegalStateException("Socket konekcija nije uspjela: " + endpointURI, e);
        }
    }

    /**
     * Receives the relayed copy of a sent message; nothing more is done with it.
     */
    @OnMessage
    public void onMessage(final String message) {
    }

    /**
     * Synchronized: a session's basic remote sends one message at a time.
     */
    public synchronized void sendMessage(final String message) {
        try {
            session.getBasicRemote().sendText(message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
