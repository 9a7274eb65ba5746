/*
 * Exposes GET /config, which makes PropertiesService reread its reloadable settings from the
 * profile's properties file and answers with a fixed confirmation text.
 */
package hr.selsano.orderspanel.configuration.controller;

import hr.selsano.orderspanel.configuration.PropertiesService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config")
public class ConfigurationController {

    private final PropertiesService propertiesService;

    public ConfigurationController(final PropertiesService propertiesService) {
        this.propertiesService = propertiesService;
    }

    @GetMapping
    public String reloadParameters(){
        // The confirmation text is returned only after reloadParameters has finished.
        this.propertiesService.reloadParameters();
        return "reloaded";
    }

}
