/*
 * Contract for saving, reading, listing and deleting per-client configuration records by id, and
 * for exposing the notification sound as a Spring Resource.
 */
package hr.selsano.orderspanel.panel.service;

import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;

import java.io.IOException;
import java.util.List;

import org.springframework.core.io.Resource;

public interface ConfigService {
    Long saveConfigData(final ConfigDataDTO configDataDTO, final Long id);

    ConfigDataDTO getConfigData(final Long id);

    ConfigDataDTO getConfigDataAdmin(final Long id);

    List<ConfigDataDTO> getAllConfigData();

    void removeConfigData(final Long id);

    Resource getChangeNotificationUrl() throws IOException;
}
