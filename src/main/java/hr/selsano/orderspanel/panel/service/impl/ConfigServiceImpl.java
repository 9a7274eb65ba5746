/*
 * Spring service that stores and serves per-client configuration held in
 * ClientConfigDataRepository, converting entities to ConfigDataDTO through one shared mapping.
 * Reads for an unknown id fall back to a freshly built default entity instead of failing. Only the
 * client-facing read rescales blinkingDelay, using the blinkingDemo flag; the admin and list reads
 * return the stored string. The notification sound is served as a file resource from a path given
 * by PropertiesService.
 */
package hr.selsano.orderspanel.panel.service.impl;

import hr.selsano.orderspanel.configuration.PropertiesService;
import hr.selsano.orderspanel.panel.dto.ClientConfigData;
import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;
import hr.selsano.orderspanel.panel.dto.builders.ClientConfigDataBuilder;
import hr.selsano.orderspanel.panel.dto.builders.ConfigDataDTOBuilder;
import hr.selsano.orderspanel.panel.service.ConfigService;
import hr.selsano.orderspanel.pos.repository.ClientConfigDataRepository;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;

@Service
public class ConfigServiceImpl implements ConfigService {

    private ClientConfigDataRepository clientConfigDataRepository;
    /**
     * Read from the blinkingDemo property, and false when the property is absent. When true, the
     * blinking delay is passed through without the factor of 60.
     */
    @Value("${blinkingDemo:false}")
    private boolean blinkingDemo;
    private final PropertiesService propertiesService;

    public ConfigServiceImpl(final ClientConfigDataRepository clientConfigDataRepository,
                             final PropertiesService propertiesService) {
        this.clientConfigDataRepository = clientConfigDataRepository;
        this.propertiesService = propertiesService;
    }

    @Override
    public Long saveConfigData(final ConfigDataDTO configDataDTO, final Long id) {
        ClientConfigData clientConfigData = ClientConfigDataBuilder.aBuilder().withDTOObject(configDataDTO).createClientConfigData();
        // If a row with this id exists, its id is copied onto the new entity so that save
        // overwrites that row. Otherwise the fallback is the new entity itself, so setId just
        // keeps whatever id the builder gave it.
        ClientConfigData clientConfigDatafromDb = clientConfigDataRepository.findById(id).orElse(clientConfigData);
        clientConfigData.setId(clientConfigDatafromDb.getId());
        ClientConfigData savedData = clientConfigDataRepository.save(clientConfigData);
        return savedData.getId();
    }

    @Override
    public ConfigDataDTO getConfigData(Long id) {

        // A missing id yields a default-built entity instead of an exception, so an unknown client
        // still receives a DTO made from defaults.
        ClientConfigData clientConfigData = clientConfigDataRepository.findById(id).orElse(ClientConfigDataBuilder.aBuilder().createClientConfigData());
        String blinkingDelay = getBlinkingDelay(clientConfigData);
        return getConfigDataDTO(clientConfigData, blinkingDelay);
    }

    @Override
    public ConfigDataDTO getConfigDataAdmin(Long id) {
        ClientConfigData clientConfigData = clientConfigDataRepository.findById(id).orElse(ClientConfigDataBuilder.aBuilder().createClientConfigData());
        // Unlike getConfigData, this returns the stored blinkingDelay string as is, without
        // parsing or scaling.
        return createConfigDataDTO(clientConfigData);
    }

    @Override
    public List<ConfigDataDTO> getAllConfigData() {
        List<ClientConfigData> allConfigData = clientConfigDataRepository.findAll();
        return allConfigData.stream().map(this::createConfigDataDTO).collect(Collectors.toList());
    }

    @Override
    public void removeConfigData(Long id) {
        clientConfigDataRepository.deleteById(id);
    }

    @Override
    public Resource getChangeNotificationUrl() throws IOException {
        String notificationSoundPath = propertiesService.getNotificationSoundPath();
        Path filepath = Paths.get(notificationSoundPath).normalize();
        return new UrlResource(filepath.toUri());
    }

    private ConfigDataDTO createConfigDataDTO(final ClientConfigData clientConfigData) {
        return getConfigDataDTO(clientConfigData, clientConfigData.getBlinkingDelay());
    }

    /**
     * This is the single entity-to-DTO mapping shared by every read, and only blinkingDelay comes
     * from the caller. A new config field must be added here to reach any reader.
     */
    private ConfigDataDTO getConfigDataDTO(final ClientConfigData clientConfigData, final String blinkingDelay) {
        return new ConfigDataDTOBuilder()
                .withNaziv(clientConfigData.getNaziv())
                .withId(clientConfigData.getId())
                .withKase(clientConfigData.getKase())
                .withMjestaTroska(clientConfigData.getMt())
                .withMjestaTroskaReadOnly(clientConfigData.getReadOnlyMt())
                .withMicanjeNaPocetak(clientConfigData.isMicanjeNaPocetak())
                .withPotvrdaMicanja(clientConfigData.isPotvrdaMicanja())
                .withBlinkingDelay(blinkingDelay)
                .withSummaryPanel(clientConfigData.isSummaryPanel())
                .withPozivKonobara(clientConfigData.isPozivKonobara())
                .withNotificationEnabled(clientConfigData.isPanelNotificationEnabled())
                .withOnlyPosChangeNotificationEnabled(clientConfigData.isOnlyPosChangeNotificationEnabled())
                .withBroadcastCallWaiter(clientConfigData.isBroadcastCallWaiter())
                .withSeenOrderConfirmationEnabled(clientConfigData.isSeenOrderConfirmationEnabled())
                .createConfigDataDTO();
    }

    /**
     * A blank or null value yields null. Otherwise the value is parsed as an int, so a non-numeric
     * string throws NumberFormatException. Outside demo mode it is multiplied by 60, so "5"
     * becomes "300"; in demo mode "5" stays "5".
     */
    private String getBlinkingDelay(final ClientConfigData data) {
        String blinkingDelayData = data.getBlinkingDelay();
        if (Strings.isBlank(blinkingDelayData)) return null;
        int blinkingDelay = Integer.parseInt(blinkingDelayData);
        int blinkingValue = blinkingDemo ? blinkingDelay : blinkingDelay * 60;
        return String.valueOf(blinkingValue);
    }

}
