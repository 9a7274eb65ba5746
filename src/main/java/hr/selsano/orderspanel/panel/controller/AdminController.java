/*
 * Maps admin REST calls under /api/admin onto ConfigService for saving, reading, listing and
 * removing configuration records by id.
 */
package hr.selsano.orderspanel.panel.controller;

import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;
import hr.selsano.orderspanel.panel.service.ConfigService;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin")
public class AdminController {

    private final ConfigService configService;

    public AdminController(final ConfigService configService) {
        this.configService = configService;
    }

    /**
     * The path id and the JSON body go to the service together; the Long it returns becomes the
     * response body.
     */
    @PostMapping("/{id}/data")
    public Long saveConfigData(@RequestBody final ConfigDataDTO configDataDTO, @PathVariable("id") Long id){
        return this.configService.saveConfigData(configDataDTO, id);
    }

    @GetMapping("/{id}")
    public ConfigDataDTO getConfigData(@PathVariable("id") final Long id) {
        // Uses the admin variant of the lookup, unlike the panel's /api/narudzbe/config/{id},
        // which calls getConfigData.
        return this.configService.getConfigDataAdmin(id);
    }

    @GetMapping("/all")
    public List<ConfigDataDTO> getAllConfigData(){
        return this.configService.getAllConfigData();
    }

    @DeleteMapping("/{id}")
    public boolean deleteConfigData(@PathVariable("id") final Long id) {
        // Answers true whenever removeConfigData returns; an exception from it propagates instead.
        this.configService.removeConfigData(id);
        return true;
    }

}
