package hr.selsano.orderspanel;

import hr.selsano.orderspanel.panel.dto.PanelOrder;

import java.util.Optional;

/**
 * Servis objave naloga na panel
 */
public interface PublishService {

    boolean LICENSE_CONTROL = true;

    /**
     * Objavljuje nalog na panel
     */
    void publish(final PanelOrder message);

    /**
     * Inicijalizira socket konekciju
     */
    void initSocketConnection();

    int getMaxSessions();

    Optional<String> getNotificationURL();
}
