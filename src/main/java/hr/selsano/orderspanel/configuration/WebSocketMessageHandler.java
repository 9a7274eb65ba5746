/*
 * Keeps the open panel websocket sessions and relays every text message it receives to all of
 * them, the sender included. A new session is admitted only while the current count is within the
 * licensed maximum read from PublishService.
 */
package hr.selsano.orderspanel.configuration;

import hr.selsano.orderspanel.PublishService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

@Service
public class WebSocketMessageHandler extends TextWebSocketHandler {

	final Logger log = LoggerFactory.getLogger(this.getClass().getName());

	private final PublishService publishService;

	/**
	 * Copy-on-write lets handleTextMessage iterate a snapshot while connects and closes add or
	 * remove sessions on other threads.
	 */
	final List<WebSocketSession> webSocketSessions = new CopyOnWriteArrayList<>();

	public WebSocketMessageHandler(final PublishService publishService) {
		this.publishService = publishService;
	}

	public void afterConnectionEstablished(final WebSocketSession session) throws Exception {

		if (checkIfAvailableConnections()) {
			webSocketSessions.add(session);
			log.info("Socket connected [ {} ]", webSocketSessions.size());
		}
		else {
			// A refused session is closed and never added, so afterConnectionClosed finds nothing
			// of it to remove.
			session.close();
			throw new RuntimeException("Previše konekcija");
		}
	}

	public boolean checkIfAvailableConnections() {
		return (webSocketSessions.size() <= publishService.getMaxSessions());
	}

	@Override
	protected void handleTextMessage(final WebSocketSession session, final TextMessage message) throws Exception {
		for (WebSocketSession webSocketSession : webSocketSessions) {
			try {
				webSocketSession.sendMessage(message);
			} catch (IllegalStateException e) {
				// a panel that is leaving stays in the list until afterConnectionClosed
			}
		}
	}

	@Override
	public void afterConnectionClosed(final WebSocketSession session, final CloseStatus status) throws Exception {
		webSocketSessions.remove(session);
		log.info("Socket closed - {} [ {} ]", status.getCode(), webSocketSessions.size());
	}

}
