/*
 * Holds notification and session settings, first injected by Spring from property placeholders
 * with defaults, then refreshable at runtime. reloadParameters builds a file name from the first
 * active profile, reads that file from the working directory and overwrites four of the fields;
 * maxSessions, bound to p2, keeps its startup value. The getters return whatever value is current,
 * so callers see a reload on their next call.
 */
package hr.selsano.orderspanel.configuration.impl;

import hr.selsano.orderspanel.configuration.PropertiesService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class PropertiesServiceImpl implements PropertiesService {

    @Value("${p2}")
    private String maxSessions;

    @Value("${p5:undefined}")
    private String notificationServiceUrl;

    /**
     * The default is a format pattern with one String.format-style positional placeholder, %1$s;
     * the seen message below takes two, %1$s and %2$s.
     */
    @Value("${notification.broadcastCallWaiterMessage:Imate poziv s lokacije: %1$s}")
    private String broadcastCallWaiterMessage;

    @Value("${notification.seenMessage:Narudžba broj %1$s preuzeta na lokaciji %2$s}")
    private String seenOrderConfirmationMessage;

    @Value("${p6:''}")
    private String notificationSoundPath;

    private final Environment environment;

    public PropertiesServiceImpl(final Environment environment) {
        this.environment = environment;
    }

    @Override
    public String getMaxSessions() {
        return this.maxSessions;
    }

    @Override
    public String getNotificationServiceUrl() {
        return this.notificationServiceUrl;
    }

    @Override
    public String getBroadcastCallWaiterMessage() {
        return this.broadcastCallWaiterMessage;
    }

    @Override
    public String getNotificationSoundPath() {
        return this.notificationSoundPath;
    }

    @Override
    public String getSeenMessage() {
        return this.seenOrderConfirmationMessage;
    }

    @Override
    public void reloadParameters() {
        // Example: active profiles ["prod", "test"] give application-prod.properties, while no
        // active profile gives application.properties.
        final String propertiesFileName = "application" + getActiveProfile() + ".properties";
        final Properties properties = loadConfigPropertiesForActiveProfile(propertiesFileName);

        // A key absent from the file keeps the value in force.
        this.notificationServiceUrl = properties.getProperty("p5", this.notificationServiceUrl);
        this.broadcastCallWaiterMessage = properties.getProperty("notification.broadcastCallWaiterMessage", this.broadcastCallWaiterMessage);
        this.seenOrderConfirmationMessage = properties.getProperty("notification.seenMessage", this.seenOrderConfirmationMessage);
        this.notificationSoundPath = properties.getProperty("p6", this.notificationSoundPath);
    }

    /**
     * Resolves the name against the process working directory, not the classpath. An IOException,
     * such as a missing file, is printed and an empty Properties is returned, so that reload then
     * keeps every current value.
     */
    private Properties loadConfigPropertiesForActiveProfile(final String propertiesFileName) {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(Paths.get(propertiesFileName))) {

            if (input == null) {
                return properties;
            }

            // load the properties file from the working directory
            properties.load(input);

        } catch (IOException ex) {
            ex.printStackTrace();
        }


        return properties;
    }


    private String getActiveProfile() {
        final String[] activeProfiles = this.environment.getActiveProfiles();
        // Only the first active profile counts; any further ones are ignored.
        return activeProfiles.length > 0 ? "-" + activeProfiles[0] : "";
    }

}
